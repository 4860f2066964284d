/*
 * Runs real-name verification and play-time limits for minors through a singleton that wraps
 * BranelinSDKRealNameManager and reports outcomes to a single RealNameListener. queryRealnameInfo
 * checks the account's status. For verified users under 18 it runs an immediate heartbeat, after
 * which a main-thread Handler re-checks the heartbeat every 60 seconds. realnameAuthentication
 * validates a name and ID number and submits them. allowEntryGame, the polling handler and
 * onDestroy share the alreadyLogin flag, which makes success() fire once per session.
 * queryRealnameInfo with isFirst true is the only path that installs the listener, and errIdNum
 * keeps rejected name/ID pairs for the singleton's whole lifetime.
 */
package com.valderia.ui.chn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.Base64;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.ui.BaseView;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.realname.BranelinSDKRealNameHeartBeatCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo;
import com.branelin.sdk.realname.BranelinSDKRealNameInfoCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

public class RealNameUIManager {

    /**
     * 首次进入角色的key
     */
    public static final String FIRTH_ENTER = "realname_firth_enter";

    /**
     * 实名认证的监听类
     */
    @Keep
    private RealNameListener addictionCallBack;

    /**
     * 启动定时器,用来实时检测防沉迷
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Each message is one poll of the latest heartbeat status. A NORMAL status re-arms the
        // next poll in 60 seconds and calls allowEntryGame, which notifies success only on the
        // first pass. Any other status reports a limit and does not re-arm, so polling stops until
        // queryRealnameInfo starts it again.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (BranelinSDKRealNameManager.getInstance().getHeatBeat() != null) {
                if (BranelinSDKRealnameHeartBeat.getStatus() == BranelinSDKRealnameHeartBeat.Status.NORMAL) {
                    LogUtil.d("ui", "handleMessage--NORMAL");
                    allowEntryGame();
                    sendEmptyMessageDelayed(0, 60000);
                } else {
                    LogUtil.d("ui", "handleMessage--限制进入游戏");
                    // LIMIT_LOGIN is chosen when the player has already entered the game this
                    // session, LIMIT_NOT_LOGIN when they never did.
                    if (!alreadyLogin) {
                        if (addictionCallBack != null) {
                            addictionCallBack.result(ResultRealName.LIMIT_NOT_LOGIN);
                        }
                    } else {
                        if (addictionCallBack != null) {
                            addictionCallBack.result(ResultRealName.LIMIT_LOGIN);
                        }
                    }
                }
            } else {
                LogUtil.d("ui", "handleMessage--getHeatBeat is null");
                // With no heartbeat available yet, it keeps polling instead of deciding either
                // way.
                sendEmptyMessageDelayed(0, 60000);
            }
        }
    };

    /**
     * 是否已经登录
     */
    protected boolean alreadyLogin = false;

    /**
     * Private so that only the nested holder class builds the one instance, which happens when
     * getInstance first touches Instance.
     */
    private RealNameUIManager() {
        errIdNum = new ArrayList<>();//身份证号码有错的加入这里，再次填写直接禁用
    }

    private static class Instance {
        private static RealNameUIManager instance = new RealNameUIManager();
    }

    public static RealNameUIManager getInstance() {
        return Instance.instance;
    }

    public enum ResultRealName {
        Verifying,//认证中
        LIMIT_LOGIN,//防沉迷时间内-弹出已登录，不能再登录游戏
        LIMIT_NOT_LOGIN,//防沉迷时间内-不能再登录游戏
        SERVER_ERROR,//服务器错误
        NOT_REALNAME,//还没有实名认证
        VerifyFailedOverTimes,//实名认证验证失败,超过次数
        UnDefined,//系统繁忙，请稍候再试
        REALNAME_SUCC,//识别认证成功
        REALNAME_NAMENOT_MATCH_ID,//实名姓名不匹配身份证
        Normal,//正常
        LIMIT//限制时间段
    }

