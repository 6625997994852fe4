package com.ralsaro.adapters.items;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.Locale;

/**
 * An audio file in the audio tool's lists: its title, artist and duration.
 */
public class AudioFileItem {
    private final File mFile;
    private final String mTitle;
    private final String mArtist;
    private final long mDurationMs;

    public AudioFileItem(File file, String title, String artist, long durationMs) {
        mFile = file;
        mTitle = title;
        mArtist = artist;
        mDurationMs = durationMs;
    }

    /**
     * Reads the file's metadata; without a title it is named after the file (no extension),
     * unreadable metadata leaves artist "" and duration 0.
     */
    public static AudioFileItem fromFile(File file) {
        String title = null, artist = null;
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = value == null ? 0 : Long.parseLong(value.trim());
        } catch (Exception ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (title == null || title.trim().isEmpty()) {
            String name = file.getName();
            title = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        }
        return new AudioFileItem(file, title, artist == null ? "" : artist, duration);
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

    /** The duration as m:ss, e.g. 65000 ms gives "1:05". */
    public String getDurationDisplay() {
        long seconds = Math.max(0, mDurationMs) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
