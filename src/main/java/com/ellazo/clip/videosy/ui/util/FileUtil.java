/*
 * Builds a new mp4 output path in a videosy folder under external storage.
 */
package com.ellazo.clip.videosy.ui.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    //拼接后的视频路径，每次不同
    public static String getPinjiePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "videosy");
        // The result is ignored, since the folder usually already exists.
        dir.mkdirs();
        // nanoTime makes successive names differ within one run.
        return new File(dir, "pinjie_" + System.nanoTime() + ".mp4").getPath();
    }
}
