/*
 * Wraps the real-name and play-time-limit server calls behind one lazily created shared instance.
 * fetchPaidAmount, queryRealnameInfo and realnameAuthentication each start a command through
 * BaseTask.runTask and, in its finish listener, parse the JSON reply into a result object for the
 * caller's callback. The two real-name calls map the server's state code onto
 * BranelinSDKRealNameStatus and, on some replies, update the age field from the returned birthday.
 * A heart-beat looper owned by the instance is started and stopped by openPrevention and
 * closePrevention, while heartBeatOnceImmediately sends one report outside that loop.
 */
package com.branelin.sdk.realname;

import com.IPublic;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.attribute.SEAttributeSDK;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.Base64;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.AddictionHeatBeatTaskLooper;
import com.branelin.sdk.commond.Info.IdCardStartInfo;
import com.branelin.sdk.commond.Info.RealNameInfoFinishMessage;
import com.branelin.sdk.commond.task.CmdAddictionHeartBeat;
import com.branelin.sdk.commond.task.CmdFetchPaidAmount;
import com.branelin.sdk.commond.task.CmdQueryRealnameInfo;
import com.branelin.sdk.commond.task.CmdRealnameAuthentication;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 *  实名认证接口管理类
 */
public class BranelinSDKRealNameManager implements IPublic {

    /**
     * Created on the first getInstance call and then reused; all instance state (age, looper,
     * phoneNum) lives on this one object.
     */
    private static BranelinSDKRealNameManager manager;
    /**
     * Last amount passed to fetchPaidAmount or setAmount; being static, it is shared across
     * callers and outlives any single request.
     */
    private static int amount;


    /**
     * 默认年龄
     */
    private int age = 19;

    /**
     * One looper per manager: openPrevention and closePrevention start and stop this same object,
     * and getHeatBeat and getTotalOnlineTime read from it.
     */
    private AddictionHeatBeatTaskLooper looper = new AddictionHeatBeatTaskLooper(60);

    /**
     * 授信服务器接口 返回错误结果
     */
    private static int ServerStateCodeNotAuthentication        = 5024;
    /**
     * Each of these codes is compared against state.code in both queryRealnameInfo and
     * realnameAuthentication; code 0 means verified, and a code matching none of them is reported
     * as UnDefined.
     */
    private static int ServerStateCodeVerifying                = 5026;
    private static int ServerStateCodeOverTimes                = 5027;
    private static int ServerStateCodeAddictionControl         = 5025;
    private static int ServerStateCodeIDEXIST                  = 5031;/*身份证号已存在*/
    private static int ServerStateCodeIDIllegal                = 5034;/*身份证不合法*/
    private static int ServerStateCodeVerifyFailed             = 5023;
    private static int ServerStateCodeSysBusy                  = 1022;

    /**
     * Assigned from outside this class and read only when a successful authentication is logged,
     * where a blank value is sent as an empty string instead of being Base64-encoded.
     */
    public String phoneNum;

    private BranelinSDKRealNameManager() {
    }

    /**
     * Lazily creates the single instance on the first call; later calls return the same object.
     */
    public static BranelinSDKRealNameManager getInstance() {
        if (manager == null) {
            manager = new BranelinSDKRealNameManager();
        }
        return manager;
    }

