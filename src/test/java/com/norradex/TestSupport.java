package com.norradex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norradex.business.core.http.HttpCallback;
import com.norradex.business.core.http.exception.ApiException;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Waits for answers of the stub server, running the main looper meanwhile.
 */
public class TestSupport {

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Plays each of the stub server's videos in Robolectric's media player: one minute, with
     * rendering starting at once.
     */
    public static void registerVideos() {
        for (int id = 1; id <= 28; id++) {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
            info.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8866/media/" + id + ".mp4"), info);
        }
    }

    /**
     * The row at a position of a list, laid out.
     */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs a request and returns what reached its callback: the response or the ApiException.
     */
    public static <T> Object call(Consumer<HttpCallback<T>> request) {
        Object[] box = new Object[1];
        request.accept(new HttpCallback<T>() {
            @Override
            public void onSuccess(T t) {
                box[0] = t;
            }

            @Override
            public void onError(ApiException ex) {
                super.onError(ex);
                box[0] = ex;
            }
        });
        await(() -> box[0] != null);
        return box[0];
    }
}
