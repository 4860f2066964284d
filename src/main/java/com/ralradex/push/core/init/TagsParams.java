/*
 * Event parameter map that holds the listener's tag set, in its toString form, under tags_name,
 * filled once at construction.
 */
package com.ralradex.push.core.init;

import java.util.HashMap;

class TagsParams extends HashMap<String, String>
{
    final TagsListener listener;

    TagsParams(TagsListener listener)
    {
        this.listener = listener;

        put("tags_name", listener.tags.toString());
    }
}
