/*
 * Runs the real-name verification flow on top of a BaseView. showRealNameView creates a
 * main-looper Handler and starts a query, and queryRealname asks RealNameUIManager for the status.
 * The listener maps each status to an input form, a notice dialog or a UIListener callback. While
 * the status is Verifying, the same query is sent again through the Handler after growing delays
 * taken from INTER_TIME_VALUES. The dialogs are kept in fields so later results or button clicks
 * can dismiss them, and a lifecycle callback clears pending queries when the owning activity is
 * destroyed.
 */
package com.valderia.ui.chn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.utils.LogUtil;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.ui.utils.TimeUtils;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.gameterm.TermManager;

import java.util.HashMap;
import java.util.Map;

public class RealNameUI extends BaseViewHolder {
    private static final String TAG = "RealNameUI";


    /**
     * Reassigned each time show_realname_auth inflates a new form, so it is null before the first
     * call and otherwise points at the latest form.
     */
    public TextView tv_join_qq;

    /**
     * View type passed to OnViewShowListener.onShow when the input form is shown.
     */
    public static final int VIEW_REAL_NAME_AUTH = 1;

    private OnViewShowListener mViewShowListener;
    /**
     * Message code for a delayed re-query; the Handler built in showRealNameView ignores any other
     * code.
     */
    private static final int QUERY_REAL_NAME = 1;
    /**
     * Created lazily in showRealNameView, so it is null until then; the Verifying branch and the
     * destroy callback both check for null.
     */
    private Handler mHandler;

    /**
     * 查询实名的时间间隔：秒
     */
    private static final int[] INTER_TIME_VALUES = {5, 30, 300, 1800, 60 * 60};

    /**
     * 当前间隔时间索引
     */
    private int currInterTimeIndex = 0;

    /**
     * Captured at construction; the lifecycle callback compares activities by identity, so only
     * this activity being destroyed triggers cleanup.
     */
    private Activity mCurrActivity;

