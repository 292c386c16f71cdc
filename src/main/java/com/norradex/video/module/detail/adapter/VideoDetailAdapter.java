/*
 * Binds a RecyclerView list that mixes related-video rows with native express ad rows. Each item's
 * type picks the layout and which holder fields exist, with 1 meaning an ad. Ad rows record their
 * adapter position in adPositions when bound, and removeAd looks an ad up there to delete its row.
 * Video rows show a Glide-loaded thumbnail, the title, an optional duration and a source line with
 * an optional play count.
 */
package com.norradex.video.module.detail.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norradex.base.ui.adapter.BaseRecyclerAdapter;
import com.norradex.video.lib.R;
import com.norradex.video.model.AdDetailItem;
import com.norradex.video.model.VideoDetailItem;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoDetailAdapter extends BaseRecyclerAdapter<AdDetailItem> {

    private final Activity activity;
    /**
     * Maps each bound ad view to the position it was last bound at; entries are rewritten on every
     * bind, so they match the list only after it rebinds.
     */
    private HashMap<NativeExpressADView, Integer> adPositions = new HashMap<>();

    public VideoDetailAdapter(Activity context, ArrayList<AdDetailItem> datas) {
        super(datas);
        activity = context;
    }


    /**
     * 移除广告条目
     */
    public void removeAd(NativeExpressADView adView) {
        // The ad must have been bound at least once, since its position comes from this map; for
        // example, an ad last bound at 4 removes dataList index 4.
        int position = adPositions.get(adView);
        dataList.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one shift up by one index, so every remaining row is rebound;
        // this refreshes adPositions, and without it a later removal would use a stale position.
        notifyItemRangeChanged(0, dataList.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's own type becomes its view type; a null or empty list yields 0.
        return (dataList != null && dataList.size() > 0) ? dataList.get(position).getType() : 0;
    }

    public VideoDetailViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the ad layout; every other value gets the video row layout.
        if (viewType == 1) {
            return new VideoDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_express_ad_1, null),viewType);
        }
        return new VideoDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_detail, null),viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder protoHolder, int position) {
        VideoDetailViewHolder holder = (VideoDetailViewHolder) protoHolder;
        int type= getItemViewType(position);
        if (1 == type) {
            NativeExpressADView adView =  dataList.get(position).getAdView();
            // Recorded on every bind so removeAd can find this ad's current position.
            adPositions.put(adView, position);
            // 广告view已在容器中时无需重复添加
            if (holder.adContainer.getChildCount() > 0
                    && holder.adContainer.getChildAt(0) == adView) {
            } else {
                // A recycled holder may still hold a different ad, which is cleared first.
                if (holder.adContainer.getChildCount() > 0) {
                    holder.adContainer.removeAllViews();
                }
                // 因为广告view可能被添加到了其他容器，这里移除原来的父容器
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                holder.adContainer.addView(adView);
                // Rendering happens only when the view was just attached here, so an ad already
                // shown in this container is not rendered again.
                adView.render();
            }
        } else {
            VideoDetailItem item = dataList.get(position);
            // The duration is shown when one exists.
            if (TextUtils.isEmpty(item.getVideoDuration())) {
                // Visibility is set in both branches because holders are recycled and may still
                // carry a previous row's state.
                holder.durationView.setVisibility(View.GONE);
            } else {
                holder.durationView.setVisibility(View.VISIBLE);
                holder.durationView.setText(item.getVideoDuration());
            }
            // The placeholder shows until the thumbnail finishes loading.
            Glide.with(activity)
                    .load(item.getImage())
                    .placeholder(R.drawable.ic_default_small).into(holder.thumbnail);
            holder.descView.setText(item.getTitle());
            String source =null;
            // A null or empty source name falls back to a fixed label.
            if (TextUtils.isEmpty(item.getSource_name())){
                source ="网络";
            }else {
                source =item.getSource_name();
            }
            if (TextUtils.isEmpty(item.getVideoPlayCount())) {
                holder.sourceView.setText("来源：" + source );
            } else {
                // For example, source "X" with play count "120" gives "来源：X    120次播放".
                holder.sourceView.setText("来源：" + source  + "    " + item.getVideoPlayCount() + "次播放");
            }
        }
    }


    /**
     * 视频详情列表条目ViewHolder
     */
    class VideoDetailViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        ImageView thumbnail;
        TextView descView;
        TextView durationView;
        TextView sourceView;
        ViewGroup adContainer;

        /**
         * Only the views for the given type are looked up and the rest stay null, so binding must
         * use the type this holder was created with.
         */
        public VideoDetailViewHolder(View itemView,int type) {
            super(itemView);
            // 类型1为广告条目
            if (type == 1) {
                adContainer = itemView.findViewById(R.id.express_ad_container);
            }else {
                thumbnail = itemView.findViewById(R.id.iv_video_thumbnail);
                durationView = itemView.findViewById(R.id.tv_video_duration);
                descView = itemView.findViewById(R.id.tv_video_desc);
                sourceView = itemView.findViewById(R.id.tv_video_source_play_time);
            }
        }
    }
}
