/*
 * A RelativeLayout built in code that holds a back image pinned left, a centred title and a text
 * action on the right. The back button and the right text start hidden and appear only when
 * setBackListener or setRightText is called; no method here hides them again.
 */
package com.norradex.base.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norradex.video.lib.R;

/**
 * A screen's title bar: a back button (shown once it has a listener), a centred title and an
 * optional text action on the right.
 */
public class TitleBar extends RelativeLayout {

    private final ImageView backView;
    private final TextView titleView;
    private final TextView rightView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // 48dp converted to pixels for this screen's density; at a density of 2.0 this is 96 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        backView = new ImageView(context);
        backView.setImageResource(R.mipmap.iv_back_left);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setVisibility(GONE);
        // A square touch area as tall as the bar.
        LayoutParams backParams = new LayoutParams(height, height);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backView, backParams);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar rather than on the space between the side views, so a long
        // title can run under them.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
        rightView = new TextView(context);
        rightView.setGravity(Gravity.CENTER);
        // Side padding of a third of the bar height, 32 px when the height is 96 px.
        rightView.setPadding(height / 3, 0, height / 3, 0);
        rightView.setTextColor(Color.BLACK);
        rightView.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightView, rightParams);
    }

    public void setCenterTitle(String title) {
        titleView.setText(title);
    }

    public void setCenterTitleColor(int colorRes) {
        // Takes a color resource id, not a color value, and resolves it once, at this call.
        titleView.setTextColor(getResources().getColor(colorRes));
    }

    public void setBackResources(int resId) {
        backView.setImageResource(resId);
    }

    public void setBackListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
        // Setting a listener is what makes the back button visible; a null listener still shows
        // it.
        backView.setVisibility(VISIBLE);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        rightView.setText(text);
        rightView.setOnClickListener(listener);
        rightView.setVisibility(VISIBLE);
    }
}
