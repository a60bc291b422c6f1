/*
 * Helpers for a content dialog anchored at the bottom of the screen, and for the screen size in
 * pixels read from the display metrics.
 */
package devin.example.coma.growth.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

public class DialogUtil {

    /**
     * 以view为内容的无标题对话框, 显示在屏幕底部, 点击外部可取消
     *
     * @param cancelListener 取消时的回调, 可为null
     */
    public static Dialog getDialog(Context context, View view, DialogInterface.OnCancelListener cancelListener) {
        Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, because Dialog rejects
        // feature requests after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Gravity is set on the window rather than on the content view, so the whole dialog moves;
        // its width stays as the dialog theme gives it.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
