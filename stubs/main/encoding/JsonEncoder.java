// Stand-in for Crashlytics' JSON report encoder type (merged into the app under a new name);
// Firebase is not served by any registry here. Only used as a type.
package encoding;

public class JsonEncoder {
}
