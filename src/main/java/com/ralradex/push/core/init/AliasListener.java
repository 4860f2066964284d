/*
 * Callback for alias requests made by PushManager. A success records a push_set_alias analytics
 * event that carries the alias, and a failure is dropped.
 */
package com.ralradex.push.core.init;

import com.ralradex.push.core.JodoPushError;
import com.ralradex.push.core.api.request.SetAliasRequest;
import com.valderia.core.func.analysis.JMData;

class AliasListener implements SetAliasRequest.SetAliasCallback
{
    final String alias;

    AliasListener(PushManager pushManager, String alias)
    {
        this.alias = alias;
    }

    @Override
    public void onSuccess()
    {
        JMData.onEvent("push_set_alias", new AliasParams(this));
    }

    /**
     * A failed alias is not retried or queued again here.
     */
    @Override
    public void onFail(JodoPushError error)
    {

    }
}
