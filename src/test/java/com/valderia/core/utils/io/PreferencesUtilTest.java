/*
 * Exercises PreferencesUtil against the Robolectric application context. Overloads that take a
 * file name read and write that named preferences file, while the shorter overloads use a default
 * file, and values in one file are not visible from the other. The bulk putInts and removeKeys
 * calls act on the default file.
 */
package com.valderia.core.utils.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {

    @Test
    public void valuesRoundTripInTheirOwnFile() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PreferencesUtil.putBoolean(context, "flag", true));
        // Here "launch" is the file name, so this false does not overwrite the "flag" just written
        // to the default file.
        assertTrue(PreferencesUtil.putBoolean(context, "launch", "flag", false));
        PreferencesUtil.putString(context, "launch", "date", "20240101");
        PreferencesUtil.putLong(context, "since", 42L);

        assertTrue(PreferencesUtil.getBoolean(context, "flag"));
        assertFalse(PreferencesUtil.getBoolean(context, "launch", "flag", true));
        assertEquals("20240101", PreferencesUtil.getString(context, "launch", "date", null));
        // The date was written only to "launch", so the default file has no such key and the
        // one-argument getter yields null.
        assertNull(PreferencesUtil.getString(context, "date"));
        assertEquals(42L, PreferencesUtil.getLong(context, "since"));
        // "since" exists only in the default file, so the lookup in "launch" falls back to the
        // given 7.
        assertEquals(7L, PreferencesUtil.getLong(context, "launch", "since", 7L));
    }

    @Test
    public void bulkPutAndRemoveActOnTheDefaultFile() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Integer> counts = new HashMap<>();
        counts.put("day_count", 2);
        counts.put("week_count", 5);
        PreferencesUtil.putInts(context, counts);
        assertEquals(5, PreferencesUtil.getInt(context, "week_count", 0));

        PreferencesUtil.removeKeys(context, Arrays.asList("day_count", "week_count"));
        assertFalse(PreferencesUtil.containsKey(context, "day_count"));
        // Once the key is removed, the two-argument getInt returns 0.
        assertEquals(0, PreferencesUtil.getInt(context, "week_count"));
    }
}
