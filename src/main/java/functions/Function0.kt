package functions

/** A function that takes 0 arguments. */
public interface Function0<out R> : Function<R> {
    /**
     * Called with no arguments and returns a value of type R.
     */
    public operator fun invoke(): R
}
