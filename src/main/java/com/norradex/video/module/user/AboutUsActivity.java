/*
 * Shows the app's label and version name under a title bar whose back button closes the screen.
 */
package com.norradex.video.module.user;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.norradex.base.ui.activity.BaseActivity;
import com.norradex.base.ui.widget.TitleBar;
import com.norradex.video.lib.R;

/**
 * The app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("关于我们");
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            // Flags 0 is enough, since only versionName is read; the label above comes from the
            // application info and needs no package lookup.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.tv_app_version)).setText("版本 " + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find this package, the version row is removed from the
            // layout instead of showing partial text.
            findViewById(R.id.tv_app_version).setVisibility(View.GONE);
        }
    }
}
