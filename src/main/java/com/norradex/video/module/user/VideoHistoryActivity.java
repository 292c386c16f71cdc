/*
 * Shows the locally stored viewing history as a list. Each stored string is parsed as JSON into a
 * VideoInfo, in the order LocalDataStore returns them. Tapping a row opens VideoDetailActivity
 * with that video's id. If the history is null or empty, no list is set up and the loading-state
 * view shows NO_DATA.
 */
package com.norradex.video.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.norradex.base.common.LoadingState;
import com.norradex.base.ui.adapter.listener.ItemListener;
import com.norradex.base.ui.activity.BaseActivity;
import com.norradex.base.ui.widget.FunLoadingStateView;
import com.norradex.base.ui.widget.FunRecycleView;
import com.norradex.base.ui.widget.TitleBar;
import com.norradex.business.core.db.LocalDataStore;
import com.norradex.video.lib.R;
import com.norradex.video.model.VideoInfo;
import com.norradex.video.module.detail.activity.VideoDetailActivity;
import com.norradex.video.module.user.adapter.VideoHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoHistoryActivity extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_history);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("浏览记录");
        titleBar.setBackResources(R.mipmap.iv_back_left);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FunLoadingStateView loadingStateView = findViewById(R.id.loading_state_view);

        FunRecycleView funRecycleView = findViewById(R.id.recycler_view);
        // Read once in onCreate; the list does not refresh while the screen stays open.
        List<String> historyVideos = LocalDataStore.getInstance().getHistoryVideos();
        if (historyVideos != null && historyVideos.size() > 0) {
            // Final so the click listener can index into it. The adapter gets the same list, so a
            // row's position matches its index here.
            final ArrayList<VideoInfo> datas = new ArrayList<>();
            for (String value : historyVideos) {
                // One VideoInfo per stored string, so list positions follow the stored order.
                VideoInfo info = JSON.parseObject(value, VideoInfo.class);
                datas.add(info);
            }

            VideoHistoryAdapter adapter = new VideoHistoryAdapter(this, datas);
            adapter.setItemListener(new ItemListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(VideoHistoryActivity.this, VideoDetailActivity.class);
                    // position indexes datas directly; for the third row that is datas.get(2).
                    intent.putExtra("video_id", datas.get(position).getId());
                    startActivity(intent);
                }

                // Long press does nothing.
                @Override
                public void onItemLongClick(View view, int position) {

                }
            });


            // A LinearLayoutManager built with only a context lays rows out vertically.
            funRecycleView.setLayoutManager(new LinearLayoutManager(this));
            funRecycleView.setAdapter(adapter);

        } else {
            // Only this branch changes the state view; with data present, the list alone is set
            // up.
            loadingStateView.setState(LoadingState.NO_DATA, "");
        }
    }
}
