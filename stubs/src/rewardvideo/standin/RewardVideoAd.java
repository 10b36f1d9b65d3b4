// Stand-in for the two ad networks' reward-video SDKs (Pangolin and Tencent), which no registry here serves.
// It plays no ad: it logs which network was asked and hands the reward straight to the callback.
package rewardvideo.standin;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RewardVideoAd {
    public static final List<String> LOG = new ArrayList<>();

    public interface RewardListener {
        void onReward();
    }

    public static void load(Activity activity, String network, RewardListener listener) {
        LOG.add(network);
        Log.i("RewardVideoAd", network + " reward video for " + activity.getClass().getSimpleName());
        listener.onReward();
    }
}
