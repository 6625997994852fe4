package com.ralsaro.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers: extension checks, path comparison, copy and recursive delete.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Whether the path's extension (after the last dot) is one of formats, ignoring case.
     * For example "a/B.JPG" with {"jpg"} gives true.
     */
    public static boolean checkFormats(String path, String[] formats) {
        if (path == null || formats == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf(File.separatorChar)) {
            return false;
        }
        String extension = path.substring(dot + 1).toLowerCase(Locale.US);
        for (String format : formats) {
            if (extension.equals(format.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether both files name the same absolute path; two nulls are equal.
     */
    public static boolean equalsPaths(File a, File b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.getAbsolutePath().equals(b.getAbsolutePath());
    }

    /**
     * Copies from into to, replacing it; the parent folder of to is created.
     */
    public static void copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Deletes the file, or the folder with all it holds; true when nothing is left.
     */
    public static boolean deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }
}
