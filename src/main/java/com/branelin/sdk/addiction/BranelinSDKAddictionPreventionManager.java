/*
 * Exposes anti-addiction operations as a lazily created singleton. Three network requests go
 * through BaseTask.runTask with a command class and start info, and a FinishListner turns each
 * result into a typed callback. A separate 60-second HeartBeatTaskLooper reports online time:
 * openPrevention starts it, closePrevention stops it, and getTotalOnlineTime returns the last
 * total it received. When the caller passes a null callback, results are dropped. Task-layer
 * failures are forwarded with the task's own error object, while local parse failures become
 * errors 10072 or 10063.
 */
package com.branelin.sdk.addiction;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.HeartBeatTaskLooper;
import com.branelin.sdk.commond.Info.FetchIdCardInfoFinishMessage;
import com.branelin.sdk.commond.Info.IdCardStartInfo;
import com.branelin.sdk.commond.Info.RealNameInfoFinishMessage;
import com.branelin.sdk.commond.task.CmdFetchIdCardInfo;
import com.branelin.sdk.commond.task.CmdFetchPaidAmount;
import com.branelin.sdk.commond.task.CmdVerifyIdCard;
import com.branelin.sdk.realname.BranelinSDKFetchPaidAmountCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.realname.BranelinSDKRealnamePaidAmountInfo;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import org.json.JSONObject;

/**
 * 防沉迷管理类： 功能如下： 1. 获取用户在线时长累计 2. 提交实名信息接口
 */

@Deprecated
public class BranelinSDKAddictionPreventionManager implements IPublic {

    /**
     * Created on the first getInstance call and afterwards returned unchanged.
     */
    private static BranelinSDKAddictionPreventionManager manager;
    /**
     * Interval is given in seconds and stored as 60000 ms. The looper does nothing until
     * openPrevention starts it.
     */
    private HeartBeatTaskLooper looper = new HeartBeatTaskLooper(60);

    public static BranelinSDKAddictionPreventionManager getInstance() {
        if (manager == null) {
            manager = new BranelinSDKAddictionPreventionManager();
        }
        return manager;
    }

    private BranelinSDKAddictionPreventionManager() {
    }

