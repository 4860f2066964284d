/*
 * Asks the user to rate the app on Google Play or send feedback, both through static entry points
 * and as a dialog-style activity. openRating jumps straight to the store using serPkg, or the
 * app's own package when serPkg is blank; openRatingView starts this activity only while the
 * KEY_SHOULD_SHOW preference is still true. Inside the activity, openRate and openFeedback swap
 * the same views between a rate panel and a feedback panel. A store launch returning 0 or a sent
 * feedback clears that preference through saveAndExit, so openRatingView stops showing the dialog
 * after that.
 */
package com.branelin.sdk.market.rating.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.MarketUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.safedk.android.utils.Logger;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.R;
import com.branelin.sdk.base.BaseMaskActivity;

import java.util.HashMap;
import java.util.Map;

import androidx.core.content.ContextCompat;

public class GoogleRating extends BaseMaskActivity {
    private static final String TAG = "RatingActivity";

    /**
     * Preference key read by shouldShow and cleared by setDontShow; an absent value counts as
     * true.
     */
    private static String KEY_SHOULD_SHOW = "KEY_SHOULD_SHOW";
    /**
     * Fallback package for the store page, filled from the context's package name by openRating
     * and shouldShow; the activity's own openPlayStore relies on shouldShow having set it before
     * launch.
     */
    private static String mNormalPac = "";

    private TextView tvTitle;
    private TextView tvRateMsg;
    private ImageView imgStar;
    private RatingBar ratingBar;
    private EditText etFeedback;
    private Button btnRate;
    private Button btnFeedback;
    private Button btnFeedbackSubmit;
    private Button btnFeedbackBack;
    /**
     * Set by the rating bar listener on any change, and reported as 1 or 0 with submitted
     * feedback.
     */
    private boolean ratingByUser = false;
    /**
     * Separate from RatingManager.isEnableRating; this one starts true and gates openRating and
     * shouldShow.
     */
    public static boolean isEnableRating = true;
    /**
     * Store package set by RatingManager.parseShopInfo; when null or blank the app's own package
     * is used instead.
     */
    public static String serPkg;
    @Override
    public int getLayoutId() {
        return R.layout.branelin_play_dialog_ask_to_rate;
    }

