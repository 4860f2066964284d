/*
 * Turns a choice of debug or release hosts into Retrofit instances for each backend service. A
 * static GetHost maps each service to a base URL. It is set to the release set when the class
 * loads and is swapped by reSetHost. Each getXRetrofit method asks it for a URL and passes that
 * URL to getRetrofitFromUrl, which builds a fresh Retrofit on the one shared OkHttpClient. The
 * host setters overwrite static fields that both sets read at call time, and analytics URLs are
 * built straight from analyzeHost and analyzeFlow without the GetHost.
 */
package com.valderia.core.network;

import com.valderia.core.utils.LogUtil;

import retrofit2.Retrofit;
import retrofit2.Converter;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreUrlManager {
    private static final String adsDebugHost = "https://debug-promo.example";
    private static final String customerDebugHost = "https://debug-support.example";
    private static final String DEBUG_HOST = "https://debug-main.example";

    /**
     * These fields are mutable: the setters below replace them, and both host sets read them each
     * time a URL is asked for, not when the set is made.
     */
    private static  String adsHost = "https://promo.example";
    private static String analyzeFlow = "light_client_log";
    private static String analyzeHost = "https://metrics.example";
    private static String attReleaseHost = "https://tracking.example";
    private static String customerHost = "https://support.example";
    private static String sdkHost = "https://main.example";

    private static final String TAG = CoreUrlManager.class.getName();
    /**
     * The current host set is assigned in the static block below before any getter can run, and
     * reSetHost and the setters replace it later.
     */
    private static GetHost hostContainer;

    /**
     * Core paths hang off DEBUG_HOST, support returns customerDebugHost, and ads and attribution
     * return the same fields as the release set.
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

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Strings go out and come back as they are (scalars first); a Call<SDKServerResponse> is read
     * from the envelope {"state":{"code","msg"},"data":...}. A base URL gets the trailing "/" that
     * Retrofit needs.
     */
    public static Retrofit getRetrofitFromUrl(String baseUrl) {
        if (baseUrl != null && !baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // Retrofit asks converter factories in the order they were added, so String types are
        // handled by the scalars converter and only SDKServerResponse reaches
        // ResponseConverterFactory.
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(new ResponseConverterFactory())
                .build();
    }

    private static class ResponseConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit to try the next factory. The check is by exact class,
            // so subclasses are not matched.
            if (type != SDKServerResponse.class) {
                return null;
            }
            return new Converter<ResponseBody, SDKServerResponse>() {
                @Override
                public SDKServerResponse convert(ResponseBody value) throws IOException {
                    // Reads the whole body into memory; the finally block closes it whether
                    // parsing succeeds or fails.
                    String text = value.string();
                    try {
                        JSONObject json = new JSONObject(text);
                        JSONObject state = json.getJSONObject("state");
                        SDKServerResponse response = new SDKServerResponse();
                        response.setOriginData(text);
                        // A missing code becomes -1, which isSucceedState treats as failure, and a
                        // missing msg becomes "".
                        response.setState(new SDKServerResponseState(state.optInt("code", -1), state.optString("msg")));
                        // data stays JSON text for the tasks to parse, whether it came as a string,
                        // an object or an array
                        Object data = json.opt("data");
                        // An absent "data" and an explicit JSON null both become "", so getData
                        // never returns null for a parsed reply.
                        response.setData(data == null || data == JSONObject.NULL ? "" : data.toString());
                        return response;
                    } catch (JSONException e) {
                        // As an IOException, the error reaches Callback.onFailure or is thrown
                        // from execute(), so retryEnqueue counts a reply that is not an envelope
                        // as a failed try and retries it.
                        throw new IOException("not a server envelope: " + text, e);
                    } finally {
                        value.close();
                    }
                }
            };
        }
    }

    /**
     * Each getter builds a new Retrofit on every call, so a host change made between calls is
     * picked up, while a Retrofit built earlier keeps its old base URL.
     */
    public static Retrofit getAccountRetrofit() {
        return getRetrofitFromUrl(getHost().getAccountHost());
    }

    public static Retrofit getAddictionHost() {
        return getRetrofitFromUrl(getHost().getAddictionHost());
    }

    public static Retrofit getAdsRetrofit() {
        return getRetrofitFromUrl(getHost().getAdsHost());
    }

    public static Retrofit getAnalysisRetrofit() {
        return getRetrofitFromUrl(getAnalyzeHost());
    }

    public static Retrofit getAttribute() {
        return getRetrofitFromUrl(getHost().getAttribute());
    }

    public static Retrofit getConfigRetrofit() {
        return getRetrofitFromUrl(getHost().getConfigHost());
    }

    public static Retrofit getCustomerHost2() {
        return getRetrofitFromUrl(getHost().getCustomerHost());
    }

    public static Retrofit getOriginRetrofit() {
        return getRetrofitFromUrl(getHost().getHost());
    }

    public static Retrofit getPurchaseRetrofit() {
        return getRetrofitFromUrl(getHost().getPurchaseHost());
    }

    public static Retrofit getRankQueryRetrofit() {
        return getRetrofitFromUrl(getHost().getRankQuery());
    }

    public static Retrofit getRealNameHost() {
        return getRetrofitFromUrl(getHost().getRealnameHost());
    }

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
     * Each setter stores the new host and then selects the release set, so a debug selection made
     * earlier is replaced.
     */
    public static void setATTHost(String attHost) {
        attReleaseHost = attHost;
        reSetHost(false);
    }

    public static void setAdsHost(String adsHost1) {
        adsHost = adsHost1;
        reSetHost(false);
    }

    public static void setAnalyzeHost(String analyzeHost1) {
        analyzeHost = analyzeHost1;
        reSetHost(false);
    }

    public static void setSdkHost(String sdkHost1) {
        sdkHost = sdkHost1;
        reSetHost(false);
    }

    static {
        // Runs at class load after the field initializers above, so a host set exists before any
        // static getter is used.
        LogUtil.e(CoreUrlManager.class.getName() + "---Use ReleaseHost");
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
     * Only the flow name changes and no host set is rebuilt, because getAnalyzePostUrl reads the
     * field on each call.
     */
    public static void setAnalyzeFlow(String analyzeFlow1) {
        analyzeFlow = analyzeFlow1;
    }
}
