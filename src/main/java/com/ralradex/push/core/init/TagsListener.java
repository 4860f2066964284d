/*
 * Callback for tag requests made by PushManager. A success records a push_set_tags analytics event
 * with the tag set's text form, and a failure is dropped.
 */
package com.ralradex.push.core.init;

import com.ralradex.push.core.JodoPushError;
import com.ralradex.push.core.api.request.SetTagsRequest;
import com.valderia.core.func.analysis.JMData;

import java.util.Set;

class TagsListener implements SetTagsRequest.SetTagsCallback
{
    /**
     * The same set object that was passed to setTags; its toString is what the event records.
     */
    final Set tags;

    TagsListener(PushManager pushManager, Set tags)
    {
        this.tags = tags;
    }

    @Override
    public void onSuccess()
    {
        JMData.onEvent("push_set_tags", new TagsParams(this));
    }

    @Override
    public void onFail(JodoPushError error)
    {

    }
}
