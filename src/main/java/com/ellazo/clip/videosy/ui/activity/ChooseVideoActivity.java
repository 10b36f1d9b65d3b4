/*
 * Lets the user pick one video from the device's media store and passes it to the next step chosen
 * by the int extra "type". getVideos fills mVideoList newest first, the grid adapter shows it and
 * reports the tapped position into index, and the toolbar confirm button reads both. Type 0 joins
 * the caller's "path" video with the pick and returns the joined file's path as the result. Other
 * types below 4 open VideoClipActivity, and types above 4 open VideoBianshenActivity. Type 4 first
 * asks for a reward video through setRewardVideo, and the activity stays registered on the default
 * EventBus so receiverBus can open VideoBianshenActivity when a reward event with type 2 arrives.
 */
package com.ellazo.clip.videosy.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellazo.clip.videosy.R;
import com.ellazo.clip.videosy.ad.helper.RewardVideoHelper;
import com.ellazo.clip.videosy.ad.util.Constants;
import com.ellazo.clip.videosy.ad.util.Tool;
import com.ellazo.clip.videosy.event.RewardVideoEvent;
import com.ellazo.clip.videosy.ui.adapter.ChooseVideoAdapter;
import com.ellazo.clip.videosy.ui.dialog.HintDialog;
import com.ellazo.clip.videosy.ui.dialog.SureDialog;
import com.ellazo.clip.videosy.ui.entity.VideoShelf;
import com.ellazo.clip.videosy.ui.util.FileUtil;
import com.ellazo.clip.videosy.ui.util.Mp4ParseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseVideoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Position of the chosen video in mVideoList; every confirm path and receiverBus read
     * mVideoList.get(index).
     */
    int index;
    private RecyclerView recyclerView;          //视频列表view
    private RecyclerView recycler_PiLiang;
    private ChooseVideoAdapter mChooseVideoAdapter;

    private ImageView mIv_BACK;                 //退出按钮
    List<VideoShelf> mVideoList = new ArrayList<>();
    /**
     * Mode taken from the launching intent, 0 when the extra is absent; the confirm listener
     * routes on it.
     */
    private int type;

    /**
     * Cleared after the first type-2 reward event, so repeated events open the next screen only
     * once per instance.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_video);

        recyclerView = findViewById(R.id.recycler_ShootVideo);
        recycler_PiLiang = findViewById(R.id.recycler_piliang);
        // Read before initView, which uses it for the title and the confirm button text.
        type = getIntent().getIntExtra("type", 0);
        // Checked first because registering the same subscriber twice on EventBus throws;
        // onDestroy undoes this registration.
        if (!EventBus.getDefault().isRegistered(ChooseVideoActivity.this)) {
            EventBus.getDefault().register(ChooseVideoActivity.this);
        }
        initView();
        // initData must run before initAdapter so the adapter is built over the already filled
        // list.
        initData();
        initAdapter();
    }

    private void initAdapter() {
        // Three videos per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        mChooseVideoAdapter = new ChooseVideoAdapter(this, mVideoList);
        recyclerView.setAdapter(mChooseVideoAdapter);
        // The adapter reports the tapped item's position through this listener. Until a tap, index
        // stays 0, so confirming without choosing uses the first (newest) video. With no videos
        // found, confirming does nothing, as every branch below calls mVideoList.get(index).
        mChooseVideoAdapter.setOnLockListener((index, isLock) -> this.index = index);
    }

    private void initData() {
        getVideos();

    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.toolBar_onBack);        //获取退出按钮
        ivBack.setImageResource(R.mipmap.icon_back);
        ivBack.setOnClickListener(this);                //监听退出按钮

        TextView tvTitle = findViewById(R.id.toolBar_title);
        if (type == 0) {
            tvTitle.setText("选择要拼接的视频");
        } else {
            tvTitle.setText("选择视频");
        }
        TextView tvSure = findViewById(R.id.toolbar_sure);
        tvSure.setTextColor(Color.BLACK);
        if (type == 0) {
            tvSure.setText("拼 接");
        } else {
            tvSure.setText("完 成");
        }
        tvSure.setVisibility(View.VISIBLE);

        mIv_BACK = findViewById(R.id.toolBar_onBack);
        mIv_BACK.setOnClickListener(this);
        tvSure.setOnClickListener(v -> {
            if (mVideoList.isEmpty()) {
                return;
            }
            if (type == 0) {  //视频拼接
                SureDialog sureDialog = new SureDialog(this, "将这两个视频拼接？", new SureDialog.OnClickListener() {
                    @Override
                    public void onYes() {
                        //视频拼接处理
                        List<String> list = new ArrayList<>();
                        // Order matters: the video passed in by the caller comes first and the
                        // picked one is joined after it.
                        list.add(getIntent().getStringExtra("path"));
                        list.add(mVideoList.get(index).getPath());
                        String pinjiePath = FileUtil.getPinjiePath();

                        // When appendMp4List returns false, the hint asks for videos with matching
                        // parameters and the activity stays open with no result set.
                        boolean isMp4Ok = Mp4ParseUtil.appendMp4List(list, pinjiePath);
                        if (isMp4Ok) {
                            // Tells the media scanner about the new file so it shows up in the
                            // media store.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);//通知媒体库扫描新文件
                            Uri uri = Uri.fromFile(new File(pinjiePath));
                            intent.setData(uri);
                            ChooseVideoActivity.this.sendBroadcast(intent);
                            Intent intent2 = new Intent();
                            intent2.putExtra("pinjiePath", pinjiePath);
                            // The caller receives the joined file's path under the key pinjiePath,
                            // and RESULT_OK is set only when the join succeeded.
                            setResult(RESULT_OK, intent2);
                            finish();
                        } else {
                            HintDialog hintDialog = new HintDialog(ChooseVideoActivity.this, "拼接失败，请选择相同参数的视频", null);
                            hintDialog.show();
                        }
                    }

                    @Override
                    public void onNo() {
                    }
                });
                sureDialog.show();
            } else if (type < 4) {  //视频剪辑
                // Reached for any nonzero type below 4, negative values included; finish removes
                // this screen so back does not return to it.
                Intent intent = new Intent(ChooseVideoActivity.this, VideoClipActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("path", mVideoList.get(index).getPath());
                startActivity(intent);
                finish();
            }
            // A separate if rather than else: types 0 to 3 cannot match it, and exactly 4 is left
            // for the reward branch below.
            if (type > 4) {
                Intent intent = new Intent(ChooseVideoActivity.this, VideoBianshenActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("path", mVideoList.get(index).getPath());
                startActivity(intent);
                finish();
            }

            // Type 4 never opens the next screen here; it only offers a reward video, and
            // receiverBus does the launch after the reward event arrives.
            if (type == 4) {
                SureDialog sureDialog = new SureDialog(this, "免费获取倒放视频机会", new SureDialog.OnClickListener() {
                    @Override
                    public void onYes() {
                        setRewardVideo();
                    }

                    @Override
                    public void onNo() {

                    }
                });
                sureDialog.show();

            }
        });

    }


    /**
     * Projection for getVideos; of these columns only _ID, DATA, SIZE, TITLE, DURATION and
     * DATE_ADDED are read.
     */
    private static final String[] sLocalVideoColumns = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.ARTIST,
            MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.DESCRIPTION, MediaStore.Video.Media.IS_PRIVATE,
            MediaStore.Video.Media.TAGS, MediaStore.Video.Media.CATEGORY,
            MediaStore.Video.Media.LANGUAGE, MediaStore.Video.Media.LATITUDE,
            MediaStore.Video.Media.LONGITUDE, MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.MINI_THUMB_MAGIC, MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BOOKMARK
    };


    //扫描系统本地media中的视频
    private void getVideos() {
        // Sorted by DATE_ADDED descending, so position 0 is the most recently added video. A null
        // cursor leaves mVideoList empty.
        Cursor cursor = getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sLocalVideoColumns, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC"
        );

        //    EXTERNAL_CONTENT_URI 意思是外部视频，外部存储卡中的视频。
        //    projection query方法中填写的内容为取哪些列数据上的数据，如果都不写即都选，但没有下面的字段，也取不到多余的信息。
        //    selection  查询条件，可使用类似指定过滤器的方式过滤视频。
        //   sortOrder  排序条件，填写MediaStore.Video.Media类中的字段即可


        if (cursor != null && cursor.moveToFirst()) {
            do {
                VideoShelf videoInfo = new VideoShelf();
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                // The shown name comes from TITLE, not DISPLAY_NAME.
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                // Kept as the string form of the raw column value, which the media store records
                // as seconds since the epoch.
                String date = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

                videoInfo.setVideoId(id);
                videoInfo.setPath(path);
                videoInfo.setName(name);
                videoInfo.setSize(size);
                videoInfo.setDuration(duration);
                videoInfo.setDate(date);
                // Every entry starts unlocked.
                videoInfo.setIsLock(false);

                mVideoList.add(videoInfo);
        /* 这里只获取了部分字段，想要拿到其它字段的信息，第一步需要在projection查询中填写上，第二步在获取cursor索引时直接在里面填写上MediaStore.Video.Media上的字段即可。
         没有写在上面的字段不能获取到值 */
            } while (cursor.moveToNext());
            // The cursor is closed on both the filled branch and the empty branch.
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back button is handled; ivBack and mIv_BACK are the same view.
        switch (v.getId()) {
            case R.id.toolBar_onBack:
                finish();
                break;
        }
    }


    /**
     * Picks a loader from Constants.AD_VIDEO_SHOW_TYPE, always passing 2. Mode 1 calls
     * loadRewardVideoPangolin only when AD_JRTT_OFF is true and otherwise loads nothing; mode 2
     * always calls loadRewardVideoTencent; values other than 1 to 4 load nothing.
     */
    public void setRewardVideo() {

        if (Constants.AD_VIDEO_SHOW_TYPE == 1) {
            if (Constants.AD_JRTT_OFF) {   //如果穿山甲开关打开 优先穿山甲

                RewardVideoHelper.create(getApplicationContext()).loadRewardVideoPangolin(this, 2);
            }
        }

        if (Constants.AD_VIDEO_SHOW_TYPE == 2) {
            RewardVideoHelper.create(getApplicationContext()).loadRewardVideoTencent(this, 2);
        }
        if (Constants.AD_VIDEO_SHOW_TYPE == 3) {

            // Mode 3 alternates through the shared value VIDEO. A stored 1 becomes 3 and loads
            // loadRewardVideoTencent; on the next call the stored 3 becomes 1 and loads
            // loadRewardVideoPangolin if AD_JRTT_OFF, else loadRewardVideoTencent again. Any value
            // other than 3, including a first-run value, takes the else branch.
            if (Tool.getShareValue("VIDEO") == 3)
            {

                Tool.setShareValue("VIDEO", 1);

                if (Constants.AD_JRTT_OFF)
                {

                    RewardVideoHelper.create(getApplicationContext()).loadRewardVideoPangolin(this, 2);

                } else {
                    RewardVideoHelper.create(getApplicationContext()).loadRewardVideoTencent(this, 2);

                }
            } else {
                Tool.setShareValue("VIDEO", 3);

                RewardVideoHelper.create(getApplicationContext()).loadRewardVideoTencent(this, 2);


            }
        }

        if (Constants.AD_VIDEO_SHOW_TYPE == 4) {

            // Mode 4 flips the same shared value with the opposite pairing: a stored 3 becomes 1
            // and loads loadRewardVideoTencent, and any other value becomes 3 and tries
            // loadRewardVideoPangolin first when AD_JRTT_OFF is true.
            if (Tool.getShareValue("VIDEO") == 3)
            {

                Tool.setShareValue("VIDEO", 1);
                RewardVideoHelper.create(getApplicationContext()).loadRewardVideoTencent(this, 2);


            } else {
                Tool.setShareValue("VIDEO", 3);

                if (Constants.AD_JRTT_OFF)
                {
                    RewardVideoHelper.create(getApplicationContext()).loadRewardVideoPangolin(this, 2);

                } else {
                    RewardVideoHelper.create(getApplicationContext()).loadRewardVideoTencent(this, 2);

                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the destroyed instance stops receiving
        // reward events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode runs this handler on the UI thread, like the click listeners that also read index
     * and mVideoList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverBus(RewardVideoEvent rewardVideoEvent) {
        if (isFirst) {
            // Only type-2 events act, using the index picked before the reward dialog. Unlike the
            // other branches this does not call finish, so this screen stays behind the new one.
            if (rewardVideoEvent.getType() == 2) {
                Intent intent = new Intent(ChooseVideoActivity.this, VideoBianshenActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("path", mVideoList.get(index).getPath());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                isFirst = false;
            }
        }
    }


}
