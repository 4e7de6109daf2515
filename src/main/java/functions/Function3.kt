package functions

/** A function that takes 3 arguments. */
public interface Function3<in P1, in P2, in P3, out R> : Function<R> {
    /**
     * Takes a nullable d_2 and two untyped values rather than P1 to P3.
     */
    public fun w(p1: kotlinx.coroutines.flow.d_2?, p2: Any?, p3: Any?): Any?
}
