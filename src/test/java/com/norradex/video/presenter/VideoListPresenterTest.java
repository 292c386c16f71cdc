/*
 * Checks the first play of a video while no public key is stored. The presenter fetches the play
 * URL, the view finds no key and asks the presenter for one, and the URL is decoded with the key
 * the presenter has then saved in AppConfig. DecodingView plays the screens' part and records in
 * played what it would play, which the test awaits.
 */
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
    static class DecodingView implements VideoListContract.ListView {
        VideoListContract.ListPresenter presenter;
        String played;

        @Override
        public void setBinder(VideoListContract.ListPresenter binder) {
            // The presenter hands itself in here while it is built; the test reads it from this
            // field right after new VideoListPresenter.
            presenter = binder;
        }

        @Override
        public void onPlayUrlLoaded(VideoInfo info, String secret, View view) {
            if (AppConfig.getPublicKey().isEmpty()) {
                presenter.loadPublicKey(info, secret, view);
            } else {
                played = UrlDecoder.decode(AppConfig.getPublicKey(), secret);
            }
        }

        @Override
        public void onPublicKeyLoaded(VideoInfo info, String key, String secret, View view) {
            // Decodes with the key stored in AppConfig, not the key argument, so the result is
            // right only if the presenter saved the key before calling back.
            played = UrlDecoder.decode(AppConfig.getPublicKey(), secret);
        }

        @Override
        public void onPublicKeyFailed(VideoInfo info, String secret, View view) {
            // Each failure sets a marker text, so the wait ends and the assertion shows which step
            // failed.
            played = "public key failed";
        }

        @Override
        public void onPlayUrlFailed(VideoInfo info, View view) {
            played = "play url failed";
        }

        @Override
        public void onListLoaded(boolean isRefresh, int totalPage, List<VideoInfo> list) {
        }

        @Override
        public void onLoadFailed(ApiException e) {
        }
    }

    @Test
    public void firstPlayFetchesSavesAndUsesTheKey() throws Exception {
        StubServer.start();
        // The key must start empty for the fetch-and-save path to run.
        assertEquals("", AppConfig.getPublicKey());
        DecodingView view = new DecodingView();
        new VideoListPresenter(view);
        VideoInfo video = new VideoInfo();
        video.setId(7);
        view.presenter.loadPlayUrl(video, new View(RuntimeEnvironment.getApplication()));
        // UrlDecoder gives "" on any failure, so played is set after any decode; the equality
        // check below catches a wrong one.
        TestSupport.await(() -> view.played != null);
        assertEquals("http://127.0.0.1:8866/media/7.mp4", view.played);
        assertNotEquals("", AppConfig.getPublicKey());
    }
}
