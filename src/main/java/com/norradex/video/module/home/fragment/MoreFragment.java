/*
 * Builds the More tab, a three-column grid that starts with three local action items. After the
 * about-us request succeeds, the grid shows the server's items first, followed by the same local
 * ones. A tap is routed by the item's intent type: OUTER and INNER items go to the router with
 * their URL. ACTIVITY items go by their action number to the cache dialog, the upgrade check or
 * the about screen.
 */
package com.norradex.video.module.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.norradex.base.util.ScreenUtils;
import com.norradex.base.common.IntentType;
import com.norradex.base.common.SpaceItemDecoration;
import com.norradex.base.common.upgrade.UpgradeHelper;
import com.norradex.base.ui.adapter.listener.ItemListener;
import com.norradex.base.ui.fragment.BaseFragment;
import com.norradex.base.ui.widget.FunRecycleView;
import com.norradex.base.ui.widget.TitleBar;
import com.norradex.business.common.dialog.CacheDialog;
import com.norradex.business.common.router.RouterManager;
import com.norradex.business.core.http.ResponseCallback;
import com.norradex.business.core.http.response.BaseResponse;
import com.norradex.video.api.AboutApi;
import com.norradex.video.lib.R;
import com.norradex.video.model.MoreBean;
import com.norradex.video.module.home.adapter.MoreAdapter;
import com.norradex.video.module.user.AboutUsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多界面
 *
 */

public class MoreFragment extends BaseFragment {

    private TitleBar titleBar;

    private MoreAdapter adapter;

    private CacheDialog cacheDialog;

    private AboutApi aboutApi = new AboutApi();

    private ArrayList<MoreBean> moreItems = new ArrayList<MoreBean>();
    /**
     * Local entries, kept apart so each server refresh can append them after the remote items.
     */
    private ArrayList<MoreBean> defaultItems = new ArrayList<MoreBean>();

    private FunRecycleView recyclerView;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setCenterTitle("更多");
        titleBar.setCenterTitleColor(R.color.titlebar_center);

        recyclerView = view.findViewById(R.id.fun_recycleView);

        setupList();

    }

    private void setupList() {
        // Replaces the field's initial list; moreItems then receives these three entries.
        defaultItems = new ArrayList<>();

        // The last argument is the action number checked in onItemClick: 1 opens the cache dialog,
        // 2 runs the upgrade check, 3 opens the about screen.
        defaultItems.add(new MoreBean(IntentType.ACTIVITY, R.drawable.icon_clear_cache, "清除缓存", 1));
        defaultItems.add(new MoreBean(IntentType.ACTIVITY, R.drawable.icon_upgrade, "版本检测", 2));
        defaultItems.add(new MoreBean(IntentType.ACTIVITY, R.drawable.icon_about, "关于我们", 3));


        moreItems.addAll(defaultItems);
        adapter = new MoreAdapter(this, moreItems);

        // Three columns, with top and side spacing converted from dp.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration();
        spaceItemDecoration.setTopSpace(ScreenUtils.dpToPx(20.0F));
        spaceItemDecoration.setLeftSpace(ScreenUtils.dpToPx(15.0F));
        spaceItemDecoration.setRightSpace(ScreenUtils.dpToPx(15.0F));

        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setAdapter(adapter);

        adapter.setItemListener(new ItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes moreItems, the same list the adapter was built with.
                MoreBean moreBean = moreItems.get(position);

                // DEFAULT items ignore taps.
                if (moreBean.getIntentType() == IntentType.DEFAULT) {
                    // 默认无反应
                } else if (moreBean.getIntentType() == IntentType.OUTER) {

                    RouterManager.dispatch(getActivity(), moreBean.getUrl());

                } else if (moreBean.getIntentType() == IntentType.INNER) {

                    RouterManager.launchActivity(getActivity(), "", moreBean.getUrl());


                } else if (moreBean.getIntentType() == IntentType.ACTIVITY) {

                    if (moreBean.getAction() == 1) {
                        showClearCacheDialog();
                    } else if (moreBean.getAction() == 2) {
                        UpgradeHelper.check();
                    } else if(moreBean.getAction() == 3) {
                        startActivity(new Intent(getActivity(), AboutUsActivity.class));
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private void showClearCacheDialog() {
        // A new dialog is made only when none is showing, so repeated taps do not stack dialogs.
        if (cacheDialog == null || !cacheDialog.isShowing()) {
            cacheDialog = new CacheDialog(getActivity());
            cacheDialog.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    public static MoreFragment newInstance() {

        return new MoreFragment();
    }

    @Override
    protected void loadData(boolean needReload) {

        // A null or empty response leaves the current grid unchanged. Every server item is forced
        // to INNER, so it opens through launchActivity whatever type it arrived with.
        aboutApi.loadAboutUs(new ResponseCallback<BaseResponse<List<MoreBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<MoreBean>> listBaseResponse) {
                if (listBaseResponse == null || listBaseResponse.getData() == null || listBaseResponse.getData().size() <= 0) {
                    return;
                }

                synchronized (moreItems) {
                    ArrayList<MoreBean> temp = new ArrayList<MoreBean>();
                    temp.addAll(listBaseResponse.getData());
                    for (MoreBean moreBean: temp) {
                        moreBean.setIntentType(IntentType.INNER);
                    }

                    moreItems.clear();
                    moreItems.addAll(temp);
                    // Local items always follow the server ones; for example, 2 server items give
                    // 5 entries, with the local three at positions 2 to 4.
                    moreItems.addAll(defaultItems);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a cache dialog left open when the fragment is destroyed.
        if (cacheDialog != null) {
            cacheDialog.dismiss();
        }
    }
}
