// Stand-in for a Firebase task-executor helper (minified); Firebase is not served by any registry
// here.
package l5;

public final class i_2 {
    /** Told about an exception thrown by a task. */
    public interface a {
        void a(Exception exception);
    }

    /** A failure handler. */
    public interface b_2 extends a {
    }
}
