package app.search;

/**
 * String checks.
 */
public final class StringChecks {

    private StringChecks() {
    }

    /** Returns true if the string is null or empty. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Returns true if the string is null or empty. */
    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }
}