    //隐藏软键盘
    private void hideSoftInput(View view) {
        // Uses the window token of the given view; called when leaving the feedback panel.
        InputMethodManager manager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * finish is requested first, but finish does not stop this method, so the store launch still
     * runs; the second saveAndExit stores don't-show only when gotoMarket returned 0. res stays -2
     * when both packages are blank and no launch is tried, so the dialog may appear again.
     */
    private void openPlayStore() {
        saveAndExit(false);
        int res = -2;
        //Always go to market when clicking
        if (!StringUtil.isBlank(serPkg)){
            res = MarketUtil.gotoMarket(GoogleRating.this, serPkg, "com.android.vending", false);
        }else if (!StringUtil.isBlank(mNormalPac)){
            res = MarketUtil.gotoMarket(GoogleRating.this, mNormalPac, "com.android.vending", false);
        }
        Log.i(TAG, "goToMarket res:" + res);
        saveAndExit(res == 0);

    }

    /*Open the store page for rating*/
    public static boolean openRating(final Context context) {
        // Returns true once a store launch was attempted, whatever gotoMarket returned, and false
        // only for a null context, the disabled switch or an exception. The logged appid is null
        // when serPkg was never set.
        try {
            if (context == null) {
                LogUtil.e(TAG + "-context-nul");
                return false;
            }

            //判断人工平台是否禁用
            if (!isEnableRating) {
                Log.e(TAG, "RatingActivity---showDialogWhenLoginIfSuitable---false");
                return false;
            }

            BranelinSDKEvents.logCustomEvent("SDK_RatingClickRate", new HashMap<String, String>() {
                {
                    put("shop", "GOOGLEPLAY");
                    put("appid", serPkg);
                }
            });

            mNormalPac = context.getPackageName();
            int res = -2;
            if (!StringUtil.isBlank(serPkg)){
                res = MarketUtil.gotoMarket(context, serPkg, "com.android.vending", false);
            }else if (!StringUtil.isBlank(mNormalPac)){
                res = MarketUtil.gotoMarket(context, mNormalPac, "com.android.vending", false);
            }
            Log.i(TAG, "goToMarket res:" + res);
            return true;
        } catch (Exception e) {
            LogUtil.d(TAG +
                    "-showIfSuit-e:" + e.toString());
            return false;
        }

    }
    /**
     * Start the rating view
     * @return true if enable to open a rating view (still possible to fail to open the view when return true)
     */
    public static boolean openRatingView(final Context context) {
        //接入打点
        BranelinSDKEvents.logCustomEvent("SDK_openRatingCall", new HashMap<String, String>() {
            {
                put("shop", "GOOGLEPLAY");
            }
        });
        // True means only that the activity start was requested. It needs an Activity context, so
        // the intent built in showRateView carries no new-task flag; any other context returns
        // false. The event above is logged even for a null context.
        try {
            if (context == null) {
                LogUtil.e(TAG + "-context-nul");
                return false;
            }

            if (context instanceof Activity) {
                boolean shouldShow = shouldShow(context);
                // The false branch is reached when shouldShow refuses, meaning the switch is off
                // or the user already rated or sent feedback.
                if (shouldShow) {
                    showRateView(context);
                    return true;
                } else {
                    Log.e(TAG, "RatingActivity---showDialogWhenLoginIfSuitable---Context is not instanceof Activity");
                    return false;
                }
            } else {
                LogUtil.e(TAG + "-context-not-act");
                return false;
            }
        } catch (Exception e) {
            LogUtil.d(TAG +
                    "-showIfSuit-e:" + e.toString());
            return false;
        }

    }

    /**
     * Passing true records don't-show before finishing; false just closes, leaving the dialog
     * eligible for the next openRatingView.
     */
    private void saveAndExit(boolean shouldNotShow) {
        if (shouldNotShow) {
            setDontShow(this);
        }
        GoogleRating.this.finish();
    }
    /*Check if show the rating view*/
    private static boolean shouldShow(Context context) {
        if (context == null) {
            LogUtil.e(TAG + "-context-nul");
            return false;
        }
        //判断人工平台是否禁用
        if (!isEnableRating) {
            Log.d(TAG, "RatingActivity--enableRating--false");
            return false;
        }

        mNormalPac = context.getPackageName();

        // Defaults to true, so a fresh install shows the dialog until setDontShow writes false.
        boolean shouldShow = PreferencesUtil.getBoolean(context, KEY_SHOULD_SHOW, true);
        return shouldShow;
    }

    /**
     * Only reached from openRatingView with an Activity context.
     */
    private static void showRateView(Context context) {
        Intent intent = new Intent(context, GoogleRating.class);
        startActivitySafely(context, intent);
    }

    /**
     * A null intent is ignored. context is used as given.
     */
    public static void startActivitySafely(Context context,
                                           Intent intent
    ){
        // Logs the call, then starts the activity with the given context unchanged.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    private void setDontShow(Context context) {
        PreferencesUtil.putBoolean(context, KEY_SHOULD_SHOW, false);
    }

    /**
     * 提交反馈并以事件上报
     */
    private void submitFeedback(String feedback, float rating) {
        // Trimming means whitespace-only text counts as empty and shows the input tip, using the
        // resource string when present and an English fallback otherwise.
        String msg = feedback.trim();
        if (StringUtil.isEmpty(msg)) {
            String tipInputMsg = ResourceUtil.getResourceString(GoogleRating.this, "branelin_play_dialog_rate_tip_input_msg");
            if (StringUtil.isBlank(tipInputMsg))
            toast("Please input your feedback");
            else
                toast(tipInputMsg);
            return;
        }

        try {
            // Any exception from here on, including building the uid, shows the failure toast and
            // keeps the dialog open so the user can retry.
            String puid = FingerInfo.getFinger(GoogleRating.this).getUid(GoogleRating.this);

            Map<String, String> eventData = new HashMap<>();
            eventData.put("puid", puid);
            eventData.put("feedback", msg);
            // The rating is sent as float text, so four stars becomes "4.0".
            eventData.put("rating", String.valueOf(rating));
            eventData.put("ratingByUser", String.valueOf(ratingByUser ? 1 : 0));
            BranelinSDKEvents.logCustomEvent("SDK_feedbackInfo_upload", eventData);

            toast(ResourceUtil.getResourceString(GoogleRating.this, "branelin_play_dialog_rate_tip_sent_suc","Sent successfully"));

            // Success closes the dialog and stores don't-show.
            saveAndExit(true);
        } catch (Exception e) {
            toast(ResourceUtil.getResourceString(GoogleRating.this, "branelin_play_dialog_rate_tip_sent_failed","Failed to send"));
            Log.e(TAG, "submitFeedback---" + e.toString());
        }
    }

    public void initView() {
        // All lookups and listeners share one try block, so a missing view stops every later
        // listener from being attached, and the error is only logged.
        try {
            tvTitle = (TextView) findViewById(ResourceUtil.getIdByReflection(GoogleRating.this, "id", "tv_asktobingaccount_title"));
            tvRateMsg = (TextView) findViewById(ResourceUtil.getIdByReflection(GoogleRating.this, "id", "tv_asktorate_content"));
            ratingBar =  (RatingBar) findViewById(ResourceUtil.getIdByReflection(GoogleRating.this, "id", "branelin_play_dialog_ask_rate_rating_bar"));
            // 自定义ratingBar
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            // Assumes the progress drawable is a LayerDrawable with at least three layers;
            // otherwise the cast or index throws into the outer catch and no listeners get set.
            stars.getDrawable(2).setColorFilter(0xFF189958, PorterDuff.Mode.SRC_ATOP); // 已选星星着色为绿色
            etFeedback = (EditText)findViewById(ResourceUtil.getIdByReflection(GoogleRating.this, "id", "branelin_play_dialog_ask_rate_et_feedback"));
            btnFeedback = (Button) findViewById(ResourceUtil.getIdByReflection(GoogleRating.this, "id", "branelin_play_bt_ask_rate_feedback"));
            btnRate = findViewById(ResourceUtil.getIdByReflection(GoogleRating.this, "id", "bt_asktorate_torate"));
            btnFeedbackSubmit = findViewById(ResourceUtil.getIdByReflection(GoogleRating.this, "id", "bt_asktorate_feedback_submit"));
            btnFeedbackBack = findViewById(ResourceUtil.getIdByReflection(GoogleRating.this, "id", "bt_asktorate_feedback_back"));
            imgStar = (ImageView) findViewById(ResourceUtil.getIdByReflection(GoogleRating.this, "id", "branelin_play_dialog_ask_rate_img_star"));

            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    // The fromUser argument is ignored, so any change marks the rating as
                    // user-made.
                    ratingByUser = true;
                }
            });

            btnFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        BranelinSDKEvents.logCustomEvent("SDK_RatingClickFeedback", null);
                        openFeedback();
                    } catch (Exception e) {
                        LogUtil.e("closeRatingActivity--error:" + e.toString());
                    }
                }
            });
            btnFeedbackBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        BranelinSDKEvents.logCustomEvent("SDK_RatingClickBack", null);
                        openRate();
                    } catch (Exception e) {
                        LogUtil.e("closeRatingActivity--error:" + e.toString());
                    }
                }
            });

            btnRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        BranelinSDKEvents.logCustomEvent("SDK_RatingClickRate", null);
                        openPlayStore();
                    } catch (Exception e) {
                        LogUtil.e("closeRatingActivity--error:" + e.toString());
                    }
                }
            });

            btnFeedbackSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        BranelinSDKEvents.logCustomEvent("SDK_RatingClickSubmit", null);
                        String feedback = etFeedback.getText().toString();
                        // The limit is checked on the untrimmed text in characters; 201
                        // characters, even with trailing spaces, is refused before submitFeedback
                        // runs.
                        if (feedback.length() > 200) {
                            toast(ResourceUtil.getResourceString(GoogleRating.this, "branelin_play_dialog_rate_tip_more_than", "More than 200 words"));
                            return;
                        }
                        float rating = ratingBar.getRating();
                        submitFeedback(feedback, rating);
                    } catch (Exception e) {
                        LogUtil.e("cls-e:" + e.toString());
                    }
                }
            });

            Button btnFeedbackCancel = findViewById(ResourceUtil.getIdByReflection(GoogleRating.this, "id", "bt_asktorate_feedback_cancel"));
            btnFeedbackCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        BranelinSDKEvents.logCustomEvent("SDK_RatingClickCancel", null);
                        // Cancel closes without storing don't-show, so the dialog can show again.
                        saveAndExit(false);
                    } catch (Exception e) {
                        LogUtil.e("closeRatingActivity--error:" + e.toString());
                    }
                }
            });

        } catch (Exception e) {
            LogUtil.e("RatingActivity--initView--error:" + e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; the shown event is logged even when initView caught an error.
        initView();
        BranelinSDKEvents.logCustomEvent("SDK_RatingViewShown", null);
    }

    public void toast(String msg) {
        ToastUtil.center(msg, this);
    }

    public void openFeedback() {
        // Exact inverse of openRate for every view, except that the keyboard is left alone.
        tvTitle.setBackground(ContextCompat.getDrawable(this,
                ResourceUtil.getIdByReflection(GoogleRating.this, "drawable", "ask_rate_feedback_title_background")));
        tvRateMsg.setVisibility(View.GONE);
        ratingBar.setVisibility(View.VISIBLE);
        etFeedback.setVisibility(View.VISIBLE);
        btnFeedback.setVisibility(View.GONE);
        btnRate.setVisibility(View.GONE);
        btnFeedbackSubmit.setVisibility(View.VISIBLE);
        imgStar.setVisibility(View.GONE);
        btnFeedbackBack.setVisibility(View.VISIBLE);
    }

    public void openRate() {
        // Restores the rate panel, undoing each visibility change of openFeedback, and hides the
        // keyboard the text box may have opened.
        tvTitle.setBackground(ContextCompat.getDrawable(this,
                ResourceUtil.getIdByReflection(GoogleRating.this, "drawable", "ask_rate_title_background")));
        tvRateMsg.setVisibility(View.VISIBLE);
        ratingBar.setVisibility(View.GONE);
        etFeedback.setVisibility(View.GONE);
        btnFeedback.setVisibility(View.VISIBLE);
        btnRate.setVisibility(View.VISIBLE);
        btnFeedbackSubmit.setVisibility(View.GONE);
        imgStar.setVisibility(View.VISIBLE);
        btnFeedbackBack.setVisibility(View.GONE);
        hideSoftInput(etFeedback);
    }
}
