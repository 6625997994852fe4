package com.ralsaro.adapters.holders;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.ralsaro.R;
import com.ralsaro.model.Clip;

/**
 * A clip row on the home screen: the player with its cover, and mute, delete and share buttons.
 */
public class ClipViewHolder extends VideoViewHolder {
    private final View mDelete;
    private final View mShare;

    public ClipViewHolder(View itemView) {
        super(itemView);
        mDelete = itemView.findViewById(R.id.delete_clip_btn);
        mShare = itemView.findViewById(R.id.share_clip_btn);
    }

    @Override
    public void bind(Clip clip) {
        mMute.setVisibility(clip.hasAudio() ? View.VISIBLE : View.GONE);
        updateMuteState(clip, false);
    }

    /** The row's buttons report to the same listener as the player. */
    @Override
    public void setItemClickListener(View.OnClickListener listener) {
        super.setItemClickListener(listener);
        mMute.setOnClickListener(listener);
        mDelete.setOnClickListener(listener);
        mShare.setOnClickListener(listener);
    }

    public void updateMuteState(Clip clip, boolean animate) {
        mMute.setImageResource(clip.isMuted() ? R.drawable.ic_mute : R.drawable.ic_unmute);
        if (animate) {
            Animation animation = new AlphaAnimation(0.2f, 1f);
            animation.setDuration(200);
            mMute.startAnimation(animation);
        }
    }
}
