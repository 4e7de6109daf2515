// Stand-in for a Crashlytics report sender (minified); Firebase is not served by any registry here.
package w5;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

public class c_2 {
    public a2.e_2<CrashlyticsReport> h;
}
