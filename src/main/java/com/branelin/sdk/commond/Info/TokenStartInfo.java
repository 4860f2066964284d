/*
 * Task start info that pairs the Context kept by BaseTaskStartInfo with a token string, which
 * getToken returns exactly as passed in.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class TokenStartInfo extends BaseTaskStartInfo {
    private String token;

    public TokenStartInfo(Context context, String token) {
        super(context);
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }
}
