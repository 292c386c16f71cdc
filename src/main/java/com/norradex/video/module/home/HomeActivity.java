package com.norradex.video.module.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.norradex.base.ui.activity.BaseActivity;
import com.norradex.business.common.model.CategoryInfo;
import com.norradex.video.lib.R;
import com.norradex.video.module.home.fragment.FavoriteFragment;
import com.norradex.video.module.home.fragment.MoreFragment;
import com.norradex.video.module.home.videolist.VideoListFragment;

/**
 * The app's launcher: the feed, the favourites and More, switched by the tabs at the bottom.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private final int[] tabIds = {R.id.tab_home, R.id.tab_favorite, R.id.tab_more};
    private final Fragment[] fragments = new Fragment[tabIds.length];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            findViewById(tabIds[i]).setSelected(i == index);
            if (i == index) {
                if (fragments[i] == null) {
                    fragments[i] = newTab(i);
                    transaction.add(R.id.home_container, fragments[i]);
                } else {
                    transaction.show(fragments[i]);
                }
            } else if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitNow();
    }

    private Fragment newTab(int index) {
        if (index == 0) {
            return VideoListFragment.newInstance(new CategoryInfo(1, "推荐"), true);
        }
        return index == 1 ? FavoriteFragment.newInstance() : MoreFragment.newInstance();
    }
}
