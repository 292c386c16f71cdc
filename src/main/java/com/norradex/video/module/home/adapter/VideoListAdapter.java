/*
 * Feeds a RecyclerView from a mixed list of AdVideoInfo items, where each item's type chooses
 * between an ad cell and a video cell. Ad cells host the ad view the item holds, moving it into
 * the cell when needed and rendering it. Video cells are bound by VideoHolder, which
 * FavoriteAdapter also reuses. When an ad is closed, removeAdView drops its item and rebinds the
 * rows after it.
 */
package com.norradex.video.module.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norradex.base.ui.adapter.BaseRecyclerAdapter;
import com.norradex.business.core.db.LocalDataStore;
import com.norradex.video.lib.R;
import com.norradex.video.model.AdVideoInfo;
import com.norradex.video.model.VideoInfo;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;

/**
 * The feed's rows: videos (type 0) and ads (type 1) hosting their ad view.
 */
public class VideoListAdapter extends BaseRecyclerAdapter<AdVideoInfo> {

    private final Fragment fragment;
    private final View.OnClickListener listener;

    public VideoListAdapter(Fragment fragment, View.OnClickListener listener, ArrayList<AdVideoInfo> list) {
        super(list);
        this.fragment = fragment;
        this.listener = listener;
    }

    /**
     * Removes the row of a closed ad.
     */
    public void removeAdView(NativeExpressADView adView) {
        // Matches by identity, not equality, and removes only the first matching ad row; an ad
        // view that is not in the list leaves the list unchanged.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getType() == 1 && dataList.get(i).getAdView() == adView) {
                dataList.remove(i);
                notifyItemRemoved(i);
                // Later rows move up, and rebinding them writes their new position into each
                // VideoInfo; for example, removing row 2 of 6 leaves 5, so rows 2 to 4 rebind.
                notifyItemRangeChanged(i, dataList.size() - i);
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item type is used directly as the view type; only 1 gives an ad cell, and every
        // other value gets a video cell.
        return dataList.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new AdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_express_ad_1, parent, false));
        }
        return new VideoHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdVideoInfo item = dataList.get(position);
        // The holder class, not the item type, chooses the binding; an AdVideoInfo goes to
        // VideoHolder as a VideoInfo.
        if (holder instanceof AdHolder) {
            ((AdHolder) holder).bind(item.getAdView());
        } else {
            ((VideoHolder) holder).bind(fragment, listener, item, position);
        }
    }

    static class AdHolder extends RecyclerView.ViewHolder {
        final ViewGroup adContainer;

        AdHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.express_ad_container);
        }

        void bind(NativeExpressADView adView) {
            // The cell already hosts this ad view, so return early and skip rendering it again
            // when the row rebinds.
            if (adContainer.getChildCount() > 0 && adContainer.getChildAt(0) == adView) {
                return;
            }
            adContainer.removeAllViews();
            // A view can have only one parent, so the ad view is detached from any earlier cell
            // before being added here; otherwise addView would throw.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adContainer.addView(adView);
            // Rendering happens only after the view is inside the container.
            adView.render();
        }
    }

    /**
     * A video row; each of its clickable views carries the video as tag.
     */
    static class VideoHolder extends RecyclerView.ViewHolder {
        final View playContainer;
        final View bottom;
        final ImageView thumbnail;
        final TextView title;
        final TextView source;
        final ImageView share;
        final ImageView favorite;

        VideoHolder(ViewGroup parent) {
            // Inflates item_video_list itself, so FavoriteAdapter can build the holder from just
            // the parent.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false));
            playContainer = itemView.findViewById(R.id.rl_playContainer);
            bottom = itemView.findViewById(R.id.rl_bottom);
            thumbnail = itemView.findViewById(R.id.iv_video_thumbnail);
            title = itemView.findViewById(R.id.tv_video_title);
            source = itemView.findViewById(R.id.tv_video_source);
            share = itemView.findViewById(R.id.iv_share);
            favorite = itemView.findViewById(R.id.iv_favorite);
        }

        void bind(Fragment fragment, View.OnClickListener listener, VideoInfo info, int position) {
            // Overwrites the model's position on each bind, so the tag that clicks receive carries
            // the row's current position.
            info.setPosition(position);
            // Rereads the favourite state from the local store on every bind, so a change made
            // elsewhere shows the next time the row binds.
            info.setFavorite(LocalDataStore.getInstance().isFavorite(info.getId()));
            title.setText(info.getTitle());
            source.setText(TextUtils.isEmpty(info.getSource_name()) ? "网络" : info.getSource_name());
            favorite.setImageResource(info.isFavorite() ? R.mipmap.tab_favorite_selected : R.mipmap.tab_favorite_unselected);
            // Glide ties the load to the fragment's lifecycle; the small default image shows while
            // the thumbnail loads.
            Glide.with(fragment).load(info.getImage()).placeholder(R.drawable.ic_default_small).centerCrop().into(thumbnail);
            // All four views share one listener, which receives the clicked view and can read the
            // video from its tag.
            for (View view : new View[]{playContainer, bottom, share, favorite}) {
                view.setTag(info);
                view.setOnClickListener(listener);
            }
        }
    }
}
