// Stand-in for the one-key phone login SDK: there is no SIM card here, so the environment check fails
// with 600007 and no token is ever issued. Answers are posted to the main looper.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Every request fails on the main looper with the fixed 600007 JSON, whatever the device; the
 * SDK's helper checks the SIM and network and can issue a token.
 */
public class PhoneNumberAuthHelper {
    private static final String NO_SIM = "{\"code\":\"600007\",\"msg\":\"no SIM card\"}";
    private static PhoneNumberAuthHelper instance;

    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private String authSDKInfo;
    private AuthUIConfig authUIConfig;
    private AuthRegisterXmlConfig xmlConfig;
    private AuthUIControlClickListener clickListener;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        clickListener = listener;
    }

    /**
     * The argument is ignored and no check is made; the answer is always the failure JSON, or
     * nothing when no listener is set.
     */
    public void checkEnvAvailable(int type) {
        answerFailed();
    }

    /**
     * No login page is opened and the timeout is ignored; the SDK's call shows its login page and
     * reports a token on success.
     */
    public void getLoginToken(Context context, int timeout) {
        answerFailed();
    }

    /**
     * Empty here, since no page is ever shown; in the SDK this closes the login page.
     */
    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    private void answerFailed() {
        final TokenResultListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onTokenFailed(NO_SIM);
            }
        });
    }
}
