/*
 * Ties a list item to the shared VideoPlayerManager. When the visibility code makes a row active,
 * the item finds the row's player, starts its video through the subclass's playNewVideo and hides
 * the cover over the player. On deactivate it stops playback through stopPlayback and shows the
 * cover again. The muted flag is set through setMuted and kept for subclasses to read.
 */
package com.ralsaro.adapters.items;

import android.view.View;

import com.ralsaro.R;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.CurrentItemMetaData;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

/**
 * A list item that plays a video in its row's player while it is the active (most visible) item.
 */
public abstract class BaseVideoItem extends EmptyItem {
    private final VideoPlayerManager<MetaData> mVideoPlayerManager;
    protected boolean muted;

    @SuppressWarnings("unchecked")
    public BaseVideoItem(VideoPlayerManager videoPlayerManager) {
        mVideoPlayerManager = videoPlayerManager;
    }

    public abstract void playNewVideo(MetaData currentItemMetaData, VideoPlayerView player, VideoPlayerManager<MetaData> videoPlayerManager);

    public abstract void stopPlayback(VideoPlayerManager videoPlayerManager);

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /** Plays in the row's player; the cover hides the player until the row is active. */
    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        // A null row, or a row without a player view, plays nothing and leaves the cover as it is.
        VideoPlayerView player = newActiveView == null ? null : (VideoPlayerView) newActiveView.findViewById(R.id.player_view);
        if (player != null) {
            playNewVideo(new CurrentItemMetaData(newActiveViewPosition, newActiveView), player, mVideoPlayerManager);
            setCoverVisibility(newActiveView, View.INVISIBLE);
        }
    }

    @Override
    public void deactivate(View currentView, int position) {
        stopPlayback(mVideoPlayerManager);
        setCoverVisibility(currentView, View.VISIBLE);
    }

    private void setCoverVisibility(View rowView, int visibility) {
        // A null row or a row without a cover is skipped, so both setActive and deactivate may
        // pass a null view.
        View cover = rowView == null ? null : rowView.findViewById(R.id.player_cover);
        if (cover != null) {
            cover.setVisibility(visibility);
        }
    }
}
