/*
 * Deletes one regular file by path; directories and missing paths return false and are left
 * untouched.
 */
package com.cmstopcloud.librarys.utils;

import java.io.File;

public class FileUtlis {

    /** Deletes the file at the path, if there is one. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
