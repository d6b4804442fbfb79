/*
 * Callbacks that KeyboardMonitor fires when the soft keyboard appears or goes.
 */
package app.search;

public interface KeyboardListener
{
	void onKeyboardShown();
	void onKeyboardHidden();
}
