/*
 * Runnable posted by UploadCallback after a delay; it retries the cached-event upload with the
 * callback's analyzer and context.
 */
package com.valderia.core.func.analysis.comman;

class RetryUploadTask implements Runnable {
    final UploadCallback callback;

    RetryUploadTask(UploadCallback retryUploadCallback) {

        callback = retryUploadCallback;
    }

    @Override
    public void run() {

        callback.analyzer.uploadCachedEvents(callback.context);
    }
}
