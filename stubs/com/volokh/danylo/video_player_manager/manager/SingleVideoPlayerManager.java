// Stand-in for the video player manager's SingleVideoPlayerManager (not the real library):
// plays one file at a time, on the main thread; starting a new file stops the previous view.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {
    private final PlayerItemChangeListener mPlayerItemChangeListener;
    private VideoPlayerView mCurrentPlayer;

    public SingleVideoPlayerManager(PlayerItemChangeListener playerItemChangeListener) {
        mPlayerItemChangeListener = playerItemChangeListener;
    }

    @Override
    public void playNewVideo(MetaData metaData, VideoPlayerView player, String path) {
        if (mCurrentPlayer != null && mCurrentPlayer != player) {
            mCurrentPlayer.stop();
        }
        mCurrentPlayer = player;
        if (player != null) {
            player.setDataSourceAndPlay(path);
        }
        if (mPlayerItemChangeListener != null) {
            mPlayerItemChangeListener.onPlayerItemChanged(metaData);
        }
    }

    @Override
    public void stopAnyPlayback() {
        // The view stays remembered so resetMediaPlayer can still release its MediaPlayer.
        if (mCurrentPlayer != null) {
            mCurrentPlayer.stop();
        }
    }

    @Override
    public void resetMediaPlayer() {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.stop();
            mCurrentPlayer.release();
        }
        mCurrentPlayer = null;
    }
}
