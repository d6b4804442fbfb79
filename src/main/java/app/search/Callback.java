package app.search;

/**
 * A general callback that takes no input.
 */
public interface Callback {
    /**
     * Invokes the callback.
     */
    void invoke();
}
