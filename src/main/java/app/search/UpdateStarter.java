package app.search;

/**
 * Starts the self update.
 */
public interface UpdateStarter {
    /**
     * Starts the update.
     */
    void startUpdate();
}
