/*
 * Empty screen class; the chooser test launches it with type and path.
 */
package com.ellazo.clip.videosy.ui.activity;

import android.support.v7.app.AppCompatActivity;

public class VideoClipActivity extends AppCompatActivity {
}
