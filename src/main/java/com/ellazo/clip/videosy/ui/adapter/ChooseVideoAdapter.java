/*
 * Binds VideoShelf items into grid cells that show a thumbnail decoded from the file path and an
 * mm:ss duration. It also keeps a single selection: tapping a cell sets isLock only on that item,
 * which outlines it red, and reports the position to an optional OnLockListener. Selection state
 * lives in the items themselves, so the list shared with the caller is mutated in place, and the
 * caller can read the chosen video from it.
 */
package com.ellazo.clip.videosy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellazo.clip.videosy.R;
import com.ellazo.clip.videosy.ui.entity.VideoShelf;

import java.util.List;
import java.util.Locale;

public class ChooseVideoAdapter extends RecyclerView.Adapter<ChooseVideoAdapter.ViewHolder> {
    private final Context mContext;
    private final List<VideoShelf> mVideoList;
    private OnLockListener mOnLockListener;

    /**
     * From this adapter isLock is always true, since only the click handler calls it.
     */
    public interface OnLockListener {
        void onLock(int position, boolean isLock);
    }

    public ChooseVideoAdapter(Context context, List<VideoShelf> videoList) {
        mContext = context;
        mVideoList = videoList;
    }

    public void setOnLockListener(OnLockListener onLockListener) {
        mOnLockListener = onLockListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_choose_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoShelf video = mVideoList.get(position);
        // The thumbnail is decoded synchronously on every bind, which is why rebinding all cells
        // is costly.
        holder.ivThumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Video.Thumbnails.MINI_KIND));
        // Duration is in milliseconds and integer division truncates: 2000 gives 2 seconds and
        // shows 00:02, 125500 gives 125 and shows 02:05; from 100 minutes the minute field widens
        // past two digits.
        long seconds = video.getDuration() / 1000;
        holder.tvDuration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        //选中的视频加红框
        holder.itemView.setBackgroundColor(video.getIsLock() ? Color.RED : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            // Position is read at click time rather than captured from the bind, because a reused
            // or moved holder would make the bound position stale.
            int index = holder.getAdapterPosition();
            //只刷新选中状态变了的格子，免得重新生成每个缩略图
            for (int i = 0; i < mVideoList.size(); i++) {
                // Worked case: with item 1 locked and cell 2 tapped, only items 1 and 2 differ
                // from the target state, so exactly those two are rebound.
                if (mVideoList.get(i).getIsLock() != (i == index)) {
                    mVideoList.get(i).setIsLock(i == index);
                    notifyItemChanged(i);
                }
            }
            // Fires even when the already-selected cell is tapped again.
            if (mOnLockListener != null) {
                mOnLockListener.onLock(index, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideoList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumbnail;
        TextView tvDuration;

        ViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            tvDuration = itemView.findViewById(R.id.tv_duration);
        }
    }
}
