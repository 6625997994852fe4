/*
 * Gathers the app's shared string keys: broadcast and intent action names, extra keys, bare file
 * names, and folder templates under the app's external files folder. Folder templates are built by
 * joining format strings with File, and String.format fills their placeholders. Every static field
 * initializer runs once, in textual order, when the class is first used. The external storage root
 * is therefore read at that moment, and each template must stay below the fields it reads. The
 * path methods instead recompute their result on each call, and those under the shared Ralsaro
 * folder also create it.
 */
package com.ralsaro.components;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class Constants {
    public static final String APP_NAME = "ralsaro_app_name";
    public static final String PATTERN_CHECK_SPACE_ACTION = "com.ralsaro.check_space";
    public static final String PATTERN_FILL_SPACE_ACTION = "com.ralsaro.space";
    /**
     * PROJECTS_DIR and the two folders after it call getFilesPath() once during class
     * initialization, and the leading dot in .projects keeps that folder hidden in Unix-style
     * listings.
     */
    public static final String PROJECTS_DIR = new File(
            getFilesPath(),
            ".projects"
    ).getPath();
    public static final String PATTERNS_DIR = new File(
            getFilesPath(),
            "patterns"
    ).getPath();
    public static final String TRIM_VIDEO_FRAMES_DIR = new File(
            getFilesPath(),
            "trim_frames"
    ).getPath();
    /**
     * A single %s placeholder takes the project id, so format(PROJECT_FORMAT, "42") gives
     * "ralsaro_42". It is a constant literal, so PROJECT_DIR can embed it.
     */
    public static final String PROJECT_FORMAT = "ralsaro_%s";
    /**
     * This is a format template, not a ready path. For example, String.format(PROJECT_DIR, "42")
     * gives "<files>/.projects/ralsaro_42".
     */
    public static final String PROJECT_DIR = new File(
            PROJECTS_DIR,
            PROJECT_FORMAT
    ).getPath();
    /**
     * %d accepts only integral arguments, so a tile index passed as a String makes String.format
     * throw IllegalFormatConversionException.
     */
    public static final String TILE_DIR_FORMAT = "tile_%d";
    public static final String TILE_BUF_DIR = "buffer";
    /**
     * Arguments go in the order String, then int. For example, format(…, "42", 3) gives
     * "<files>/.projects/ralsaro_42/tile_3/buffer".
     */
    public static final String TILE_BUF_DIR_FORMAT = new File(
            new File(
                    PROJECT_DIR,
                    TILE_DIR_FORMAT
            ).getPath(),
            TILE_BUF_DIR
    ).getPath();
    public static final String FRAMES = ".frames";
    /**
     * With ("42", 3) this gives "<files>/.projects/ralsaro_42/tile_3/buffer/.frames". The
     * separator inside the child string is kept, so .frames ends up one level under the buffer
     * folder.
     */
    public static final String TILE_BUF_DIR_FRAMES_FORMAT = new File(
            new File(
                    PROJECT_DIR,
                    TILE_DIR_FORMAT
            ).getPath(),
            TILE_BUF_DIR + File.separator + FRAMES
    ).getPath();
    /**
     * These four are bare file names with no folder part, and each buffer name sits beside a final
     * name for the same media type, video and image.
     */
    public static final String TILE_VIDEO_TO_PREPARE = "video-buf.mp4";
    public static final String TILE_PREVIEW_VIDEO = "video.mp4";
    public static final String TILE_IMAGE_BUF = "image-buf.jpg";
    public static final String TILE_IMAGE = "image.jpg";
    /**
     * This takes the same arguments as the buffer templates and yields the tile folder itself,
     * such as ".../ralsaro_42/tile_3".
     */
    public static final String TILE_DIR_PATH_FORMAT = new File
            (
                    new File(
                            PROJECT_DIR,
                            TILE_DIR_FORMAT
                    ).getPath()
            ).getPath();
    /**
     * Each of these takes the id at %s, so for "42" they give "ralsaro_42.mp4",
     * "render_ralsaro_42.mp4", "render_audio_ralsaro_42.mp4" and "ralsaro_42.jpg". The clip and
     * preview names differ only in extension, so replacing ".mp4" with ".jpg" in a clip name, as
     * SdCardVideoItem does, yields the matching preview name.
     */
    public static final String CLIP_FORMAT = "ralsaro_%s.mp4";
    public static final String CLIP_FORMAT_RENDER = "render_ralsaro_%s.mp4";
    public static final String CLIP_FORMAT_RENDER_AUDIO = "render_audio_ralsaro_%s.mp4";
    public static final String CLIP_PREVIEW_FORMAT = "ralsaro_%s.jpg";
    public static final String WATERMARK_SKU = "com.ralsaro.unlocked";
    /**
     * Everything from here down is a plain key or name. Senders and receivers match on the string
     * value, not the constant name, so changing a value breaks matching with any side that still
     * uses the old value.
     */
    public static final String CURRENT_PROJECT_ID = "current_project_id";
    public static final String CURRENT_TOOL_SELECTION_ACTION = "com.ralsaro.broadcast.CURRENT_TOOL_SELECTION_ACTION";
    public static final String CURRENT_PATTERN_SELECTION_ACTION = "com.ralsaro.broadcast.CURRENT_PATTERN_SELECTION_ACTION";
    public static final String CURRENT_STATE_TOOL_ACTION = "com.ralsaro.broadcast.CURRENT_STATE_TOOL_ACTION";
    public static final String FRAGMENT_READY_TO_GET_CURRENT_EDIT_STATE_ACTION = "com.ralsaro.broadcast.FRAGMENT_READY_TO_GET_CURRENT_EDIT_STATE_ACTION";
    public static final String PATTERN_SWITCHED_ACTION = "com.ralsaro.broadcast.PATTERN_SWITCHED_ACTION";
    public static final String TOOL_SWITCHED_ACTION = "com.ralsaro.broadcast.TOOL_SWITCHED_ACTION";
    public static final String UPDATE_GALLERY_ACTION = "com.ralsaro.broadcast.UPDATE_GALLERY_ACTION";
    public static final String SHADOW_NEED_TO_EXPAND_ACTION = "com.ralsaro.broadcast.SHADOW_NEED_TO_EXPAND_ACTION";
    public static final String SHADOW_NEED_TO_COLLAPSE_ACTION = "com.ralsaro.broadcast.SHADOW_NEED_TO_COLLAPSE_ACTION";
    /**
     * Unlike its neighbours, this value has no _ACTION suffix even though the constant name has
     * one, and matching goes by the value as written.
     */
    public static final String TABS_NEED_TO_COLLAPSE_ACTION = "com.ralsaro.broadcast.TABS_NEED_TO_COLLAPSE";
    public static final String DEFAULT_VIDEO = "tile.mp4";
    public static final String EMPTY_CLIP = "empty_clip.mp4";
    public static final String ACTION_REMOVE_WATERMARK = "com.ralsaro.remove_watermark";
    public static final String ACTION_PURCHASE = "com.ralsaro.purchase";
    public static final String ENCRYPTED_WATERMARK_DATA_1 = "audio_data";
    public static final String ENCRYPTED_WATERMARK_DATA_2 = "audio_source_data";
    public static final String EDIT_MAKE_VIDEO_ACTION = "com.ralsaro.broadcast.EDIT_MAKE_VIDEO_ACTION";
    public static final String EDIT_TAKE_PHOTO_ACTION = "com.ralsaro.broadcast.EDIT_TAKE_PHOTO_ACTION";
    public static final String EDIT_PICK_AUDIO_ACTION = "com.ralsaro.broadcast.EDIT_PICK_AUDIO_ACTION";
    public static final String CANCEL_MEDIA_ACTION = "com.ralsaro.broadcast.CANCEL_MEDIA_ACTION";
    public static final String EDIT_REQUESTER_TAG = "edit_requester_tag";
    public static final String EDIT_CURRENT_VIDEO = "edit_current_video";
    public static final String EDIT_CURRENT_PHOTO = "edit_current_photo";
    public static final String EDIT_CURRENT_AUDIO = "edit_current_audio";
    public static final String EDIT_CURRENT_AUDIO_CROP_START = "edit_current_audio_crop_start";
    public static final String EDIT_CURRENT_AUDIO_CROP_END = "edit_current_audio_crop_end";
    public static final String EDIT_CURRENT_BACKGROUND = "current_background";
    public static final String EDIT_CURRENT_AUDIO_TAB = "edit_current_audio_tab";
    public static final String EDIT_CURRENT_TILE_TAB = "edit_current_tile_tab";
    public static final String EDIT_CURRENT_PATTERN = "edit_current_pattern";
    public static final String EDIT_CURRENT_TOOL = "edit_current_tool";
    public static final String FIRST_LAUNCH = "first_launch";
    public static final String AUDIO_BUTTON_ID_EXTRA = "audio_button_id";
    public static final String CAMERA_FLIP_ACTION = "com.ralsaro.broadcast.CAMERA_FLIP_ACTION";
    public static final String CAMERA_TIMER_MODE_EXTRA = "timer_mode";
    public static final String CAMERA_TIMER_ACTION = "com.ralsaro.broadcast.CAMERA_TIMER_ACTION";
    public static final String CAMERA_FLASH_MODE_EXTRA = "flash_mode";
    public static final String CAMERA_FLASH_MODE_ACTION = "com.ralsaro.broadcast.CAMERA_FLASH_MODE_ACTION";
    public static final String CAMERA_RECORD_ACTION = "com.ralsaro.broadcast.CAMERA_RECORD_ACTION";
    public static final String CAMERA_TAKE_SHOT_ACTION = "com.ralsaro.broadcast.CAMERA_TAKE_SHOT_ACTION";
    public static final String RENDER_PROJECT_ACTION = "com.ralsaro.render_project";
    public static final String RENDER_PROJECT_WITH_POST_ACTION = "com.ralsaro.render_project_with_post_action";
    public static final String RENDER_PROJECT_VALUE = "render_project_value";
    public static final String RENDER_PROJECT_ERROR = "render_project_error";
    public static final String TRIM_PREVIEW_ACTION = "com.ralsaro.trim_preview";
    public static final String EDIT_VIDEO_ACTION = "com.ralsaro.edit_video";
    public static final String EDIT_AUDIO_ACTION = "com.ralsaro.edit_audio";
    public static final String EDIT_BACKGROUND_ACTION = "com.ralsaro.edit_background";
    public static final String EDIT_TILE_VIDEO_ACTION = "com.ralsaro.edit_tile_video";
    public static final String EDIT_TILE_PHOTO_ACTION = "com.ralsaro.edit_tile_photo";
    public static final String SHARE_ID = "share_id";
    public static final String ACTION_SHARE = "com.ralsaro.share";
    public static final String PATTERN_TAG_EXTRA = "pattern_tag";
    public static final String TOOL_TAG_EXTRA = "tool_tag";
    public static final String DO_GALLERY_EXPAND_ACTION = "com.ralsaro.action.DO_GALLERY_EXPAND_ACTION";
    public static final String ON_STOP_GALLERY_EXPAND_ACTION = "com.ralsaro.action.ON_STOP_GALLERY_EXPAND_ACTION";
    public static final String ON_FORCE_GALLERY_EXPAND_ACTION = "com.ralsaro.action.ON_FORCE_GALLERY_EXPAND_ACTION";
    public static final String ON_FORCE_GALLERY_COLLAPSE_ACTION = "com.ralsaro.action.ON_FORCE_GALLERY_COLLAPSE_ACTION";
    public static final String GALLERY_COLLAPSED_STATE_ACTION = "com.ralsaro.action.GALLERY_COLLAPSED_STATE_ACTION";
    public static final String GALLERY_EXPANDED_STATE_ACTION = "com.ralsaro.action.GALLERY_EXPANDED_STATE_ACTION";
    public static final String GALLERY_EXPANDING_STATE_ACTION = "com.ralsaro.action.GALLERY_EXPANDING_STATE_ACTION";
    public static final String ON_CLOSE_CARD_ACTION = "com.ralsaro.action.ON_CLOSE_CARD_ACTION";
    public static final String ON_CHANGE_PROGRESS_ACTION = "com.ralsaro.action.ON_CHANGE_PROGRESS_ACTION";
    public static final String ON_RECORD_NEW_SOUND_ACTION = "com.ralsaro.action.ON_RECORD_NEW_SOUND_ACTION";
    public static final String ON_EDIT_SOUND_ACTION = "com.ralsaro.action.ON_EDIT_SOUND_ACTION";
    public static final String CAMERA_DONE_ACTION = "com.ralsaro.action.CAMERA_DONE_ACTION";
    public static final String CAMERA_REPLAY_ACTION = "com.ralsaro.action.CAMERA_REPLAY_ACTION";
    public static final String CAMERA_CANCEL_ACTION = "com.ralsaro.action.CAMERA_CANCEL_ACTION";
    public static final String PROGRESS_EXTRA = "audio_progress";
    public static final String GALLERY_EXPAND_DELTA_EXTRA = "gallery_expand_delta";
    public static final String BUTTON_ID_EXTRA = "btn_id";
    public static final String ACTION_START_OVER = "com.ralsaro.start_over";
    public static final String ACTION_RESET_PLAYBACK = "com.ralsaro.reset_playback";
    public static final String ACTION_SHARE_DIALOG = "com.ralsaro.share_dialog";
    public static final String RECORDER_FLAG_EXTRA = "is_from_recorder";
    public static final String RENDER_POST_ACTION_EXTRA = "render_post_action_extra";
    public static final String ID = "id";
    public static final String RATING = "rating";
    public static final String START_OVER = "start_over";
    /**
     * %02d pads the frame number to at least two digits and %s appends a suffix, so
     * format(FRAME_FILE_NAME_FORMAT, 7, ".jpg") gives ".frame-07.jpg". Numbers from 100 up get
     * three digits, so ".frame-100" sorts by name before ".frame-99".
     */
    public static final String FRAME_FILE_NAME_FORMAT = ".frame-%02d%s";
    public static final String PROJECTS_INFO = "info.json";
    public static final String SUPPORT_URI = "http://vendor.example/";
    public static final String SUPPORT_MAIL = "support@vendor.example";
    /**
     * Both put one value after id= through %s; the first uses the market: scheme and the second an
     * http URL.
     */
    public static final String GOOGLE_PLAY_BASE_APP = "market://details?id=%s";
    public static final String GOOGLE_PLAY_BASE_URL = "http://play.google.com/store/apps/details?id=%s";

    /**
     * Joins the external storage root with Android/data/com.ralsaro/files by plain string
     * concatenation, with no trailing separator. The path is rebuilt on each call and no folder is
     * created, so callers cannot assume it exists.
     */
    public static String getFilesPath() {
        return Environment.getExternalStorageDirectory()
                + File.separator +
                "Android"
                + File.separator +
                "data"
                + File.separator +
                "com.ralsaro"
                + File.separator +
                "files";
    }

    /**
     * Uses the same base as getFilesPath() plus a videos folder; unlike the photo and audio paths
     * below, this folder is not created here.
     */
    public static String getVideosPath() {
        return Environment.getExternalStorageDirectory()
                + File.separator +
                "Android"
                + File.separator +
                "data"
                + File.separator +
                "com.ralsaro"
                + File.separator +
                "files"
                + File.separator +
                "videos";
    }

    /**
     * This sits in a shared "Ralsaro" folder at the storage root, outside the app's own data
     * folder. The folder is created on each call, and the path is returned even if creation fails.
     */
    public static String getPhotosPath() {
        // The child's leading separator does not restart at the root, because File(parent, child)
        // joins the two, giving <root>/Ralsaro/photos.
        File f = new File(Environment.getExternalStorageDirectory(),
                File.separator +
                        "Ralsaro"
                        + File.separator +
                        "photos");
        // mkdirs() returns false both when the folder already exists and when creation fails, and
        // the result is ignored either way.
        f.mkdirs();
        return f.getAbsolutePath();
    }

    /**
     * Records and songs share the Ralsaro/audio folder, with songs one level deeper, so creating
     * the songs folder also creates the records folder.
     */
    public static String getRecordsPath() {
        File f = new File(Environment.getExternalStorageDirectory(),
                File.separator +
                        "Ralsaro"
                        + File.separator +
                        "audio");
        f.mkdirs();
        return f.getAbsolutePath();
    }

    public static String getSongsPath() {
        File f = new File(Environment.getExternalStorageDirectory(),
                File.separator +
                        "Ralsaro"
                        + File.separator +
                        "audio"
                        + File.separator +
                        "songs");
        f.mkdirs();
        return f.getAbsolutePath();
    }

    public static File getSongListFilePath() {
        // getSongsPath() runs first and creates the songs folder, so createNewFile() below
        // normally has a parent to write into.
        File f = new File(getSongsPath(), "list");
        if (!f.exists()) {
            // If creation throws, the stack trace is printed and the same File is still returned,
            // so the list file may not exist when the caller reads it.
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f;
    }
}
