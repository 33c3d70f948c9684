/*
 * Resolves a Uri to a path string. A file Uri gives its path directly; any other Uri is looked up
 * through the content resolver's DATA column.
 */
package com.telnono.standards.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtils {

    /**
     * file 或 content 类型的 Uri 转为文件路径
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the DATA column is requested. A null cursor or an empty result leaves path null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first row is used.
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
