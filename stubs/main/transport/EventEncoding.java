// Stand-in for Firebase datatransport's Encoding type (merged into the app under a new name);
// Firebase is not served by any registry here. Only used as a type.
package transport;

public class EventEncoding {
}
