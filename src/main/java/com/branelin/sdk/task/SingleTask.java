/*
 * Makes tasks that share a tag run one at a time, so a start while a task with that tag is running
 * is queued instead of run. When the running task finishes, its wrapped listener removes the tag
 * and posts a message to a shared background looper thread. That thread takes the oldest queued
 * call with that tag and starts it through runTask. A queued call with a positive waitTime also
 * gets a sleeper thread that fails it with a timeout error if it is still queued after that time.
 * All shared lists are guarded by locking singleTaskTagRunningList.
 */
package com.branelin.sdk.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.branelin.core.info.BranelinSDKError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class SingleTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends BaseTask<StartInfo, FinishMessage> {
    /**
     * Tags of tasks currently running; a tag is added when a start goes ahead and removed when its
     * result arrives.
     */
    static List<Class<? extends SingleTask>> singleTaskTagRunningList = new ArrayList<>();
    /**
     * Calls waiting for their tag to free, in arrival order, so the first match found is the
     * oldest.
     */
    static LinkedList<SingleCallInfo> callInfos = new LinkedList<>();

    /**
     * Handler on the background thread's looper, created lazily by checkNext and read by other
     * threads once handlerThread is set.
     */
    static volatile Handler looperHandler = null;
    static volatile HandlerThread handlerThread = null;
    /**
     * Milliseconds a queued call may wait before failing; zero or less means it waits with no
     * limit.
     */
    long waitTime = 0;

    private static void checkNext(Class<? extends SingleTask> finishTaskTag) {
        // Double-checked creation under the lock, with handlerThread assigned after the handler is
        // built, so a thread that skips the lock always finds a ready handler.
        if (handlerThread == null || !handlerThread.isAlive()) {
            synchronized (singleTaskTagRunningList) {
                if (handlerThread == null || !handlerThread.isAlive()) {
                    HandlerThread newThread = new HandlerThread("SingleTaskThread");
                    newThread.start();
                    looperHandler = new Handler(newThread.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 0) {
                                SingleCallInfo needRunCallinfo = null;
                                synchronized (singleTaskTagRunningList) {
                                    for (SingleCallInfo callInfo : callInfos) {
                                        if (callInfo.getClazzSingleTaskTag() == msg.obj) {
                                            needRunCallinfo = callInfo;
                                            break;
                                        }
                                    }
                                    if (needRunCallinfo != null)
                                        callInfos.remove(needRunCallinfo);
                                }
                                if (needRunCallinfo != null) {
                                    // This resolves to the three-argument BaseTask.runTask, so the
                                    // new instance keeps waitTime 0; if another start has taken
                                    // the freed tag first, this call is queued again.
                                    runTask(needRunCallinfo.getTargetClazzSingleTask(), needRunCallinfo.getStartInfo(), needRunCallinfo.getFinishListner());
                                }
                            }
                        }
                    };
                    handlerThread = newThread;
                }
            }
        }
        if (finishTaskTag != null)
            looperHandler.sendMessage(looperHandler.obtainMessage(0, finishTaskTag));
    }

    /**
     * Same as BaseTask.runTask, but sets waitTime before start so the timeout applies if this call
     * ends up queued.
     */
    public static <StartInfo extends BaseTaskStartInfo, FinishMessage, Task extends SingleTask<StartInfo, FinishMessage>> void runTask
            (Class<Task> tClass, StartInfo startInfo, long waitTime, FinishListner<FinishMessage> finishListner) {
        SingleTask<StartInfo, FinishMessage> task;
        try {
            task = tClass.newInstance();

            task.setWaitTime(waitTime);
            task.start(startInfo, finishListner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag defaults to the concrete class, so all instances of one subclass share a single
     * slot.
     */
    protected Class<? extends SingleTask> getSingleTag() {
        return this.getClass();
    }

    @Override
    public void start(StartInfo startInfo, FinishListner finishListner) {
        SingleFinishListner info = null;
        SingleCallInfo callInfo = null;
        synchronized (singleTaskTagRunningList) {
            // For example, if a task of class X is running and X is started again, this call is
            // stored in callInfos and start returns without running it.
            if (singleTaskTagRunningList.contains(getSingleTag())) {
                callInfo = new SingleCallInfo(getSingleTag(), getClass(), startInfo, finishListner);
                callInfos.add(callInfo);
            } else {
                info = new SingleFinishListner(getSingleTag(), finishListner);
                singleTaskTagRunningList.add(getSingleTag());
            }
        }
        if (info != null) {
            super.start(startInfo, info);
        } else if (callInfo != null && waitTime > 0) {
            // Fail the queued call with a timeout if it is still waiting after waitTime
            final SingleCallInfo finalCallInfo = callInfo;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(waitTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    SingleCallInfo needRunCallinfo = null;
                    synchronized (singleTaskTagRunningList) {
                        // The record is matched by identity, so if the looper has already taken
                        // and started this call, nothing is found and no timeout fires.
                        for (SingleCallInfo callInfo : callInfos) {
                            if (callInfo == finalCallInfo) {
                                needRunCallinfo = callInfo;
                                break;
                            }
                        }
                        if (needRunCallinfo != null)
                            callInfos.remove(needRunCallinfo);
                    }
                    if (needRunCallinfo != null) {
                        // The error uses code 3 and goes through a fresh CallbackHelper, so the
                        // listener receives it on the main thread.
                        new CallbackHelper(needRunCallinfo.getFinishListner())
                                .onError(BranelinSDKError.newBuilder(3)
                                        .setClientMessage("SingleTaskTimeOut")
                                        .setErrorDomain("SDKErrorDomainSDKClient")
                                        .build());
                    }
                }
            }).start();
        }
    }

    protected SingleTask setWaitTime(long distributorTime) {
        this.waitTime = distributorTime;
        return this;
    }

    static class SingleFinishListner implements FinishListner {
        FinishListner finishListner;
        Class<? extends SingleTask> singleClazzTag;

        public SingleFinishListner(Class<? extends SingleTask> tClass, FinishListner finishListner) {
            this.finishListner = finishListner;
            this.singleClazzTag = tClass;
        }

        @Override
        public void onFinish(TaskResult finishResult) {
            // The slot is freed before checkNext posts the message, so the rerun on the looper
            // thread can claim it.
            synchronized (singleTaskTagRunningList) {
                singleTaskTagRunningList.remove(singleClazzTag);
            }

            checkNext(singleClazzTag);
            if (finishListner != null) {
                finishListner.onFinish(finishResult);
            }
        }
    }

    private static class SingleCallInfo {
        FinishListner finishListner;
        Class<? extends SingleTask> clazzSingleTaskTag;
        Class<? extends SingleTask> targetClazzSingleTask;
        BaseTaskStartInfo startInfo;

        public SingleCallInfo(Class<? extends SingleTask> clazzSingleTaskTag, Class<? extends SingleTask> targetClazzSingleTask,
                              BaseTaskStartInfo startInfo, FinishListner finishListner) {
            this.clazzSingleTaskTag = clazzSingleTaskTag;
            this.targetClazzSingleTask = targetClazzSingleTask;
            this.startInfo = startInfo;
            this.finishListner = finishListner;
        }

        public Class<? extends SingleTask> getTargetClazzSingleTask() {
            return targetClazzSingleTask;
        }

        public Class<? extends SingleTask> getClazzSingleTaskTag() {
            return clazzSingleTaskTag;
        }

        public BaseTaskStartInfo getStartInfo() {
            return startInfo;
        }

        public FinishListner getFinishListner() {
            return finishListner;
        }

    }

}
