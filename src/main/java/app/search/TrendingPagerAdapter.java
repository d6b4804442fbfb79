package app.search;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A page adapter holding the search panel fragments.
 */
public final class TrendingPagerAdapter extends FragmentPagerAdapter {

  /**
   * List of managed view pages.
   */
  public final List<BasePanelFragment> pages = new LinkedList<>();

  /**
   * Constructor. See {@link FragmentPagerAdapter}.
   *
   * @param fm Target fragment manager.
   */
  public TrendingPagerAdapter(final FragmentManager fm) {
    super(fm);
  }

  /**
   * Null means no pager state is kept for restoring.
   */
  @Override
  public Parcelable saveState() {
    // No state is saved.
    return null;
  }

  @Override
  public Fragment getItem(final int position) {
    // pages is a LinkedList, so get walks the list. A position out of range throws
    // IndexOutOfBoundsException.
    return pages.get(position);
  }

  @Override
  public int getCount() {
    return pages.size();
  }

  /**
   * Page title.
   *
   * @param position Page position.
   * @return Page title.
   */
  @Override
  public CharSequence getPageTitle(final int position) {
    // Titles come from the fragment at that position, and the same range rule applies.
    return pages.get(position).getTitle();
  }
}
