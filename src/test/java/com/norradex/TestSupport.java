package com.norradex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norradex.business.core.http.HttpCallback;
import com.norradex.business.core.http.exception.ApiException;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Waits for answers of the stub server, running the main looper meanwhile.
 */
public class TestSupport {

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
