package app.search;

/**
 * Stores a flag to indicate if the launcher shortcut has been dropped yet or not.
 */
public final class ShortcutFlags extends PrefsStore {
    ShortcutFlags() {
        super("shortcut");
    }
}
