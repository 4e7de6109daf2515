// Stand-in for Crashlytics' settings source type (merged into the app under a new name); Firebase
// is not served by any registry here.
package crashsettings;

public interface SettingsHolder {
}
