/*
 * Robolectric tests for the video chooser screen. A fake provider registered under the media
 * authority serves three fixture videos. Each test starts ChooseVideoActivity with a type extra
 * and an optional path extra, taps grid cells and toolbar buttons, and confirms dialogs. It then
 * checks the result intent, the started screens, broadcasts and EventBus registration. Type 0 with
 * a path joins two files, types 2 and 5 open VideoClipActivity or VideoBianshenActivity, and type
 * 4 first asks for a reward video. Static fields here and in Constants outlive a single test, so
 * tests that change them restore them in finally.
 */
package com.ellazo.clip.videosy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellazo.clip.videosy.R;
import com.ellazo.clip.videosy.ad.util.Constants;
import com.ellazo.clip.videosy.ad.util.Tool;
import com.ellazo.clip.videosy.event.RewardVideoEvent;
import com.ellazo.clip.videosy.ui.dialog.HintDialog;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import rewardvideo.standin.RewardVideoAd;

@RunWith(RobolectricTestRunner.class)
public class ChooseVideoActivityTest {
    /**
     * Absolute fixture paths: A and B can be joined, while C differs in size, so joining it with A
     * fails.
     */
    static final String A = res("a.mp4"), B = res("b.mp4"), C = res("c.mp4");
    /**
     * Last sort order the activity passed to the provider, checked for newest-first listing.
     */
    static String sortOrder;
    /**
     * Number of rows the provider returns; one test sets it to 0 to simulate an empty library.
     */
    static int count = 3;
    ActivityController<ChooseVideoActivity> controller;
    ChooseVideoActivity activity;

    /** The media store: videos A (1 s), B (2 s) and C (1 s, another size), in the order it is asked for. */
    public static class Media extends ContentProvider {
        /**
         * Ignores uri, selection and order and always returns rows A, B, C, whose date_added falls
         * 30, 29, 28, so they already match a newest-first order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            sortOrder = order;
            MatrixCursor cursor = new MatrixCursor(projection);
            String[] paths = {A, B, C};
            // Row i gets id i, path A/B/C, title v0..v2 and duration 1000, 2000 or 1000 ms;
            // MatrixCursor drops values for columns the activity did not ask for.
            for (int i = 0; i < count; i++) {
                cursor.newRow().add("_id", i).add("_data", paths[i]).add("title", "v" + i)
                        .add("duration", i == 1 ? 2000 : 1000).add("date_added", 30 - i);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Resolves against the working directory, so tests must run from the module root.
     */
    static String res(String name) {
        return new File("src/test/resources", name).getAbsolutePath();
    }

    /**
     * Unregisters any previous activity first; otherwise a second start in one test leaves the old
     * activity receiving EventBus events.
     */
    ChooseVideoActivity start(int type, String path) {
        stop();
        // Registering under the media authority routes the activity's MediaStore queries to Media.
        Robolectric.setupContentProvider(Media.class, "media");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseVideoActivity.class);
        controller = Robolectric.buildActivity(ChooseVideoActivity.class,
                intent.putExtra("type", type).putExtra("path", path)).setup();
        return activity = controller.get();
    }

    /**
     * Also called from start; unregistering keeps later tests from sending events to a dead
     * activity.
     */
    @After
    public void stop() {
        if (activity != null) {
            EventBus.getDefault().unregister(activity);
        }
    }

    /**
     * Returns null-dereference errors if the cell has not been laid out, so call after setup or
     * idle.
     */
    View cell(int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler_ShootVideo);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Taps a cell, lets the grid rebind, then presses the toolbar confirm button.
     */
    void chooseAndSure(int position) {
        cell(position).performClick();
        // Runs queued main-thread work so notifyItemChanged rebinds take effect before anything is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.toolbar_sure).performClick();
    }

    /**
     * Presses the positive button of the newest dialog, then drains the main looper so its
     * callbacks finish.
     */
    void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Duration of the first track in seconds: for example, 90000 units at timescale 90000 give
     * 1.0.
     */
    static double seconds(String path) throws Exception {
        Track video = MovieCreator.build(path).getTracks().get(0);
        return (double) video.getDuration() / video.getTrackMetaData().getTimescale();
    }

    @Test
    public void listsVideosNewestFirstChoosesOneAndGoesBack() {
        start(0, A);
        // Confirms the activity asks for newest first.
        assertEquals("date_added DESC", sortOrder);
        assertEquals("选择要拼接的视频", text(activity.getWindow().getDecorView(), R.id.toolBar_title));
        assertEquals("拼 接", text(activity.getWindow().getDecorView(), R.id.toolbar_sure));
        RecyclerView grid = activity.findViewById(R.id.recycler_ShootVideo);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getChildCount());
        // Formatted from 1000, 2000 and 1000 ms by the adapter.
        assertEquals("00:01 00:02 00:01", text(cell(0), R.id.tv_duration) + " "
                + text(cell(1), R.id.tv_duration) + " " + text(cell(2), R.id.tv_duration));