    public interface RealNameListener {
        //返回实名认证及防沉迷的结果
        void result(ResultRealName result);

        //允许进入游戏时的处理
        void success();
    }

    /**
     * 进入游戏，允许玩家进入游戏
     */
    public void allowEntryGame() {
        LogUtil.i("ui", "allowEntryGame alreadyLogin:" + alreadyLogin);
        if (!alreadyLogin) {
            LogUtil.e("ui", "allowEntryGame--身份认证成功，且在可玩的时间内，可进入游戏");
            Context context = ApplicationContextHolder.get();
            // The flag is written true right after the event, so the first-enter event is logged
            // only once while the stored preference survives. addiction_normal below is logged on
            // every first entry of a session.
            boolean isFirstEnter = PreferencesUtil.getBoolean(context, FIRTH_ENTER);
            if (!isFirstEnter) { //如果首次进入角色上报
                BranelinSDKEvents.logCustomEvent("realname_first_enter_game_ui", null);
                PreferencesUtil.putBoolean(context, FIRTH_ENTER, true);
            }
            BranelinSDKEvents.logCustomEvent("addiction_normal", null);
            if (addictionCallBack != null) {
                addictionCallBack.success();
            }
        }
        // Set even when it is already true. Later calls from the polling handler then skip the
        // block above, so success() fires once until onDestroy resets the flag.
        alreadyLogin = true;
    }

    /**
     * Reports LIMIT and logs addiction_limited only when a listener is installed. With no
     * listener, nothing is logged either.
     */
    public void limitEntry() {
        if (addictionCallBack != null) {
            LogUtil.e("ui", "limitTime--防成谜到时间");
            addictionCallBack.result(ResultRealName.LIMIT);
            BranelinSDKEvents.logCustomEvent("addiction_limited", null);
        }
    }

    /**
     * Stops the 60-second polling, forgets the session's entry and drops the listener. errIdNum is
     * left untouched, so rejected pairs stay blocked.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        alreadyLogin = false;
        addictionCallBack = null;
    }

    private void notifyResult(ResultRealName result) {
        if (addictionCallBack != null) {
            addictionCallBack.result(result);
        }
    }

    /**
     * Receives info.getWaitSec() after a submission that failed or was rejected.
     */
    public interface CoolingTime {
        void time(int time);
    }

