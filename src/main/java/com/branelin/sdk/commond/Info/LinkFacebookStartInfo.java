/*
 * Carries a bonus string into a task; the constructor takes bonus first and the context second.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class LinkFacebookStartInfo extends BaseTaskStartInfo {

    public LinkFacebookStartInfo(String bonus, Context context) {
        super(context);
        this.bonus = bonus;
    }

    private String bonus;

    public String getBonus() {
        return bonus;
    }
}
