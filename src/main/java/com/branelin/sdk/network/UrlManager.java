/*
 * Builds Retrofit clients for each backend service from a swappable host strategy held in
 * `hostContainer`. `ReleaseHost` reads the mutable `sdkHost` and `customerHost` fields at call
 * time, while `DebugHost` returns fixed staging constants. `reSetHost` chooses between them, and
 * both setters update their field and then switch back to release. Every getter builds a fresh
 * Retrofit. Some attach the OkHttpClient from `getHttpClient`, with 30-second timeouts, retry and
 * body logging; the others use Retrofit's default client.
 */
package com.branelin.sdk.network;

import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.network.okhttp3.HttpLoggerInterceptor;
import com.branelin.sdk.network.okhttp3.OkHttpClient;
import com.branelin.sdk.network.retrofit2.Retrofit;
import com.branelin.sdk.network.retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

@Deprecated
public class UrlManager {
    /**
     * Log tag for the HTTP lines printed by the logging interceptor.
     */
    private static final String TAG = UrlManager.class.getSimpleName();

    private static final String DEBUG_Customer = "https://support-staging.example";
    private static final String DEBUG_HOST = "https://backend-staging.example";

    private static String customerHost = "https://support.example";
    /**
     * 各个服务的Host
     */
    private static String sdkHost = "https://backend.example";

    /**
     * Set to `ReleaseHost` by the static block and replaced only in `reSetHost`.
     */
    private static GetHost hostContainer;

    static {
        LogUtil.e("Use ReleaseHost");
        hostContainer = new ReleaseHost();
    }

    /**
     * Builds a new Retrofit and a new OkHttpClient on every call; nothing is cached.
     */
    public static Retrofit getAccountRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getAccountHost())
                .addConverterFactory(GsonConverterFactory.create())
                .client(getHttpClient())
                .build();
    }

    public static Retrofit getAddictionHost() {
        // No `client()` call, so Retrofit's default client is used, without the logging
        // interceptor or the 30-second timeouts.
        return new Retrofit.Builder()
                .baseUrl(getHost().getAddictionHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getCloudFile() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getCloudFile())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getConfigRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getConfigHost())
                .addConverterFactory(GsonConverterFactory.create())
                .client(getHttpClient())
                .build();
    }

    public static Retrofit getCustomerHost2() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getCustomerHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Connect, read and write each time out after 30 seconds, and failed connections are retried.
     */
    private static OkHttpClient getHttpClient() {
        return new OkHttpClient.Builder().
                connectTimeout(30, TimeUnit.SECONDS).
                readTimeout(30, TimeUnit.SECONDS).
                writeTimeout(30, TimeUnit.SECONDS).
                retryOnConnectionFailure(true).
                addInterceptor(httpLoggingInterceptor()).
                build();
    }

    public static Retrofit getOriginRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getHost())
                .addConverterFactory(GsonConverterFactory.create())
                .client(getHttpClient())
                .build();
    }

    public static Retrofit getPurchaseRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getPurchaseHost())
                .addConverterFactory(GsonConverterFactory.create())
                .client(getHttpClient())
                .build();
    }

    /**
     * Like the addiction and cloud-file clients, this one uses Retrofit's default client.
     */
    public static Retrofit getRankQueryRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getRankQuery())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getRealnameHost() {
        // Resolves to the same "/addictionPrevent/" base as `getAddictionHost` but goes through
        // the logging client.
        return new Retrofit.Builder()
                .baseUrl(getHost().getRealnameHost())
                .addConverterFactory(GsonConverterFactory.create())
                .client(getHttpClient())
                .build();
    }

    public static Retrofit getRetrofitFromUrl(String baseUrl) {
        // The URL is used verbatim, and Retrofit's `baseUrl` rejects a URL whose path does not end
        // with "/".
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static HttpLoggerInterceptor httpLoggingInterceptor() {
        HttpLoggerInterceptor httpLoggingInterceptor =
                new HttpLoggerInterceptor(new HttpLoggerInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        LogUtil.d(TAG, message);
                    }
                });
        // `BODY` level logs request and response headers and bodies through `LogUtil.d` under
        // `TAG`.
        return httpLoggingInterceptor.setLevel(HttpLoggerInterceptor.Level.BODY);
    }

    /**
     * Both host classes keep no state of their own, so a new instance gives the same answers as
     * reusing one.
     */
    public static void reSetHost(boolean isDebug) {
        if (isDebug) {
            LogUtil.e("reset DebugHost");
            hostContainer = new DebugHost();
        } else {
            LogUtil.e("reset ReleaseHost");
            hostContainer = new ReleaseHost();
        }
    }

    /**
     * Also forces release mode, discarding an earlier debug choice. Example: `reSetHost(true)`
     * then `setCustomerHost("h")` makes `getCustomerHost` return "h" and every other service use
     * `sdkHost` again.
     */
    public static void setCustomerHost(String host) {
        customerHost = host;
        reSetHost(false);
    }

    /**
     * Also forwards the host to the core library's UrlManager before switching to release mode.
     */
    public static void setSdkHost(String host) {
        sdkHost = host;
        com.valderia.core.network.UrlManager.setSdkHost(host);
        reSetHost(false);
    }

    public static String getCustomerHost() {
        return getHost().getCustomerHost();
    }

    private static GetHost getHost() {
        return hostContainer;
    }

    /**
     * One method per service base URL; every URL built from a host ends in "/", while the customer
     * host is returned as stored.
     */
    private interface GetHost {
        String getHost();

        String getAccountHost();

        String getAddictionHost();

        String getCloudFile();

        String getConfigHost();

        String getCustomerHost();

        String getPurchaseHost();

        String getRankQuery();

        String getRealnameHost();
    }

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
        public String getCloudFile() {
            return sdkHost + "/game/";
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
     * Ignores `sdkHost` and `customerHost`, so the setters only take effect because they switch
     * back to `ReleaseHost`.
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
        public String getCloudFile() {
            return DEBUG_HOST + "/game/";
        }

        @Override
        public String getConfigHost() {
            return DEBUG_HOST + "/config/";
        }

        @Override
        public String getCustomerHost() {
            return DEBUG_Customer;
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
}
