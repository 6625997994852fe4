package com.ralsaro.model;

/**
 * A rendered clip on the home screen; its id is its project's id.
 */
public class Clip {
    private String mId;
    private boolean mMuted = true;
    private boolean mHasAudio;

    public Clip(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public boolean isMuted() {
        return mMuted;
    }

    public void setMute(boolean muted) {
        mMuted = muted;
    }

    public boolean hasAudio() {
        return mHasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        mHasAudio = hasAudio;
    }
}
