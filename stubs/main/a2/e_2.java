// Stand-in for Firebase datatransport's Transport (minified); Firebase is not served by any
// registry here. Only used as a type.
package a2;

public interface e_2<T> {
}
