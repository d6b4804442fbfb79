/*
 * Builds the recent-searches panel rows from recentTerms: a title row, then the terms, cut to five
 * plus a "more" row while collapsed. Tapping a term selects it through the host, and tapping a
 * kind 1 row expands the list. Swiping a term away starts a delayed removal that an undo click
 * within three seconds cancels. When the delay runs out, the term leaves recentTerms and the saved
 * RecentSearches store, and its row collapses before leaving the adapter's items.
 */
package app.search;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.oblario.search.common.WtApplication;
import com.oblario.searchplus.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * {@link android.widget.Adapter} backed by a modifiable list of recent search {@link SearchItem}s.
 */
public final class RecentSearchesAdapter extends BaseItemAdapter implements SwipeListener {

    // recent searches list; the SearchItem(s) accessed by the touch listeners are the same as stored in this list.
    public List<SearchItem> recentTerms = Collections.emptyList();

    // whether we list all recent terms or only the first 5
    public boolean collapsed = true;

    /**
     * Must run after recentTerms or collapsed changes, and only once callbacks is set, because the
     * row strings come from it. For example, seven terms while collapsed give a title, five terms
     * and a more row, eight rows in all.
     */
    public final void rebuildList() {
        // rebuild the field, using `recentTerms`
        synchronized (items) {
            items.clear();
            items.add(SearchItem.placeholder(callbacks.getString(R.string.panel_title_recent_searches)));
            if (!recentTerms.isEmpty()) {
                // Five or fewer terms are shown in full even when collapsed, since a more row
                // would hide nothing.
                if (!collapsed || recentTerms.size() <= 5) {
                    items.addAll(recentTerms);
                } else {
                    // collapsed mode, where we only show the 5 first items and a "more" row.
                    items.addAll(recentTerms.subList(0, 5));
                    items.add(SearchItem.header(callbacks.getString(R.string.search_result_more)));
                }
            }
            notifyDataChanged();
        }
    }

    @Override
    protected final View reuseView(int kind, View view) {
        // A recycled term row may still carry the collapsed height, the faded delete icon and the
        // hidden, transparent touch layer left by a dismissal, so these are restored before reuse.
        switch (kind) {
            case 2:
                // restore the row height
                AnimationUtils.expandToHeight(view, WtApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.es_searchResultHeight), 0L);
                // reset visuals of the delete indicator and the touch layer
                view.findViewById(R.id.item_delete).setAlpha(1);
                View touchView = view.findViewById(R.id.item_touch);
                touchView.setVisibility(View.VISIBLE);
                touchView.setAlpha(1);
                break;
        }
        return view;
    }

    @Override
    protected final View createView(int kind, ViewGroup viewGroup) {
        final View view;
        // Term rows get the swipeable layout; every other kind gets the plain title layout.
        switch (kind) {
            case 2:
                view = callbacks.inflateItem(R.layout.recent_item_term, viewGroup);
                break;
            default:
                view = callbacks.inflateItem(R.layout.any_item_title, viewGroup);
                break;
        }
        return view;
    }

    @Override
    protected final View.OnTouchListener createTouchListener(View touchView, SearchItem item) {
        View.OnTouchListener listener = new SwipeTouchListener(touchView, item, this);
        // Kind 1 rows get a tap-only listener, term rows can also be swiped, and all other kinds
        // get no listener.
        switch (item.kind) {
            case 1:
                break;
            case 2:
                // enable swiping for recent terms
                ((SwipeTouchListener) listener).swipeEnabled = true;
                break;
            default:
                listener = null;
                break;
        }
        return listener;
    }

    @Override
    public final void onItemTapped(SearchItem item) {
        switch (item.kind) {
            case 2:
                callbacks.onItemSelected(item);
                break;
            case 1:
                // Expanding clears collapsed and rebuilds, so all terms appear and the more row
                // goes away.
                collapsed = false;
                rebuildList();
                break;
        }
    }

    @Override
    public final void onSwipeProgress(View view, boolean dragDirection) {
        // change the position of the trash indicator
        View parent = (View) view.getParent();
        final View deleteTarget = parent.findViewById(R.id.item_trash);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) deleteTarget.getLayoutParams();
        // A rightward drag puts the trash indicator at the left edge, and a leftward drag puts it
        // at the right edge.
        int gravity = dragDirection ? Gravity.LEFT : Gravity.RIGHT;
        // Layout params are replaced only when the side changes, so repeated scroll events in one
        // direction cause no relayout.
        if ((lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != gravity) {
            lp.gravity = gravity | Gravity.CENTER_VERTICAL;
            deleteTarget.setLayoutParams(lp);
            deleteTarget.invalidate();
            deleteTarget.requestLayout();
        }
    }

    /**
     * Items that were dismissed but are still inside their undo window; the delayed worker acts
     * only on items still listed here.
     */
    private final List<SearchItem> pendingRemovals = new LinkedList<>();

    @Override
    public final void onItemDismissed(final View view, final SearchItem item) {
        final View delete = ((View) view.getParent()).findViewById(R.id.item_delete);
        final View undo = ((View) view.getParent()).findViewById(R.id.item_undo);
        // fade out delete icon
        AnimationUtils.fadeOut(delete, AnimationUtils.shortAnimDuration);
        pendingRemovals.add(item);
        // prepare delayed removal
        final Runnable worker = new Runnable() {
            public void run() {
                // If undo already took the item out, nothing is removed.
                if (pendingRemovals.contains(item)) {
                    pendingRemovals.remove(item);
                    recentTerms.remove(item);
                    RecentSearches r = RecentSearches.INSTANCE;
                    r.removeTerm(item.label);
                    // reindex and saveToDisk follow because removeTerm does neither.
                    r.reindex();
                    r.saveToDisk();
                    AnimationUtils.collapse((View) view.getParent(), AnimationUtils.shortAnimDuration, new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {}
                        public void onAnimationEnd(Animation animation) {
                            // The item leaves the adapter only after the collapse animation ends,
                            // so the row shrinks away before the list redraws.
                            synchronized (items) {
                                items.remove(item);
                                notifyDataChanged();
                            }
                        }
                        public void onAnimationRepeat(Animation animation) {}
                    });
                    undo.setOnClickListener(null);
                }
            }
        };
        undo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pendingRemovals.remove(item);
                WtApplication.removeCallbacks(worker);
                // Undo fades the swiped view back in and restores the delete icon that was faded
                // out above.
                AnimationUtils.fadeIn(view, AnimationUtils.shortAnimDuration).withEndAction(new Runnable() {
                    public void run() {
                        delete.setAlpha(1);
                        undo.setOnClickListener(null);
                    }
                });
            }
        });
        // The three-second delay is the undo window; after it, the worker removes the term for
        // good.
        WtApplication.postDelayed(worker, 3000L);
    }

}
