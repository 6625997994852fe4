// Stand-in for the video player manager's MetaData marker (not the real library): whatever
// describes the list item that asked for playback.
package com.volokh.danylo.video_player_manager.meta;

public interface MetaData {
}