    //查询实名
    public void queryRealnameInfo(final BaseView baseView, final boolean isFirst, RealNameListener listener) {
        // With isFirst false, the listener passed in is ignored and the previously installed one
        // keeps receiving results. With isFirst true, onDestroy first cancels polling and resets
        // alreadyLogin.
        if (isFirst) {
            onDestroy();
            addictionCallBack = listener;
        }
        // The loading view is removed in both onSuccess and onFail.
        baseView.addLoadingView(baseView.getActivity());

        BranelinSDKRealNameManager.getInstance().queryRealnameInfo(new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onSuccess(BranelinSDKRealNameInfo info) {
                LogUtil.e("ui", "queryRealnameInfo--身份验证成功：" + info);
                baseView.removeLoadingView(baseView.getActivity());
                BranelinSDKRealNameInfo.BranelinSDKRealNameStatus status = info.getStatus();
                switch (status) {
                    case Verified:
                    case IDExist:

                        LogUtil.e("ui", "queryRealnameInfo Verified IDExist");
                        // Age is read from the manager, not from info. Under 18 needs a heartbeat
                        // check before entry, while 18 or over goes straight to allowEntryGame and
                        // no polling is started.
                        int age = BranelinSDKRealNameManager.getInstance().getAge();
                        if (age < 18) { //小于18岁授权心跳
                            BranelinSDKRealNameManager.getInstance().heartBeatOnceImmediately(new BranelinSDKRealNameHeartBeatCallback() {
                                @Override
                                public void onSuccess(BranelinSDKRealnameHeartBeat branelinSDKRealnameHeartBeat) {
                                    if (BranelinSDKRealnameHeartBeat.getStatus() == BranelinSDKRealnameHeartBeat.Status.NORMAL) { //正常
                                        LogUtil.i("ui", "queryRealnameInfo--NORMAL-1");
                                        //防沉迷时间
                                        if (isFirst) {
                                            allowEntryGame();
                                        } else {
                                            notifyResult(ResultRealName.Normal);
                                        }
                                        // Removing pending polls first keeps a single 60-second
                                        // chain, even when a query runs while a poll is already
                                        // scheduled.
                                        mHandler.removeMessages(0);
                                        mHandler.sendEmptyMessageDelayed(0, 60000);
                                        BranelinSDKRealNameManager.getInstance().openPrevention();
                                    } else {
                                        if (addictionCallBack != null) {
                                            addictionCallBack.result(ResultRealName.LIMIT_NOT_LOGIN);
                                        }
                                    }
                                }

                                @Override
                                public void onFail(BranelinSDKError branelinSDKError) {
                                    notifyResult(ResultRealName.SERVER_ERROR);
                                }
                            });
                        } else {
                            allowEntryGame();
                        }
                        break;
                    case NotAuthentication:
                    case VerifyFailed:
                    case IDIllegal:
                        baseView.showToastViewWithView("您还没实名认证，请认证！");
                        notifyResult(ResultRealName.NOT_REALNAME);
                        break;
                    case Verifying:
                        LogUtil.d("ui", "queryRealnameInfo--Verifying");
                        // Verifying still lets the player enter and then also reports Verifying.
                        // If the player was not yet in, the listener gets success() followed by
                        // result(Verifying).
                        allowEntryGame();
                        notifyResult(ResultRealName.Verifying);
                        break;
                    case VerifyFailedOverTimes:
                        baseView.showToastViewWithView("身份正在审核，请稍后重试");
                        notifyResult(ResultRealName.VerifyFailedOverTimes);
                        break;
                    case SysBusy:
                    case UnDefined:
                        baseView.showToastViewWithView("系统繁忙，请稍后重试");
                        notifyResult(ResultRealName.UnDefined);
                        break;
                    // AddictionPrevent reports LIMIT_NOT_LOGIN with no toast and does not start
                    // the poll.
                    case AddictionPrevent:
                        if (addictionCallBack != null) {
                            addictionCallBack.result(ResultRealName.LIMIT_NOT_LOGIN);
                        }
                        break;
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                baseView.removeLoadingView(baseView.getActivity());
                // A failed query reports SERVER_ERROR and neither starts nor stops polling.
                notifyResult(ResultRealName.SERVER_ERROR);
            }
        });
    }

    /**
     * Name/ID pairs that the server rejected as IDIllegal or VerifyFailed, stored with spaces
     * removed and the ID upper-cased. An identical resubmission is refused locally. Entries are
     * only ever added.
     */
    private List<Map<String, String>> errIdNum;

