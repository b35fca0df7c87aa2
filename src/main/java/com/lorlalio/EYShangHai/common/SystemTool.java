/*
 * Stateless static helpers for picked images: a file size lookup, a downsampling factor computed
 * from bitmap bounds, and turning a gallery content Uri into a file path. calculateInSampleSize
 * reads only outWidth and outHeight, so it expects options already filled by a bounds-only decode.
 */
package com.lorlalio.EYShangHai.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class SystemTool {

    /**
     * 文件大小(字节)，文件不存在时为0
     */
    public static long judgeFile(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // Returns 0 both for a null path and for a missing file, so callers cannot tell those
        // cases from an empty file.
        return file.exists() ? file.length() : 0;
    }

    /**
     * 按目标宽高计算采样率（2的幂）
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // The result stays 1 when neither side exceeds its target.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Doubles while both halved sides still reach the target, so the decoded image never
            // drops below it. For 4000x3000 with a 1000x750 target, the halves are 2000x1500: the
            // check passes at 1 and 2, fails at 4, and the result of 4 decodes to 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 把图库返回的Uri转成文件路径
     */
    public static String changeUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Only content Uris are queried; file Uris and all other schemes go straight to getPath().
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws IllegalArgumentException if the provider
                        // has no such column.
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        if (path != null) {
                            return path;
                        }
                    }
                } finally {
                    // Closes the cursor even when the path is returned from inside the try.
                    cursor.close();
                }
            }
        }
        // Fallback used when the Uri is not content, the query gives no cursor or no row, or the
        // column value is null.
        return uri.getPath();
    }
}
