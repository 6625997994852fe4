package com.ralsaro.adapters.items;

import android.media.MediaMetadataRetriever;

import com.ralsaro.utils.LogUtil;

import java.io.File;
import java.util.Locale;

/**
 * An audio file in the audio tool's lists: its title, artist and duration.
 */
public class AudioFileItem {

    private File mFile;
    private String mTitle;
    private String mArtist;
    private long mDurationMs;

    public AudioFileItem(File file, String title, String artist, long durationMs) {
        mFile = file;
        mTitle = title;
        mArtist = artist;
        mDurationMs = durationMs;
    }

    /**
     * Reads the title, artist and duration from the file's metadata. A file without a title is
     * named after the file (without its extension); unreadable metadata leaves artist empty and
     * duration 0.
     */
    public static AudioFileItem fromFile(File file) {
        String title = null;
        String artist = null;
        long duration = 0;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getPath());
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String durationValue = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (durationValue != null) {
                duration = Long.parseLong(durationValue.trim());
            }
        } catch (Exception e) {
            LogUtil.d(AudioFileItem.class, "Cannot read metadata of " + file.getPath() + ": " + e);
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    LogUtil.d(AudioFileItem.class, "Cannot release retriever: " + e);
                }
            }
        }
        if (title == null || title.trim().isEmpty()) {
            title = getNameWithoutExtension(file);
        }
        return new AudioFileItem(file, title, artist == null ? "" : artist, duration);
    }

    private static String getNameWithoutExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public File getFile() {
        return mFile;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getArtist() {
        return mArtist;
    }

    /**
     * The duration as m:ss, e.g. 65000 ms gives "1:05".
     */
    public String getDurationDisplay() {
        long seconds = Math.max(0, mDurationMs) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
