/*
 * Checks external storage state, picks a cache folder with a fallback to the internal cache, and
 * maps a content Uri to a file path through the MediaStore DATA column. The public folders are
 * computed once when the class loads and are not created on disk here.
 */
package devin.example.coma.growth.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class StorageUtils {

    /**
     * 内存模块的名称
     */
    public static final String IMAGE_LOADER = "ImagesLoader";
    public static final String PICTURE = "picture";
    /**
     * 主要目录
     */

    public static File MAIN_FILE = Environment.getExternalStoragePublicDirectory("XuanXiang");
    public static File PICTURE_DIR = new File(MAIN_FILE, PICTURE);

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writable; read-only or removed media return false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 获取到cache目录
            appCacheDir = new File(context.getExternalCacheDir(), cacheDir);
        }
        // The internal cache directory is used when external storage is not mounted or the
        // subfolder neither exists nor can be created.
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    /**
     * 根据Uri获取文件的绝对路径
     *
     * @param context
     * @param uri
     * @return
     */
    public static String uri2filePath(Context context, Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // Reads only the first row's DATA column (null when there is no row or no such column), and
        // the cursor is closed before returning.
        String path = index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
        cursor.close();
        return path;
    }
}
