/*
 * Checks the history screen built from LocalDataStore's rows: a video saved twice is listed once
 * and as the newest, rows show title and source, a click opens the detail screen with the video's
 * id, and with no rows the empty-state text appears.
 */
package com.norradex.video.module.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norradex.TestSupport;
import com.norradex.business.core.db.LocalDataStore;
import com.norradex.video.lib.R;
import com.norradex.video.module.detail.activity.VideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoHistoryActivityTest {

    @Test
    public void listsPlayedVideosNewestFirstAndOpensTheirDetail() {
        LocalDataStore.getInstance().saveHistory(4, "{\"id\":4,\"title\":\"老街烟火\"}");
        LocalDataStore.getInstance().saveHistory(9, "{\"id\":9,\"title\":\"港口渔船\",\"source_name\":\"视频源2\"}");
        // Saving video 4 again replaces its row with a new one, so 4 becomes the newest: the list
        // holds 2 videos, 4 first and 9 second.
        LocalDataStore.getInstance().saveHistory(4, "{\"id\":4,\"title\":\"老街烟火\"}");
        VideoHistoryActivity activity = Robolectric.buildActivity(VideoHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("老街烟火", ((TextView) TestSupport.row(list, 0).findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals("视频源2", ((TextView) TestSupport.row(list, 1).findViewById(R.id.tv_video_source)).getText().toString());

        // Row 1 is video 9, so its click must start VideoDetailActivity with 9 in video_id.
        TestSupport.row(list, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(9, intent.getIntExtra("video_id", 0));
    }

    @Test
    public void showsTheEmptyStateWithoutHistory() {
        // No history is saved in this test, so the screen must show the empty-state text in its
        // loading state view.
        VideoHistoryActivity activity = Robolectric.buildActivity(VideoHistoryActivity.class).setup().get();
        assertEquals("暂无数据", ((TextView) activity.findViewById(R.id.loading_state_view)).getText().toString());
    }
}
