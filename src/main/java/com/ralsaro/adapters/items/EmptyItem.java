package com.ralsaro.adapters.items;

import android.view.View;

import com.ralsaro.adapters.holders.VideoViewHolder;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.visibility_utils.items.ListItem;

/**
 * A list item with nothing to show or play; the visibility calculator can still measure it.
 */
public class EmptyItem implements ListItem {

    /**
     * Called once when the row's holder is created.
     */
    public void init(VideoViewHolder viewHolder) {
    }

    /**
     * Called on every bind of the row at position.
     */
    public void update(int position, VideoViewHolder viewHolder, VideoPlayerManager videoPlayerManager) {
    }

    /**
     * The share of the view's height, in percent, that lies inside its parent.
     */
    @Override
    public int getVisibilityPercents(View view) {
        if (view == null || view.getHeight() <= 0) {
            return 0;
        }
        int height = view.getHeight();
        int visibleHeight;
        if (view.getParent() instanceof View) {
            int parentHeight = ((View) view.getParent()).getHeight();
            visibleHeight = Math.min(view.getBottom(), parentHeight) - Math.max(view.getTop(), 0);
        } else {
            visibleHeight = height;
        }
        if (visibleHeight <= 0) {
            return 0;
        }
        return Math.min(100, visibleHeight * 100 / height);
    }

    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
    }

    @Override
    public void deactivate(View currentView, int position) {
    }
}
