/*
 * Stand-in for SimpleCropView's CropImageView (the library is not served here; written from its caller):
 * an ImageView that shows the picture under a centred square crop frame (its side the picture's shorter
 * side times the initial frame scale) and returns that framed part of the picture's own pixels.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Unlike SimpleCropView, where the user drags and resizes the frame, this stub has no touch
 * handling, so the frame stays a centred square and getCroppedBitmap always returns that region: a
 * 400x300 picture at scale 0.5 gives side 150 at left 125 and top 75.
 */
public class CropImageView extends ImageView {

    public enum ShowMode {
        SHOW_ALWAYS, NOT_SHOW
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private Bitmap bitmap;
    private float frameScale = 1f;
    private float guideStrokeWeight = density;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGuideStrokeWeightInDp(int weightDp) {
        guideStrokeWeight = weightDp * density;
        invalidate();
    }

    public void setInitialFrameScale(float scale) {
        frameScale = scale;
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null)
            return null;
        Rect f = frame();
        return Bitmap.createBitmap(bitmap, f.left, f.top, f.width(), f.height());
    }

    /** 裁剪框，以图片像素计 */
    private Rect frame() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int side = Math.max(1, Math.round(Math.min(w, h) * frameScale));
        return new Rect((w - side) / 2, (h - side) / 2, (w - side) / 2 + side, (h - side) / 2 + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null)
            return;
        RectF r = new RectF(frame());
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(r, paint);
        if (guideShowMode == ShowMode.SHOW_ALWAYS && guideStrokeWeight > 0) {
            paint.setStrokeWidth(guideStrokeWeight);
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3, y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, paint);
                canvas.drawLine(r.left, y, r.right, y, paint);
            }
        }
        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            paint.setStyle(Paint.Style.FILL);
            float radius = 7 * density;
            canvas.drawCircle(r.left, r.top, radius, paint);
            canvas.drawCircle(r.right, r.top, radius, paint);
            canvas.drawCircle(r.left, r.bottom, radius, paint);
            canvas.drawCircle(r.right, r.bottom, radius, paint);
        }
    }
}
