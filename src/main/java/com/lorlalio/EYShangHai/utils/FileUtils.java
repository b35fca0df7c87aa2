/*
 * Manages a scratch directory for images being uploaded. createTmpFile makes a jpg named by
 * timestamp under a subfolder of it, and deleteDir removes the whole tree. Because deleteDir also
 * removes the directory itself, the next createTmpFile rebuilds it with mkdirs.
 */
package com.lorlalio.EYShangHai.utils;

import android.content.Context;

import com.lorlalio.EYShangHai.config.Constants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 上传图片用的临时文件
 */
public class FileUtils {

    /**
     * 临时图片目录，退出编辑时由deleteDir清空
     */
    public static File getTmpDir() {
        return new File(Constants.CACHE_DIR_UPLOADING_IMG);
    }

    /**
     * 在临时目录的子目录下新建一个jpg文件，外部存储不可写时放到应用缓存目录
     */
    public static File createTmpFile(Context context, String subDir) {
        // The name carries the time down to the millisecond, so files made in different
        // milliseconds never share a name.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".jpg";
        File dir = new File(getTmpDir(), subDir);
        // If the scratch folder cannot be made, the subfolder goes under the app cache directory
        // instead; that second mkdirs result is not checked.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = new File(context.getCacheDir(), subDir);
            dir.mkdirs();
        }
        File file = new File(dir, name);
        try {
            // A failure is only printed. The File is returned either way, so it may not exist on
            // disk.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 删除临时图片目录
     */
    public static void deleteDir() {
        deleteFile(getTmpDir());
    }

    private static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are removed first because File.delete fails on a non-empty directory. listFiles
        // returns null for plain files, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
