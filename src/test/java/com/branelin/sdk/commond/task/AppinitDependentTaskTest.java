/*
 * Checks that an AppinitDependentSingleTask started before app init has run holds back its
 * onAppinitFinish until CmdAppinit finishes. The test clears the static CmdAppinit.hadInit, starts
 * AfterAppinit, and idles the main looper to show that nothing is delivered. It then runs
 * CmdAppinit and waits for the dependent task's result, so the order of the two runTask calls is
 * what the test measures.
 */
package com.branelin.sdk.commond.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.AppinitInfo;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.MainLooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppinitDependentTaskTest {
    public static class AfterAppinit extends AppinitDependentSingleTask<BaseTaskStartInfo, String> {
        @Override
        protected void onAppinitFinish(BaseTaskStartInfo info, CallbackHelper helper) {
            helper.onFinish("ran");
        }

        @Override
        protected boolean onAppinitError(BaseTaskStartInfo info, BranelinSDKError error) {
            return false;
        }

        @Override
        public String getTaskName() {
            return null;
        }
    }

    @Test
    public void waitsForAppinitThenRuns() throws Exception {
        // The flag is static, so it is reset here to make the dependent task see app init as not
        // done, whatever an earlier test in this JVM left behind.
        CmdAppinit.hadInit = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new CopyOnWriteArrayList<>();
        BaseTask.runTask(AfterAppinit.class, new BaseTaskStartInfo(activity), result -> results.add(result.getFinishResult()));

        // The condition never holds, so this always idles for the full 300 ms; a result recorded
        // in that window would mean the task ran without waiting for app init.
        MainLooperWait.until(() -> false, 300);
        assertTrue(results.isEmpty());

        final List<Boolean> appinit = new CopyOnWriteArrayList<>();
        BaseTask.runTask(CmdAppinit.class, new AppinitInfo(activity, null), result -> appinit.add(result.isFinish()));
        // Waits on the dependent task's result, which can only come after CmdAppinit's own finish;
        // appinit's result is asserted afterwards as the single value true.
        MainLooperWait.until(() -> results.size() == 1, 3000);
        assertEquals(List.of(true), appinit);
        assertEquals(List.of("ran"), results);
    }
}
