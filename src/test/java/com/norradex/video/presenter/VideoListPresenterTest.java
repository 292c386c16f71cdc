package com.norradex.video.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.norradex.TestSupport;
import com.norradex.base.util.UrlDecoder;
import com.norradex.business.core.config.AppConfig;
import com.norradex.business.core.http.exception.ApiException;
import com.norradex.stub.server.StubServer;
import com.norradex.video.detail.contract.VideoListContract;
import com.norradex.video.model.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListPresenterTest {

    /**
     * A view that decodes as the screens do: with the stored key.
     */
    static class View0 implements VideoListContract.ListPresenter {
        VideoListContract.ListCallback presenter;
        String played;

        @Override
        public void setBinder(VideoListContract.ListCallback binder) {
            presenter = binder;
        }

        @Override
        public void onItemAction(VideoInfo info, String secret, View view) {
            if (AppConfig.getPublic().isEmpty()) {
                presenter.onVideoAction(info, secret, view);
            } else {
                played = UrlDecoder.decode(AppConfig.getPublic(), secret);
            }
        }

        @Override
        public void onItemShare(VideoInfo info, String key, String secret, View view) {
            played = UrlDecoder.decode(AppConfig.getPublic(), secret);
        }

        @Override
        public void onItemReport(VideoInfo info, String action, View view) {
            played = "report";
        }

        @Override
        public void onItemFavorite(VideoInfo info, View view) {
            played = "favorite";
        }

        @Override
        public void onListLoaded(boolean hasMore, int page, List<VideoInfo> list) {
        }

        @Override
        public void onLoadFailed(ApiException e) {
        }
    }

    @Test
    public void firstPlayFetchesSavesAndUsesTheKey() throws Exception {
        StubServer.start();
        assertEquals("", AppConfig.getPublic());
        View0 view = new View0();
        new VideoListPresenter(view);
        VideoInfo video = new VideoInfo();
        video.setId(7);
        view.presenter.onVideoClick(video, new View(RuntimeEnvironment.getApplication()));
        TestSupport.await(() -> view.played != null);
        assertEquals("http://127.0.0.1:8866/media/7.mp4", view.played);
        assertNotEquals("", AppConfig.getPublic());
    }
}
