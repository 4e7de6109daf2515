// Stand-in for Firebase datatransport's Encoding (minified); Firebase is not served by any registry
// here. Only used as a type.
package a2;

public class b_2 {
}
