// Stand-in for Firebase datatransport's TransportImpl (minified); Firebase is not served by any
// registry here.
package d2;

import transportruntime.TransportContext;

public class u_2<T> implements a2.e_2<T> {
    public TransportContext a;
}
