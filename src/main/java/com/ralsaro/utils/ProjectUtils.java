package com.ralsaro.utils;

import com.ralsaro.components.Constants;

import java.io.File;

/**
 * Whether the open project changed since it was opened or last rendered, and where a project's
 * rendered clip and cover live.
 */
public final class ProjectUtils {
    public static final String[] SUPPORTED_IMAGE_FORMATS = {"jpg", "jpeg", "png"};
    private static boolean sProjectChanged = false;

    private ProjectUtils() {
    }

    public static void markProjectChanged() {
        LogUtil.d(ProjectUtils.class, "Project changed");
        sProjectChanged = true;
    }

    public static void markProjectClear() {
        sProjectChanged = false;
    }

    public static boolean isProjectChanged() {
        return sProjectChanged;
    }

    public static File getClipById(String id) {
        return new File(Constants.getVideosPath(), String.format(Constants.CLIP_FORMAT, id));
    }

    public static File getClipPreviewById(String id) {
        return new File(Constants.getVideosPath(), String.format(Constants.CLIP_PREVIEW_FORMAT, id));
    }
}
