/*
 * Checks for an update. check calls the upgrade endpoint on the IO scheduler and handles the reply
 * on the main thread, comparing the server's versionCode with the installed one. A higher code
 * opens a dialog on the top screen, whose positive button opens that version's url. An equal or
 * lower code, a failed reply or a network error each end in a toast.
 */
package com.norradex.base.common.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.Keep;

import com.norradex.base.AppUtils;
import com.norradex.base.util.DeviceUtils;
import com.norradex.base.util.ToastUtils;
import com.norradex.business.core.http.ApiFactory;
import com.norradex.business.core.http.HttpCallback;
import com.norradex.business.core.http.exception.ApiException;
import com.norradex.business.core.http.response.BaseResponse;
import com.norradex.business.core.http.rx.RxSchedulers;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Asks the server for the latest version: a newer one is offered in a dialog whose action opens
 * its download URL, else a toast tells that this is the newest.
 */
public class UpgradeHelper {

    /**
     * Kept from code shrinking, so its public fields survive for the response parsing to fill.
     */
    @Keep
    public static class Version {
        public int versionCode;
        public String versionName;
        public String url;
    }

    public interface UpgradeService {
        @GET("v1/init?act=upgrade")
        Observable<BaseResponse<Version>> fetchLatest(@Query("version") int version, @Query("device") String device);
    }

    public static void check() {
        ApiFactory.create(UpgradeService.class).fetchLatest(1, DeviceUtils.getDeviceId())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HttpCallback<BaseResponse<Version>>() {
                    @Override
                    public void onSuccess(BaseResponse<Version> response) {
                        // A reply that is not a success, or that carries no data, counts as a
                        // failed check.
                        if (!response.isSuccess() || response.getData() == null) {
                            ToastUtils.show("版本检测失败");
                        } else if (response.getData().versionCode > installedVersion()) {
                            offer(response.getData());
                        } else {
                            ToastUtils.show("当前已是最新版本");
                        }
                    }

                    @Override
                    public void onError(ApiException ex) {
                        // Keeps the base callback's error handling, then adds the failure toast.
                        super.onError(ex);
                        ToastUtils.show("版本检测失败");
                    }
                });
    }

    private static int installedVersion() {
        Context context = AppUtils.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure 0 is used, so any server versionCode above 0 counts as newer.
            return 0;
        }
    }

    private static void offer(final Version version) {
        final Activity activity = AppUtils.getTopActivity();
        // With no screen in front there is no window for the dialog, so the offer is dropped
        // without a toast.
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + version.versionName)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW on the url hands the download to whatever app handles that
                        // URI.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
