// Stand-in for the video player manager's CurrentItemMetaData (not the real library): the
// adapter position and row view of the item that asked for playback.
package com.volokh.danylo.video_player_manager.meta;

import android.view.View;

public class CurrentItemMetaData implements MetaData {
    public final int positionOfCurrentItem;
    public final View currentItemView;

    public CurrentItemMetaData(int position, View view) {
        positionOfCurrentItem = position;
        currentItemView = view;
    }

    @Override
    public String toString() {
        return "CurrentItemMetaData{position=" + positionOfCurrentItem + "}";
    }
}
