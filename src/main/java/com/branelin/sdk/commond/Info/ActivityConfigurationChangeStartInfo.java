/*
 * Carries the new Configuration received on a configuration change, set in the constructor,
 * alongside the context that BaseTaskStartInfo keeps.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;
import android.content.res.Configuration;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Activity 屏幕旋转 分辨率改变 的消息体
 *
 */

public class ActivityConfigurationChangeStartInfo extends BaseTaskStartInfo {

    public ActivityConfigurationChangeStartInfo(Context context, Configuration newConfig) {
        super(context);
        this.newConfig = newConfig;
    }

    Configuration newConfig;

    public Configuration getNewConfig() {
        return newConfig;
    }
}
