package com.branelin.sdk.login;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;

/**
 * 多帐号登录抽象主体：
 * 抽象帐号信息：{@link AdditionAccount}
 * 抽象帐号监听：{@link AdditionLoginListener}
 * @param <AdditionAccount> 子帐号类型
 */
public abstract class BaseAdditionLoginManager<AdditionAccount extends BaseAdditionAccount> {


    /**
     * 登录.
     * @param activity
     * @param loginListener
     */
    public abstract void login(final Activity activity,
                               final AdditionLoginListener<AdditionAccount> loginListener);

    /**
     * 静默登录.
     * @param activity
     * @param loginListener
     */
    public abstract void  silentLogin(final Activity activity,
                                      final AdditionLoginListener<AdditionAccount> loginListener);

    /**
     * 登出.
     * @param activity
     * @param logoutListener
     */
    public abstract void logout(final Activity activity,
                                final AdditionLogoutListener logoutListener);

    /**
     * 登陆结果.
     * @param <AdditionAccount> 子帐号抽象.
     */
    public interface AdditionLoginListener<AdditionAccount extends BaseAdditionAccount> {

        /**
         * 登录成功.
         * @param additionAccount 登录的子帐号包含信息.
         */
        void onSucceed(final AdditionAccount additionAccount);

        /**
         * 登录取消.
         */
        void  onCancel();

        /**
         * 登录失败.
         * @param error 登录失败时的错误信息
         */
        void onFail(final BranelinSDKError error);

    }

    /**
     * 登出结果.
     */
    public interface AdditionLogoutListener {

        /**
         * 登出成功
         */
        void onSucceed();

        /**
         * 登出失败
         * @param error 登出失败时的错误信息
         */
        void onFail(final BranelinSDKError error);
    }

}
