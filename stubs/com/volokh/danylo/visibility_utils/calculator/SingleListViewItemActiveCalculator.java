// Stand-in for the visibility utils' SingleListViewItemActiveCalculator (not the real library):
// keeps exactly one item active, the most visible one (ties go to the earlier position).
package com.volokh.danylo.visibility_utils.calculator;

import android.view.View;

import com.volokh.danylo.visibility_utils.items.ListItem;
import com.volokh.danylo.visibility_utils.scroll_utils.ItemsPositionGetter;

import java.util.List;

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
    public void onScrollStateIdle(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition, int lastVisiblePosition) {
        pickMostVisible(itemsPositionGetter, firstVisiblePosition, lastVisiblePosition);
    }

    @Override
    public void onScroll(ItemsPositionGetter itemsPositionGetter, int firstVisibleItem, int visibleItemCount, int scrollState) {
        pickMostVisible(itemsPositionGetter, firstVisibleItem, firstVisibleItem + visibleItemCount - 1);
    }

    private void pickMostVisible(ItemsPositionGetter getter, int first, int last) {
        if (getter == null || mListItems == null) {
            return;
        }
        int firstChildPosition = getter.getFirstVisiblePosition();
        int childCount = getter.getChildCount();
        int bestPosition = -1;
        int bestPercents = -1;
        View bestView = null;
        for (int position = Math.max(first, 0); position <= last && position < mListItems.size(); position++) {
            int childIndex = position - firstChildPosition;
            if (childIndex < 0 || childIndex >= childCount) {
                continue;
            }
            View view = getter.getChildAt(childIndex);
            if (view == null) {
                continue;
            }
            int percents = mListItems.get(position).getVisibilityPercents(view);
            if (percents > bestPercents) {
                bestPercents = percents;
                bestPosition = position;
                bestView = view;
            }
        }
        if (bestPosition < 0 || (bestPosition == mActivePosition && mListItems.get(bestPosition) == mActiveItem)) {
            return;
        }
        if (mActiveItem != null) {
            mCallback.deactivateCurrentItem(mActiveItem, mActiveView, mActivePosition);
        }
        mActiveItem = mListItems.get(bestPosition);
        mActiveView = bestView;
        mActivePosition = bestPosition;
        mCallback.activateNewCurrentItem(mActiveItem, mActiveView, mActivePosition);
    }
}
