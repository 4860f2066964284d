/*
 * Carries an unlink request: a flag and a type given at construction, plus the current account
 * type and game account id, which stay null until their setters are called.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.IPublic;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class LogUnlinkInfo extends BaseTaskStartInfo implements IPublic {
    /**
     * unLink and type have no setters, so they keep their constructor values.
     */
    private boolean unLink;
    private String curr_account_type;//当前登录方式
    private String curr_game_account_id;
    private String type;

    public LogUnlinkInfo(Context context, boolean unLink, String type) {
        super(context);
        this.unLink = unLink;
        this.type = type;
    }

    public String getCurr_account_type() {
        return curr_account_type;
    }

    public String getCurr_game_account_id() {
        return curr_game_account_id;
    }

    public String getType() {
        return type;
    }

    public boolean isUnLink() {
        return unLink;
    }

    public void setCurr_account_type(String curr_account_type) {
        this.curr_account_type = curr_account_type;
    }

    public void setCurr_game_account_id(String curr_game_account_id) {
        this.curr_game_account_id = curr_game_account_id;
    }

    /**
     * Includes all four fields, so the account values print as null when their setters were never
     * called.
     */
    @Override
    public String toString() {
        return "LogUnlinkInfo{" +
                "unLink=" + unLink +
                ", curr_account_type='" + curr_account_type + '\'' +
                ", curr_game_account_id='" + curr_game_account_id + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
