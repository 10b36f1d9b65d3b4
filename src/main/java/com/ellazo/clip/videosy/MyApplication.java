/*
 * Stores the application context in Tool at process start, before any preference read.
 */
package com.ellazo.clip.videosy;

import android.app.Application;

import com.ellazo.clip.videosy.ad.util.Tool;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Tool.init(this);
    }
}
