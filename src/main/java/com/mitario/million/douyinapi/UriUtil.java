/*
 * Converts a content, file or http URI into a string path, and can look up an image path from a
 * query. convertUriToPath tries the URI's scheme first; for content URIs it reads the media
 * store's data column, and when that is empty it retries against the external images table by the
 * id found in the last path segment. getImagePath is a single query with a caller-given selection.
 */
package com.mitario.million.douyinapi;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Static helpers only; no state is kept.
 */
public class UriUtil {
    public UriUtil(){}
    /**
     * :uri 转路径
     | URI的格式主要有三种："content://"；"file://"；"http://"。
     对应Android API 为：
     ContentProvider；File；Web服务器上的资源。
     最常见的Content URI是和包含图片的参考媒体内容提供程序，因此需考虑该怎样解析
     * @param context
     * @param uri
     * @return String
     */
    public static String convertUriToPath(Context context, Uri uri) {
        // Null input gives null.
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A missing scheme counts as a plain file path; this lets ShareManager pass Uri.parse of a
        // local path.
        if (TextUtils.isEmpty(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {//"file://"；
            return uri.getPath();
        } else if ("http".equals(scheme)) {
            return uri.toString();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {//"content://"；
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            String imagePath = "";
            try {
                // First attempt: read the data column straight from the given URI.
                cursor = context.getContentResolver().query(uri, filePathColumns, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        imagePath = cursor.getString(0);
                    }
                    cursor.close();
                }
            } catch (Exception ignored) {

            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception ignored) {

                }
            }
            //如果是普通方法查询不到，则表示是其他文件
            if (TextUtils.isEmpty(imagePath)) {
                try {
                    ContentResolver contentResolver = context.getContentResolver();

                    String path=uri.getLastPathSegment();
                    String realId ="";
                    // Document ids look like "type:id", so for example "video:42" yields realId
                    // "42"; without a colon, the whole segment is used.
                    if (Build.VERSION.SDK_INT >= 19 && !TextUtils.isEmpty(path) && path.contains(":")) {
                        realId = path.split(":")[1];
                    }else realId=path;
                    // The retry looks the id up in the external images table.
                    cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumns,MediaStore.Images.Media._ID + "= ?", new String[]{realId}, null);
                    if (cursor.moveToFirst()) {
                        imagePath = cursor.getString(0);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception ignored) {
                } finally {
                    try {
                        if (cursor != null) {
                            cursor.close();
                        }
                    } catch (Exception ignored) {

                    }
                }
            }
            // If both lookups fail, the result is the empty string that imagePath started with,
            // not null.
            return imagePath;
        } else {
            return null;
        }
    }


    /**
     * 通过uri和selection来获取真实的图片路径
     * @param context
     * @param uri
     * @param selection  条件
     * @return
     */
    public static String getImagePath(Context context, Uri uri, String selection) {
        String path = null;
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
