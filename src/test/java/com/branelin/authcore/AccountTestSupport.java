/*
 * Shared plumbing for the Robolectric tests: it starts the GameServerStandIn with retries, brings
 * up the SDK by running CmdAppinit and then CmdSdkinit on a freshly built activity, and turns
 * asynchronous SDK callbacks into blocking waits. A wait idles the main looper in short rounds
 * until an AtomicReference is set, so callbacks posted to the main thread get a chance to run.
 * Outcome records either a value or an error from one callback and lets a test assert which of the
 * two arrived.
 */
package com.branelin.authcore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valderia.core.config.ApplicationContextHolder;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.AppinitFinishMessage;
import com.branelin.sdk.commond.Info.AppinitInfo;
import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.commond.Info.SdkinitInfo;
import com.branelin.sdk.commond.task.CmdAppinit;
import com.branelin.sdk.commond.task.CmdSdkinit;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.TaskResult;

import org.robolectric.Robolectric;

import java.io.File;
import java.net.BindException;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.GameServerStandIn;

/** Starts the server stand-in and the SDK (CmdAppinit, CmdSdkinit, as the SDK core does), and waits for callbacks. */
final class AccountTestSupport {
    private AccountTestSupport() {
    }

    /** The port is fixed by sdkinfo.res; another test run on this machine may hold it for a while. */
    static GameServerStandIn startServer() throws Exception {
        // Bound to the current working directory of the test run.
        GameServerStandIn server = GameServerStandIn.forProject(new File("."));
        // Up to 241 attempts (i from 0 to 240) with 500 ms between them, about 120 seconds in all,
        // before the last BindException is rethrown; any other exception ends the loop at once.
        for (int i = 0; ; i++) {
            try {
                server.start();
                return server;
            } catch (BindException e) {
                if (i == 240) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    static Activity startSdk() {
        // setup() runs the activity through create, start and resume before it is used as the
        // context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationContextHolder.set(activity);
        // The CmdAppinit result is ignored and never waited for; only CmdSdkinit is awaited below.
        BaseTask.runTask(CmdAppinit.class, new AppinitInfo(activity, null), new BaseTask.FinishListner<AppinitFinishMessage>() {
            @Override
            public void onFinish(TaskResult<AppinitFinishMessage> result) {
            }
        });
        final AtomicReference<TaskResult<SdkinitFinishMessage>> sdkinit = new AtomicReference<>();
        BaseTask.runTask(CmdSdkinit.class, new SdkinitInfo(activity, null), new BaseTask.FinishListner<SdkinitFinishMessage>() {
            @Override
            public void onFinish(TaskResult<SdkinitFinishMessage> result) {
                sdkinit.set(result);
            }
        });
        await(sdkinit);
        // A result that is not finished means init failed, and its error result goes into the
        // message.
        if (!sdkinit.get().isFinish()) {
            throw new AssertionError("SDK init failed: " + sdkinit.get().getErrorResult());
        }
        return activity;
    }

    static void idle() {
        // Runs all tasks queued on the paused main looper, then sleeps 20 ms so that background
        // work can make progress before the next check.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static <T> T await(AtomicReference<T> ref) {
        // At most 1500 rounds of at least 20 ms each, so at least 30 seconds pass before the wait
        // fails with no callback.
        for (int i = 0; i < 1500 && ref.get() == null; i++) {
            idle();
        }
        if (ref.get() == null) {
            throw new AssertionError("no callback");
        }
        return ref.get();
    }

    /** The outcome of one SDK callback: a value or an error. */
    static class Outcome<T> implements BranelinSDKCallback<T> {
        /**
         * Holds this Outcome once either callback has run; null means the callback is still
         * pending.
         */
        final AtomicReference<Outcome<T>> done = new AtomicReference<>();
        T value;
        BranelinSDKError error;

        @Override
        public void success(T result) {
            value = result;
            done.set(this);
        }

        @Override
        public void failure(BranelinSDKError e) {
            error = e;
            done.set(this);
        }

        Outcome<T> await() {
            return AccountTestSupport.await(done);
        }

        /**
         * Blocks, then fails the test with the error if the callback reported one; otherwise
         * returns the value, which may be null.
         */
        T value() {
            await();
            if (error != null) {
                throw new AssertionError("failed: " + error);
            }
            return value;
        }

        /**
         * The mirror of value(): blocks, then fails the test if the callback reported success.
         */
        BranelinSDKError error() {
            await();
            if (error == null) {
                throw new AssertionError("succeeded: " + value);
            }
            return error;
        }
    }
}
