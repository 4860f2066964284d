package com.valderia.apkupdate.inner;

import android.content.Context;

import com.valderia.apkupdate.event_bus.OnUpdateUIDismissListener;

/**
 * An update dialog as the update module drives it: download progress, cancelability, dismissal.
 */
public interface UpdateUI {
    Context getViewContext();

    void initProgressView(Context context);

    void setProgress(int progress, String info);

    void setCancelAble(boolean cancelAble);

    void setUIDismissListener(OnUpdateUIDismissListener dismissListener);
}
