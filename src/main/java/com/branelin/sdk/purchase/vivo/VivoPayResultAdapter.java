/*
 * Implements both listener callbacks as no-ops, so a subclass can override just the one it needs.
 */
package com.branelin.sdk.purchase.vivo;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.BasePayManager;

public class VivoPayResultAdapter implements BasePayManager.OnPayResultInternalListener{
    @Override
    public void onSuccess(int resultCode) {

    }

    @Override
    public void onFail(int resultCode, BranelinSDKError e) {

    }
}
