/*
 * Hosts three tabs in one container. Each tab's fragment is created the first time it is shown and
 * is afterwards only hidden and shown, so a tab keeps its state while the user is away. Clicks on
 * the tab bar, the history entry and the user-centre entry all arrive at onClick. Tab clicks go
 * through showTab, which also marks the selected tab view and stops any video in the tab being
 * left. Opening the user centre first fetches the user info, then passes it on as extras.
 */
package com.norradex.video.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.norradex.base.ui.activity.BaseActivity;
import com.norradex.business.common.model.CategoryInfo;
import com.norradex.business.core.http.HttpCallback;
import com.norradex.business.core.http.response.BaseResponse;
import com.norradex.video.api.UserApi;
import com.norradex.video.lib.R;
import com.norradex.video.model.UserInfoList;
import com.norradex.video.module.home.fragment.FavoriteFragment;
import com.norradex.video.module.home.fragment.MoreFragment;
import com.norradex.video.module.home.videolist.VideoListFragment;
import com.norradex.video.module.user.UserCenterActivity;
import com.norradex.video.module.user.VideoHistoryActivity;

/**
 * The app's launcher: the feed, the favourites and More, switched by the tabs at the bottom, and
 * the entries that open the play history and the user centre.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab view ids in tab order; an index here is also the index into fragments and the case
     * chosen in newTab.
     */
    private final int[] tabIds = {R.id.tab_home, R.id.tab_favorite, R.id.tab_more};
    /**
     * Null until that tab is first shown; nothing in this class sets an entry back to null.
     */
    private final Fragment[] fragments = new Fragment[tabIds.length];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.entry_history).setOnClickListener(this);
        findViewById(R.id.entry_user_center).setOnClickListener(this);
        // Index 0 is the feed; since fragments is still empty here, this call creates and adds it.
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.entry_history) {
            startActivity(new Intent(this, VideoHistoryActivity.class));
        } else if (v.getId() == R.id.entry_user_center) {
            openUserCenter();
        }
        // Runs for every click; the two entry ids are not in tabIds, so for them the loop changes
        // nothing.
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Only the chosen tab view is selected; for example, index 1 selects the favourites
            // tab and clears the other two.
            findViewById(tabIds[i]).setSelected(i == index);
            if (i == index) {
                if (fragments[i] == null) {
                    fragments[i] = newTab(i);
                    transaction.add(R.id.home_container, fragments[i]);
                } else {
                    transaction.show(fragments[i]);
                }
            } else if (fragments[i] != null) {
                // Stops playback only in the tab that was visible, the one being left; tabs that
                // are already hidden are just hidden again.
                if (!fragments[i].isHidden()) {
                    stopPlayback(fragments[i]);
                }
                transaction.hide(fragments[i]);
            }
        }
        // Applies the transaction at once, so isHidden already reflects this switch when the next
        // showTab runs.
        transaction.commitNow();
    }

    private void stopPlayback(Fragment fragment) {
        // Only the feed and favourites fragments are stopped; the More tab falls through and is
        // just hidden.
        if (fragment instanceof VideoListFragment) {
            ((VideoListFragment) fragment).stopPlayback();
        } else if (fragment instanceof FavoriteFragment) {
            ((FavoriteFragment) fragment).stopPlayback();
        }
    }

    private void openUserCenter() {
        // Fetches fresh user info on each tap; the centre starts only from onSuccess, after the
        // data has arrived.
        new UserApi().loadUserInfo(new HttpCallback<BaseResponse<UserInfoList>>() {
            @Override
            public void onSuccess(BaseResponse<UserInfoList> response) {
                UserInfoList user = response.getData();
                Intent intent = new Intent(HomeActivity.this, UserCenterActivity.class);
                intent.putExtra("phone", user.getPhone());
                intent.putExtra("nick_name", user.getNick_name());
                intent.putExtra("avatarUrl", user.getAvatarUrl());
                startActivity(intent);
            }
        });
    }

    private Fragment newTab(int index) {
        if (index == 0) {
            return VideoListFragment.newInstance(new CategoryInfo(1, "推荐"), true);
        }
        // Any index other than 0 or 1 gives the More tab.
        return index == 1 ? FavoriteFragment.newInstance() : MoreFragment.newInstance();
    }
}
