// Stand-in for the visibility utils' SingleListViewItemActiveCalculator (not the real library):
// keeps exactly one item active, the most visible one (ties go to the earlier position).
package com.volokh.danylo.visibility_utils.calculator;

import android.view.View;

import com.volokh.danylo.visibility_utils.items.ListItem;
import com.volokh.danylo.visibility_utils.scroll_utils.ItemsPositionGetter;

import java.util.List;

/**
 * Keeps one active item. onScroll passes to onScrollStateIdle whatever the scroll state, so the
 * active item can change during a scroll. Nothing changes when no visible child view is found or
 * the winner is already active.
 */
public class SingleListViewItemActiveCalculator implements ListItemsVisibilityCalculator {
    public interface Callback<T extends ListItem> {
        void activateNewCurrentItem(T item, View view, int position);

        void deactivateCurrentItem(T item, View view, int position);
    }

    private final Callback<ListItem> mCallback;
    private final List<? extends ListItem> mListItems;
    private ListItem mActiveItem;
    private View mActiveView;
    private int mActivePosition = -1;

    public SingleListViewItemActiveCalculator(Callback<ListItem> callback, List<? extends ListItem> listItems) {
        mCallback = callback;
        mListItems = listItems;
    }

    @Override
    public void onScrollStateIdle(ItemsPositionGetter getter, int firstVisiblePosition, int lastVisiblePosition) {
        if (getter == null || mListItems == null) {
            return;
        }
        int best = -1, bestPercents = -1;
        View bestView = null;
        for (int position = Math.max(firstVisiblePosition, 0); position <= lastVisiblePosition
                && position < mListItems.size(); position++) {
            int index = position - getter.getFirstVisiblePosition();
            View view = index < 0 || index >= getter.getChildCount() ? null : getter.getChildAt(index);
            int percents = view == null ? -1 : mListItems.get(position).getVisibilityPercents(view);
            if (percents > bestPercents) {
                bestPercents = percents;
                best = position;
                bestView = view;
            }
        }
        if (best < 0 || best == mActivePosition && mListItems.get(best) == mActiveItem) {
            return;
        }
        if (mActiveItem != null) {
            mCallback.deactivateCurrentItem(mActiveItem, mActiveView, mActivePosition);
        }
        mActiveItem = mListItems.get(best);
        mActiveView = bestView;
        mActivePosition = best;
        mCallback.activateNewCurrentItem(mActiveItem, bestView, best);
    }

    @Override
    public void onScroll(ItemsPositionGetter getter, int firstVisibleItem, int visibleItemCount, int scrollState) {
        onScrollStateIdle(getter, firstVisibleItem, firstVisibleItem + visibleItemCount - 1);
    }
}
