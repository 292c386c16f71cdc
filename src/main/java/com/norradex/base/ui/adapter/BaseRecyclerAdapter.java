/*
 * A base adapter whose item count comes from dataList, with null treated as empty. Subclasses
 * create BaseViewHolder rows, and each row's click and long click go to the ItemListener with the
 * row's current adapter position.
 */
package com.norradex.base.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norradex.base.ui.adapter.listener.ItemListener;

import java.util.List;

/**
 * An adapter over dataList whose rows hand their clicks to the ItemListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Protected and stored as passed in, so subclasses read it directly when binding.
     */
    protected List<T> dataList;
    private ItemListener itemListener;

    public BaseRecyclerAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION shows up while a row is being removed, or after the data changed
                    // but before the next layout; such clicks are dropped.
                    if (itemListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemListener.onItemLongClick(v, getAdapterPosition());
                        // The long click is consumed only when a listener handled it; otherwise
                        // false leaves the long press unconsumed.
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
