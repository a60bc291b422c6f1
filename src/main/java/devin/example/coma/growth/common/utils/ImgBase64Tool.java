/*
 * Converts a bitmap to Base64 text, and decodes image files at a reduced size to save memory.
 */
package devin.example.coma.growth.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImgBase64Tool {

    /**
     * 图片按PNG压缩后转成Base64字符串(不换行)
     */
    public static String bitmap2Base64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 从文件读取图片, 按2的倍数缩小, 缩小后宽高仍不小于 width x height
     */
    public static Bitmap getBitmapFromFile(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        // The sample size doubles while the next halving still meets both targets. Example: a 4000
        // by 3000 image with a target of 1000 by 750 goes 1, 2, 4, stops before 8, and decodes at
        // 1000 by 750.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
