/*
 * Loads, off the main thread, a list of media files for a picker and returns it sorted by
 * last-modified time, newest first. onStartLoading forces a load every time the loader starts.
 * loadInBackground walks a fixed table of folders and keeps the plain files whose names pass
 * FileUtils.checkFormats for that folder's format list. The withVideos flag decides only how many
 * entries of that table are read.
 */
package com.ralsaro.utils.async;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;

import com.ralsaro.components.Constants;
import com.ralsaro.utils.FileUtils;
import com.ralsaro.utils.ProjectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The pictures of the app's photos folder and the camera folder, newest first; with videos, also
 * the .mp4 files of the camera and Movies folders.
 */
public class ImagesLoader extends AsyncTaskLoader<ArrayList<File>> {
    private final boolean mWithVideos;

    public ImagesLoader(Context context) {
        this(context, false);
    }

    public ImagesLoader(Context context, boolean withVideos) {
        super(context);
        mWithVideos = withVideos;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public ArrayList<File> loadInBackground() {
        ArrayList<File> files = new ArrayList<>();
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        String[] images = ProjectUtils.SUPPORTED_IMAGE_FORMATS, videos = {"mp4"};
        // The camera folder is listed twice: at index 1 it is scanned for pictures and at index 2
        // for mp4 videos, because the index alone chooses the format list.
        File[] dirs = {new File(Constants.getPhotosPath()), camera, camera,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)};
        for (int d = 0; d < (mWithVideos ? 4 : 2); d++) {
            File[] list = dirs[d].listFiles();
            // listFiles returns null for a missing or unreadable folder, and the loop then treats
            // that folder as empty.
            for (int i = 0; list != null && i < list.length; i++) {
                if (list[i].isFile() && FileUtils.checkFormats(list[i].getName(), d < 2 ? images : videos)) {
                    files.add(list[i]);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long left = a.lastModified(), right = b.lastModified();
                // Larger, newer timestamps sort first, and Collections.sort is stable, so files
                // with equal times keep their scan order.
                return left < right ? 1 : left == right ? 0 : -1;
            }
        });
        return files;
    }
}
