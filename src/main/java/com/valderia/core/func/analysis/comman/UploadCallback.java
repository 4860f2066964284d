/*
 * Listener for the cached-event upload. On success it deletes the sent events from the database.
 * On failure it raises each event's try count and discards those that reached the limit. A
 * RetryUploadTask is posted to the main thread after RETRY_DELAY_MS only when nothing was
 * discarded.
 */
package com.valderia.core.func.analysis.comman;

import android.content.Context;

import com.valderia.core.func.analysis.db.EventDbManager;
import com.valderia.core.utils.app.ThreadUtil;

import java.util.List;

class UploadCallback implements EventUploader.UploadListener {

    final EventAnalyzer analyzer;
    final List events;
    final Context context;
    UploadCallback(EventAnalyzer analyzer, List events, Context context) {

        this.analyzer = analyzer;
        this.events = events;
        this.context = context;
    }

    @Override
    public void onUploadSuccess() {

        EventDbManager.getInstance().deleteEvents(events);
    }

    @Override
    public void onUploadFailure(Exception e) {

        boolean eventDiscarded = false;
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < events.size(); i++) {
            Event evt = (Event) events.get(i);
            evt.increaseTryTime(currentTime);
            // 更新失败的次数 达到上限则删除
            if (evt.touchMaxTryTime()) {
                EventDbManager.getInstance().discardEvent(evt);
                eventDiscarded = true;
            }
        }
        // 没有抛弃数据 延迟后重新发送
        if (!eventDiscarded) {
            // In a batch of five where one event hits the limit, that one is discarded and no
            // retry is posted for the other four.
            ThreadUtil.runOnMainThread(new RetryUploadTask(this), EventAnalyzer.RETRY_DELAY_MS);
        }

    }
}
