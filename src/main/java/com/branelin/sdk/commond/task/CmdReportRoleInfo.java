/*
 * Reports a player's role to a distribution channel's game SDK after SDK initialization, choosing
 * the channel from SubSDKConfigManager's final distributor for the role's context. The first
 * distributor value checked routes to GameCenterSDK, whose asynchronous ApiCallback finishes or
 * fails the task. The second routes to VivoUnionSDK, and the task finishes right after the report
 * call. Every other distributor finishes with the message "not supported". A missing context fails
 * the task before any distributor lookup.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.utils.LogUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.RoleLoadFinishMessage;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class CmdReportRoleInfo extends SdkinitDependentSingleTask<BranelinSDKRoleInfo, RoleLoadFinishMessage> {
    @Override
    public String getTaskName() {
        return "CmdReportRoleInfo";
    }

    @Override
    protected boolean onSdkinitError(BranelinSDKRoleInfo branelinSDKRoleInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(BranelinSDKRoleInfo roleInfo, final CallbackHelper callbackHelper) {
        LogUtil.e("testLog CmdReportRoleInfo start");
        // The context is needed to resolve the distributor, so without it the task fails with
        // 100002 and stops.
        if (roleInfo.getContext() == null) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        String distributor = SubSDKConfigManager.getInstance().getFinalDistributor(roleInfo.getContext());
        // Defaults to 0 and keeps that value when the level is not an integer: "15" gives 15, but
        // "15a" or null throws NumberFormatException, which is logged, and the level stays 0.
        int roleLeveInt = 0;
        if (distributor.equals("OPPO")) {
            try {
                roleLeveInt = Integer.parseInt(roleInfo.getRoleLevel());
            } catch (NumberFormatException e) {
                LogUtil.e("角色等级 类型转换出错");
            }
            // On this branch the task completes only from inside the callback, so its result
            // follows GameCenterSDK's reply rather than the return of this call.
            GameCenterSDK.getInstance().doReportUserGameInfoData(new ReportUserGameInfoParam(roleInfo.getRoleId(), roleInfo.getRoleName(), roleLeveInt, roleInfo.getRealmId(), roleInfo.getRealmName(), roleInfo.getChapter(), roleInfo.getExt()), new ApiCallback() {
                @Override
                public void onSuccess(String s) {
                    callbackHelper.onFinish(new RoleLoadFinishMessage(s));
                }

                @Override
                public void onFailure(String s, int i) {
                    // The channel's message and code are passed through as the domain message and
                    // domain code under error 10047.
                    callbackHelper.onError(BranelinSDKError.newBuilder(10047)
                    .setClientMessage("onRoleLoadedError")
                    .setDomainMessage(s)
                    .setDomainCode(i)
                    .setErrorDomain("SDKErrorDomainSDKServer")
                    .build()
                    );
                }
            });
        } else if (distributor.equals("VIVO")) {

            // This channel takes the level as the raw string, so the integer parsing above is not
            // used here.
            VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleInfo.getRoleId(), roleInfo.getRoleLevel(),
                    roleInfo.getRoleName(), roleInfo.getRealmId(), roleInfo.getRealmName()));
            // Finishes straight after reportRoleInfo, with no result from that call available in
            // this code.
            callbackHelper.onFinish(new RoleLoadFinishMessage("vivo role info load finish"));
        } else {
            callbackHelper.onFinish(new RoleLoadFinishMessage("not supported"));
        }
    }
}