        // Selecting 1 then 2 checks that the red outline moves and the old cell clears.
        cell(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.index);
        assertEquals(Color.RED, ((ColorDrawable) cell(1).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) cell(0).getBackground()).getColor());
        cell(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.index);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) cell(1).getBackground()).getColor());
        assertEquals(Color.RED, ((ColorDrawable) cell(2).getBackground()).getColor());

        activity.findViewById(R.id.toolBar_onBack).performClick();
        assertTrue(activity.isFinishing());
        // Destroying must unregister the activity from EventBus.
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    /**
     * Joining A with chosen B must return RESULT_OK and a pinjiePath whose length is about 1 s
     * plus 2 s.
     */
    @Test
    public void joinsThePathVideoAndTheChosenOne() throws Exception {
        start(0, A);
        chooseAndSure(1);
        yes();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String joined = shadowOf(activity).getResultIntent().getStringExtra("pinjiePath");
        // A 0.05 s tolerance absorbs timescale rounding in the appended tracks.
        assertEquals(seconds(A) + seconds(B), seconds(joined), 0.05);
        // The first broadcast must be a scan of the joined file's URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Uri.fromFile(new File(joined)), scan.getData());
        assertTrue(activity.isFinishing());
    }

    /**
     * Joining A with C fails, so a HintDialog must stay open and the activity must not finish.
     */
    @Test
    public void joiningVideosOfOtherParametersShowsTheHintAndStays() {
        start(0, A);
        chooseAndSure(2);
        yes();
        assertTrue(ShadowDialog.getLatestDialog() instanceof HintDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    /**
     * Expects the non-join title and button, then a started screen carrying the type and path B,
     * and the chooser finishing. Setting up the next screen checks that it starts.
     */
    void opens(int type, Class<? extends Activity> screen) {
        start(type, null);
        assertEquals("选择视频", text(activity.getWindow().getDecorView(), R.id.toolBar_title));
        assertEquals("完 成", text(activity.getWindow().getDecorView(), R.id.toolbar_sure));
        chooseAndSure(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getIntExtra("type", 0));
        assertEquals(B, next.getStringExtra("path"));
        assertTrue(activity.isFinishing());
        Robolectric.buildActivity(screen, next).setup();
    }

    @Test
    public void opensTheClipOrTransformScreenWithTheChosenVideo() {
        // Each call restarts the chooser; start unregisters the previous activity.
        opens(2, VideoClipActivity.class);
        opens(5, VideoBianshenActivity.class);
        // With no rows, confirming must neither start a screen nor finish.
        count = 0;
        try {
            start(2, null).findViewById(R.id.toolbar_sure).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        } finally {
            count = 3;
        }
    }

    /**
     * With the default switches, type 4 asks the first network once, and the immediate reward
     * opens VideoBianshenActivity with type 4 and path B.
     */
    @Test
    public void rewardVideoOpensTheTransformScreenOnce() {
        start(4, null);
        // The ad call log is static, so it is cleared before counting calls.
        RewardVideoAd.LOG.clear();
        chooseAndSure(1);
        yes();
        assertEquals("[pangolin]", RewardVideoAd.LOG.toString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoBianshenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("type", 0));
        assertEquals(B, next.getStringExtra("path"));
        // A later reward event must not open a second screen.
        EventBus.getDefault().post(new RewardVideoEvent(2));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Calls setRewardVideo twice for each mode 1 to 4, first with AD_JRTT_OFF true, then false,
     * and compares the networks asked with the table.
     */
    @Test
    public void rewardVideoNetworkFollowsModeSwitchAndStoredValue() {
        start(4, null);
        // two calls a mode, modes 1 to 4; Pangolin switch on, then off
        String[][] asked = {
                {"pangolin,pangolin", "tencent,tencent", "tencent,pangolin", "pangolin,tencent"},
                {"", "tencent,tencent", "tencent,tencent", "tencent,tencent"}};
        try {
            for (int off = 0; off < 2; off++) {
                // off 0 sets the flag true, matching the first table row.
                Constants.AD_JRTT_OFF = off == 0;
                for (int mode = 1; mode <= 4; mode++) {
                    Constants.AD_VIDEO_SHOW_TYPE = mode;
                    // Resets the stored counter so every mode starts from 0.
                    Tool.setShareValue("VIDEO", 0);
                    RewardVideoAd.LOG.clear();
                    activity.setRewardVideo();
                    activity.setRewardVideo();
                    assertEquals(asked[off][mode - 1], String.join(",", RewardVideoAd.LOG));
                    // Modes 3 and 4 must leave the stored value at 1; modes 1 and 2 must leave it
                    // at 0.
                    assertEquals(mode > 2 ? 1 : 0, Tool.getShareValue("VIDEO"));
                }
            }
        } finally {
            // Restores the defaults the other tests rely on.
            Constants.AD_VIDEO_SHOW_TYPE = 1;
            Constants.AD_JRTT_OFF = true;
        }
    }
}
