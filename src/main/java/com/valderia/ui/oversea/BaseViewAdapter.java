package com.valderia.ui.oversea;

import android.app.Activity;

import com.valderia.ui.adapter.BaseViewUIHelper;

/**
 * The overseas BaseView: the adapter helper's screens.
 */
public class BaseViewAdapter extends BaseViewUIHelper {

    public BaseViewAdapter(Activity activity) {
        super(activity);
    }
}
