/*
 * Runs Retrofit calls either on the caller's thread or, with retries, on a private thread pool,
 * and holds a map of global headers. syncEnqueue makes one blocking attempt. retryEnqueue repeats
 * a call on a pool thread until it returns a Response or the try limit is reached, and reports
 * each step through RetryCallback. isSucceedState and errorBodyText help callbacks read the
 * outcome.
 */
package com.valderia.core.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SDKRetrofitHelper {
    private static class Instance {
        private static final SDKRetrofitHelper instance = new SDKRetrofitHelper();

        private Instance() {
        }
    }

    private SDKRetrofitHelper() {
        // Field initializers run before this constructor body, so the executor already exists
        // here; its two core threads are started at once.
        executor.prestartAllCoreThreads();
    }

    public static SDKRetrofitHelper getInstance() {
        return Instance.instance;
    }

    /**
     * onRetryFailure reports a failed try that will be retried, and onRetryDelay gives the wait in
     * milliseconds before the next try.
     */
    public interface RetryCallback<T> extends Callback<T> {
        void onRetryFailure(Call<T> call, Throwable t, int i);

        long onRetryDelay(int i);
    }

    /**
     * A SynchronousQueue holds no tasks, so each retryEnqueue is handed to an idle thread or to a
     * new one; threads beyond the two core threads end after 60 idle seconds.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue());
    private final Map<String, String> globalHeader = new HashMap();

    private boolean isEmptyString(String str) {
        return str == null || str.trim().length() == 0;
    }

    public SDKRetrofitHelper addGlobalHeader(String key, String value) {
        if (!isEmptyString(key) && !isEmptyString(value)) {
            this.globalHeader.put(key, value);
        }
        return this;
    }

    public SDKRetrofitHelper removeGlobalHeader(String key) {
        if (!isEmptyString(key)) {
            this.globalHeader.remove(key);
        }
        return this;
    }

    public <T> void syncEnqueue(Call<T> call, Callback<T> callback) {
        Response<T> execute = null;
        try {
            // Blocks the calling thread. Any HTTP status still returns a Response, so only thrown
            // errors reach onFailure.
            execute = call.execute();
        } catch (Throwable t) {
            if (callback != null) {
                callback.onFailure(call, t);
            }
        }

        if (execute == null) {
            return;
        }

        if (callback != null) {
            callback.onResponse(call, execute);
        }
    }

    public static boolean isSucceedState(SDKServerResponseState state) {
        // Code 0 is success; a null state, or the -1 stored for a missing code, counts as failure.
        return state != null && state.getCode() == 0;
    }

    /**
     * The text of a failed reply's error body (a non-2xx reply has no body()), or "" when there is
     * none or it cannot be read. The body can be read once.
     */
    public static String errorBodyText(Response<?> response) {
        try {
            return response.errorBody() == null ? "" : response.errorBody().string();
        } catch (IOException e) {
            return "";
        }
    }

    public <T> void retryEnqueue(Call<T> call, RetryCallback<T> callback, int maxTryTimes) {
        if (call == null) {
            return;
        }
        executor.execute(new Runnable() {
            public void run() {
                // A limit of 0 or less still allows one try, because tryNum starts at 1.
                int actualMaxTryTimes = maxTryTimes;
                if (actualMaxTryTimes <= 0) {
                    actualMaxTryTimes = 0;
                }
                //重试
                Call<T> currCall = call;
                int tryNum = 1;
                long rtnDelay = 0;
                Response<T> execute;
                do {
                    // A Retrofit Call can run only once, so a clone is taken before each try to
                    // serve as the next attempt.
                    Call<T> nextCall = currCall.clone();
                    execute = null;
                    try {
                        //执行请求
                        execute = currCall.execute();
                    } catch (Throwable t) {
                        //执行失败, 记录重试次数
                        if (tryNum >= actualMaxTryTimes) {
                            // Example with maxTryTimes 3: failures on tries 1 and 2 each call
                            // onRetryFailure and sleep, and a failure on try 3 calls onFailure and
                            // stops.
                            if (callback != null) {
                                callback.onFailure(currCall, t);
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onRetryFailure(currCall, t, tryNum);
                            // Without a callback, the previous delay (starting at 0) is reused,
                            // and any negative delay becomes 0.
                            rtnDelay = callback.onRetryDelay(tryNum);
                        }
                        if (rtnDelay < 0) {
                            rtnDelay = 0;
                        }
                        tryNum++;
                        try {
                            Thread.sleep(rtnDelay);
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                        currCall = nextCall;
                    }
                } while (execute == null);

                //执行成功, 回调函数
                if (callback != null) {
                    // The loop ends only on a try that returns a Response, so non-2xx replies land
                    // here rather than in onFailure.
                    callback.onResponse(currCall, execute);
                }
            }
        });
    }

    public Map<String, String> getGlobalHeader() {
        // Returns the live map, not a copy.
        return this.globalHeader;
    }
}
