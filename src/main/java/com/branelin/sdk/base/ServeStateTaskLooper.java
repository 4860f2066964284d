/*
 * Polls the server state once per loop interval through the CmdServeState task and reports a stop
 * notice to a listener. The looping itself comes from BaseTaskLooper: loopTask calls innerLoop to
 * continue polling, and skips it only when it reports a stop. A response counts as a stop only
 * when state.code is 0 and the data string parses to JSON whose stop flag is true. Title, content
 * and url from that JSON go into ServeInfo.
 */
package com.branelin.sdk.base;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.commond.Info.ServerInfoFinishMessage;
import com.branelin.sdk.commond.task.CmdServeState;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import org.json.JSONObject;

/**
 * 停服公告循环：每隔 N 秒查询一次服务状态，服务端通知停服时回调 serverStop 并停止循环
 */
public class ServeStateTaskLooper extends BaseTaskLooper {
    /**
     * Set by setListener; while it is null a stop notice is not reported and polling goes on.
     */
    private ServeStateListener listener;

    public ServeStateTaskLooper(int seconds_interval) {
        super(seconds_interval);
    }

    public void setListener(ServeStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loopTask() {
        BaseTask.runTask(CmdServeState.class, new BaseTaskStartInfo(ApplicationContextHolder.get()), new BaseTask.FinishListner<ServerInfoFinishMessage>() {
            @Override
            public void onFinish(TaskResult<ServerInfoFinishMessage> finishResult) {
                ServeInfo info = null;
                if (finishResult.isFinish() && finishResult.getFinishResult() != null) {
                    try {
                        JSONObject body = finishResult.getFinishResult().getJsonMsg();
                        if (body.getJSONObject("state").getInt("code") == 0) {
                            // The data field is a JSON string inside the body, so it is parsed a
                            // second time.
                            JSONObject data = new JSONObject(body.getString("data"));
                            if (data.optBoolean("stop")) {
                                info = new ServeInfo(data.optString("title"), data.optString("content"), data.optString("url"));
                            }
                        }
                    } catch (Exception e) {
                        // A malformed body is logged and treated like a running server, so polling
                        // continues.
                        LogUtil.e("ServeStateTaskLooper---parse error", e);
                    }
                }
                // Reporting a stop replaces the call to innerLoop, so no further polling happens
                // after it.
                if (info != null && listener != null) {
                    listener.serverStop(info);
                } else {
                    innerLoop();
                }
            }
        });
    }

    public interface ServeStateListener {
        void serverStop(ServeInfo info);
    }

    public static class ServeInfo {
        private final String title;
        private final String content;
        private final String url;

        ServeInfo(String title, String content, String url) {
            this.title = title;
            this.content = content;
            this.url = url;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
