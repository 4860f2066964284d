/*
 * Deprecated task that forwards an analytics event name and its map straight to JMData.onEvent.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.func.analysis.JMData;
import com.branelin.sdk.commond.Info.LogAnalyzeEventStartInfo;
import com.branelin.sdk.task.BaseTask;

@Deprecated
public class CmdLogAnalyzeEvent extends BaseTask<LogAnalyzeEventStartInfo, Object> {

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected void onStart(LogAnalyzeEventStartInfo startInfo, CallbackHelper callbackHelper) {
        // No callbackHelper method is called here, so the task reports neither finish nor error.
        JMData.onEvent(startInfo.getEventName(),startInfo.getMap());
    }
}
