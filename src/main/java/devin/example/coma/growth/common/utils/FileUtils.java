/*
 * File helpers that report IO failures by printing the stack trace instead of throwing. Callers
 * learn of a failure only through a null or false result, where a method returns one. Text is
 * written as UTF-8 and read back in a charset the caller gives. Bitmaps are saved either to SDPATH
 * as PNG or to any file in a chosen format at quality 100.
 */
package devin.example.coma.growth.common.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class FileUtils {

    /**
     * 图片存放目录(以"/"结尾, 直接拼接文件名)
     */
    public static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/growth/";

    /**
     * 把内容写入 dir/fileName, 目录不存在时创建; append为true时追加到文件末尾
     */
    public static void createFileByContent(String dir, String fileName, String content, boolean append) {
        File folder = new File(dir);
        // mkdirs also creates any missing parent folders. Its result is not checked, so a failed
        // creation shows up later as an IOException from the stream.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(new File(folder, fileName), append), "UTF-8");
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 按编码读取文件内容, 文件不存在或读取失败时返回null
     */
    public static StringBuilder readFile(String filePath, String charsetName) {
        File file = new File(filePath);
        // isFile is false both for a missing path and for a directory, so both cases return null.
        if (!file.isFile()) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), charsetName);
            char[] buffer = new char[1024];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                content.append(buffer, 0, len);
            }
            return content;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false when the file is missing as well as when the delete fails.
        return file.exists() && file.delete();
    }

    /**
     * 把图片以PNG格式保存到 SDPATH/picName
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        saveBitmap(bm, new File(SDPATH, picName), Bitmap.CompressFormat.PNG);
    }

    /**
     * 按格式把图片保存到file, 目录不存在时创建; 成功返回true
     */
    static boolean saveBitmap(Bitmap bm, File file, Bitmap.CompressFormat format) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // try-with-resources closes the stream even when compress throws; the value returned is
        // compress's own success flag.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bm.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
