package app.search;

public interface UpdateChecker {

	/**
	 * Called to check if a new update exists
	 *
	 * @return Value indicating if the update exists or not
	 */
	boolean checkForUpdate();

	/**
	 * Called to prompt the user to install the update if one exists
	 */
	void promptUpdate();

}
