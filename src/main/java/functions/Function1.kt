package functions

/** A function that takes 1 argument. */
public interface Function1<in P1, out R> : Function<R> {
    /**
     * The contravariant P1 lets a handler of a supertype serve narrower callers.
     */
    public operator fun invoke(p1: P1): R
}
