// Stand-in for the video player manager's VideoPlayerManager interface (not the real library).
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public interface VideoPlayerManager<T extends MetaData> {
    /** Stops whatever plays now and plays the file at path on the given view. */
    void playNewVideo(T metaData, VideoPlayerView player, String path);

    /** Stops the current playback, if any; the view keeps its MediaPlayer. */
    void stopAnyPlayback();

    /** Stops the current playback and releases the current view's MediaPlayer. */
    void resetMediaPlayer();
}
