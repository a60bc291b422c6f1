/*
 * Stand-in for Fresco's SimpleDraweeView (see Fresco.java beside it for why): an ImageView whose setImageURI fetches
 * the picture on a background thread (HttpURLConnection, so the JVM proxy setting applies; content and file Uris
 * through the ContentResolver), decodes it and shows it on the main thread.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleDraweeView extends ImageView {
    private static final ExecutorService FETCH = Executors.newCachedThreadPool();
    private Uri mUri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(final Uri uri) {
        if (!Fresco.hasBeenInitialized())
            throw new NullPointerException("SimpleDraweeView was not initialized!");
        mUri = uri;
        setImageDrawable(null);
        if (uri == null)
            return;
        final Handler main = new Handler(Looper.getMainLooper());
        FETCH.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = uri.getScheme() != null && uri.getScheme().startsWith("http")
                        ? new URL(uri.toString()).openStream()
                        : getContext().getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap shown = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (shown != null && uri.equals(mUri))
                            setImageBitmap(shown);
                    }
                });
            }
        });
    }
}
