/*
 * Binds the played videos, given as VideoInfo items, to item_video_history rows with a single view
 * type. Unlike the feed's VideoHolder, these rows have no share or favourite views, and binding
 * writes no position or favourite state back into the items.
 */
package com.norradex.video.module.user.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norradex.base.ui.adapter.BaseRecyclerAdapter;
import com.norradex.video.lib.R;
import com.norradex.video.model.VideoInfo;

import java.util.ArrayList;

/**
 * Rows of the play history: thumbnail, title and source; a tap goes to the ItemListener.
 */
public class VideoHistoryAdapter extends BaseRecyclerAdapter<VideoInfo> {

    private final Activity activity;

    public VideoHistoryAdapter(Activity activity, ArrayList<VideoInfo> list) {
        super(list);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryHolder row = (HistoryHolder) holder;
        VideoInfo info = dataList.get(position);
        row.title.setText(info.getTitle());
        // A null or empty source name shows the same fixed fallback text as the feed's rows.
        row.source.setText(TextUtils.isEmpty(info.getSource_name()) ? "网络" : info.getSource_name());
        // Glide ties the image load to the activity's lifecycle; the small default image shows
        // until the thumbnail arrives.
        Glide.with(activity).load(info.getImage()).placeholder(R.drawable.ic_default_small).centerCrop().into(row.thumbnail);
    }

    class HistoryHolder extends BaseViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView source;

        /**
         * Inflates from the parent's context, not the stored activity, with attach false so that
         * the RecyclerView adds the row itself.
         */
        HistoryHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_history, parent, false));
            thumbnail = itemView.findViewById(R.id.iv_video_thumbnail);
            title = itemView.findViewById(R.id.tv_video_title);
            source = itemView.findViewById(R.id.tv_video_source);
        }
    }
}
