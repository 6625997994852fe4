/*
 * Reads and writes clips and projects on storage through static methods. Each project keeps one
 * JSON info file in its folder. Every save reads the current file, or starts from an empty object,
 * changes only its own keys and writes the whole object back, so the other keys survive. Tiles are
 * stored under "tiles" keyed by their order as a string, and geometry is stored as an array
 * indexed by order. A read or parse failure is logged and treated as no info; a write failure is
 * only logged.
 */
package com.ralsaro.data;

import android.content.Context;

import com.ralsaro.components.Constants;
import com.ralsaro.components.TileGeometry;
import com.ralsaro.components.TileResourceInfo;
import com.ralsaro.model.Clip;
import com.ralsaro.model.Pattern;
import com.ralsaro.model.Project;
import com.ralsaro.utils.FileUtils;
import com.ralsaro.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;

/**
 * Clips and projects on storage. Each project folder (Constants.PROJECT_DIR) holds an info.json
 * with the pattern, background, audio, and per tile its source, preview, time range and geometry.
 */
public final class DataSource {
    /**
     * The pattern is CLIP_FORMAT with its placeholder made a capture group and the dot of ".mp4"
     * escaped, so group 1 of a match is the clip id.
     */
    private static final java.util.regex.Pattern CLIP_NAME =
            java.util.regex.Pattern.compile(String.format(Constants.CLIP_FORMAT, "(.+)").replace(".mp4", "\\.mp4"));

    /**
     * One clip per rendered file in the videos folder, newest first; other files are skipped.
     */
    public static ArrayList<Clip> getClips() {
        ArrayList<Clip> clips = new ArrayList<>();
        File[] files = new File(Constants.getVideosPath()).listFiles();
        if (files == null) {
            return clips;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            Matcher matcher = CLIP_NAME.matcher(file.getName());
            if (file.isFile() && matcher.matches()) {
                Clip clip = new Clip(matcher.group(1));
                // Each clip reads its project's info to learn whether it has audio; a clip with no
                // saved project counts as having no audio.
                Project project = loadProject(clip.getId());
                clip.setHasAudio(project != null && project.hasAudio());
                clips.add(clip);
            }
        }
        return clips;
    }

    public static void deleteResourcesById(String id) {
        // Deletes the rendered clip and its preview but leaves the project folder, which
        // deleteProjectAtAll removes.
        new File(Constants.getVideosPath(), String.format(Constants.CLIP_FORMAT, id)).delete();
        new File(Constants.getVideosPath(), String.format(Constants.CLIP_PREVIEW_FORMAT, id)).delete();
    }

    public static void deleteProjectAtAll(String id) {
        FileUtils.deleteRecursive(getProjectDir(id));
    }

    public static File getProjectDir(String id) {
        return new File(String.format(Constants.PROJECT_DIR, id));
    }

    /**
     * The default tile clip, copied once from the assets.
     */
    public static File getDefaultVideo(Context context) {
        File file = new File(Constants.getFilesPath(), Constants.DEFAULT_VIDEO);
        // The asset is copied only when the file is missing; if the copy fails it is logged and
        // the path is still returned.
        if (!file.exists()) {
            try {
                FileUtils.copy(context.getAssets().open(Constants.DEFAULT_VIDEO), file);
            } catch (IOException e) {
                LogUtil.d(DataSource.class, "Cannot copy default video: " + e);
            }
        }
        return file;
    }

    public static Project createProject(Context context) {
        // The id is the creation time in milliseconds, and it also names the project folder.
        Project project = new Project(String.valueOf(System.currentTimeMillis()));
        getProjectDir(project.getId()).mkdirs();
        // Saved at once, so the new folder has an info file and loadProject finds the project.
        saveProject(project);
        return project;
    }

