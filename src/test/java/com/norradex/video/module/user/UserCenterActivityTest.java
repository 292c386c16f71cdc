/*
 * Drives the user centre under Robolectric against the local stub server, with the screen built
 * before each test from phone, nickname and avatar extras. Both avatar tests open the avatar row's
 * dialog and answer the album or camera request it starts. They then share cropAndUpload, which
 * answers the crop and checks through UserApi that the server's avatar URL changed. The nickname
 * test runs the rejection rules in one edit screen, then saves a new name in a second one and
 * checks the toast, the centre's label and the server.
 */
package com.norradex.video.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norradex.TestSupport;
import com.norradex.business.core.http.response.BaseResponse;
import com.norradex.stub.server.StubServer;
import com.norradex.video.api.UserApi;
import com.norradex.video.lib.R;
import com.norradex.video.model.UserInfoList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The user centre and its nickname screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    private UserCenterActivity center;

    @Before
    public void start() throws Exception {
        // The stub server must be up before anything here reaches it, since serverUser and the
        // avatar upload both ask it.
        StubServer.start();
        Intent intent = new Intent().putExtra("phone", "13800000000").putExtra("nick_name", "小明")
                .putExtra("avatarUrl", "http://127.0.0.1:8866/avatar/none.jpg");
        intent.setClassName("com.norradex.video.lib", UserCenterActivity.class.getName());
        // setup() takes the screen through create, start and resume, so its views already show the
        // extras when a test starts.
        center = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private UserInfoList serverUser() {
        // TestSupport.call waits for the callback and returns an Object, hence the cast; if the
        // request fails the box holds an ApiException, and the cast throws ClassCastException,
        // failing the test there.
        return ((BaseResponse<UserInfoList>) TestSupport.<BaseResponse<UserInfoList>>call(new UserApi()::loadUserInfo)).getData();
    }

    @Test
    public void showsExtrasAndUploadsAnAvatarFromTheAlbum() throws Exception {
        assertEquals("13800000000", ((TextView) center.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("小明", ((TextView) center.findViewById(R.id.tv_nick_name)).getText().toString());

        // An 800 by 600 PNG written to the cache is the file the album's answer points at.
        File picked = new File(center.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        center.findViewById(R.id.rl_avator).performClick();
        // Item 1 of the avatar dialog opens the album; item 0, in the camera test, opens the
        // camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album answers with a file Uri; the crop that follows must get it as a content Uri,
        // as checked below.
        shadowOf(center).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Uri source = cropAndUpload();
        assertEquals("content", source.getScheme());
        // The content Uri's path ends with the picked file's path, so the crop reads the very file
        // the album returned.
        assertTrue(source.getPath().endsWith(picked.getPath()));
    }

    /**
     * Answers the crop that has been started with a bitmap; returns the Uri that it crops once the
     * server holds a new avatar.
     */
    private Uri cropAndUpload() {
        // The avatar URL is read before the crop is answered, so the comparison below proves that
        // this upload changed it.
        String before = serverUser().getAvatarUrl();
        Intent crop = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        // The crop is answered with a 600 by 600 bitmap in the data extra; the wait below ends on
        // the upload's success toast or fails after TestSupport's 15 seconds.
        shadowOf(center).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        TestSupport.await(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(before, serverUser().getAvatarUrl());
        // The crop's source Uri is returned so each caller can check where the crop read from.
        return crop.getData();
    }

    @Test
    public void uploadsAnAvatarFromTheCamera() {
        center.findViewById(R.id.rl_avator).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the Uri in EXTRA_OUTPUT, so its result carries no data and is
        // answered with null; the crop must then read that same Uri.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        shadowOf(center).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(output, cropAndUpload());
    }

    @Test
    public void nicknameRulesAndASavedNameReachTheServerAndTheUserCentre() {
        center.findViewById(R.id.rl_nick_name).performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals("小明", intent.getStringExtra("nick_name"));
        NickNameModifyActivity modify = Robolectric.buildActivity(NickNameModifyActivity.class, intent).setup().get();
        EditText edit = modify.findViewById(R.id.et_nickName);
        // The save button is the title bar's third child.
        View save = ((ViewGroup) modify.findViewById(R.id.titleBar)).getChildAt(2);

        edit.setText("");
        save.performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // Both names must give the 4-to-20-character toast, in which one Chinese character counts
        // as two; "abc" counts three, below four.
        for (String bad : new String[]{"abc", "一二三四五六七"}) {
            edit.setText(bad);
            save.performClick();
            assertEquals("请输入4-20个字符，一个汉字为2个字符", ShadowToast.getTextOfLatestToast());
        }
        edit.setText("小明");
        // "小明" counts four by that rule and equals the current name, and the screen is finishing
        // right after the click, with no wait.
        save.performClick();
        assertTrue(modify.isFinishing());

        // A second edit screen from the same intent saves a new name; this save reaches the
        // server, so the test waits for the screen to finish.
        NickNameModifyActivity again = Robolectric.buildActivity(NickNameModifyActivity.class, intent).setup().get();
        ((EditText) again.findViewById(R.id.et_nickName)).setText("新名字");
        ((ViewGroup) again.findViewById(R.id.titleBar)).getChildAt(2).performClick();
        TestSupport.await(again::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The still open user centre shows the new name too, not only the server.
        assertEquals("新名字", ((TextView) center.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("新名字", serverUser().getNick_name());
    }
}
