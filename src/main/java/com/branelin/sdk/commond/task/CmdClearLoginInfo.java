/*
 * Clears the logged-in user from the SDK's shared state on the main thread. It recycles the
 * payment manager unless purchases are disabled, calls the stop and close methods of the
 * customer-service, addiction-prevention, real-name and serve-state managers, and removes the
 * session headers. It then clears the current and saved accounts and resets the marketing user id.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.addition_event.MarketManager;
import com.branelin.sdk.addiction.BranelinSDKAddictionPreventionManager;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.customer.CSerLoopManager;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.serveState.ServeStateManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class CmdClearLoginInfo extends BaseTask<BaseTaskStartInfo, String> {
    @Override
    protected void onStart(BaseTaskStartInfo startInfo, final CallbackHelper callback){
        // onStart returns before any of this runs; the callback finishes only after every step has
        // run on the main thread.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The payment manager is skipped when disable_purchase is true. The default is
                // false, so it is recycled unless that config is set.
                if (! SubSDKConfigManager.getInstance().getBooleanConfig("disable_purchase", false, startInfo.getContext()) ) {
                    BranelinSDKPaymentManager.getInstance().waitToRecycle();
                }
                CSerLoopManager.getInstance().stopListen();
                BranelinSDKAddictionPreventionManager.getInstance().closePrevention();
                BranelinSDKRealNameManager.getInstance().closePrevention();
                ServeStateManager.getInstance(startInfo.getContext()).stopLoop();

                HeaderManager.getInstance().removeHeader("session-token");
                HeaderManager.getInstance().removeHeader("game-account-id");
                CommonLoginManager.getInstance().setCurrentAccount(null);
                CommonAccountManager.getInstance(null).setCurrentAccount(null, false);
                CommonAccountManager.getInstance(null).cleanHistroyAccount();
                MarketManager.setUserUniqueID(null, -1L);
                callback.onFinish("clear loginInfo successful");
            }
        });

    }

    @Override
    public String getTaskName() {
        return null;
    }
}
