/*
 * Represents a video kept as a local file in a video list. Binding makes the cover view visible
 * and loads a preview image from disk into it. Playing passes the stored path to the shared player
 * manager and only then applies the mute flag chosen at construction, so the setting lands on the
 * newly started clip. Stopping asks the manager to stop whatever it is playing.
 */
package com.ralsaro.adapters.items;

import android.view.View;

import com.ralsaro.adapters.holders.VideoViewHolder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.io.File;

public class SdCardVideoItem extends BaseVideoItem {
    private final String mDirectUrl;
    public SdCardVideoItem(String directUrl, VideoPlayerManager videoPlayerManager, boolean muted) {
        super(videoPlayerManager);
        mDirectUrl = directUrl;
        this.muted = muted;
    }

    @Override
    public void update(int position, VideoViewHolder viewHolder, VideoPlayerManager videoPlayerManager) {
        viewHolder.mCover.setVisibility(View.VISIBLE);
        // The preview image sits next to the clip with the same name and a .jpg extension
        String previewPath = mDirectUrl.replace(".mp4", ".jpg");

        // Both memory policies stop Picasso from reading or writing its memory cache, so a preview
        // rewritten under the same name shows its new content.
        Picasso
                .with(viewHolder.itemView.getContext())
                .load(new File(previewPath))
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(viewHolder.mCover);
    }

    @Override
    public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView player, VideoPlayerManager<MetaData> videoPlayerManager) {
        videoPlayerManager.playNewVideo(currentItemMetaData, player, mDirectUrl);
        // A failure while muting or unmuting is only logged, so the playback started above keeps
        // running.
        try {
            if (muted) {
                player.muteVideo();
            } else {
                player.unMuteVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopPlayback(VideoPlayerManager videoPlayerManager) {
        videoPlayerManager.stopAnyPlayback();
    }

}
