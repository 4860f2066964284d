/*
 * Checks that SingleTask queues a second start of the same task class until the first one
 * finishes. HeldTask records the CallbackHelper of each start in a static list, so the test can
 * count starts and finish each one by hand; results come through the main looper.
 */
package com.branelin.sdk.task;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SingleTaskTest {
    /** A task that stays running until the test finishes it. */
    public static class HeldTask extends SingleTask<BaseTaskStartInfo, String> {
        /**
         * Static because the task framework creates the HeldTask instances itself; the test
         * reaches each start only through this list.
         */
        static final List<BaseTask<BaseTaskStartInfo, String>.CallbackHelper> running = new CopyOnWriteArrayList<>();

        @Override
        protected void onStart(BaseTaskStartInfo info, BaseTask<BaseTaskStartInfo, String>.CallbackHelper helper) {
            running.add(helper);
        }

        @Override
        public String getTaskName() {
            return null;
        }
    }

    @Test
    public void secondStartWaitsUntilTheFirstFinishes() throws Exception {
        final List<String> results = new CopyOnWriteArrayList<>();
        BaseTaskStartInfo info = new BaseTaskStartInfo(RuntimeEnvironment.getApplication());
        SingleTask.runTask(HeldTask.class, info, result -> results.add("first:" + result.getFinishResult()));
        SingleTask.runTask(HeldTask.class, info, result -> results.add("second:" + result.getFinishResult()));

        // Idles the full 300 ms to give a second start time to run, then requires that only one
        // has started.
        MainLooperWait.until(() -> false, 300);
        assertEquals(1, HeldTask.running.size());

        // Finishing the first start delivers "first:a" and lets the queued start begin, which adds
        // the second helper.
        HeldTask.running.get(0).onFinish("a");
        MainLooperWait.until(() -> HeldTask.running.size() == 2, 3000);
        assertEquals(2, HeldTask.running.size());
        assertEquals(List.of("first:a"), results);

        HeldTask.running.get(1).onFinish("b");
        MainLooperWait.until(() -> results.size() == 2, 3000);
        // The second result is only delivered once its own helper finishes, after the first one.
        assertEquals(List.of("first:a", "second:b"), results);
    }
}
