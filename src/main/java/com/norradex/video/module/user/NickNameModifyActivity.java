/*
 * Lets the user change their nickname and checks it locally before any network call. On save, an
 * empty entry gets a toast, and a name equal to the one passed in just closes the screen. Any
 * other name must be 4 to 20 bytes long before UserApi.updateNickname is called. Only a successful
 * update shows a toast, posts a NickNameChangedEvent on the default EventBus so other open screens
 * can refresh, and closes this screen. A clear button is shown only while the field holds text.
 */
package com.norradex.video.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.norradex.base.util.ToastUtils;
import com.norradex.base.ui.activity.BaseActivity;
import com.norradex.base.ui.widget.TitleBar;
import com.norradex.business.core.http.HttpCallback;
import com.norradex.business.core.http.response.BaseResponse;
import com.norradex.video.api.UserApi;
import com.norradex.video.lib.R;
import com.norradex.video.model.NickNameChangedEvent;

import java.nio.charset.Charset;

import org.greenrobot.eventbus.EventBus;

public class NickNameModifyActivity extends BaseActivity {

    private EditText nickNameEdit;

    /**
     * Holds the name passed in under "nick_name". Save compares against it so an unchanged name
     * needs no request. If the extra is absent it becomes null, and then every non-empty entry
     * counts as changed.
     */
    private String originalNickName = "";

    private ImageView clearButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name_modify);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("修改昵称");
        titleBar.setBackResources(R.mipmap.iv_back_left);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final because the success callback below uses it to build the event.
                final String nickName = nickNameEdit.getText().toString();
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.show("请输入昵称");
                } else {
                    if (nickName.equals(originalNickName)) {
                        // Unchanged name: close without calling the server.
                        finish();
                    } else {
                        // The limit counts GBK bytes, not characters: "abcd" is 4 bytes and
                        // passes, and each Chinese character counts 2, as the message says.
                        int length = nickName.getBytes(Charset.forName("GBK")).length;
                        // Worked bounds: a single Chinese character is 2 bytes and is rejected,
                        // two are 4 bytes and pass, and eleven are 22 bytes and are rejected.
                        if (length >= 4 && length <= 20) {
                            // 当字符串长度>=4 小于等于20时
                            UserApi userApi = new UserApi();
                            // Only onSuccess is overridden here, so the screen stays open unless
                            // the update succeeds.
                            userApi.updateNickname(nickName, new HttpCallback<BaseResponse<String>>() {
                                @Override
                                public void onSuccess(BaseResponse<String> stringBaseResponse) {
                                    ToastUtils.show("修改成功");
                                    NickNameChangedEvent event = new NickNameChangedEvent(nickName);
                                    // Subscribers such as UserCenterActivity receive the new name
                                    // through this event rather than through a result intent.
                                    EventBus.getDefault().post(event);
                                    finish();
                                }
                            });
                        } else {
                            ToastUtils.show("请输入4-20个字符，一个汉字为2个字符");
                        }
                    }
                }

            }
        });
        clearButton = findViewById(R.id.ic_close);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding here is also done by afterTextChanged once the text is empty.
                clearButton.setVisibility(View.GONE);
                // The listener uses nickNameEdit, which is only assigned further down in onCreate;
                // by the time a click arrives it is set.
                nickNameEdit.setText("");
            }
        });

        nickNameEdit = findViewById(R.id.et_nickName);
        Intent intent = getIntent();
        if (intent != null) {
            originalNickName = intent.getStringExtra("nick_name");
            if (!TextUtils.isEmpty(originalNickName)) {
                nickNameEdit.setText(originalNickName);
                // Puts the cursor after the last character so typing appends to the existing name.
                nickNameEdit.setSelection(originalNickName.length());
                clearButton.setVisibility(View.VISIBLE);
            }
        }
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear button in step with the field: for "ab" it shows, and once the
                // field is emptied it hides.
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
    }
}