    //实名认证
    public void realnameAuthentication(@NonNull final BaseView baseView, String name, final String idCard, @NonNull final CoolingTime coolingTime) {
        // The ID is checked before the name, so when both are blank only the ID message shows.
        if (StringUtil.isBlank(idCard)) {
            baseView.showToastViewWithView("身份证号不能为空");
            return;
        }
        if (StringUtil.isBlank(name)) {
            baseView.showToastViewWithView("姓名不能为空");
            return;
        }

        // Only space characters are removed. Tabs and other whitespace stay in the string and
        // reach the regex check.
        final String finName = name.replaceAll(" ", "");
        final String finIdCard = idCard.replaceAll(" ", "");
        final String finIdCardUpper = finIdCard.toUpperCase();
        // Accepts exactly 18 characters: a non-zero digit and five more digits; a year made of 18,
        // 19, 20 or 3 plus a digit, followed by two digits; a month 01 to 12; a day 01 to 29 or 30
        // or 31; three digits; and a final digit or X. For example, month 13 fails because only
        // 0[1-9] or 1[0-2] match, and day 00 fails because [0-2][1-9] needs a non-zero second
        // digit.
        String regex = "^[1-9]\\d{5}(18|19|20|(3\\d))\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$";

        if (!finIdCardUpper.matches(regex)) {
            baseView.showToastViewWithView("填写信息有误");
            return;
        }

        // A pair is blocked only when both name and ID match a rejected entry, so the same ID with
        // a different name is still submitted.
        for (Map<String, String> map : errIdNum) {
            if (finIdCardUpper.equals(map.get("idCard")) && finName.equals(map.get("name"))) {
                baseView.showToastViewWithView("填写信息有误");
                return;
            }
        }

        // The analytics event below carries this Base64 form of the ID, while the name goes in
        // as-is after space removal.
        final String idCard_base64 = Base64.encode(finIdCardUpper, "UTF-8");

        //上报实名提交
        BranelinSDKEvents.logCustomEvent("realname_click_auth_ui", new HashMap<String, String>() {
            {
                put("name", finName);
                put("idCard_base64", idCard_base64);
            }
        });

        baseView.addLoadingView(baseView.getActivity());
        BranelinSDKRealNameManager.getInstance().realnameAuthentication(finName, finIdCardUpper, new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onSuccess(BranelinSDKRealNameInfo info) {
                baseView.removeLoadingView(baseView.getActivity());
                LogUtil.e("ui", "realnameAuthentication onSuccess--info:" + info.toString());

                BranelinSDKRealNameInfo.BranelinSDKRealNameStatus status = info.getStatus();
                String msg = info.getMsg();

                switch (status) {
                    // Verifying counts as success here, unlike in queryRealnameInfo, where it is
                    // reported separately.
                    case Verifying:
                    case Verified:
                    case IDExist:
                        LogUtil.e("ui", "realnameAuthentication Verified IDExist");
                        notifyResult(ResultRealName.REALNAME_SUCC);
                        break;
                    case SysBusy:
                    case NotAuthentication:
                    case UnDefined:
                        // These statuses start a cooldown and show the server's msg when one is
                        // present, but they never notify the listener. The caller learns of them
                        // only through coolingTime and the toast.
                        coolingTime.time(info.getWaitSec());
                        LogUtil.e("ui", "realnameAuthentication UnDefined SysBusy NotAuthentication Verifying");
                        if (StringUtil.isBlank(msg)) {
                            baseView.showToastViewWithView("实名认证失败,请重试");
                        } else {
                            baseView.showToastViewWithView("实名认证失败:" + msg);
                        }
                        break;

                    case IDIllegal:
                    case VerifyFailed:
                        LogUtil.e("ui", "realnameAuthentication IDIllegal VerifyFailed");
                        coolingTime.time(info.getWaitSec());
                        notifyResult(ResultRealName.REALNAME_NAMENOT_MATCH_ID);
                        Map<String, String> errIdNumEntry = new HashMap<>();
                        errIdNumEntry.put("name", finName);
                        errIdNumEntry.put("idCard", finIdCardUpper);
                        // Recording the pair lets the local check above refuse an identical retry
                        // without another server call.
                        errIdNum.add(errIdNumEntry);
                        baseView.showToastViewWithView("填写信息有误");
                        break;
                    case VerifyFailedOverTimes:
                        LogUtil.e("ui", "realnameAuthentication VerifyFailedOverTimes");
                        baseView.showToastViewWithView("您今日已经超过认证次数,请明日再试！");
                        notifyResult(ResultRealName.VerifyFailedOverTimes);
                        break;
                    case AddictionPrevent:
                        notifyResult(ResultRealName.LIMIT_NOT_LOGIN);
                        break;
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                // A transport failure only hides the loading view. Neither the listener nor
                // coolingTime is told.
                baseView.removeLoadingView(baseView.getActivity());
            }
        });

    }
}