    public RealNameUI(BaseView baseView) {
        super(baseView);
        mCurrActivity = baseView.getActivity();
        // Registered on the Application, so it is told about every activity until it unregisters
        // itself below.
        mCurrActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outstate) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // On destruction the callback removes itself, and removeCallbacksAndMessages(null)
                // drops every pending message, so no scheduled re-query runs afterwards.
                if (mCurrActivity == activity) {
                    mCurrActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                }
            }
        });
    }

    /**
     * 显示实名认证响应界面，会经过几个判断进行页面的切换
     */
    public void showRealNameView() {
        // Restarts the back-off at the first interval of 5 seconds for each new flow.
        currInterTimeIndex = 0;
        if (mHandler == null) {
            // Built once and reused; because it uses the main looper, scheduled re-queries run on
            // the UI thread, where the dialogs are shown.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == QUERY_REAL_NAME) {
                        // Scheduled re-queries pass false for isFirst, unlike the opening query.
                        queryRealname(false);
                    }
                }
            };
        }
        // Drops any re-query still waiting from an earlier call, so two polling chains never run
        // at the same time.
        mHandler.removeMessages(QUERY_REAL_NAME);
        queryRealname(true);
    }

    /**
     * 显示实名认证信息输入界面
     */
    public void show_realname_auth() {
        // Each call inflates a fresh form, and its dialog is stored in alertDialog_realname_auth
        // so a later REALNAME_SUCC result can close it.
        final View login_realname = View.inflate(getActivity(), R.layout.uicore_realname_auth, null);

        final EditText et_name = (EditText) login_realname.findViewById(R.id.et_name);
        final EditText et_idnum = (EditText) login_realname.findViewById(R.id.et_idnum);
        TextView tv_user = login_realname.findViewById(R.id.tv_user);
        TextView tv_privacy = login_realname.findViewById(R.id.tv_privacy);
        tv_join_qq = login_realname.findViewById(R.id.tv_join_qq);

        final Button btn_confirm_realName = login_realname.findViewById(R.id.btn_confirm_realName);
        final ImageView iv_read = login_realname.findViewById(R.id.iv_read);

        LinearLayout ll_root = login_realname.findViewById(R.id.ll_root);
        // Tapping the background hides the soft keyboard.
        ll_root.setOnClickListener(v -> ViewUtil.hideKeyboard(baseView.getActivity()));
        iv_read.setOnClickListener(v -> {
            // readProtocol returns the new agreement state and swaps the checkbox icon; the result
            // goes into the read field that the confirm button checks.
            read = ViewUtil.readProtocol(read, iv_read, R.drawable.v2_weixuanzhong, R.drawable.v2_xuanzhong);
        });

        btn_confirm_realName.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                ViewUtil.hideKeyboard(baseView.getActivity());
                // If the agreement box is unticked, only a toast appears and no request is sent.
                if (!read) {
                    baseView.showToastViewWithView("请勾选用户协议");
                    return;
                }
                // Both fields are sent exactly as typed, and when the manager reports a cooldown
                // time, a TimeUtils timer is started on the confirm button with that time.
                RealNameUIManager.getInstance().realnameAuthentication(baseView, et_name.getText().toString(), et_idnum.getText().toString(), new RealNameUIManager.CoolingTime() {
                    @Override
                    public void time(final int time) {
                        TimeUtils.countTimer(baseView.getActivity(), btn_confirm_realName, "认证", time).start();
                    }
                });
            }
        });

        tv_user.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                TermManager.getInstance().showUserPolicyWebView(baseView.getActivity());
            }
        });

        tv_privacy.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                TermManager.getInstance().showPrivacyPolicyWebView(baseView.getActivity());
            }
        });

        tv_join_qq.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKCustomerManager.launchCustomer(baseView.getActivity());
            }
        });

       // The dialog is attached to the top activity, which may not be the activity used to inflate
       // the layout.
       alertDialog_realname_auth = ViewUtil.addDialog(login_realname, baseView.getTopActivity());

        BranelinSDKEvents.logCustomEvent("realname_show_view", null);

        // The listener, if one is set, gets the form root only after the dialog has been added.
        if (mViewShowListener != null) {
            mViewShowListener.onShow(VIEW_REAL_NAME_AUTH, login_realname);
        }
    }

    //显示提示变更弹窗
    AlertDialog alertDialog_realname_retcange;
    AlertDialog alertDialog_realname_auth;

    /**
     * Sets the notice text and button action for LIMIT_LOGIN, REALNAME_SUCC and SERVER_ERROR; any
     * other value keeps the layout's default text and leaves the button without a listener.
     */
    void show_realname_retcange(RealNameUIManager.ResultRealName result) {
        final View login_realname = View.inflate(getActivity(), R.layout.uicore_realname_retcange, null);

        final TextView tv_lower_hint = (TextView) login_realname.findViewById(R.id.tv_lower_hint);
        final Button btn_confirm_lower = (Button) login_realname.findViewById(R.id.btn_confirm_lower);

        switch (result) {
            case LIMIT_LOGIN:
                tv_lower_hint.setText(getActivity().getString(R.string.uicore_qian_zhi_xia_xian));
                // Forced-logout path: log the click, tell the manager entry is limited, dismiss
                // the dialog and then force-close the app.
                btn_confirm_lower.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        Map map = new HashMap();
                        map.put("from", "forcelogout");
                        BranelinSDKEvents.logCustomEvent("click_realname_confirm", map);

                        RealNameUIManager.getInstance().limitEntry();
                        if (alertDialog_realname_retcange != null) {alertDialog_realname_retcange.dismiss();}
                        AppUtils.forceCloseApp(baseView.getActivity());
                    }
                });
                BranelinSDKEvents.logCustomEvent("show_realname_view", new HashMap() {{put("from", "limit_entry_game");}});

                break;
            case REALNAME_SUCC:
                tv_lower_hint.setText(getActivity().getString(R.string.uicore_realname_compelted));
                // After a successful verification, confirming queries again with isFirst false, so
                // the current server status decides what comes next.
                btn_confirm_lower.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        if (alertDialog_realname_retcange != null) {alertDialog_realname_retcange.dismiss();}
                        Map map = new HashMap();
                        map.put("from", "realname_succ");
                        BranelinSDKEvents.logCustomEvent("click_realname_confirm", map);

                        queryRealname(false);
                    }
                });
                BranelinSDKEvents.logCustomEvent("show_realname_view", new HashMap() {{put("from", "realname_succ");}});
                break;
            case SERVER_ERROR:
                tv_lower_hint.setText(getActivity().getString(R.string.uicore_retry_serve));
                // Retry repeats the query as a first query.
                btn_confirm_lower.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        if (alertDialog_realname_retcange != null) {alertDialog_realname_retcange.dismiss();}
                        queryRealname(true);
                    }
                });
                break;
        }

       // The field is overwritten on every call, so the button handlers dismiss the most recently
       // shown notice.
       alertDialog_realname_retcange = ViewUtil.addDialog(login_realname, baseView.getTopActivity());

    }

    //显示未成年提示弹窗
    AlertDialog alertDialog_realname_limit_not_login;

    /**
     * LIMIT_NOT_LOGIN closes the app after limitEntry, and REALNAME_SUCC lets the game go ahead
     * through allowEntryGame; any other value leaves the button without a listener.
     */
    void show_realname_underage(RealNameUIManager.ResultRealName result) {
        final View login_underage = View.inflate(getActivity(), R.layout.uicore_realname_limit_not_login, null);

        final Button btn_confirm_height = (Button) login_underage.findViewById(R.id.btn_confirm_height);

        TextView tv_height_hint_title = (TextView) login_underage.findViewById(R.id.tv_height_hint_title);

        switch (result) {
            case LIMIT_NOT_LOGIN:
                tv_height_hint_title.setText(getActivity().getString(R.string.uicore_wu_fa_jin_xing));
                btn_confirm_height.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        RealNameUIManager.getInstance().limitEntry();
                        if (alertDialog_realname_limit_not_login != null) {alertDialog_realname_limit_not_login.dismiss();}
                        AppUtils.forceCloseApp(baseView.getActivity());
                    }
                });
                BranelinSDKEvents.logCustomEvent("show_realname_view", new HashMap() {{put("from", "limit_not_entry_game");}});
                break;
            case REALNAME_SUCC:
                tv_height_hint_title.setText(getActivity().getString(R.string.uicore_real_auth_succ));
                btn_confirm_height.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        if (alertDialog_realname_limit_not_login != null) {alertDialog_realname_limit_not_login.dismiss();}
                        RealNameUIManager.getInstance().allowEntryGame();
                    }
                });
                BranelinSDKEvents.logCustomEvent("show_realname_view", new HashMap() {{put("from", "realname_succ");}});
                break;
        }

       alertDialog_realname_limit_not_login = ViewUtil.addDialog(login_underage, baseView.getTopActivity());
    }


    /**
     * 查询实名认证信息
     */
    void queryRealname(boolean isFirst) {
        // isFirst is passed straight through: it is true from showRealNameView and the
        // SERVER_ERROR retry, and false from scheduled re-queries and the REALNAME_SUCC confirm.
        // success() reports AddictionNormal to the host when a UI listener is set.
        RealNameUIManager.getInstance().queryRealnameInfo(baseView, isFirst, new RealNameUIManager.RealNameListener() {
            @Override
            public void result(RealNameUIManager.ResultRealName result) {
                switch (result) {
                    case NOT_REALNAME://未实名
                        show_realname_auth();
                        break;
                    case REALNAME_SUCC://本次校验认证成功
                        // The input form is closed before the success notice appears, so the two
                        // dialogs do not stack.
                        if (alertDialog_realname_auth != null) {
                            alertDialog_realname_auth.dismiss();
                        }
                        show_realname_retcange(RealNameUIManager.ResultRealName.REALNAME_SUCC);
                        break;
                    case LIMIT_NOT_LOGIN://强制下线，不可登陆
                        show_realname_underage(RealNameUIManager.ResultRealName.LIMIT_NOT_LOGIN);
                        break;
                    case LIMIT_LOGIN://强制下线，可登陆
                        show_realname_retcange(RealNameUIManager.ResultRealName.LIMIT_LOGIN);
                        break;
                    case SERVER_ERROR:
                        show_realname_retcange(RealNameUIManager.ResultRealName.SERVER_ERROR);
                        break;

                    // Normal reuses the underage dialog with the REALNAME_SUCC text, and its
                    // button calls allowEntryGame.
                    case Normal:
                        show_realname_underage(RealNameUIManager.ResultRealName.REALNAME_SUCC);
                        break;
                    case LIMIT:
                        // LIMIT shows no dialog here; it only reports Addiction to the host, and
                        // only if a uiListener is set.
                        if (baseView.uiListener != null) {
                            baseView.uiListener.onCallBack(UIListener.CallBackType.Addiction, "");
                        }
                        break;
                    case Verifying:
                        LogUtil.d(TAG, "实名认证中");
                        // Each Verifying result schedules the next query and moves the index
                        // forward, so the waits are 5, 30, 300, 1800 and 3600 seconds. After the
                        // fifth wait the index equals the array length, and polling stops until
                        // showRealNameView resets it.
                        if (currInterTimeIndex < INTER_TIME_VALUES.length) {
                            if (mHandler != null) {
                                // The interval in seconds is multiplied by 1000L to give
                                // milliseconds as a long, so 300 becomes 300000 ms.
                                mHandler.sendEmptyMessageDelayed(QUERY_REAL_NAME, INTER_TIME_VALUES[currInterTimeIndex] * 1000L);
                            }
                            currInterTimeIndex++;
                        }
                        break;
                }
            }

            @Override
            public void success() {
                if (baseView.uiListener != null) {
                    baseView.uiListener.onCallBack(UIListener.CallBackType.AddictionNormal, "");
                }
            }
        });
    }


    /**
     * Replaces any earlier listener; passing null stops the notification.
     */
    public void setOnViewShowListener(OnViewShowListener viewShowListener) {
        mViewShowListener = viewShowListener;
    }


    /**
     * Shared by every form and not reset when a new form is inflated, so it starts from the last
     * toggle or setReadState value.
     */
    boolean read = false;

    /**
     * Presets the agreement state that the confirm button checks; it does not change the checkbox
     * icon.
     */
    public void setReadState(boolean read) {
        this.read = read;
    }

    /**
     * Called with a view-type constant such as VIEW_REAL_NAME_AUTH and the root view that was just
     * shown.
     */
    public interface OnViewShowListener {
        void onShow(int viewType, View viewRoot);
    }
}
