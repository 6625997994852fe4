package com.ralsaro.adapters.items;

import android.view.View;

import com.ralsaro.adapters.holders.VideoViewHolder;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.visibility_utils.items.ListItem;

/**
 * A list item with nothing to show or play; the visibility calculator can still measure it.
 */
public class EmptyItem implements ListItem {
    /** Called once when the row's holder is created. */
    public void init(VideoViewHolder viewHolder) {
    }

    /** Called on every bind of the row at position. */
    public void update(int position, VideoViewHolder viewHolder, VideoPlayerManager videoPlayerManager) {
    }

    /** The share of the view's height, in percent, inside its parent. */
    @Override
    public int getVisibilityPercents(View view) {
        if (view == null || view.getHeight() <= 0) {
            return 0;
        }
        int visible = view.getParent() instanceof View
                ? Math.min(view.getBottom(), ((View) view.getParent()).getHeight()) - Math.max(view.getTop(), 0)
                : view.getHeight();
        return Math.max(0, Math.min(100, visible * 100 / view.getHeight()));
    }

    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
    }

    @Override
    public void deactivate(View currentView, int position) {
    }
}
