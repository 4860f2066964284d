/*
 * Shows a notice dialog filled from OnlineParams notice data, with a live countdown to the
 * notice's open time, and reports back through an SDKUIDismissListener. showUI computes the time
 * left from the open time and the SDK timestamp. If more than one second remains, it shows the
 * dialog, and a main-looper Handler ticks once a second until zero, then dismisses the dialog and
 * calls the listener. Otherwise the listener is called at once and nothing is shown.
 * TOTAL_TIME_IN_MILLIS is shared by the tick handler, the text formatter and the bt0 click
 * listener.
 */
package com.valderia.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.icu.text.SimpleDateFormat;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.ui.BaseView;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.utils.ViewUtil;
import com.safedk.android.utils.Logger;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class GuanfuUI extends BaseViewHolder {
    AlertDialog alertDialog;
    private TextView ada_guangfu_tv4;
    private final int COUNTDOWN_TIMER_MSG = 1;
    private final long INTERVAL_IN_MILLIS = 1000; // 1秒
    /**
     * Milliseconds left; set once in showUI, then lowered by 1000 each time a tick is scheduled.
     */
    private long TOTAL_TIME_IN_MILLIS;
    /**
     * Created only when the countdown starts, so it stays null when no dialog was shown.
     */
    private Handler mHandler;

    public GuanfuUI(BaseView baseView) {
        super(baseView);
    }

    /**
     * Clearing any pending tick first keeps at most one queued. The second is taken off when a
     * tick is scheduled, not when it fires, so each tick shows the already lowered value. With
     * 2000 ms, showUI shows 00:00:02 and sets 1000; the tick shows 00:00:01 and sets 0; the next
     * tick shows 00:00:00 and, as 0 is not above 0, ends the countdown.
     */
    private void startCountdown() {
        mHandler.removeMessages(COUNTDOWN_TIMER_MSG);
        mHandler.sendEmptyMessageDelayed(COUNTDOWN_TIMER_MSG, INTERVAL_IN_MILLIS);
        TOTAL_TIME_IN_MILLIS -= 1000;
    }

    /**
     * Days are split off with the remainder operators and, when above zero, prefixed with the
     * localized day word; 90061000 ms gives 1 day plus 01:01:01.
     */
    private void updateCountdownText() {
        long days = TimeUnit.MILLISECONDS.toDays(TOTAL_TIME_IN_MILLIS);
        long hours = TimeUnit.MILLISECONDS.toHours(TOTAL_TIME_IN_MILLIS) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(TOTAL_TIME_IN_MILLIS) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(TOTAL_TIME_IN_MILLIS) % 60;
        String time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        if (days > 0) {
            time = days + getActivity().getString(R.string.day) + time;
        }
        ada_guangfu_tv4.setText(time);
    }

    @Override
    public void onDestroyed() {
        alertDialog = null;
        ada_guangfu_tv4 = null;
        // Passing null removes every queued tick, so handleMessage stops writing to the view
        // nulled above.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void showUI(SDKUIDismissListener sdkUIDismissListener) {
        OnlineParams.NoticeListData noticeListData = OnlineParams.getInstance().getNoticeListData();
        View view = View.inflate(getActivity(), R.layout.ada_guanfu, null);
        Button ada_guangfu_bt0 = view.findViewById(R.id.ada_guangfu_bt0);
        TextView ada_guangfu_tv0 = view.findViewById(R.id.ada_guangfu_tv0);
        TextView ada_guangfu_tv1 = view.findViewById(R.id.ada_guangfu_tv1);
        ada_guangfu_tv4 = view.findViewById(R.id.ada_guangfu_tv4);
        TextView ada_guangfu_tv3 = view.findViewById(R.id.ada_guangfu_tv3);
        Button ada_guangfu_bt1 = view.findViewById(R.id.ada_guangfu_bt1);
        // Acts only while time remains and a second link is configured; the dialog itself appears
        // only when noticeListData is non-null.
        ada_guangfu_bt0.setOnClickListener(v -> {
            if (TOTAL_TIME_IN_MILLIS > 0) {
                if (!TextUtils.isEmpty(noticeListData.getBtn2_link())) {
                    BranelinSDKEvents.logCustomEvent("click_ipBlockWin_discord", null);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(noticeListData.getBtn2_link()));
                        startActivitySafely(getActivity(), intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        if (null != noticeListData) {
            final String title = noticeListData.getTitle();
            final String content = noticeListData.getContent();
            LogUtil.i("GuanfuUI content:" + content);
            final String btn_txt = noticeListData.getBtn_txt();
            final String link = noticeListData.getLink();
            final String openTime = noticeListData.getOpenTime();
            String above_btn_txt = noticeListData.getAbove_btn_txt();
            ada_guangfu_tv0.setText(title);
            // Server text may carry literal backslash-n pairs; these become real line breaks.
            ada_guangfu_tv1.setText(content.replace("\\n", "\n"));
            ada_guangfu_tv3.setText(above_btn_txt.replace("\\n", "\n"));
            ada_guangfu_bt1.setText(btn_txt);
            ada_guangfu_bt0.setText(noticeListData.getBtn2_txt());
            // Unlike bt0, this button opens its link whatever the remaining time.
            ada_guangfu_bt1.setOnClickListener(v -> {
                BranelinSDKEvents.logCustomEvent("click_ipBlockWin_fb", null);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    startActivitySafely(getActivity(), intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // android.icu.text.SimpleDateFormat exists only from API 24 (N); below that no
            // countdown runs and the listener is called at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The XXX field reads an ISO 8601 offset such as +09:00 or Z.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
                try {
                    // The open time is parsed to epoch milliseconds and the SDK timestamp string
                    // is read as a long, so the difference is the time left in milliseconds.
                    TOTAL_TIME_IN_MILLIS = (dateFormat.parse(openTime).getTime() - Long.parseLong(BranelinSDKCore.getInstance().getTimestamp()));
                    // Exactly 1000 ms or less skips the dialog and falls through to the immediate
                    // onDismiss below.
                    if (TOTAL_TIME_IN_MILLIS > 1000) {

                        mHandler = new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.what == COUNTDOWN_TIMER_MSG) {
                                    updateCountdownText();
                                    if (TOTAL_TIME_IN_MILLIS > 0) {
                                        // 继续更新倒计时
                                        startCountdown();
                                    } else {
                                        // 倒计时结束
                                        ada_guangfu_bt0.setText(getActivity().getString(R.string.enter_game));
                                        if (alertDialog != null)
                                            alertDialog.dismiss();
                                        BranelinSDKEvents.logCustomEvent("close_ipBlockWin", null);
                                        sdkUIDismissListener.onDismiss(null);
                                    }
                                }
                            }
                        };
                        // 启动倒计时
                        updateCountdownText();
                        startCountdown();
                        // The first tick is already queued one second ahead, so the dialog opens
                        // showing the full starting time drawn just above.
                        alertDialog = ViewUtil.addDialog(view, baseView.getTopActivity());
                        BranelinSDKEvents.logCustomEvent("show_ipBlockWin", new HashMap<String, String>() {{
                            put("region", BranelinSDKCore.getInstance().getRegion());
                        }});
                        // Returning here keeps the caller's listener from firing until the
                        // countdown ends.
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the notice data is null, the API level is below N, parsing fails or at most
        // a second remains.
        sdkUIDismissListener.onDismiss(null);
    }

    /**
     * A null intent is skipped; if no activity handles the URI, startActivity throws
     * ActivityNotFoundException, which the click listeners above catch and log.
     */
    public static void startActivitySafely(final Activity activity, final Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
