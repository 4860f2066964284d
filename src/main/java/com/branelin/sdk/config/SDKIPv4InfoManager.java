/*
 * Fetches IPv4 information with one request in flight at a time and shares the outcome among
 * callers. fetchStatus is -1 when idle or after a failure, 0 while a fetch runs and 1 after
 * success. Only the caller that moves -1 to 0 in startFetchIfIdle issues a CmdFetchIPv4Info
 * request. Later callers receive the cached info at 1, or otherwise wait on a background thread
 * for the running fetch's info or error. setIPv4Url stores the URL and starts a fetch with no
 * callback.
 */
package com.branelin.sdk.config;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKIPv4Info;
import com.branelin.sdk.commond.task.CmdFetchIPv4Info;

import androidx.annotation.Nullable;

public class SDKIPv4InfoManager {
    private volatile int fetchStatus = -1;
    private volatile BranelinSDKIPv4Info cachedInfo;
    private volatile BranelinSDKError cachedError;
    private String ipV4Url;

    public void launchFetchIPv4Info(@Nullable final CmdFetchIPv4Info.OnFetchIPv4InfoCallback callback) {
        // With no URL, the callback gets error 10068 at once and fetchStatus stays unchanged.
        if (StringUtil.isBlank(ipV4Url)) {
            if (callback != null) {
                callback.onFail(BranelinSDKError
                    .newBuilder(10068)
                    .setErrorDomain("SDKErrorDomainSDKServer")
                    .setClientMessage("ipv4 url not config")
                    .build());
            }
            return;
        }
        if (startFetchIfIdle()) {
            new CmdFetchIPv4Info().fetch(ipV4Url, new CmdFetchIPv4Info.OnFetchIPv4InfoCallback() {
                @Override
                public void onSuccess(BranelinSDKIPv4Info result) {
                    // cachedInfo is written before the volatile status, so a waiter that sees 1
                    // also sees the info.
                    cachedInfo = result;
                    fetchStatus = 1;
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    // 保存错误，供等待中的调用方使用
                    cachedError = error;
                    // cachedError is written before the status drops back to -1, so waiters that
                    // leave the loop read this error; the next caller then starts a new fetch.
                    fetchStatus = -1;
                    if (callback != null) {
                        callback.onFail(error);
                    }
                }
            });
        } else if (fetchStatus == 1){
            if (callback != null) {
                callback.onSuccess(cachedInfo);
            }
        } else {
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Loops until the running fetch sets the status to 1 or -1.
                    while (fetchStatus == 0) {
                        ;
                    }
                    if (fetchStatus == 1) {
                        if (callback != null) {
                            callback.onSuccess(cachedInfo);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(cachedError);
                        }
                    }
                }
            });
        }
    }

    /**
     * synchronized makes the check and the set one step, so two concurrent callers cannot both
     * move -1 to 0.
     */
    private synchronized boolean startFetchIfIdle() {
        if (fetchStatus != -1) {
            return false;
        }
        fetchStatus = 0;
        return true;
    }

    public void setIPv4Url(String ipV4Url) {
        LogUtil.i("ipv4 url:" + ipV4Url);
        this.ipV4Url = ipV4Url;
        launchFetchIPv4Info(null);
    }

    private SDKIPv4InfoManager() {

    }

    static class Holder {static SDKIPv4InfoManager instance = new SDKIPv4InfoManager();}

    public static SDKIPv4InfoManager getInstance() {
        return Holder.instance;
    }
}
