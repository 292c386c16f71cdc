/*
 * Shows the favourite videos with the feed's own VideoHolder, so each row has the same layout,
 * binding and click handling as a feed row. The list's VideoInfo items are bound directly.
 */
package com.norradex.video.module.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norradex.base.ui.adapter.BaseRecyclerAdapter;
import com.norradex.video.model.VideoInfo;

import java.util.ArrayList;

/**
 * The favourites' rows, the same video rows as the feed's.
 */
public class FavoriteAdapter extends BaseRecyclerAdapter<VideoInfo> {

    private final Fragment fragment;
    private final View.OnClickListener listener;

    public FavoriteAdapter(Fragment fragment, View.OnClickListener listener, ArrayList<VideoInfo> list) {
        super(list);
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder inflates its own row layout from the parent's context.
        return new VideoListAdapter.VideoHolder(parent);
    }

    /**
     * Binding also rewrites each item's position and favourite flag.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VideoListAdapter.VideoHolder) holder).bind(fragment, listener, dataList.get(position), position);
    }
}
