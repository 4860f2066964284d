/*
 * Shows an update prompt as a full-screen overlay window: a centred panel with a WebView that
 * loads a given page, a confirm button, an optional cancel button and an optional progress strip
 * along the bottom. showDialog is the entry point; it removes any earlier prompt so that the
 * static singleInstance holds at most one, stores the settings and builds the window on the main
 * thread through initBaseView and initDialog. The progress strip is built once by initProgressView
 * and then shown or hidden with addProgressView and closeProgressView. setProgress records the
 * last value and text, so resumeView can rebuild the window in the same state if adding it back
 * fails. Whenever the root view leaves its window, the dismiss listener is called.
 */
package com.valderia.ui.chn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnAttachStateChangeListener;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.apkupdate.event_bus.OnUpdateUICreateListener;
import com.valderia.apkupdate.event_bus.OnUpdateUIDismissListener;
import com.valderia.apkupdate.inner.UpdateUI;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.app.ThreadUtil;

public class ApkUpdateUIHelper implements UpdateUI {
	private static final String TAG = "ApkUpdateUIHelper";
	private WindowManager wmManager;
	private WindowManager.LayoutParams wmParams;
	private View mView;
	private Button btnCancel;
	private Button btnConfirm;
	private WebView webview;
	private OnClickListener confirmAction;
	private OnClickListener cancelAction;
	/**
	 * Read by initBtn to decide whether the cancel button is laid out next to confirm.
	 */
	private boolean cancelAble;
	private String messageUrl = null;
	/**
	 * The prompt currently shown; set by showDialog, cleared by remove, read by onActivityResume.
	 */
	private static ApkUpdateUIHelper singleInstance;
	
	private RelativeLayout relativeLayout;
	private ProgressBar progressbar;
	private TextView myTextView;
	/**
	 * True while the progress strip is attached to mView; resumeView uses it to decide whether to
	 * rebuild the strip.
	 */
	private boolean progressOnView = false;
	/**
	 * Non-null once the strip has been built, which is also how initProgressView knows not to
	 * build it again.
	 */
	private RelativeLayout.LayoutParams progressContentParam;
	/**
	 * Last progress value and text, kept so that a rebuilt window can show the same progress.
	 */
	private int progressData =0;
	private String progressTips ="";
	
	private OnUpdateUIDismissListener mUIDismissListener;

	/**
	 * Called from the detach callback of mView, that is whenever the prompt leaves its window,
	 * including inside resumeView and remove.
	 */
	public OnDialogDismissListener dismissListener;

	private ApkUpdateUIHelper() {}

	/**
	 * Inflates the progress strip from a layout found by name and attaches it at the bottom of
	 * mView. The context must be an Activity because of the cast below.
	 */
	private void doInitProgressView(Context context){
		RelativeLayout.LayoutParams tempProgressLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressContentParam = tempProgressLayoutParams;
		int float_id = ResourceUtil.getIdByReflection(context, "layout", "mobile_apkupdate_float_landscape");
		tempProgressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		LogUtil.d(TAG,"ApkUpdateUIHelper doInitProgressView");
		relativeLayout = (RelativeLayout) ((Activity) context).getLayoutInflater().inflate(float_id, null);
		progressbar = (ProgressBar) relativeLayout.findViewById(ResourceUtil.getIdByReflection(context, "id", "mobile_unzip_progress_landscape"));
		myTextView = (TextView) relativeLayout.findViewById(ResourceUtil.getIdByReflection(context, "id", "mobile_unzip_below_landscape"));
		progressTips = (String) myTextView.getText();
		
	    relativeLayout.setBackgroundColor(0);
	    progressbar.setPadding(0,10,0,0);
        progressbar.setBackgroundColor(Color.BLACK);
        // setBackgroundColor gives a colour drawable, and alpha 150 of 255 makes it about 59%
        // opaque black; the same is done for the text.
        progressbar.getBackground().setAlpha(150);
	    myTextView.setBackgroundColor(Color.BLACK);
	    myTextView.getBackground().setAlpha(150);
	    
		// A freshly inflated layout has no parent, so the strip is attached at once and its bar is
		// reset to 0.
		if (relativeLayout.getParent() == null) {
			addProgressView();
		} else {
			closeProgressView();
		}
		
    }
	
