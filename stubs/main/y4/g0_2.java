// Stand-in for a Play Core provider interface (minified); Play Core is not served by any registry
// here.
package y4;

public interface g0_2 {
    Object a();
}
