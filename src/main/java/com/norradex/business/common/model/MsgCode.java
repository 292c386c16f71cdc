/*
 * Response type whose isSuccess returns true for status 200, 401 or 403 and false for any other
 * value, the same rule as Login.
 */
package com.norradex.business.common.model;

import android.support.annotation.Keep;

import com.norradex.business.core.http.response.BaseResponse;

/**
 * 请求验证码
 */

@Keep
public class MsgCode extends BaseResponse<String> {

    @Override
    public boolean isSuccess() {
        return status == 200 || status == 401 || status == 403;
    }

}
