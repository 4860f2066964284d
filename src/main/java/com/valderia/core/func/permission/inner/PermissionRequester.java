/*
 * Routes permission requests through a PermissionDelegateFragment attached to the activity, and
 * offers a dialog that sends the user to system settings. requestPermissions answers onGranted at
 * once when everything is held. Otherwise it reuses or adds the tagged fragment and wraps the
 * caller's callback so the fragment is removed after either outcome. showSettingDialog builds a
 * dialog that cannot be cancelled; its positive button opens settings and registers an activity
 * lifecycle listener. When an activity resumes with all permissions held, that listener closes the
 * dialog. The static dismissed flag links those steps so the success path runs once per dialog.
 */
package com.valderia.core.func.permission.inner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.permission.inteface.PermissionCallBack;
import com.valderia.core.func.permission.jump.SettingsJumpHelper;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.app.ThreadUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionRequester {
    /**
     * Lets repeated requests on the same activity find and reuse one fragment instead of adding
     * another.
     */
    private static final String FRAGMENT_TAG = "delegateFragment";
    /**
     * Reset by showSettingDialog and set once a resume finds all permissions held, so further
     * resumes before the delayed unregister do nothing.
     */
    private static boolean dismissed;
    public static AtomicInteger requestCounter;

    static {
        requestCounter = new AtomicInteger(0);
        dismissed = false;
    }

    private static void removeFragment(Activity activity, PermissionDelegateFragment permissionDelegateFragment) {
        if (activity != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            activity.getFragmentManager().beginTransaction().remove(permissionDelegateFragment).commitAllowingStateLoss();
        }
    }

    private static PermissionDelegateFragment getOrAddFragment(Activity activity) {
        PermissionDelegateFragment pf = null;
        // For a null or finishing activity this returns null, and requestPermissions then makes no
        // request and calls no callback.
        if (activity != null && !activity.isFinishing()) {
            FragmentManager manager = activity.getFragmentManager();
            PermissionDelegateFragment pf2 = (PermissionDelegateFragment) manager.findFragmentByTag(FRAGMENT_TAG);
            if (pf2 != null) {
                return pf2;
            }
            PermissionDelegateFragment fragment = new PermissionDelegateFragment();
            // The fragment goes into android.R.id.content so its hint view shows over the
            // activity; the commit is not immediate, which is why request queues its work until
            // onViewCreated.
            manager.beginTransaction().add(android.R.id.content, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            return fragment;
        }
        return pf;
    }

    public static void requestPermissions(final Activity activity, final PermissionCallBack callBack, PermissionPurposeBean[] purposeBeans) {
        // Also true when the device or the app's target SDK is below 23, so no fragment is added
        // there.
        if (PermissionUtil.hasAllPermissions(activity, purposeBeans)) {
            callBack.onGranted();
            return;
        }
        final PermissionDelegateFragment delegateFragment = getOrAddFragment(activity);
        if (delegateFragment != null) {
            // The wrapper informs the caller first and then removes the fragment, for both
            // outcomes.
            delegateFragment.request(activity, new PermissionCallBack() {
                @Override
                public void onDenied(List<String> list) {
                    callBack.onDenied(list);
                    PermissionRequester.removeFragment(activity, delegateFragment);
                }

                @Override
                public void onGranted() {
                    callBack.onGranted();
                    PermissionRequester.removeFragment(activity, delegateFragment);
                }
            }, purposeBeans);
        }
    }

    public static void requestPermissions(Fragment fragment, PermissionCallBack callback, PermissionPurposeBean[] beans) {
        // Uses the fragment's host activity; the host's fragment manager receives the delegate
        // fragment.
        requestPermissions(fragment.getActivity(), callback, beans);
    }

    public static void showSettingDialog(final Context context, BasePermissionMutual basePermissionMutual, final IPermRequestCallBack callBack) {
        // Cleared for each new dialog so its lifecycle listener can react to the next resume.
        dismissed = false;
        final PermissionPurposeBean[] permissionPurposeBeans = basePermissionMutual.getBeans();
        // The message is the list of purposes, a CRLF, then the settings explanation text.
        String message = PermissionUtil.buildPurposeMessage(context, permissionPurposeBeans) + "\r\n" + ResourceUtil.getResourceString(context, "mobile_permission_setting_content");
        String title = PermissionUtil.buildTitle(context, permissionPurposeBeans);
        String setting = ResourceUtil.getResourceString(context, "mobile_permission_setting_deauthorize");
        String cancel = ResourceUtil.getResourceString(context, "mobile_permission_setting_cancel");
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(setting, (DialogInterface.OnClickListener) null)
                // Swallows every key event so the dialog cannot be closed with the back key
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        return true;
                    }
                })
                .setCancelable(false);
        builder.setNegativeButton(cancel, (DialogInterface.OnClickListener) null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().getDecorView().bringToFront();
        PermissionUtil.fixDialogSingleLine(context, dialog);
        // Checks the permissions again when the user returns from the system settings
        final Application.ActivityLifecycleCallbacks lifeCycle = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                if (!PermissionRequester.dismissed) {
                    if (PermissionUtil.hasAllPermissions(context, permissionPurposeBeans)) {
                        dialog.dismiss();
                        callBack.onFinishPermissionAsk();
                        final Application.ActivityLifecycleCallbacks lifecycleCallbacks = this;
                        // The listener removes itself 1000 ms later on the main thread rather than
                        // inside this callback.
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                            }
                        }, 1000);
                        PermissionRequester.dismissed = true;
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        // Button -1 is DialogInterface.BUTTON_POSITIVE; getButton only returns buttons after show,
        // and this listener replaces the default handler that would dismiss the dialog.
        dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtil.hasAllPermissions(context, permissionPurposeBeans)) {
                    dialog.dismiss();
                    callBack.onFinishPermissionAsk();
                    return;
                }
                ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifeCycle);
                ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifeCycle);
                SettingsJumpHelper.openSettings(context);
            }
        });
        // Button -2 is DialogInterface.BUTTON_NEGATIVE.
        dialog.getButton(-2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Callbacks implementing IPermRequestCallBackExt get onCancel; plain ones get the
                // same onFinishPermissionAsk as the success path.
                if (callBack instanceof IPermRequestCallBackExt) {
                    ((IPermRequestCallBackExt) callBack).onCancel();
                } else {
                    callBack.onFinishPermissionAsk();
                }
                ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifeCycle);
            }
        });
    }
}
