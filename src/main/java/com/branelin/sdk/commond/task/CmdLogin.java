/*
 * Picks an account type and logs in automatically once SDK init has finished. It first checks the
 * context, the disable_login switch and the distributor. It then derives a login type and a later
 * bind type from the distributor prefix, any stored WeChat credentials, the requested type, the
 * last login type and Google Play services availability. The chosen type goes to
 * loginAdditionAccount. A failure falls back to a device login that, on success, tries to bind the
 * derived type. A cancel falls back to a device login with no bind.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LoginInfo;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTask;

/**
 * Runs only through onSdkinitFinish after SDK init; it takes a LoginInfo and delivers a
 * CommonAccount through the callback helper.
 */
public class CmdLogin extends SdkinitDependentSingleTask<LoginInfo, CommonAccount>
{

    @Override
    protected void onSdkinitFinish(LoginInfo startInfo,
                                   final BaseTask<LoginInfo, CommonAccount>.CallbackHelper callbackHelper)
    {
        LogUtil.e("testLog CmdLogin start");
        // A null or non-Activity context fails at once with code 100002, because the context is
        // later cast to Activity for every login call.
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity))
        {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage(
                    "contextError").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        // Stays false unless the Play services check below runs and succeeds, so Google login
        // counts as unavailable for any distributor other than GOOGLE_PLAY or a DUAOS prefix.
        boolean isGooglePlayServiceNormal = false;
        // A true disable_login config (default false) blocks login with code 10050 before any
        // distributor logic runs.
        if (SubSDKConfigManager.getInstance().getBooleanConfig("disable_login", false, startInfo.getContext()))
        {
            LogUtil.d("testLog CmdLogin---disable login");
            callbackHelper.onError(BranelinSDKError.newBuilder(10050)
                    .setClientMessage("SDKNotAllowLogin").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        String distributor = SubSDKConfigManager.getInstance().getFinalDistributor(startInfo.getContext());
        // Only null is rejected here; an empty distributor passes and joins the Google Play group
        // below, though without a Play services check.
        if (distributor == null)
        {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("distributor is null")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }

        // Distributor names may carry a numeric suffix; compare only the leading part
        String[] subDistributor = distributor.split("\\d+");
        String distributorPrefix = "";
        // Example: "DUAOS2" splits to ["DUAOS"], giving prefix "DUAOS"; "DUA15" gives "DUA". An
        // all-digit name splits to an empty array, so the guard leaves the prefix empty.
        if (subDistributor.length > 0)
        {
            distributorPrefix = subDistributor[0];
        }
        Context context = startInfo.getContext();

        // A result of 0 from isGooglePlayServicesAvailable is ConnectionResult.SUCCESS.
        if (distributor.equals("GOOGLE_PLAY") || distributorPrefix.equals("DUAOS"))
        {
            isGooglePlayServiceNormal = GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(context) == 0;
            LogUtil.e("Check whether Google services are normal:" + isGooglePlayServiceNormal);
        }

        Activity activity = (Activity) startInfo.getContext();
        // The last login type is used only when the supported bind type fails
        // isValidateAccountType.
        BaseAdditionAccount.AccountType localLastLoginType = CommonLoginManager.getInstance()
                .getLastLoginType(activity);
        BaseAdditionAccount.AccountType startLoginType = startInfo.getLoginType();
        LogUtil.e("startLoginType:" + startLoginType);

        // A non-blank Play Games client id is what makes GOOGLE the wanted type in the Google Play
        // group.
        String gameID = SubSDKConfigManager.getInstance().
                getStringConfig("google_play_games_client_id", startInfo.getContext());

        BaseAdditionAccount.AccountType newBindLoginType = null;
        // newBindLoginType is the type wanted for this distributor. Example: GOOGLE_PLAY with a
        // client id and a FACEBOOK request gives FACEBOOK; with a client id and any other request,
        // GOOGLE; without a client id, DEVICE.
        if (distributor.length() == 0 || distributor.equals("GOOGLE_PLAY") || distributorPrefix.equals("DUAOS"))
        {
            newBindLoginType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE;

            if (!StringUtil.isBlank(gameID))
            {
                newBindLoginType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_GOOGLE;
                if (startLoginType == BaseAdditionAccount.AccountType.ACCOUNT_TYPE_FACEBOOK)
                {
                    newBindLoginType = startLoginType;
                }
            }
        }
        else if (distributor.equals("OPPO"))
        {
            // OPPO and VIVO map to their own net types whatever type was requested.
            newBindLoginType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_OPPO_NET;
        }
        else if (distributor.equals("VIVO"))
        {
            newBindLoginType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VIVO_NET;
        }
        else if (distributor.equals("CHN_ANDROID") || distributorPrefix.equals("DUA"))
        {
            // Matches exact CHN_ANDROID or a prefix of exactly DUA. A stored openid and token,
            // both non-blank, select WECHAT even if another type was requested. Otherwise WECHAT
            // is used only when requested, and DEVICE in every other case.
            String wxOpenId = PreferencesUtil.getString(startInfo.getContext(), "wx_openid");
            String wxLoginToken = PreferencesUtil.getString(startInfo.getContext(), "wx_login_token");
            if (!StringUtil.isBlank(wxOpenId) && !StringUtil.isBlank(wxLoginToken))
            {
                newBindLoginType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_WECHAT;
            }
            else if (startLoginType == BaseAdditionAccount.AccountType.ACCOUNT_TYPE_WECHAT)
            {
                newBindLoginType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_WECHAT;
            }
            else
            {

                newBindLoginType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE;

            }

        }
        else
        {
            // Any other distributor name logs in with the device account.
            newBindLoginType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE;
        }

        // Google login needs working Google Play services; otherwise use the device account
        BaseAdditionAccount.AccountType supportedBindLoginType;
        // Example: GOOGLE_PLAY with a client id but Play services unavailable gives a wanted type
        // of GOOGLE and a supported type of DEVICE.
        if (!isGooglePlayServiceNormal &&
                newBindLoginType == BaseAdditionAccount.AccountType.ACCOUNT_TYPE_GOOGLE)
        {
            supportedBindLoginType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE;
        }
        else
        {
            supportedBindLoginType = newBindLoginType;
        }

        // Login type chain: if the supported type is valid, the wanted type is used, which may
        // still be GOOGLE. Otherwise the last login type is used if valid. Otherwise the supported
        // type is used if the wanted type is valid, and DEVICE if not.
        boolean isBindResultValid = BaseAdditionAccount.AccountType.isValidateAccountType(supportedBindLoginType);
        BaseAdditionAccount.AccountType finalAccountType;
        if (isBindResultValid)
        {
            finalAccountType = newBindLoginType;
        }
        else
        {

            boolean isValidCurrent = BaseAdditionAccount.AccountType.isValidateAccountType(localLastLoginType);
            if (isValidCurrent)
            {
                finalAccountType = localLastLoginType;
            }
            else
            {
                isBindResultValid = BaseAdditionAccount.AccountType.isValidateAccountType(newBindLoginType);
                if (isBindResultValid)
                {
                    finalAccountType = supportedBindLoginType;
                }
                else
                {
                    finalAccountType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE;
                }
            }
        }
        // The chain above can still yield GOOGLE from the wanted or last login type, so without
        // working Play services it is forced to DEVICE here.
        if (!isGooglePlayServiceNormal &&
                finalAccountType == BaseAdditionAccount.AccountType.ACCOUNT_TYPE_GOOGLE)
        {
            finalAccountType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE;
        }
        BaseAdditionAccount.AccountType finalBindLoginType;
        // The bind type is used only on the failure fallback. With a DEVICE login type it prefers
        // the wanted type, then the supported one. An UNKNOW login type takes the supported type,
        // and any other login type is bound as itself. Example: GOOGLE forced to DEVICE keeps bind
        // type GOOGLE, which the bind step then skips.
        if (BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE == finalAccountType &&
                BaseAdditionAccount.AccountType.isValidateAccountType(newBindLoginType))
        {
            finalBindLoginType = newBindLoginType;
        }
        else if (BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE == finalAccountType &&
                BaseAdditionAccount.AccountType.isValidateAccountType(supportedBindLoginType))
        {
            finalBindLoginType = supportedBindLoginType;
        }
        else if (BaseAdditionAccount.AccountType.ACCOUNT_TYPE_UNKNOW == finalAccountType)
        {
            finalBindLoginType = supportedBindLoginType;
        }
        else
        {
            finalBindLoginType = finalAccountType;
        }
        LogUtil.e("finalBindLoginType:" + finalBindLoginType);
        // isGooglePlayServiceNormal is reassigned above, so a final copy is needed for the
        // anonymous listeners; the bind type is copied for the same listeners.
        final boolean supportGoogle = isGooglePlayServiceNormal;
        final BaseAdditionAccount.AccountType finalBindLoginType1 = finalBindLoginType;
        // The false and null fill the create-account and active-code slots that the single-type
        // tasks take from their start info.
        CommonLoginManager.getInstance().loginAdditionAccount(activity, finalAccountType, false, null,
                new CommonLoginManager.LoginListener()
                {
                    @Override
                    public void onSucceed(CommonAccount account)
                    {
                        LogUtil.i("CmdLogin---loginAdditionAccount---onSucceed");
                        // A direct success ends the task with no bind attempt.
                        callbackHelper.onFinish(account);
                    }

                    @Override
                    public void onFail(BranelinSDKError error)
                    {
                        // Any failure falls back to a device login; if DEVICE was the chosen type,
                        // this is a second device attempt.
                        LogUtil.e("CmdLogin---loginAdditionAccount---onFail:" + error.toString());
                        error.getDomainCode();
                        {

                            // Fall back to a device login, then try to bind the intended account type
                            CommonLoginManager.getInstance().loginDeviceAccount(activity, new CommonLoginManager.LoginListener()
                            {
                                @Override
                                public void onSucceed(CommonAccount account)
                                {
                                    LogUtil.i("CmdLogin---loginDeviceAccount---onSucceed");
                                    // The result is reported before the bind starts, so the bind
                                    // outcome, which is only logged, never changes what the caller
                                    // receives.
                                    callbackHelper.onFinish(account);

                                    // && binds tighter than ||, so the Play services flag gates
                                    // only GOOGLE; OPPO_NET, VIVO_NET, FACEBOOK and WECHAT bind
                                    // unconditionally, and DEVICE or any other type skips the
                                    // bind.
                                    if ((supportGoogle && finalBindLoginType1 == BaseAdditionAccount.AccountType.ACCOUNT_TYPE_GOOGLE
                                            || finalBindLoginType1 == BaseAdditionAccount.AccountType.ACCOUNT_TYPE_OPPO_NET
                                            || finalBindLoginType1 == BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VIVO_NET
                                            || finalBindLoginType1 == BaseAdditionAccount.AccountType.ACCOUNT_TYPE_FACEBOOK
                                            || finalBindLoginType1 == BaseAdditionAccount.AccountType.ACCOUNT_TYPE_WECHAT))
                                    {
                                        CommonLoginManager.getInstance()
                                                .bindAdditionAccount(activity, finalBindLoginType1, new CommonLoginManager.BindAccountListener()
                                                {

                                                    @Override
                                                    public void onSucceed()
                                                    {
                                                        LogUtil.i("CmdLogin---bindAdditionAccount---onSucceed");
                                                    }

                                                    @Override
                                                    public void onCancel()
                                                    {
                                                        LogUtil.e("CmdLogin---bindAdditionAccount---onCancel");
                                                    }

                                                    @Override
                                                    public void onFail(BranelinSDKError error)
                                                    {
                                                        LogUtil.e("CmdLogin---bindAdditionAccount---onFail" + error.toString());
                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void onFail(BranelinSDKError error)
                                {
                                    LogUtil.e("CmdLogin---loginDeviceAccount---onFail:"+error.toString());
                                    // The device login's own error is passed on unchanged.
                                    callbackHelper.onError(error);
                                }

                                @Override
                                public void onCancel()
                                {
                                    LogUtil.e("CmdLogin---loginDeviceAccount---onCancel");

                                    // A cancelled fallback becomes code 100001 with message
                                    // Operate Canceled.
                                    callbackHelper.onError(BranelinSDKError
                                            .newBuilder(100001)
                                            .setClientMessage("Operate Canceled")
                                            .setErrorDomain("SDKErrorDomainSDKClient")
                                            .build());

                                }
                            });

                        }
                    }

                    @Override
                    public void onCancel()
                    {
                        LogUtil.e("CmdLogin---loginAdditionAccount---onCancel");
                        // Cancelling the chosen login also falls back to a device login, but
                        // unlike the failure path it tries no bind afterwards and logs nothing
                        // about the device outcome.
                        CommonLoginManager.getInstance().loginDeviceAccount(activity, new CommonLoginManager.LoginListener()
                        {
                            @Override
                            public void onSucceed(CommonAccount account)
                            {

                                callbackHelper.onFinish(account);
                            }

                            @Override
                            public void onFail(BranelinSDKError error)
                            {
                                callbackHelper.onError(error);
                            }

                            @Override
                            public void onCancel()
                            {
                                callbackHelper.onError(BranelinSDKError
                                        .newBuilder(100001)
                                        .setClientMessage("Operate Canceled")
                                        .setErrorDomain("SDKErrorDomainSDKClient")
                                        .build());
                            }
                        });
                    }
                });
    }

    @Override
    protected boolean onSdkinitError(LoginInfo startInfo, BranelinSDKError error)
    {
        // Returns false for every SDK init error without reporting anything to the callback helper
        // from here.
        return false;
    }

    @Override
    public String getTaskName()
    {
        return "CmdLogin";
    }
}
