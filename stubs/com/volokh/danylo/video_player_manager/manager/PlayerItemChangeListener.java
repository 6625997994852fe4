// Stand-in for the video player manager's PlayerItemChangeListener (not the real library):
// told which item the manager has just started playing.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;

public interface PlayerItemChangeListener {
    void onPlayerItemChanged(MetaData currentItemMetaData);
}
