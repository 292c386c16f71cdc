/*
 * Hosts a VideoListFragment in a bare FragmentActivity and reads its loading state view once
 * loading is over. It checks the text for an unknown category, an empty category and a refresh
 * with the server down.
 */
package com.norradex.video.module.home.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.norradex.TestSupport;
import com.norradex.base.ui.widget.FunRefreshLayout;
import com.norradex.business.common.model.CategoryInfo;
import com.norradex.stub.server.StubServer;
import com.norradex.video.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {

    private FragmentActivity activity;

    private String stateOf(int category) {
        // Builds a new activity on each call and keeps it in the field, so the refresh acts on the
        // last one built, category 3's.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, VideoListFragment.newInstance(new CategoryInfo(category, ""), true))
                .commitNow();
        TextView state = activity.findViewById(R.id.loading_state_view);
        // The loading text holds until a result arrives, and anything else is the final state.
        TestSupport.await(() -> !"加载中...".equals(state.getText().toString()));
        return state.getText().toString();
    }

    @Test
    public void showsEmptyServerErrorAndNetworkErrorStates() throws Exception {
        StubServer.start();
        assertEquals("服务器错误：分类不存在", stateOf(99));
        assertEquals("暂无数据", stateOf(3));
        // a pull to refresh after the empty page asks the server again
        StubServer.stop();
        try {
            // autoRefresh must report that it started; with the server stopped, the state view
            // then shows the network error.
            assertTrue(((FunRefreshLayout) activity.findViewById(R.id.fun_refreshLayout)).autoRefresh());
            TextView state = activity.findViewById(R.id.loading_state_view);
            TestSupport.await(() -> "网络错误，请检查网络".equals(state.getText().toString()));
        } finally {
            StubServer.start();
        }
    }
}
