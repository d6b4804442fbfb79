/*
 * Fragment base type for panels that each supply a title through getTitle.
 */
package app.search;

import android.support.v4.app.Fragment;

public abstract class BasePanelFragment extends Fragment {

	public abstract String getTitle();
}
