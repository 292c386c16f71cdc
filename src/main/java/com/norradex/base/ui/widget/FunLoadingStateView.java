/*
 * A centred text view that shows a fixed message for each LoadingState and is visible for every
 * state except SUCCESS.
 */
package com.norradex.base.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norradex.base.common.LoadingState;

/**
 * Tells the state of a screen's data: loading, none, network or server error; gone on success.
 */
public class FunLoadingStateView extends TextView {

    public FunLoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * message is used only for SERVER_ERROR, where it is appended to the server error text when it
     * is not empty.
     */
    public void setState(LoadingState state, String message) {
        switch (state) {
            case LOADING:
                setText("加载中...");
                break;
            case NO_DATA:
                setText("暂无数据");
                break;
            case NET_ERROR:
                setText("网络错误，请检查网络");
                break;
            case SERVER_ERROR:
                setText(TextUtils.isEmpty(message) ? "服务器错误" : "服务器错误：" + message);
                break;
            // Reached by SUCCESS: the text is cleared while the view is also hidden.
            default:
                setText("");
                break;
        }
        // Any state other than SUCCESS makes the view visible again.
        setVisibility(state == LoadingState.SUCCESS ? View.GONE : View.VISIBLE);
    }
}
