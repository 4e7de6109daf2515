package functions

/** A function that takes 2 arguments. */
public interface SuspendAction<in P1, in P2, out R> : core.Function<R> {
    /**
     * This takes two arguments and has no suspend modifier, whatever the interface name suggests.
     */
    public operator fun invoke(p1: P1, p2: P2): R
}
