package com.daltevex.util.file;

import java.io.File;

/**
 * Splits file names into folder, name and suffix.
 */
public class FileHelper {

    /**
     * @return the part of the file's name after its last dot, or null if it has none.
     */
    public static String getSuffix(File file) {
        return getSuffix(file.getName());
    }

    /**
     * @return the part of the name after its last dot, or null if it has none.
     */
    public static String getSuffix(String fileName) {
        int dot = fileName.lastIndexOf('.');
        int separator = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf(File.separatorChar));
        if (dot > separator + 1) {
            return fileName.substring(dot + 1);
        }
        return null;
    }

    /**
     * @return the file name without its suffix.
     */
    public static String getName(String fileName) {
        String suffix = getSuffix(fileName);
        if (suffix != null) {
            return fileName.substring(0, fileName.length() - suffix.length() - 1);
        }
        return fileName;
    }

    /**
     * @return the folder part of a path, without the file name.
     */
    public static String getPath(String path) {
        return path.substring(0, Math.max(path.lastIndexOf(File.separatorChar), 0));
    }
}
