/*
 * Carries a single testStr string, set in the constructor, together with the context held by
 * BaseTaskStartInfo.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * 应用初始化 消息体
 */
public class AppinitInfo extends BaseTaskStartInfo {

    public AppinitInfo(Context context, String testStr) {
        super(context);
        this.testStr = testStr;
    }

    String testStr;

    public String getTestStr() {
        return testStr;
    }
}
