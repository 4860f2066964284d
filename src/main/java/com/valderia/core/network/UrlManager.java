package com.valderia.core.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.valderia.core.utils.LogUtil;

/**
 * Supplies base URLs per service through one swappable host set. Host getters read the static
 * fields at call time, so setter changes apply to the next Retrofit built.
 */
@Deprecated
public class UrlManager {
    private static final String adsDebugHost = "https://debug-promo.example";
    private static final String customerDebugHost = "https://debug-support.example";
    private static final String DEBUG_HOST = "https://debug-main.example";

    private static  String adsHost = "https://promo.example";
    private static String analyzeFlow = "light_client_log";
    private static String analyzeHost = "https://metrics.example";
    private static String attReleaseHost = "https://tracking.example";
    private static String customerHost = "https://support.example";
    private static String sdkHost = "https://main.example";

    private static final String TAG = UrlManager.class.getName();
    private static GetHost hostContainer;

    /**
     * Debug set: most services sit under the debug main host and support uses its debug host. Ads
     * and attribution still use the same fields as release.
     */
    private static class DebugHost implements GetHost {
        @Override
        public String getAccountHost() {
            return DEBUG_HOST + "/account/";
        }

        @Override
        public String getAddictionHost() {
            return DEBUG_HOST + "/addictionPrevent/";
        }

        @Override
        public String getAdsHost() {
            return adsHost;
        }

        @Override
        public String getAttribute() {
            return attReleaseHost;
        }

        @Override
        public String getConfigHost() {
            return DEBUG_HOST + "/config/";
        }

        @Override
        public String getCustomerHost() {
            return customerDebugHost;
        }

        @Override
        public String getHost() {
            return DEBUG_HOST + "/";
        }

        @Override
        public String getPurchaseHost() {
            return DEBUG_HOST + "/pay/";
        }

        @Override
        public String getRankQuery() {
            return DEBUG_HOST + "/rank/";
        }

        @Override
        public String getRealnameHost() {
            return DEBUG_HOST + "/addictionPrevent/";
        }

    }

    /**
     * Release paths are appended to sdkHost. Any sdkHost with a path must not end in "/", or the
     * URLs get "//".
     */
    private static class ReleaseHost implements GetHost {
        @Override
        public String getAccountHost() {
            return sdkHost + "/account/";
        }

        @Override
        public String getAddictionHost() {
            return sdkHost + "/addictionPrevent/";
        }

        @Override
        public String getAdsHost() {
            return adsHost;
        }

        @Override
        public String getAttribute() {
            return attReleaseHost;
        }

        @Override
        public String getConfigHost() {
            return sdkHost + "/config/";
        }

        @Override
        public String getCustomerHost() {
            return customerHost;
        }

        @Override
        public String getHost() {
            return sdkHost + "/";
        }

        @Override
        public String getPurchaseHost() {
            return sdkHost + "/pay/";
        }

        @Override
        public String getRankQuery() {
            return sdkHost + "/rank/";
        }

        @Override
        public String getRealnameHost() {
            return sdkHost + "/addictionPrevent/";
        }

    }

    /**
     * Builds a new Retrofit on every call from whichever host set is current. Retrofit requires a
     * base URL with a path to end in "/". The paths here do; a host passed to a setter with a path
     * must too.
     */
    public static Retrofit getAccountRetrofit() {
        return new Retrofit.Builder().baseUrl(getHost().getAccountHost()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getAddictionHost() {
        return new Retrofit.Builder().baseUrl(getHost().getAddictionHost()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getAdsRetrofit() {
        return new Retrofit.Builder().baseUrl(getHost().getAdsHost()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * Uses analyzeHost directly, the same in debug and release.
     */
    public static Retrofit getAnalysisRetrofit() {
        return new Retrofit.Builder().baseUrl(getAnalyzeHost()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getAttribute() {
        return new Retrofit.Builder().baseUrl(getHost().getAttribute()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getConfigRetrofit() {
        return new Retrofit.Builder().baseUrl(getHost().getConfigHost()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getCustomerHost2() {
        return new Retrofit.Builder().baseUrl(getHost().getCustomerHost()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getOriginRetrofit() {
        return new Retrofit.Builder().baseUrl(getHost().getHost()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getPurchaseRetrofit() {
        return new Retrofit.Builder().baseUrl(getHost().getPurchaseHost()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getRankQueryRetrofit() {
        return new Retrofit.Builder().baseUrl(getHost().getRankQuery()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getRealNameHost() {
        return new Retrofit.Builder().baseUrl(getHost().getRealnameHost()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * Only swaps which set is read; the host field values stay as they are.
     */
    public static void reSetHost(boolean isDebug) {
        if (isDebug) {
            LogUtil.e(TAG + "---Use DebugHost");
            hostContainer = new DebugHost();
        } else {
            LogUtil.e(TAG + "---Use ReleaseHost");
            hostContainer = new ReleaseHost();
        }
    }

    /**
     * Each of these setters also switches back to the release set, so calling one after
     * reSetHost(true) leaves debug mode.
     */
    public static void setATTHost(String attHost) {
        attReleaseHost = attHost;
        reSetHost(false);
    }

    public static void setAdsHost(String adsHost1) {
        adsHost = adsHost1;
        reSetHost(false);
    }

    /**
     * Resets the host set even though analyze URLs do not go through it.
     */
    public static void setAnalyzeHost(String analyzeHost1) {
        analyzeHost = analyzeHost1;
        reSetHost(false);
    }

    public static void setSdkHost(String sdkHost1) {
        sdkHost = sdkHost1;
        reSetHost(false);
    }

    static {
        // Runs once at class load, so the release set is the default until reSetHost is called.
        LogUtil.e(UrlManager.class.getName() + "---Use ReleaseHost");
        hostContainer = new ReleaseHost();
    }

    public static String getAnalyzeFlow() {
        return analyzeFlow;
    }

    public static String getAnalyzeHost() {
        return analyzeHost;
    }

    public static String getAnalyzePostUrl() {
        return analyzeHost + "/clientlog/" + analyzeFlow;
    }

    public static String getAnalyzeTimeUrl() {
        return analyzeHost + "/time";
    }

    private interface GetHost {
        String getAccountHost();

        String getAddictionHost();

        String getAdsHost();

        String getAttribute();

        String getConfigHost();

        String getCustomerHost();

        String getHost();

        String getPurchaseHost();

        String getRankQuery();

        String getRealnameHost();
    }

    private static GetHost getHost() {
        return hostContainer;
    }

    /**
     * Unlike the host setters, this does not reset the host set. It only changes getAnalyzePostUrl
     * and getAnalyzeFlow.
     */
    public static void setAnalyzeFlow(String analyzeFlow1) {
        analyzeFlow = analyzeFlow1;
    }
}
