package com.evtalin.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of a cache directory for the settings screen.
 */
public class FileUtil {

    /** sizeType for getFileOrFilesSize */
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    private static FileUtil instance;

    public static synchronized FileUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FileUtil();
        }
        return instance;
    }

    /**
     * Size of a file, or of everything under a directory, in the unit sizeType names (1 B, 2 KB,
     * 3 MB, 4 GB), rounded to two decimals. A missing path counts as 0.
     */
    public double getFileOrFilesSize(String filePath, int sizeType) {
        long size = getSize(new File(filePath));
        double unit;
        switch (sizeType) {
            case SIZETYPE_KB:
                unit = 1024;
                break;
            case SIZETYPE_MB:
                unit = 1024 * 1024;
                break;
            case SIZETYPE_GB:
                unit = 1024 * 1024 * 1024;
                break;
            default:
                unit = 1;
                break;
        }
        return new BigDecimal(size / unit).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes everything inside the directory and keeps the directory itself. True when nothing
     * was left behind.
     */
    public boolean deleteAllFiles(File dir) {
        boolean allDeleted = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    allDeleted &= deleteAllFiles(child);
                }
                allDeleted &= child.delete();
            }
        }
        return allDeleted;
    }
}
