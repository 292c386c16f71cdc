/*
 * Binds a list of MoreBean items to inflated item_more cells, one icon and one title per cell, all
 * with a single view type.
 */
package com.norradex.video.module.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norradex.base.ui.adapter.BaseRecyclerAdapter;
import com.norradex.video.lib.R;
import com.norradex.video.model.MoreBean;

import java.util.ArrayList;

/**
 * The More grid: an icon and a title per item; a tap goes to the ItemListener.
 */
public class MoreAdapter extends BaseRecyclerAdapter<MoreBean> {

    private final Fragment fragment;

    public MoreAdapter(Fragment fragment, ArrayList<MoreBean> list) {
        super(list);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the fragment's context, which is null unless the fragment is attached; the
        // parent supplies only the layout params, because attach is false.
        return new MoreHolder(LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_more, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoreBean item = dataList.get(position);
        // An icon of 0, the default of an int field, counts as none and picks the default
        // drawable.
        MoreHolder row = (MoreHolder) holder;
        // The server's pages carry no icon of their own.
        row.icon.setImageResource(item.getIcon() != 0 ? item.getIcon() : R.drawable.ic_default_small);
        row.title.setText(item.getTitle());
    }

    /**
     * Looks up both views once when the cell is inflated, so binding only has to set them.
     */
    class MoreHolder extends BaseViewHolder {
        final ImageView icon;
        final TextView title;

        MoreHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_more_icon);
            title = itemView.findViewById(R.id.tv_more_title);
        }
    }
}