    /**
     * The project saved under this id, or null when it has no info.
     */
    public static Project loadProject(String id) {
        JSONObject info = readInfo(id);
        if (info == null) {
            return null;
        }
        Project project = new Project(id);
        // A missing pattern falls back to H1V1; a name that is not a Pattern constant makes
        // valueOf throw IllegalArgumentException.
        project.setPattern(Pattern.valueOf(info.optString("pattern", Pattern.H1V1.name())));
        project.setBackgroundPath(optString(info, "background"));
        project.setAudioPath(optString(info, "audio"));
        project.setRendered(info.optBoolean("rendered"));
        return project;
    }

    public static void saveProject(Project project) {
        JSONObject info = infoOrNew(project.getId());
        try {
            info.put("pattern", project.getPattern().name());
            // A null path removes the key, because put with a null value removes it, and
            // loadProject then reads it back as null.
            info.put("background", project.getBackgroundPath());
            info.put("audio", project.getAudioPath());
            info.put("rendered", project.isRendered());
        } catch (JSONException e) {
            LogUtil.d(DataSource.class, "Cannot save project: " + e);
        }
        writeInfo(project.getId(), info);
    }

    public static TileResourceInfo getTileResourceInfo(Context context, String projectId, int order) {
        // Tiles are keyed by their order as a string; a missing tile, or missing info, gives the
        // default tile.
        JSONObject tile = tiles(infoOrNew(projectId)).optJSONObject(String.valueOf(order));
        if (tile == null) {
            return getDefaultTileResource(context, projectId, order);
        }
        // Source and preview share the one "video" flag; the source reads its range from
        // "sourceRange" and the preview from "range".
        return new TileResourceInfo(order, false,
                new TileResourceInfo.MediaInfo(tile.optString("source"), tile.optBoolean("video"), range(tile.optJSONArray("sourceRange"))),
                new TileResourceInfo.MediaInfo(tile.optString("preview"), tile.optBoolean("video"), range(tile.optJSONArray("range"))));
    }

    public static TileResourceInfo getDefaultTileResource(Context context, String projectId, int order) {
        String path = getDefaultVideo(context).getPath();
        return new TileResourceInfo(order, true,
                new TileResourceInfo.MediaInfo(path, true, null),
                new TileResourceInfo.MediaInfo(path, true, null));
    }

    /**
     * The first tile, in tile order, that shows the user's media; null when all are default.
     */
    public static TileResourceInfo getFirstFilledTile(Context context, String projectId) {
        // Scans as many tiles as H2V2 has, whatever pattern the project uses.
        for (int i = 0; i < Pattern.H2V2.getCountTiles(); i++) {
            TileResourceInfo info = getTileResourceInfo(context, projectId, i);
            if (!info.isDefault()) {
                return info;
            }
        }
        return null;
    }

    /**
     * Stores the tile's media; a default tile is removed from the info.
     */
    public static void updateProjectMediaSourceInfo(String projectId, TileResourceInfo info) {
        JSONObject json = infoOrNew(projectId);
        JSONObject tiles = tiles(json);
        try {
            if (info.isDefault()) {
                // A removed entry reads back through getTileResourceInfo as a default tile.
                tiles.remove(String.valueOf(info.getId()));
            } else {
                tiles.put(String.valueOf(info.getId()), new JSONObject()
                        .put("source", info.getSourceInfo().getSource().getPath())
                        .put("video", info.getSourceInfo().isVideo())
                        .put("sourceRange", range(info.getSourceInfo().getTimeRange()))
                        .put("preview", info.getPreviewInfo().getSource().getPath())
                        .put("range", range(info.getPreviewInfo().getTimeRange())));
            }
            // Put back because tiles() may have returned a new object that is not yet in json.
            json.put("tiles", tiles);
        } catch (JSONException e) {
            LogUtil.d(DataSource.class, "Cannot save tile: " + e);
        }
        writeInfo(projectId, json);
    }

    /**
     * Every tile back to its default, with no geometry.
     */
    public static void resetTiles(String projectId) {
        JSONObject json = infoOrNew(projectId);
        // Geometry is removed as well, so each tile reads back with scale 1, no pan and no
        // pattern.
        json.remove("tiles");
        json.remove("geometry");
        writeInfo(projectId, json);
    }

