// Stand-in for the GDT ad SDK (not served by any registry): a plain ad view with a title and a
// close button (its second child); render() reports success, a tap on close reports onADClosed.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {

    private final NativeExpressAD.NativeExpressADListener listener;
    private final AdData data;

    NativeExpressADView(Context context, final String title, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        this.data = new AdData() {
            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String getDesc() {
                return "广告";
            }

            @Override
            public int getAdPatternType() {
                return 1;
            }

            @Override
            public <T> T getProperty(Class<T> type) {
                return null;
            }
        };
        setBackgroundColor(Color.rgb(255, 243, 205));
        TextView titleView = new TextView(context);
        titleView.setText("广告 " + title);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(24, 48, 24, 48);
        addView(titleView);
        TextView closeView = new TextView(context);
        closeView.setText("关闭");
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(Color.DKGRAY);
        closeView.setPadding(16, 8, 16, 8);
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeExpressADView.this.listener.onADClosed(NativeExpressADView.this);
            }
        });
    }

    public AdData getBoundData() {
        return data;
    }

    public void render() {
        listener.onRenderSuccess(this);
    }
}
