// Stand-in for Crashlytics' settings provider (merged into the app under a new name); Firebase is
// not served by any registry here, so there are no remote settings: the defaults always apply.
package crashsettings;

public class SettingsProvider implements SettingsHolder {
    public Settings getSettings() {
        return new Settings();
    }

    public static class Settings {
        public final SessionData sessionData = new SessionData();
    }

    public static class SessionData {
        /** Most non-priority events kept per session. */
        public final int maxEventCount = 8;
    }
}
