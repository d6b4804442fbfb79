/*
 * Static front end that forwards update checks and prompts to one shared SelfUpdateController.
 */
package app.search;

public final class SelfUpdate {
	public static final UpdateChecker impl = new SelfUpdateController();
	public static boolean checkForUpdate() { return impl.checkForUpdate(); }
	public static void promptUpdate() { impl.promptUpdate(); }
}