    /**
     * The amount string is stored through BranelinSDKRealNameManager before the request is sent.
     * The request itself is built without this method's arguments, and the response is mapped into
     * a BranelinSDKRealnamePaidAmountInfo.
     */
    public void fetchPaidAmount(String amount, final BranelinSDKFetchPaidAmountCallback callback) {
        try {
            // A null or non-numeric amount throws NumberFormatException here; it is only printed,
            // setAmount is skipped and the request is still sent. For example, "100" stores 100
            // but "1.5" stores nothing.
            int integer = Integer.parseInt(amount);
            // The returned instance is discarded; setAmount is a static call.
            BranelinSDKRealNameManager.getInstance();
            BranelinSDKRealNameManager.setAmount(integer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseTask.FinishListner<RealNameInfoFinishMessage> listner = new BaseTask.FinishListner<RealNameInfoFinishMessage>() {
            @Override
            public void onFinish(TaskResult<RealNameInfoFinishMessage> task) {
                if (callback != null) {
                    if (task.isFinish()) {
                        try {
                            // The response's "data" field is itself a JSON string, so it is parsed
                            // a second time to read "amount" and "status".
                            String data = task.getFinishResult().getJsonMsg().getString("data");
                            JSONObject jObj = new JSONObject(data);
                            int amount = jObj.getInt("amount");
                            String status = jObj.getString("status");
                            // Any status string other than the three cases below leaves the result
                            // as NORMAL.
                            BranelinSDKRealnamePaidAmountInfo.Status s = BranelinSDKRealnamePaidAmountInfo.Status.NORMAL;
                            switch (status) {
                                case "FORBIDDEN_USER_UNDER_EIGHT":
                                    s = BranelinSDKRealnamePaidAmountInfo.Status.FORBIDDEN_USER_UNDER_EIGHT;
                                    break;
                                case "FORBIDDEN_AMOUNT_EXCEED_LIMIT":
                                    s = BranelinSDKRealnamePaidAmountInfo.Status.FORBIDDEN_AMOUNT_EXCEED_LIMIT;
                                    break;
                                case "FORBIDDEN_ONCE_EXCEED_LIMIT":
                                    s = BranelinSDKRealnamePaidAmountInfo.Status.FORBIDDEN_ONCE_EXCEED_LIMIT;
                                    break;
                            }

                            BranelinSDKFetchPaidAmountCallback callback1 = callback;
                            if (callback1 != null) {
                                BranelinSDKRealnamePaidAmountInfo realnamePaidAmountInfo = new BranelinSDKRealnamePaidAmountInfo(amount, s);
                                callback1.onSuccess(realnamePaidAmountInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Every exception in the try block is reported as error 10072. This
                            // includes a missing key, a non-integer amount, or an exception thrown
                            // by onSuccess itself.
                            BranelinSDKError error = BranelinSDKError.newBuilder(10072).setClientMessage("response param format error").build();
                            callback.onFail(error);
                        }

                    } else {
                        // Task-level failures are forwarded with the error object the task
                        // produced.
                        callback.onFail(task.getErrorResult());
                    }
                }
            }
        };
        // The start info is built with null, so no input from this method travels in it.
        BaseTask.runTask(CmdFetchPaidAmount.class, new BaseTaskStartInfo(null), listner);
    }

    /**
     * @param idCard   身份证
     * @param realName 真实姓名
     */
    public void verifyIdCard(String idCard, String realName, final BranelinSDKVerifyIdCardCallback callback) {
        // Success carries no payload; only completion versus failure is reported, and nothing runs
        // when callback is null.
        BaseTask.FinishListner<String> listner = new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> task) {
                if (callback != null) {
                    if (task.isFinish()) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(task.getErrorResult());
                    }
                }
            }
        };
        // The ID number and name reach the command only through IdCardStartInfo; they are not
        // checked or trimmed here.
        BaseTask.runTask(CmdVerifyIdCard.class, new IdCardStartInfo(null, idCard, realName), listner);
    }

    /**
     * 关闭在线时长累计
     */
    public void closePrevention() {
        // Cancels any pending tick. A request already sent may still finish; it then updates the
        // total but does not reschedule, because the loop flag is cleared.
        looper.stopLoop();
    }

    /**
     * 获取用户当前的年龄信息
     */
    public void fetchIdCardInfo(final BranelinSDKFetchIdCardInfoCallback callback) {
        BaseTask.FinishListner<FetchIdCardInfoFinishMessage> listner = new BaseTask.FinishListner<FetchIdCardInfoFinishMessage>() {
            @Override
            public void onFinish(TaskResult<FetchIdCardInfoFinishMessage> task) {
                if (callback != null) {
                    if (task.isFinish()) {
                        try {
                            // The constructor reads "birthday" from the JSON message; if the key
                            // is missing, the JSONException lands in the catch below.
                            BranelinSDKIdCardInfo idCardInfo = new BranelinSDKIdCardInfo(task.getFinishResult().getJsonMsg());
                            callback.onSuccess(idCardInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Construction or callback failures become error 10063 with the
                            // message "Inner Error".
                            BranelinSDKError error = BranelinSDKError.newBuilder(10063).setClientMessage("Inner Error").build();
                            callback.onFail(error);
                        }
                    } else {
                        callback.onFail(task.getErrorResult());
                    }
                }
            }
        };

        BaseTask.runTask(CmdFetchIdCardInfo.class, new BaseTaskStartInfo(null), listner);
    }

    /**
     * 获取因为预防沉迷启动的在线累计时长
     */
    public long getTotalOnlineTime() {
        // Value as received in the last successful heartbeat response. It is 0 before the first
        // success and keeps its value after closePrevention.
        return looper.getTotalTime();
    }

    /**
     * 启动防沉迷在线时长累计
     */
    public void openPrevention() {
        // Sends the first heartbeat immediately, then one 60 seconds after each response. Calling
        // it again restarts the timing baseline.
        looper.startLoop();
    }


}
