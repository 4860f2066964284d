/*
 * Task start info that adds a configuration map to the Context held by BaseTaskStartInfo; the map
 * reference is stored as given and handed back by getConfiguration.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.Map;

public class SdkinitInfo extends BaseTaskStartInfo {
    Map<String, Object> configuration ;
    public SdkinitInfo(Context context, Map<String, Object> configuration) {
        super(context);
        this.configuration = configuration;
    }

    public Map<String, Object> getConfiguration() {
        return configuration;
    }
}
