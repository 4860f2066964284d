/*
 * Holds the backend host and the customer-support host as static state and builds Retrofit clients
 * for path prefixes under the backend host through `CoreUrlManager`. The backend host starts at a
 * staging address picked by whether the game is a CN game. The static block then replaces either
 * host with a non-blank `sdk_host` or `customer_host` config value. `setDebugHost` moves between
 * staging and configured hosts. A host set through `setHost_customer` is remembered, so a later
 * switch back to release mode prefers it over the config.
 */
package com.branelin.sdk.network;

import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.network.CoreUrlManager;
import retrofit2.Retrofit;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.config.SubSDKConfigManager;

public class SdkUrlManager {


    /**
     * Static initializers run in textual order, so this staging value is set first and the static
     * block below can override it.
     */
    private static String host_sdk = debugHostSet();
    private static String host_customer = "https://support-staging.example";
    /**
     * Only written by `setHost_customer`; read by `setDebugHost(false)` to restore a caller-chosen
     * support host.
     */
    private static String customCustomerUrl;

    static {
        if (!StringUtil.isBlank(SubSDKConfigManager.getInstance().getStringConfig("sdk_host", ApplicationContextHolder.get()))) {
            host_sdk = SubSDKConfigManager.getInstance().getStringConfig("sdk_host", ApplicationContextHolder.get());
        }
        if (!StringUtil.isBlank(SubSDKConfigManager.getInstance().getStringConfig("customer_host", ApplicationContextHolder.get()))) {
            host_customer = SubSDKConfigManager.getInstance().getStringConfig("customer_host", ApplicationContextHolder.get());
        }
    }

    /**
     * Writes `host_sdk` as a side effect as well as returning it, so calling it alone is enough to
     * switch the backend host.
     */
    private static String debugHostSet() {
        if (!AppUtils.isCNGame(ApplicationContextHolder.get())) {
            host_sdk = "http://backend-intl-staging.example";
        } else {
            host_sdk = "https://backend-staging.example";
        }
        return host_sdk;
    }


    /**
     * True forces both hosts to staging, dropping any config or custom value. False takes
     * `sdk_host` only if non-blank, otherwise keeping whatever host is current, possibly the
     * staging one. For the support host it prefers `customCustomerUrl`, then config. Example:
     * `setHost_customer("X")`, `setDebugHost(true)`, `setDebugHost(false)` leaves `host_customer`
     * as "X".
     */
    public static void setDebugHost(boolean isDebug) {
        if (isDebug) {
            debugHostSet();
            host_customer = "https://support-staging.example";
        } else {
            if (!StringUtil.isBlank(SubSDKConfigManager.getInstance().getStringConfig("sdk_host", ApplicationContextHolder.get()))) {
                host_sdk = SubSDKConfigManager.getInstance().getStringConfig("sdk_host", ApplicationContextHolder.get());
            }
            if (!TextUtils.isEmpty(customCustomerUrl)) {
                host_customer = customCustomerUrl;
            } else if (!StringUtil.isBlank(SubSDKConfigManager.getInstance().getStringConfig("customer_host", ApplicationContextHolder.get()))) {
                host_customer = SubSDKConfigManager.getInstance().getStringConfig("customer_host", ApplicationContextHolder.get());
            }
        }
    }


    /**
     * Not remembered: `setDebugHost(true)` always replaces it, and `setDebugHost(false)` does too
     * when `sdk_host` config is non-blank.
     */
    public static void setHost_sdk(String host) {
        host_sdk = host;
    }

    public static void setHost_customer(String host) {
        host_customer = host;
        customCustomerUrl = host;
    }

    public static Retrofit getAccountRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(host_sdk + "/account/");
    }

    public static Retrofit getAddictionHost() {
        return CoreUrlManager.getRetrofitFromUrl(host_sdk + "/addictionPrevent/");
    }

    public static Retrofit getConfigRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(host_sdk + "/config/");
    }

    public static String getCustomerHost() {
        return host_customer;
    }

    public static Retrofit getCustomerHost2() {
        // Uses the support host exactly as stored, with no path or trailing slash added.
        return CoreUrlManager.getRetrofitFromUrl(host_customer);
    }

    public static Retrofit getOriginRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(host_sdk + "/");
    }

    public static Retrofit getPurchaseRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(host_sdk + "/pay/");
    }

}
