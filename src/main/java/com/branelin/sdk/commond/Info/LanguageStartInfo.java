/*
 * Carries a language string, final and set once in the constructor, together with the context held
 * by BaseTaskStartInfo.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * 本地化语言消息体
 *
 */
public class LanguageStartInfo extends BaseTaskStartInfo {

    private final String lang;

    public LanguageStartInfo(Context context, String lang) {
        super(context);
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }
}
