/*
 * Calls each API class against a local stub server and checks the parsed answers. The request
 * helper turns the callback style into a return value and fails the test if the callback got an
 * ApiException, so each test checks only the data. The server is started before each test and
 * again after it, because one test stops it. userCallsReachTheServer expects the server to keep a
 * rename and an avatar upload for the user-info call that follows them.
 */
package com.norradex.video.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norradex.TestSupport;
import com.norradex.base.AppUtils;
import com.norradex.base.util.UrlDecoder;
import com.norradex.business.R;
import com.norradex.business.common.api.PlayApi;
import com.norradex.business.core.http.HttpCallback;
import com.norradex.business.core.http.exception.ApiException;
import com.norradex.business.core.http.exception.ApiExceptionUtils;
import com.norradex.business.core.http.response.BaseResponse;
import com.norradex.stub.server.StubServer;
import com.norradex.video.interceptor.AvatarInterceptor;
import com.norradex.video.model.MoreBean;
import com.norradex.video.model.UserInfoList;
import com.norradex.video.model.VideoDetail;
import com.norradex.video.model.VideoList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The API classes against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Runs after every test, so the server that failedCallReachesOnErrorAsNetworkError stops is
     * started again.
     */
    @After
    public void restartServer() throws Exception {
        StubServer.start();
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseResponse<T> request(Consumer<HttpCallback<BaseResponse<T>>> call) {
        Object answer = TestSupport.call(call);
        if (answer instanceof ApiException) {
            throw new AssertionError("call failed: " + ((ApiException) answer).message);
        }
        return (BaseResponse<T>) answer;
    }

    @Test
    public void videoListPagesThroughACategory() {
        VideoListApi api = new VideoListApi();
        // The third argument is the page: page 1 of category 1 holds 10 videos from id 1 out of 3
        // pages, and page 3 holds 5 starting at id 21.
        BaseResponse<VideoList> first = ApiTest.<VideoList>request(cb -> api.loadVideoList(1, 1, 1, cb));
        assertTrue(first.isSuccess());
        assertEquals(3, first.getData().getTotalpage());
        assertEquals(10, first.getData().getList().size());
        assertEquals(1, first.getData().getList().get(0).getId());

        BaseResponse<VideoList> last = ApiTest.<VideoList>request(cb -> api.loadVideoList(2, 1, 3, cb));
        assertEquals(5, last.getData().getList().size());
        assertEquals(21, last.getData().getList().get(0).getId());

        // An unknown category still reaches onSuccess, with isSuccess false and the server's
        // message, rather than arriving as an ApiException.
        BaseResponse<VideoList> unknown = ApiTest.<VideoList>request(cb -> api.loadVideoList(1, 99, 1, cb));
        assertFalse(unknown.isSuccess());
        assertEquals("分类不存在", unknown.getMessage());
    }

    @Test
    public void detailHasCountsAndRelatedVideos() {
        BaseResponse<VideoDetail> answer = ApiTest.<VideoDetail>request(cb -> new DetailApi().loadDetail(3, cb));
        VideoDetail detail = answer.getData();
        assertEquals("海边日落", detail.getTitle());
        assertEquals("9", detail.getVideoFavoriteCount());
        assertEquals("211", detail.getVideoPlayCount());
        assertEquals(10, detail.getRelist().size());
        assertFalse(detail.getRelist().get(0).getVideoDuration().isEmpty());
    }

    @Test
    public void aboutUsItems() {
        BaseResponse<List<MoreBean>> answer = ApiTest.<List<MoreBean>>request(cb -> new AboutApi().loadAboutUs(cb));
        assertEquals(2, answer.getData().size());
        assertEquals("用户协议", answer.getData().get(0).getTitle());
        assertTrue(answer.getData().get(0).getUrl().startsWith("http://127.0.0.1:"));
    }

    @Test
    public void userCallsReachTheServer() throws Exception {
        UserApi api = new UserApi();
        BaseResponse<String> renamed = ApiTest.<String>request(cb -> api.updateNickname("新名字abc", cb));
        assertTrue(renamed.isSuccess());

        // Both sides are turned into text through ISO-8859-1, which maps each byte to one char, so
        // the download must match the upload byte for byte.
        File avatar = File.createTempFile("avatar", ".jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 13, 10, 45, 45, 0};
        Files.write(avatar.toPath(), bytes);
        BaseResponse<String> uploaded = ApiTest.<String>request(cb -> api.uploadAvatar(avatar.getPath(), cb));
        try (java.io.InputStream in = new URL(uploaded.getData()).openStream()) {
            assertEquals(new String(bytes, "ISO-8859-1"), new String(in.readAllBytes(), "ISO-8859-1"));
        }

        // This call must follow the two above, because the test expects the name and avatar URL
        // they just set.
        UserInfoList user = ApiTest.<UserInfoList>request(api::loadUserInfo).getData();
        assertEquals("新名字abc", user.getNick_name());
        assertEquals(uploaded.getData(), user.getAvatarUrl());
        assertEquals("13800000000", user.getPhone());

        VideoList rel = ApiTest.<VideoList>request(api::loadRelVideos).getData();
        assertEquals(3, rel.getList().size());
    }

    @Test
    public void aRequestThatFailsIsSentOnce() {
        int[] sent = {0};
        // The counting interceptor placed after AvatarInterceptor fails every request; sent stays
        // at 1 only if nothing in the chain retries on an IOException.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AvatarInterceptor())
                .addInterceptor(chain -> {
                    sent[0]++;
                    throw new IOException("connection reset");
                }).build();
        String base = AppUtils.getAppContext().getString(R.string.api_base_url);
        // Checks an avatar path and an unrelated path alike.
        for (String path : new String[]{"v1/user?act=avatar", "v1/init?act=aboutus"}) {
            sent[0] = 0;
            try {
                client.newCall(new Request.Builder().url(base + path).build()).execute();
                fail("no failure");
            } catch (IOException expected) {
                assertEquals(1, sent[0]);
            }
        }
    }

    @Test
    public void playUrlDecodesWithThePublicKey() {
        PlayApi api = new PlayApi();
        String secret = ApiTest.<String>request((cb -> api.getPlayUrl(4, cb))).getData();
        // The key comes from a separate call; decoding video 4's secret with it must give that
        // video's media URL on the stub server.
        String key = ApiTest.<String>request(api::getPublicKey).getData();
        assertEquals("http://127.0.0.1:8866/media/4.mp4", UrlDecoder.decode(key, secret));
        // Input that is not an encoded URL gives an empty string instead of an exception.
        assertEquals("", UrlDecoder.decode(key, "not a secret"));
        // An unknown video id comes back as an unsuccessful response, not through the error
        // callback.
        assertFalse(ApiTest.<String>request(cb -> api.getPlayUrl(999, cb)).isSuccess());
    }

    @Test
    public void failedCallReachesOnErrorAsNetworkError() {
        // With the server down, the request fails in transport and must reach onError as an
        // ApiException classed as a network error.
        StubServer.stop();
        Object answer = TestSupport.<BaseResponse<VideoDetail>>call(cb -> new DetailApi().loadDetail(1, cb));
        assertTrue(answer instanceof ApiException);
        assertTrue(ApiExceptionUtils.isNetworkError((ApiException) answer));
    }
}
