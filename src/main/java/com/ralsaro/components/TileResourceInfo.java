package com.ralsaro.components;

import java.io.File;
import java.io.Serializable;

/**
 * What a tile shows: its source (the user's photo or video) and the preview that plays on the
 * tile (the default clip, a copy of the video, or the photo).
 */
public class TileResourceInfo implements Serializable {
    private int mId;
    private boolean mDefault;
    private MediaInfo mSourceInfo;
    private MediaInfo mPreviewInfo;

    public TileResourceInfo(int id, boolean isDefault, MediaInfo sourceInfo, MediaInfo previewInfo) {
        mId = id;
        mDefault = isDefault;
        mSourceInfo = sourceInfo;
        mPreviewInfo = previewInfo;
    }

    public int getId() {
        return mId;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public MediaInfo getSourceInfo() {
        return mSourceInfo;
    }

    public void setSourceInfo(MediaInfo sourceInfo) {
        mSourceInfo = sourceInfo;
    }

    public MediaInfo getPreviewInfo() {
        return mPreviewInfo;
    }

    public static class MediaInfo implements Serializable {
        private String mPath;
        private boolean mVideo;
        /**
         * Start and end in ms inside the source; null plays all of it.
         */
        private long[] mTimeRange;

        public MediaInfo(String path, boolean video, long[] timeRange) {
            mPath = path;
            mVideo = video;
            mTimeRange = timeRange;
        }

        public File getSource() {
            return new File(mPath);
        }

        public boolean isVideo() {
            return mVideo;
        }

        /**
         * Moves the file to the given path, which then becomes this info's path.
         */
        public boolean renameTo(String path) {
            boolean renamed = getSource().renameTo(new File(path));
            if (renamed) {
                mPath = path;
            }
            return renamed;
        }

        public long[] getTimeRange() {
            return mTimeRange;
        }

        public void setTimeRange(long[] timeRange) {
            mTimeRange = timeRange;
        }
    }
}
