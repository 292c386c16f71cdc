/*
 * A single place to get the two RxJava schedulers the requests use: io for the work and the
 * Android main thread for delivery.
 */
package com.norradex.business.core.http.rx;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxSchedulers {

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
