/*
 * Shows a hint view and asks the system for a set of runtime permissions one at a time, then
 * reports the combined outcome through a PermissionCallBack. request works out which permissions
 * are still missing inside a Runnable. That Runnable runs at once if the view exists, or waits in
 * pendingTasks until onViewCreated sets viewCreated, because requestSinglePermission writes into
 * hintView. Each onRequestPermissionsResult records denials, saves a per-permission refused flag
 * and moves currentIndex through purposeBeans. After the last permission, the callback stored
 * under requestKey gets onDenied with the collected names, or onGranted.
 */
package com.valderia.core.func.permission.inner;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valderia.core.R;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.PermissionCallBack;
import com.valderia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public class PermissionDelegateFragment extends Fragment {
    /**
     * Callbacks keyed by the joined names of every permission in a request, so a later request
     * with the same names replaces the earlier entry.
     */
    private HashMap<String, PermissionCallBack> callbacks;
    private TextView hintView;
    private List<Runnable> pendingTasks;
    private PermissionPurposeBean[] purposeBeans;
    private String requestKey;
    private boolean viewCreated;
    /**
     * Names denied during the current round of single requests; cleared each time the task in
     * request finds missing permissions.
     */
    private final List<String> deniedPermissions = new ArrayList();
    /**
     * Position in purposeBeans of the permission being asked for; request resets it to 0 before
     * the task runs.
     */
    private int currentIndex = 0;

    /**
     * Same value as the literal 10001 passed to requestPermissions and checked in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 10001;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup rootView, Bundle savedInstanceState) {
        LogUtil.d("permission", "PermissionDelegateFragment---onCreateView");
        // The parent is passed only for layout parameters with attachToRoot false, because the
        // fragment manager attaches the returned view itself.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.mobile_permission_hint_view, rootView, false);
        this.hintView = (TextView) contentView.findViewById(R.id.tv_hint_content);
        return contentView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Activity activity = getActivity();
        // Results for any other request code are ignored.
        if (requestCode == 10001) {
            // With an empty grantResults array nothing advances, no callback is called and only
            // the error below is logged.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    // A value of 0 is PackageManager.PERMISSION_GRANTED, so any other value counts
                    // as denied.
                    if (grantResults[i] != 0) {
                        this.deniedPermissions.add(permissions[i]);
                    }
                    // Stores true for a denial and false for a grant, keyed by the permission
                    // name, which PermissionUtil.isRefused reads later.
                    PermissionUtil.saveRefusedState(activity, permissions[i], grantResults[i] != 0);
                }
                // Advances over purposeBeans, the not-yet-granted permissions of the request,
                // asking for one permission per round.
                PermissionPurposeBean[] permissionPurposeBeanArr = this.purposeBeans;
                // Example: with three missing permissions, results arrive for indices 0, 1 and 2;
                // after the third, currentIndex becomes 3, which is not below 3, so control falls
                // through to the callback.
                int i2 = this.currentIndex + 1;
                this.currentIndex = i2;
                if (i2 < permissionPurposeBeanArr.length) {
                    requestSinglePermission(permissionPurposeBeanArr[i2]);
                    return;
                }
                PermissionCallBack permissionCallBack = this.callbacks.get(this.requestKey);
                if (permissionCallBack != null) {
                    if (this.deniedPermissions.size() > 0) {
                        // The global refused flag is written before the caller hears of the
                        // denial.
                        PermissionUtil.markRefused(activity);
                        permissionCallBack.onDenied(this.deniedPermissions);
                        return;
                    }
                    permissionCallBack.onGranted();
                }
                return;
            }
            LogUtil.e("permission", "onRequestPermissionsResult---grant result size is 0");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("permission", "PermissionDelegateFragment---onViewCreated");
        this.viewCreated = true;
        try {
            // Queued tasks run in the order request added them; an exception in one skips the rest
            // and is only printed.
            if (this.pendingTasks != null && !this.pendingTasks.isEmpty()) {
                for (int i = 0; i < this.pendingTasks.size(); i++) {
                    this.pendingTasks.get(i).run();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void request(Context context, PermissionCallBack permissionCallBack, PermissionPurposeBean[] permissionPurposeBeanArr) {
        this.currentIndex = 0;
        // Holds the full array until the task replaces it with only the permissions still missing.
        this.purposeBeans = permissionPurposeBeanArr;
        if (this.pendingTasks == null) {
            this.pendingTasks = new ArrayList();
        }
        if (this.callbacks == null) {
            this.callbacks = new HashMap<>();
        }
        // Runs right away once the view exists, otherwise deferred until onViewCreated
        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<PermissionPurposeBean> unnGranteds = new ArrayList<>();
                String[] permissionNames = new String[permissionPurposeBeanArr.length];
                for (int i = 0; i < permissionPurposeBeanArr.length; i++) {
                    permissionNames[i] = permissionPurposeBeanArr[i].getPermissionName();
                    // Any result other than 0 (granted) puts the bean on the list to ask for.
                    if (ContextCompat.checkSelfPermission(context, permissionPurposeBeanArr[i].getPermissionName()) != 0) {
                        unnGranteds.add(permissionPurposeBeanArr[i]);
                    }
                }
                if (unnGranteds.size() > 0) {
                    // The key joins all requested names, granted or not, e.g. CAMERA and READ_SMS
                    // give "android.permission.CAMERAandroid.permission.READ_SMS".
                    PermissionDelegateFragment.this.requestKey = PermissionUtil.joinPermissionNames(permissionNames);
                    PermissionDelegateFragment.this.callbacks.put(PermissionDelegateFragment.this.requestKey, permissionCallBack);
                    PermissionDelegateFragment.this.deniedPermissions.clear();
                    // Narrowing purposeBeans makes the index stepping in
                    // onRequestPermissionsResult visit only missing permissions.
                    PermissionDelegateFragment.this.purposeBeans = unnGranteds.toArray(new PermissionPurposeBean[0]);
                    PermissionDelegateFragment.this.requestSinglePermission(unnGranteds.get(PermissionDelegateFragment.this.currentIndex));
                    return;
                }
                // When everything is already granted, no system dialog appears and no callback is
                // stored.
                permissionCallBack.onGranted();
            }
        };
        if (this.viewCreated) {
            task.run();
        } else {
            this.pendingTasks.add(task);
        }
    }

    private void requestSinglePermission(PermissionPurposeBean permissionPurposeBean) {
        // The hint reads as the mobile_permission_hint_for text followed directly by the bean's
        // purpose title.
        this.hintView.setText(getResources().getString(R.string.mobile_permission_hint_for) + permissionPurposeBean.getPurposeTitle());
        // Runtime permission requests exist from API 23; on older systems only an error is logged
        // and no result or callback follows.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{permissionPurposeBean.getPermissionName()}, 10001);
        } else {
            LogUtil.e("permission", "The permissions module does not support this system version");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
