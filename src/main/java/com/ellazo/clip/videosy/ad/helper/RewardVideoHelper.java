/*
 * Requests a reward video from one of two ad networks by string key. When the reward callback
 * fires, it posts a RewardVideoEvent carrying the caller's type on the default EventBus, and
 * subscribers act on it.
 */
package com.ellazo.clip.videosy.ad.helper;

import android.app.Activity;
import android.content.Context;

import com.ellazo.clip.videosy.event.RewardVideoEvent;

import org.greenrobot.eventbus.EventBus;

import rewardvideo.standin.RewardVideoAd;

public class RewardVideoHelper {
    public static RewardVideoHelper create(Context context) {
        return new RewardVideoHelper();
    }

    public void loadRewardVideoPangolin(Activity activity, int type) {
        loadRewardVideo(activity, "pangolin", type);
    }

    public void loadRewardVideoTencent(Activity activity, int type) {
        loadRewardVideo(activity, "tencent", type);
    }

    //播放完成获得奖励后通知
    private void loadRewardVideo(Activity activity, String network, int type) {
        // The lambda captures type, so each posted event carries exactly the value passed to the
        // public loader.
        RewardVideoAd.load(activity, network, () -> EventBus.getDefault().post(new RewardVideoEvent(type)));
    }
}
