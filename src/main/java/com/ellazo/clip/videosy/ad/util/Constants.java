/*
 * Mutable global ad switches read at runtime; the tests reassign them.
 */
package com.ellazo.clip.videosy.ad.util;

public class Constants {
    //激励视频展示方式 1-4
    public static int AD_VIDEO_SHOW_TYPE = 1;
    //穿山甲开关
    public static boolean AD_JRTT_OFF = true;
}
