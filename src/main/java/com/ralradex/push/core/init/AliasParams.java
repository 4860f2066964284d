/*
 * Event parameter map that holds the listener's alias under alias_name, filled once at
 * construction.
 */
package com.ralradex.push.core.init;

import java.util.HashMap;

class AliasParams extends HashMap<String, String>
{
    final AliasListener listener;

    AliasParams(AliasListener listener)
    {
        this.listener = listener;

        put("alias_name", listener.alias);
    }
}
