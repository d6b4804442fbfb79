package app.search;

import android.view.View;
import android.view.ViewGroup;

/**
 * Interface allowing the item adapters to delegate Android-specific tasks to their hosting fragment.
 */
public interface PanelHost {

	/**
	 * Inflate a layout resource into a View for an item in the panel.
	 * @param layout Resource id of the layout to use for the item.
	 * @param parent Parent ViewGroup passed to the adapter's getView.
	 * @return The inflated View.
	 */
	View inflateItem(int layout, ViewGroup parent);

	/**
	 * Retrieve a localized string resource for the current host.
	 */
	String getString(int stringId);

	/**
	 * Accept a new search term for processing, from tapping a row in the panel.
	 */
	void onItemSelected(SearchItem item);
}