	// 按钮
	private void initBtn(LinearLayout hll) {
		// Without cancel, confirm alone fills the row with 50 px side margins. With cancel, both
		// buttons get width 0 and weight 1, so each takes half the row less 30 px on each side,
		// and cancel is added first so that it sits on the left. Neither button may already have a
		// parent, which is why setCancelAble detaches them first.
		LinearLayout.LayoutParams lpBtn;
		if (!cancelAble) {
			lpBtn = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lpBtn.setMargins(50, 0, 50, 0);
		} else {
			lpBtn = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams lpBtn_cancel = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
			lpBtn.weight = 1;
			lpBtn_cancel.weight = 1;
			lpBtn_cancel.setMargins(30, 0, 30, 0);
			hll.addView(btnCancel, lpBtn_cancel);
			lpBtn.setMargins(30, 0, 30, 0);
		}
		hll.addView(btnConfirm, lpBtn);
	}
	
	// 初始化
	private void initDialog(Context context) {
		LogUtil.d(TAG,"ApkUpdateUIHelper initDialog");
		wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		// An Activity context can use a plain application window; any other context needs an
		// overlay window type, which is TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE below
		// that.
		if (context instanceof Activity) {
			wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		} else {
			wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_PHONE;
		}
		wmParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so the overlay window does not take key input focus.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.gravity = Gravity.START | Gravity.TOP;

		// The WebView is 304 by 182 dp, converted to pixels; at density 2.0 that is 608 by 364 px.
		float webwidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 304, context.getResources().getDisplayMetrics());
		float webheight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, context.getResources().getDisplayMetrics());

		// Holds 10 dp, for example 20 px at density 2.0, and is used as the margin around the web
		// area.
		int dp_15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		
		mView = new RelativeLayout(context);
		// Detach is the only dismiss signal, so any removal of mView from the window reaches
		// dismissListener.
		mView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
			@Override
			public void onViewDetachedFromWindow(View v) {
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}

			@Override
			public void onViewAttachedToWindow(View v) {}

		});
		LinearLayout hll = new LinearLayout(context);
		hll.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams lp_hll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp_hll.addRule(RelativeLayout.CENTER_IN_PARENT);
		hll.setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "mobile_background_shape_white"));
		hll.setPadding(20, 20, 20, 20);
		((RelativeLayout) mView).addView(hll, lp_hll);

		LinearLayout webcontent = new LinearLayout(context);
		LinearLayout.LayoutParams lpv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpv.setMargins(dp_15, dp_15, dp_15, dp_15);
		hll.addView(webcontent, lpv);
		webcontent.setPadding(10, 10, 10, 10);
		// 中间webview
		webview = new WebView(context);
		LinearLayout.LayoutParams lpwv = new LinearLayout.LayoutParams((int) webwidth, (int) webheight);
		webcontent.setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "mobile_web_notice"));
		webcontent.addView(webview, lpwv);

		// With a WebViewClient set and the default result false, links tapped in the page load
		// inside this WebView.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		LinearLayout hllbtn = new LinearLayout(context);
		hllbtn.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lpBtnParent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		hll.addView(hllbtn, lpBtnParent);

		btnCancel = new Button(context);
		btnCancel.setText(ResourceUtil.getResourceString(context, "mobile_apkupdate_cancel"));
		btnCancel.setTextColor(Color.parseColor("#ffa800"));
		btnCancel.setTextSize(20f);
		btnCancel.setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "mobile_btn_quit_cancel"));

		btnConfirm = new Button(context);
		btnConfirm.setText(ResourceUtil.getResourceString(context, "mobile_apkupdate_confirm"));
		btnConfirm.setTextColor(Color.WHITE);
		btnConfirm.setTextSize(20f);
		btnConfirm.setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "mobile_btn_notice_confirm"));

		initBtn(hllbtn);
		// The window is shown here, after all children and buttons are in place.
		wmManager.addView(mView, wmParams);
	}
	
	/**
	 * Puts the prompt back in its window when it is no longer shown, for example after the hosting
	 * screen resumes; nothing happens without a prompt or a context.
	 */
	public static void onActivityResume(Context context){
		if(singleInstance != null){
			if(!singleInstance.mView.isShown()){
				if(context != null)
					singleInstance.resumeView(context);
			}
		}
	}
	
	/**
	 * Removes the window and adds it again, ignoring errors from the removal. A
	 * NullPointerException on adding is only printed. Any other failure rebuilds the whole window
	 * from the given context.
	 */
	private void resumeView(Context context) {
		try{
			wmManager.removeView(mView);
		}catch (Throwable e){
			e.printStackTrace();
		}
		
		try{
			wmManager.addView(mView, wmParams);
		}catch (NullPointerException e1){
			e1.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
			// 重新添加失败时重建弹窗
			try {
				initBaseView(context);
				// If progress was showing, the rebuilt strip attaches with its bar at 0, then
				// setProgress restores, for example, 42 and its text; the later addProgressView
				// does nothing because the strip already has a parent.
				if(progressOnView){
					doInitProgressView(context);
					setProgress(progressData, progressTips);
					addProgressView();
				}else{
					closeProgressView();
				}
			} catch (Throwable t) {
			    t.printStackTrace();
			}
		}
	}

	/**
	 * @param context
	 * @param cancelAble
	 *            true为可取消，false为不可取消
	 * @param htmlPath
	 *            提示信事的地址
	 * @param confirmAction
	 *            确认按钮的事件
	 * @param cancelAction
	 *            取消按钮的事件
	 * @param createListener
	 *            外部调用new出来的对象的等待事件
	 */
	public static ApkUpdateUIHelper showDialog(final Context context, boolean cancelAble, String htmlPath, OnClickListener confirmAction, OnClickListener cancelAction,
			OnUpdateUICreateListener createListener) {
		// The new helper is created before the old one is removed, and only then is it stored as
		// the singleton.
		final ApkUpdateUIHelper helper = new ApkUpdateUIHelper();
	
		//保证只有一个浮动窗口
		if(singleInstance != null){
			// remove takes the old window down, destroys its WebView and clears singleInstance,
			// after which it is replaced.
			singleInstance.remove();
		}
		ApkUpdateUIHelper.singleInstance = helper;
		helper.doShowDialog(context, cancelAble, htmlPath, confirmAction, cancelAction);
		if (createListener != null) {
			createListener.onCreate(helper);
		}
		return helper;
	}
	
	/**
	 * Does nothing when the strip is not built or is already attached. Each attachment resets the
	 * bar to 0 and marks progressOnView for resumeView.
	 */
	public void addProgressView(){
		if(relativeLayout != null && relativeLayout.getParent() == null ){
			if(!(relativeLayout.getParent() == mView)){
				((RelativeLayout) mView).addView(relativeLayout, progressContentParam);
			}
			progressbar.setProgress(0);
			progressOnView = true;
		}
		return;
	}
	
	public void closeProgressView(){
		// Only an attached strip is removed, and progressOnView is cleared so that resumeView will
		// not restore it.
		if(relativeLayout != null && relativeLayout.getParent() != null ){
			((RelativeLayout) mView).removeView(relativeLayout);
			progressOnView = false;
		}
	}
	
	// 显示
	void doShowDialog(final Context context, boolean cancelAble, String htmlPath, final OnClickListener confirmAction, final OnClickListener cancelAction) {
		// These must be set before initBaseView, because its runnable reads the actions and URL,
		// and initBtn reads cancelAble.
		this.confirmAction = confirmAction;
		this.cancelAction = cancelAction;
		this.cancelAble = cancelAble;
		this.messageUrl = htmlPath;
		 initBaseView(context);
	}

	@Override
	public Context getViewContext() {
		// Returns null until initDialog has created mView.
		if (mView != null) {
			return mView.getContext();
		}
		return null;
	}

	@Override
	public void initProgressView(Context context) {
        // A second call returns early; resumeView calls doInitProgressView directly to rebuild
        // after the window is recreated.
        if(progressContentParam != null){
            return;
        }
        doInitProgressView(context);
	}
	
	@Override
	public void setProgress(int progress, String info) {
		// Calls made before the strip exists are ignored and not recorded.
		if(progressbar != null ){
			progressbar.setProgress(progress);
			progressData = progress;
			myTextView.setText(info);
			progressTips = info;
		}

	}

	void remove() {
		// Detaches only if mView is in a window. The WebView is destroyed, and the singleton is
		// cleared whichever instance this is.
		if (mView.getParent() != null) {
			try{
			wmManager.removeView(mView);
			}catch (Exception e) {
			    e.printStackTrace();
			}
		}
		if (webview != null) {
			webview.destroy();
		}
		ApkUpdateUIHelper.singleInstance = null;
	}

	@Override
	public void setCancelAble(boolean cancelAble) {
		this.cancelAble = cancelAble;
		// If the buttons are not yet in a row, only the flag changes, and initDialog applies it
		// later. Otherwise both buttons are detached, cancel only if it shares confirm's row, and
		// initBtn lays them out again.
		if (btnConfirm != null && btnConfirm.getParent() != null) {
			LinearLayout hll = (LinearLayout) btnConfirm.getParent();
			if (btnCancel != null && btnCancel.getParent() == btnConfirm.getParent()) {
				hll.removeView(btnCancel);
			}
			hll.removeView(btnConfirm);
			initBtn(hll);
		}
	}
	
	@Override
	public void setUIDismissListener(OnUpdateUIDismissListener dismissListener) {
		// The listener is wrapped so that the detach callback reaches it; passing null clears
		// dismissListener as well.
		this.mUIDismissListener = dismissListener;
		if(dismissListener != null){
			setDismissListener(new OnDialogDismissListener() {
				@Override
				public void onDismiss() {
					mUIDismissListener.onDismiss();
				}
			});
		}else{
			setDismissListener(null);
		}
	}

	/**
	 * 初始化弹窗
	 * @param context
	 */
	void initBaseView(Context context){
		final Context runContext = context;
		// The window and its views are built inside a runnable handed to runOnMainThread, which is
		// why the stored fields, not the arguments, drive the setup.
		ThreadUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				initDialog(runContext);         // 初始化弹窗
				try {   // 加载通告页面
					// A failure to load the page is caught, so the buttons below are still wired.
					webview.loadUrl(messageUrl);
				} catch (Throwable e) {
					e.printStackTrace();
				}

				// Confirm calls only the caller's listener; it does not remove the window, so
				// closing it after confirm is left to that listener.
				btnConfirm.setOnClickListener(confirmAction);   // 确认按钮点击事件回调
				// 取消按钮点击事件回调
				if (cancelAction != null) {
					// The cancel button is wired only when a cancel action is given. It runs that
					// action, then removes the window, which also fires the dismiss listener, and
					// then logs the event.
					btnCancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
                            cancelAction.onClick(v);
                            remove();
                            JMData.onEvent("package_update_click_no_update", null);
                        }
					});
				}
			}
		});
	}

	/**
	 * Replaces any earlier listener; null means detaching calls nothing.
	 */
	public void setDismissListener(OnDialogDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
	
	/**
	 * Called when the prompt's root view is detached from its window.
	 */
	public interface OnDialogDismissListener {
		void onDismiss();
	}
}