    /**
     * The saved geometry of a tile; one with no pattern when none was saved.
     */
    public static TileGeometry getTileGeometry(String projectId, int order) {
        TileGeometry geometry = new TileGeometry();
        JSONArray all = infoOrNew(projectId).optJSONArray("geometry");
        // optJSONObject gives null past the end of the array or for a non-object entry, so that
        // tile keeps the defaults.
        JSONObject saved = all == null ? null : all.optJSONObject(order);
        if (saved != null) {
            geometry.setPattern(Pattern.valueOf(saved.optString("pattern")));
            geometry.setScale((float) saved.optDouble("scale", 1));
            geometry.setTranslateX((float) saved.optDouble("x", 0));
            geometry.setTranslateY((float) saved.optDouble("y", 0));
        }
        return geometry;
    }

    public static void updateGeometryForTiles(String projectId, ArrayList<TileGeometry> tileGeometries) {
        JSONObject json = infoOrNew(projectId);
        // Entries past the given list are kept: PatternFragment.initController saves the tiles
        // built so far, before the later tiles have read their own geometry.
        JSONArray all = json.optJSONArray("geometry");
        all = all == null ? new JSONArray() : all;
        try {
            for (int i = 0; i < tileGeometries.size(); i++) {
                TileGeometry geometry = tileGeometries.get(i);
                // put(i, ...) replaces index i. For example, a list of two written over four saved
                // entries rewrites 0 and 1 and leaves 2 and 3.
                all.put(i, new JSONObject()
                        .put("pattern", geometry.getPattern().name())
                        .put("scale", geometry.getScale())
                        .put("x", geometry.getTranslateX())
                        .put("y", geometry.getTranslateY()));
            }
            json.put("geometry", all);
        } catch (JSONException e) {
            LogUtil.d(DataSource.class, "Cannot save geometry: " + e);
        }
        writeInfo(projectId, json);
    }

    private static String optString(JSONObject json, String key) {
        // Both a missing key and an explicit JSON null give Java null rather than the string
        // "null".
        return json.isNull(key) ? null : json.optString(key, null);
    }

    private static JSONObject tiles(JSONObject info) {
        JSONObject tiles = info.optJSONObject("tiles");
        return tiles == null ? new JSONObject() : tiles;
    }

    private static long[] range(JSONArray json) {
        // A missing array gives null; a missing bound inside the array reads as 0.
        return json == null ? null : new long[]{json.optLong(0), json.optLong(1)};
    }

    private static JSONArray range(long[] range) throws JSONException {
        // A null range gives null, so the tile's put removes the key and the range reads back as
        // null.
        return range == null ? null : new JSONArray().put(range[0]).put(range[1]);
    }

    private static File infoFile(String id) {
        return new File(getProjectDir(id), Constants.PROJECTS_INFO);
    }

    private static JSONObject infoOrNew(String id) {
        JSONObject info = readInfo(id);
        return info == null ? new JSONObject() : info;
    }

    private static JSONObject readInfo(String id) {
        File file = infoFile(id);
        // A null id, or a project with no info file, reads as no info.
        if (id == null || !file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            // The array is sized from the file length; the loop repeats because read may return
            // fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            in.close();
            // A corrupt file reads as no info, so the next save starts from an empty object and
            // replaces it.
            return new JSONObject(new String(data, "UTF-8"));
        } catch (IOException | JSONException e) {
            LogUtil.d(DataSource.class, "Cannot read project info: " + e);
            return null;
        }
    }

    private static void writeInfo(String id, JSONObject info) {
        File file = infoFile(id);
        // The folder is created first, so saving a project whose folder was removed creates it
        // again.
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            // The whole info is rewritten on every save, and the JSON text is stored as UTF-8.
            out.write(info.toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            LogUtil.d(DataSource.class, "Cannot write project info: " + e);
        }
    }
}
