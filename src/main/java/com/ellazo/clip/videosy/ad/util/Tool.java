/*
 * Keeps the application context in a static field so static helpers can read and write integers in
 * the private "share" preferences file.
 */
package com.ellazo.clip.videosy.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Tool {
    private static Context sContext;

    /**
     * Must run before any get or set, or getShare dereferences a null context.
     */
    public static void init(Context context) {
        sContext = context;
    }

    private static SharedPreferences getShare() {
        return sContext.getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    public static int getShareValue(String key) {
        // A key never written reads as 0.
        return getShare().getInt(key, 0);
    }

    public static void setShareValue(String key, int value) {
        getShare().edit().putInt(key, value).apply();
    }
}
