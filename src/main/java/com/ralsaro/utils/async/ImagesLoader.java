package com.ralsaro.utils.async;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;

import com.ralsaro.components.Constants;
import com.ralsaro.utils.FileUtils;
import com.ralsaro.utils.LogUtil;
import com.ralsaro.utils.ProjectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the device's pictures (the app's photos folder and the camera folder), newest first;
 * with videos, also the .mp4 files of the camera and Movies folders.
 */
public class ImagesLoader extends AsyncTaskLoader<ArrayList<File>> {
    private static final String[] VIDEO_FORMATS = {"mp4"};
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
        addFiles(files, new File(Constants.getPhotosPath()), ProjectUtils.SUPPORTED_IMAGE_FORMATS);
        addFiles(files, camera, ProjectUtils.SUPPORTED_IMAGE_FORMATS);
        if (mWithVideos) {
            addFiles(files, camera, VIDEO_FORMATS);
            addFiles(files, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), VIDEO_FORMATS);
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long left = a.lastModified();
                long right = b.lastModified();
                return left < right ? 1 : (left == right ? 0 : -1);
            }
        });
        LogUtil.d(getClass(), "Loaded: " + files.size());
        return files;
    }

    private static void addFiles(ArrayList<File> files, File dir, String[] formats) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File file : list) {
            if (file.isFile() && FileUtils.checkFormats(file.getName(), formats)) {
                files.add(file);
            }
        }
    }
}
