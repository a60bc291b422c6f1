/*
 * Stand-in for Fresco's entry point (com.facebook.fresco). The real package stores every fetched picture in native
 * memory (libimagepipeline.so, built for Android only), so under Robolectric on a JVM it fetches but never shows a
 * picture; SimpleDraweeView beside this file fetches and shows it instead. Called members only.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean hasBeenInitialized() {
        return sContext != null;
    }
}