    /**
     * Stores amount through setAmount before the task starts, then reports the amount and status
     * parsed from the reply. If callback is null the reply is dropped without any further work.
     */
    public void fetchPaidAmount(int amount, final BranelinSDKFetchPaidAmountCallback callback) {
        setAmount(amount);
        BaseTask.runTask(CmdFetchPaidAmount.class, new BaseTaskStartInfo(null)  , new BaseTask.FinishListner<RealNameInfoFinishMessage>() {
            @Override
            public void onFinish(TaskResult<RealNameInfoFinishMessage> errResult) {

                if(callback==null ){
                    return;
                }
                if(errResult.isFinish()){
                    try {
                        JSONObject jsonObject = errResult.getFinishResult().getJsonMsg();
                        // The data field is read as a string and then parsed a second time as its
                        // own JSON object holding amount and status.
                        String data = jsonObject.getString("data");
                        LogUtil.d("fetchPaidAmount response data: " + data);
                        JSONObject json = new JSONObject(data);
                        int amount = json.getInt("amount");
                        String resultStatus = json.getString("status");
                        // Starts as NORMAL and the switch has no default assignment, so an
                        // unrecognised status string is reported as NORMAL rather than as an
                        // error.
                        BranelinSDKRealnamePaidAmountInfo.Status status = BranelinSDKRealnamePaidAmountInfo.Status.NORMAL;
                        switch (resultStatus){
                            case "NORMAL":
                                status = BranelinSDKRealnamePaidAmountInfo.Status.NORMAL;
                                break;
                            case "FORBIDDEN_ONCE_EXCEED_LIMIT":
                                status = BranelinSDKRealnamePaidAmountInfo.Status.FORBIDDEN_ONCE_EXCEED_LIMIT;
                                break;
                            case "FORBIDDEN_USER_UNDER_EIGHT":
                                status = BranelinSDKRealnamePaidAmountInfo.Status.FORBIDDEN_USER_UNDER_EIGHT;
                                break;
                            case "FORBIDDEN_AMOUNT_EXCEED_LIMIT":
                                status = BranelinSDKRealnamePaidAmountInfo.Status.FORBIDDEN_AMOUNT_EXCEED_LIMIT;
                                break;
                            default:
                        }
                        BranelinSDKFetchPaidAmountCallback cb = callback;
                        if(cb!=null) {
                            cb.onSuccess(new BranelinSDKRealnamePaidAmountInfo(amount,status));
                        }

                    }catch (Exception e){
                        // Any exception thrown while parsing (for example a missing amount or
                        // status key) or inside onSuccess is reported as client error 10072.
                        e.printStackTrace();
                        callback.onFail(BranelinSDKError.newBuilder(10072)
                                .setClientMessage("response param format error")
                                .build());
                    }
                }else {
                    // The task did not finish, so its own error is passed through unchanged.
                    callback.onFail(errResult.getErrorResult());
                }

            }
        });
    }

