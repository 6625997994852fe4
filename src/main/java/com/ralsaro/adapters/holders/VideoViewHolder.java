/*
 * Serves as the base holder for video rows. The constructor looks up the player view, cover, mute
 * button and bottom stub by id, and subclasses supply bind for a Clip. ClipsAdapter calls
 * setItemClickListener, bind and changeBottomStubVisibility on it.
 */
package com.ralsaro.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.ralsaro.R;
import com.ralsaro.model.Clip;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public abstract class VideoViewHolder extends RecyclerView.ViewHolder {

    public AQuery mAq;
    public VideoPlayerView mPlayer;
    public ImageView mCover;
    public ImageButton mMute;
    /**
     * Package-private, unlike the other views, so it is toggled through
     * changeBottomStubVisibility.
     */
    View mBottomStub;

    public VideoViewHolder(View itemView) {
        super(itemView);
        mAq = new AQuery(itemView);
        mPlayer = (VideoPlayerView) itemView.findViewById(R.id.player_view);
        mCover = (ImageView) itemView.findViewById(R.id.player_cover);
        mMute = (ImageButton) itemView.findViewById(R.id.mute);
        mBottomStub = itemView.findViewById(R.id.stub);
    }

    public abstract void bind(Clip clip);

    public void setItemClickListener(View.OnClickListener listener) {
        // The click listener goes on the player view only, and is skipped when the layout has no
        // player view.
        if (mPlayer != null) mPlayer.setOnClickListener(listener);
    }

    public void changeBottomStubVisibility(int visibility){
        // Requires the layout to contain R.id.stub; without it mBottomStub is null and this call
        // throws.
        mBottomStub.setVisibility(visibility);
    }

}
