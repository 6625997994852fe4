package com.ralsaro.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: extension checks, path comparison, copy and recursive delete.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Whether the extension is one of formats, ignoring case: "a/B.JPG" with {"jpg"} is true. */
    public static boolean checkFormats(String path, String[] formats) {
        int dot = path == null || formats == null ? -1 : path.lastIndexOf('.');
        if (dot >= 0 && dot > path.lastIndexOf(File.separatorChar)) {
            for (String format : formats) {
                if (path.substring(dot + 1).equalsIgnoreCase(format)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether both files name the same absolute path; two nulls are equal. */
    public static boolean equalsPaths(File a, File b) {
        return a == null || b == null ? a == b : a.getAbsolutePath().equals(b.getAbsolutePath());
    }

    /** Copies from into to, replacing it; to's folder is created. */
    public static void copy(File from, File to) throws IOException {
        copy(new FileInputStream(from), to);
    }

    /** Copies the stream into to, replacing it, and closes the stream; to's folder is created. */
    public static void copy(InputStream from, File to) throws IOException {
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        try (InputStream in = from; OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }
    }

    /** Deletes the file, or the folder with all it holds; true when nothing is left. */
    public static boolean deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteRecursive(children[i]);
        }
        return file.delete();
    }
}
