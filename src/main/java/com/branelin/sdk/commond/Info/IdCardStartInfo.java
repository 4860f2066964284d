/*
 * Carries a real name and an ID card number into a task; the constructor takes the card number
 * before the name.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * 身份证认证消息
 *
 */
public class IdCardStartInfo extends BaseTaskStartInfo {

    private String realName;
    private String idCardNum;

    public IdCardStartInfo(Context context, String idCardNum, String realName) {
        super(context);
        this.idCardNum = idCardNum;
        this.realName = realName;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public String getRealName() {
        return realName;
    }
}
