/*
 * Renders a view into an ARGB_8888 bitmap, and saves bitmaps as JPEG through FileUtils.
 */
package devin.example.coma.growth.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;

public class ImageUtils {

    /**
     * 把View画成图片; 还未布局的View先按内容大小测量布局
     */
    public static Bitmap getBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // UNSPECIFIED lets the view report its natural size. Laying it out at 0,0 then gives
            // it that width and height, so createBitmap gets non-zero sizes as long as the content
            // has any.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 图片以JPEG保存到file, 成功返回true
     */
    public static boolean saveBitmap(Context context, File file, Bitmap bitmap) {
        return FileUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG);
    }
}
