/*
 * Shows one URL in a web view under the title bar, and the back button finishes the screen. The
 * caller's title is set at once. Only when that title is missing or empty does a chrome client
 * replace it with each title the page reports.
 */
package com.norradex.business.common.router;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norradex.base.ui.activity.BaseActivity;
import com.norradex.base.ui.widget.TitleBar;
import com.norradex.business.R;

/**
 * A page in the app: the title bar over a web view. Without a given title the page's own shows.
 */
public class WebActivity extends BaseActivity {

    /**
     * These extra keys are package-private so that RouterManager, in the same package, can build
     * the launch intent.
     */
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        final TitleBar titleBar = findViewById(R.id.titleBar);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        titleBar.setCenterTitle(title);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        if (TextUtils.isEmpty(title)) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String pageTitle) {
                    titleBar.setCenterTitle(pageTitle);
                }
            });
        }
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
