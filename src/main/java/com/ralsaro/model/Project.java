/*
 * Plain holder of one project's settings (id, tile layout, background and audio paths, rendered
 * flag), with getters and setters that take any value unchecked.
 */
package com.ralsaro.model;

import java.io.Serializable;

/**
 * A project's own settings as kept in its info.json; the tiles are kept beside them.
 */
public class Project implements Serializable {
    /**
     * Set only by the constructor; there is no setter.
     */
    private String mId;
    /**
     * A new project has the two-by-two layout until setPattern is called.
     */
    private Pattern mPattern = Pattern.H1V1;
    private String mBackgroundPath;
    private String mAudioPath;
    private boolean mRendered;

    public Project(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public Pattern getPattern() {
        return mPattern;
    }

    public void setPattern(Pattern pattern) {
        mPattern = pattern;
    }

    public String getBackgroundPath() {
        return mBackgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        mBackgroundPath = backgroundPath;
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    public void setAudioPath(String audioPath) {
        mAudioPath = audioPath;
    }

    /**
     * An empty path counts as no audio, the same as null.
     */
    public boolean hasAudio() {
        return mAudioPath != null && mAudioPath.length() > 0;
    }

    public boolean isRendered() {
        return mRendered;
    }

    public void setRendered(boolean rendered) {
        mRendered = rendered;
    }
}
