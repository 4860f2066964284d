/*
 * Task run on activity pause that only forwards to JMData.onPause; it never uses the callback
 * helper and reports a null task name.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.func.analysis.JMData;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class CmdActivityOnPause extends BaseTask<BaseTaskStartInfo, Object> {
    @Override
    protected void onStart(BaseTaskStartInfo startInfo, CallbackHelper callbackHelper) {
        JMData.onPause();
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
