/*
 * Task run on activity resume. It notifies JMData of the resume and logs an app_resume event
 * carrying the top activity's local class name. It then posts UPDATE_ON_RESUME with the same
 * context on the default EventBus for any subscribers.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.func.analysis.JMData;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.HashMap;

public class CmdActivityOnResume extends BaseTask<BaseTaskStartInfo, Object> {
    @Override
    protected void onStart(BaseTaskStartInfo startInfo, CallbackHelper callbackHelper) {
        JMData.onResume();
        // The start info's context must be an Activity, or this cast throws ClassCastException
        // before any event is logged or posted.
        final String topActivity = ((Activity) startInfo.getContext()).getLocalClassName();
        JMData.onEvent("app_resume", new HashMap<String, String>() {
            {
                put("top_activity", topActivity);
            }
        });
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.UPDATE_ON_RESUME, startInfo.getContext()));
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
