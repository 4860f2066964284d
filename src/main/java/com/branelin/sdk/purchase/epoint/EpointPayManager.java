/*
 * Singleton manager that hands Epoint purchases to EpointPayActivity; getInstance returns the one
 * instance, which is built when the nested holder class is first loaded.
 */
package com.branelin.sdk.purchase.epoint;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class EpointPayManager extends BasePayManager {

    private EpointPayManager() {
    }

    public static EpointPayManager getInstance() {
        return Instance.instance;
    }

    /**
     * Nothing to set up for this channel, and the listener passed here is not kept.
     */
    @Override
    public void paymentInit(Context context, OnPayResultInternalListener internalListener) {
    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo,
                         boolean isPreRegisteredUser,
                         OnPayResultInternalListener resultListener) {
        // isPreRegisteredUser is not used on this path; only the context, pay info and listener
        // reach the activity.
        EpointPayActivity.start(context, payInfo, resultListener);
    }

    static class Instance {

        private static EpointPayManager instance = new EpointPayManager();
    }
}
