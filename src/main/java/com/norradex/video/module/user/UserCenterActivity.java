/*
 * Shows the user's profile and lets the user change the avatar or open the nickname editor. Phone,
 * nickname and avatar URL arrive as intent extras. An avatar goes through several steps: camera or
 * album, then a crop, then compress and save to a file, then display and upload. Because each step
 * returns through onActivityResult, the URIs in between are kept in fields. The screen registers
 * on EventBus in onCreate and unregisters in onDestroy, so NickNameChangedEvent can update the
 * shown name while it is open.
 */
package com.norradex.video.module.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norradex.base.util.BitmapUtils;
import com.norradex.base.util.CachePaths;
import com.norradex.base.util.ImagePicker;
import com.norradex.base.util.ToastUtils;
import com.norradex.base.util.UriUtils;
import com.norradex.base.common.image.CircleTransform;
import com.norradex.base.ui.activity.BaseActivity;
import com.norradex.base.ui.widget.TitleBar;
import com.norradex.business.core.http.HttpCallback;
import com.norradex.business.core.http.response.BaseResponse;
import com.norradex.video.api.UserApi;
import com.norradex.video.lib.R;
import com.norradex.video.model.NickNameChangedEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterActivity extends BaseActivity {

    /**
     * Destination of the crop, pointing at the cache image-pick location.
     */
    private Uri cropUri;
    /**
     * Image to crop: set when the camera is chosen, or from the album result.
     */
    private Uri sourceUri;

    private AlertDialog pickerDialog;


    private TitleBar titleBar;
    private ImageView avatarView;
    private TextView nickNameView;
    private TextView phoneView;
    /**
     * Current name, updated by onNickNameChanged so the editor is opened with the latest value.
     */
    String nickName;

    String avatarUrl;

    /**
     * One instance is shared by every avatar upload from this screen.
     */
    private UserApi userApi = new UserApi();

    /**
     * MAIN delivery runs this on the UI thread, which is needed because it sets the TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNickNameChanged(NickNameChangedEvent event) {
        if (event != null) {
            nickName = event.newNickName;
            nickNameView.setText(nickName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(UserCenterActivity.this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);

        Intent intent = getIntent();
        // Without an intent there is nothing to show, so the screen closes before registering on
        // EventBus.
        if (intent == null) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        String phone = intent.getStringExtra("phone");
        nickName = intent.getStringExtra("nick_name");
        avatarUrl = intent.getStringExtra("avatarUrl");

        titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("个人中心");
        titleBar.setBackResources(R.mipmap.iv_back_left);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        avatarView = findViewById(R.id.iv_avator);
        nickNameView = findViewById(R.id.tv_nick_name);
        if (!TextUtils.isEmpty(nickName)) {
            nickNameView.setText(nickName);
        }
        // Glide shows the default icon while loading and crops the image to a circle. With no URL,
        // the layout's own image stays.
        if (!TextUtils.isEmpty(avatarUrl) ) {
            Glide.with(this).load(avatarUrl)
                    .placeholder(R.mipmap.icon_user_default)
                    .crossFade().transform(new CircleTransform(this)).into(avatarView);
        }

        phoneView = findViewById(R.id.tv_phone);
        if (!TextUtils.isEmpty(phone)) {
            phoneView.setText(phone);
        }

        findViewById(R.id.rl_avator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerDialog();
            }
        });

        findViewById(R.id.rl_nick_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserCenterActivity.this, NickNameModifyActivity.class);
                // The editor compares against this value, so an unchanged name saves with no
                // request.
                intent.putExtra("nick_name", nickName);
                startActivity(intent);
            }
        });
    }

    private void dismissPickerDialog() {
        if (pickerDialog != null) {
            pickerDialog.dismiss();
        }
    }

    private void showPickerDialog() {
        // Closes any earlier dialog first, so the field refers to a single open dialog.
        dismissPickerDialog();
        pickerDialog = new AlertDialog.Builder(this).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item's index: 0 is the first entry (camera), anything else
                // is the album.
                if (which == 0) {
                    // Kept in a field because the camera result crops from this URI rather
                    // than from the returned intent.
                    sourceUri = ImagePicker.takePhoto(UserCenterActivity.this, CachePaths.getCacheImagePick());
                } else {
                    ImagePicker.openAlbum(UserCenterActivity.this);
                }

            }
        }).create();
        pickerDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are not handled here and go straight to super.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            switch (requestCode) {
                case ImagePicker.REQUEST_ALBUM:
                    // For the album result, the returned URI is resolved to a file path and
                    // back to a URI before cropping.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 判断系统版本号
                        String path = UriUtils.getPath(this, data.getData());
                        sourceUri = ImagePicker.getImageUri(this, path);
                    } else {// 4.4以前版本可直接使用
                        sourceUri = data.getData();
                    }

                    // The crop writes to the cache image-pick location, the same call whose result
                    // was handed to the camera.
                    cropUri = Uri.fromFile(new File(CachePaths.getCacheImagePick()));
                    ImagePicker.startCrop(this, sourceUri, cropUri);
                    break;
                case ImagePicker.REQUEST_CAMERA:// 拍照返回
                    // If no source URI was recorded, the camera result is ignored and no crop
                    // starts.
                    if (sourceUri != null) {
                        cropUri = Uri.fromFile(new File(CachePaths.getCacheImagePick()));
                        ImagePicker.startCrop(this, sourceUri, cropUri);
                    }
                    break;
                case ImagePicker.REQUEST_CROP: // 裁剪后的uri
                    try {
                        if (data != null) {
                            // A crop result can carry the image inline under "data", or as a URI
                            // that is read through the content resolver.
                            if (data.getData() == null) {
                                bitmap = data.getParcelableExtra("data");
                            } else {
                                Uri uri = data.getData();
                                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri); // 获得图片
                            }
                            // Compresses, then saves to a file. The saved path is used both for
                            // the local preview and for the upload, so both show the same image.
                            bitmap = BitmapUtils.compress(bitmap);// 调传工具类压缩图片

                            String imagePath = BitmapUtils.saveBitmap(bitmap);// 保存压缩图片并返回保存的路径
                            Glide.with(this).load(imagePath).crossFade().placeholder(R.mipmap.icon_user_default).transform(new CircleTransform(this)).into(avatarView);
                            uploadAvatar(imagePath);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }
        // Runs for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadAvatar(final String filePath) {
        // Only success gives feedback, a toast; the avatar preview was already updated before the
        // request.
        userApi.uploadAvatar(filePath, new HttpCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> stringBaseResponse) {
                ToastUtils.show("上传头像成功");
            }
        });
    }
}
