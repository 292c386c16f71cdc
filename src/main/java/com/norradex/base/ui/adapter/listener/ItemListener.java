/*
 * Receives row clicks and long clicks, each with the row's adapter position.
 */
package com.norradex.base.ui.adapter.listener;

import android.view.View;

public interface ItemListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