    /**
     * Computes whole years between a yyyy-MM-dd birthday and today. Example: a year difference of
     * 20 with the birth month equal to the current month, birth day 15 and today's day 10 gives
     * 19; the same case with today's day 15 gives 20.
     */
    public int realAge(String birth) {

        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, but both dates use it, so the comparisons below are
        // unaffected.
        int monthNow = cal.get(Calendar.MONTH);
        int dayNow = cal.get(Calendar.DATE);

        Calendar birthcal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            birthcal.setTime(sdf.parse(birth));
        } catch (ParseException e) {
            e.printStackTrace();
            // On an unparsable string, including an empty one, the current age field is returned,
            // so callers that assign the result keep the previous value (19 until a birthday has
            // been parsed).
            return this.age;
        }
        int yearBirth = birthcal.get(Calendar.YEAR);
        int monthBirth = birthcal.get(Calendar.MONTH);
        int dayBirth = birthcal.get(Calendar.DATE);
        int age = yearNow - yearBirth;
        // Subtracts one year when the birthday has not yet come this year: either the current
        // month is earlier, or it is the same month with an earlier current day.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayNow < dayBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    public static int getAmount() {
        return amount;
    }

    public static void setAmount(int amount) {
        BranelinSDKRealNameManager.amount = amount;
    }

    public void closePrevention(){
        looper.stopLoop();
    }

    /**
     * Last value assigned from realAge in a query or authentication reply, or 19 if no reply has
     * set it.
     */
    public int getAge() {
        return age;
    }

    public BranelinSDKRealnameHeartBeat getHeatBeat( ){
        return looper.getHeartBeatInfo();
    }

    public long getTotalOnlineTime(){
        return looper.getTotalTime();
    }

    /**
     * Sends one report with an online time of 0 through a fresh CmdAddictionHeartBeat, independent
     * of the looper, and forwards either outcome to callback unchanged.
     */
    public void heartBeatOnceImmediately(final BranelinSDKRealNameHeartBeatCallback callback){
        new CmdAddictionHeartBeat().postOnlineTime(0L, new CmdAddictionHeartBeat.CmdAddictionHeartBeatListener() {
            @Override
            public void onFail(BranelinSDKError errResult) {
                callback.onFail(errResult);
            }

            @Override
            public void onSuccess(BranelinSDKRealnameHeartBeat infoResult) {

                callback.onSuccess(infoResult);
            }
        });
    }

    /**
     * Starts the periodic heart-beat on the instance's looper; closePrevention stops the same
     * looper.
     */
    public void openPrevention(){
        looper.startLoop();
    }

    /**
     * Asks the server for the user's current verification state and maps state.code to a
     * BranelinSDKRealNameStatus. Every server code, including the error codes, arrives through
     * onSuccess; onFail is used only when the task fails or the reply cannot be parsed.
     */
    public void queryRealnameInfo(final BranelinSDKRealNameInfoCallback callback){


        BaseTask.runTask(CmdQueryRealnameInfo.class, new BaseTaskStartInfo(null), new BaseTask.FinishListner<RealNameInfoFinishMessage>() {
            @Override
            public void onFinish(final TaskResult<RealNameInfoFinishMessage> errResult) {
                if(callback==null){
                    return;
                }

                if(errResult.isFinish()){
                    try {
                        JSONObject jsonObject = errResult.getFinishResult().getJsonMsg();
                        // state carries code and msg; msg becomes the message of every
                        // wait/message result, while the optional data field carries waitSec,
                        // birthday or a sub-status depending on the code.
                        JSONObject zoneJson = jsonObject.getJSONObject("state");
                        final int code = zoneJson.getInt("code");
                        final String status = zoneJson.optString("msg");



                        // Logged for every parsed reply, whatever its code, before branching on
                        // it.
                        BranelinSDKEvents.logCustomEvent("identifyQuery_succ", new HashMap<String, Object>(){
                            {
                                put("code", code);
                                put("msg",status);
                            }
                        });
                        //验证成功
                        if(code == 0){

                            SubSDKConfigManager.getInstance().getBooleanConfig("attribute_domestic" ,false, ApplicationContextHolder.get());
                            SEAttributeSDK.getInstance().setLazy(0);

                            //成功的话，生日的格式应该是：1876-05-03
                            String zoneData = jsonObject.optString("data");
                            String birthday = "0000-00-00";
                            if (!StringUtil.isBlank(zoneData)) {
                                // getString throws when data is present but has no birthday key,
                                // which sends the reply to the catch block and error 10066 instead
                                // of onSuccess.
                                birthday = new JSONObject(zoneData).getString("birthday");

                                // Updates the shared age field; when data is blank the birthday
                                // stays the placeholder and age is left as it was.
                                age = realAge(birthday);

                            }

                            callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verified, birthday));
                        }
                        else if (code == ServerStateCodeNotAuthentication){
                            //未实名认证
                            String zoneData = jsonObject.optString("data");
                            int waitSec = 0;/*重试时间*/

                            if (!StringUtil.isBlank(zoneData)) {
                                waitSec = new JSONObject(zoneData).optInt("waitSec");
                            }
                            callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.NotAuthentication, waitSec,status));

                        }else if (code == ServerStateCodeVerifying){
                            //认证中

                            String zoneData = jsonObject.optString("data");
                            int waitSec = 0;/*重试时间*/
                            String addiction = "";
                            if (!StringUtil.isBlank(zoneData)) {
                                JSONObject dataJson = new JSONObject(zoneData);
                                waitSec = dataJson.optInt("waitSec");
                                addiction =dataJson.optString("status");
                            }
                            // A verifying code whose data.status is ADDICTION_PREVENT is reported
                            // as AddictionPrevent; any other or missing sub-status is reported as
                            // Verifying.
                            if(("ADDICTION_PREVENT").equals(addiction)){
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.AddictionPrevent, waitSec,status));
                            }else{
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verifying, waitSec,status));
                            }



                        }else if(code == ServerStateCodeVerifyFailed){
                            //验证失败
                            String zoneData = jsonObject.optString("data");
                            int waitSec = 0;/*重试时间*/
                            if (!StringUtil.isBlank(zoneData)) {
                                waitSec = new JSONObject(zoneData).optInt("waitSec");
                            }
                            callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.VerifyFailed, waitSec,status));

                        }

                        else if(code == ServerStateCodeOverTimes){
                            //验证次数超限
                            String zoneData = jsonObject.optString("data");
                            int waitSec = 0;/*重试时间*/
                            if (!StringUtil.isBlank(zoneData)) {
                                waitSec = new JSONObject(zoneData).optInt("waitSec");
                            }
                            callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.VerifyFailedOverTimes, waitSec,status));

                        }

                        else if(code == ServerStateCodeIDIllegal){
                            //身份证非法
                            String zoneData = jsonObject.optString("data");
                            int waitSec = 0;/*重试时间*/
                            if (!StringUtil.isBlank(zoneData)) {
                                waitSec = new JSONObject(zoneData).optInt("waitSec");
                            }
                            callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.IDIllegal, waitSec,status));

                        }

                        else if(code == ServerStateCodeIDEXIST){
                            //身份证已存在
                            SubSDKConfigManager.getInstance().getBooleanConfig("attribute_domestic" ,false, ApplicationContextHolder.get());
                            SEAttributeSDK.getInstance().setLazy(0);


                            String zoneData = jsonObject.optString("data");
                            String birthday = "0000-00-00";
                            if (!StringUtil.isBlank(zoneData)) {
                                birthday = new JSONObject(zoneData).getString("birthday");
                                age = realAge(birthday);
                            }
                            // Reported in the birthday form, so waitSec is 0 and msg is null, the
                            // same as a Verified result.
                            callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.IDExist, birthday));

                        }

                        else if(code == ServerStateCodeSysBusy){
                            //系统繁忙
                            String zoneData = jsonObject.optString("data");
                            int waitSec = 0;/*重试时间*/
                            if (!StringUtil.isBlank(zoneData)) {
                                waitSec = new JSONObject(zoneData).optInt("waitSec");
                            }
                            callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.SysBusy, waitSec,status));

                        }

                        else {
                            //未定义的状态码
                            String zoneData = jsonObject.optString("data");
                            int waitSec = 0;/*重试时间*/
                            if (!StringUtil.isBlank(zoneData)) {
                                waitSec = new JSONObject(zoneData).optInt("waitSec");
                            }
                            callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.UnDefined, waitSec,status));
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        // Exceptions from parsing or from the callback itself become client error
                        // 10066 with a generic message.
                        callback.onFail(BranelinSDKError.newBuilder(10066)
                                .setClientMessage("Inner Error")
                                .build());
                    }
                }else {
                    BranelinSDKEvents.logCustomEvent("identifyQuery_failed", new HashMap<String, Object>(){
                        {
                            // Server-domain errors are logged with their domain code and message;
                            // errors from any other domain use the client code and message.
                            put("code", "SDKErrorDomainSDKServer".equals(errResult.getErrorResult().getErrorDomain()) ?
                                    errResult.getErrorResult().getDomainCode() :
                                    errResult.getErrorResult().getClientCode());
                            put("msg","SDKErrorDomainSDKServer".equals(errResult.getErrorResult().getErrorDomain()) ?
                                    errResult.getErrorResult().getDomainMessage() :
                                    errResult.getErrorResult().getClientMessage());
                        }
                    });
                    callback.onFail(errResult.getErrorResult());
                }

            }
        });


    }

    /**
     * Submits the name and ID number through CmdRealnameAuthentication and maps the reply's
     * state.code the same way as queryRealnameInfo, but the data fields are parsed once before
     * branching. Unlike the query, its IDExist branch returns the birthday without updating age.
     */
    public void realnameAuthentication(final String userName, final String idCard, final BranelinSDKRealNameInfoCallback callback){


        BaseTask.runTask(CmdRealnameAuthentication.class, new IdCardStartInfo(null, idCard, userName), new BaseTask.FinishListner<RealNameInfoFinishMessage>() {
            @Override
            public void onFinish(final TaskResult<RealNameInfoFinishMessage> errResult) {
                if(callback==null){
                    return;
                }

                if(errResult.isFinish()){
                    try {
                        String birthday = "0000-00-00";
                        JSONObject jsonObject = errResult.getFinishResult().getJsonMsg();
                        JSONObject zoneJson = jsonObject.getJSONObject("state");

                        final int code = zoneJson.getInt("code");
                        final String status = zoneJson.optString("msg");

                        String zoneData = jsonObject.optString("data");
                        int waitSec = 0;/*重试时间*/
                        String cause = "";
                        if (!StringUtil.isBlank(zoneData)) {
                            JSONObject dataJson = new JSONObject(zoneData);
                            waitSec = dataJson.optInt("waitSec");
                            // optString yields an empty string when data lacks a birthday key,
                            // replacing the placeholder; realAge then fails to parse it and leaves
                            // age unchanged.
                            birthday = dataJson.optString("birthday");
                            cause = dataJson.optString("status");
                        }

                        // Every non-zero code is logged as a failure with its waitSec, including
                        // the codes that still reach onSuccess below.
                        if (code != 0){
                            //实名认证失败
                            final int finalWaitSec = waitSec;
                            BranelinSDKEvents.logCustomEvent("realname_auth_failed", new HashMap<String, Object>(){
                                {
                                    put("code", code);
                                    put("reason", status);
                                    put("waitSec", finalWaitSec);
                                }
                            });
                        }

                        //成功的话，生日的格式应该是：1876-05-03
                        //验证成功
                        if(code == 0){


                            SubSDKConfigManager.getInstance().getBooleanConfig("attribute_domestic" ,false, ApplicationContextHolder.get());
                            // age is updated before the callback, but setLazy(0) and the success
                            // event only run after onSuccess returns.
                            age = realAge(birthday);
                            callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verified, birthday));
                            SEAttributeSDK.getInstance().setLazy(0);


                            // 实名认证成功埋点
                            final String idCardBase64 = Base64.encode(idCard, "UTF-8");
                            final String finalBirthday = birthday;
                            BranelinSDKEvents.logCustomEvent("realname_auth_succ", new HashMap<String, Object>(){
                                {
                                    put("birthday", finalBirthday);
                                    // The ID number and phone number go into the event
                                    // Base64-encoded with UTF-8, not in their plain form.
                                    put("idCard_base64", idCardBase64);
                                    put("phone_base64", StringUtil.isBlank(phoneNum) ? "" : Base64.encode(phoneNum, "UTF-8"));
                                }
                            });

                        }
                        else if (code == ServerStateCodeNotAuthentication){
                            //未实名认证

                            callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.NotAuthentication, waitSec,status));

                        }
                        else if (code == ServerStateCodeVerifying){
                            //认证中

                            if(("ADDICTION_PREVENT").equals(cause)){
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.AddictionPrevent, waitSec,status));
                            }else{
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verifying, waitSec,status));
                            }



                        }else if(code == ServerStateCodeVerifyFailed){
                            //验证失败

                            callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.VerifyFailed, waitSec,status));

                        }

                        else if(code == ServerStateCodeOverTimes){
                            //验证次数超限

                            callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.VerifyFailedOverTimes, waitSec,status));

                        }

                        else if(code == ServerStateCodeIDIllegal){
                            //身份证非法

                            callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.IDIllegal, waitSec,status));

                        }
                        else if(code == ServerStateCodeIDEXIST){
                            //身份证已存在

                            callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.IDExist, birthday));

                        }

                        else if(code == ServerStateCodeSysBusy){
                            //系统繁忙

                            callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.SysBusy, waitSec,status));

                        }

                        else {
                            //未定义的状态码


                            callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.UnDefined, waitSec,status));
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        LogUtil.e("realnameAuthentication--Exception:"+e);

                        // Any exception in parsing or in the callback is logged and reported as
                        // client error 10067, distinct from the 10066 used by queryRealnameInfo.
                        callback.onFail(BranelinSDKError.newBuilder(10067)
                                .setClientMessage("Inner Error")
                                .build());
                    }
                }else {

                    // Unlike queryRealnameInfo, a task that did not finish is passed on here
                    // without logging an event.
                    callback.onFail(errResult.getErrorResult());
                }

            }
        });

    }

}
