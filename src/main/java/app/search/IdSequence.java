package app.search;

/**
 * Simple utility to generate increasing IDs.
 */
public final class IdSequence {
    private long value = 0;

    /**
     * Returns an increasing sequence of IDs. Will loop around to negative numbers after Long.MAX_VALUE.
     */
    public final long nextId() {
        long result = this.value;
        this.value++;
        return result;
    }
}
