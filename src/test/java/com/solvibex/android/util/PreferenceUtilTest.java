/*
 * Checks that PreferenceUtil keeps values across instances built on the same application context,
 * and that JsonUtil.jsonString turns a Hashtable into JSON that parses back to the same entries.
 */
package com.solvibex.android.util;

import static org.junit.Assert.*;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {
    @Test
    public void storesGcmIdIconAndTitle() {
        PreferenceUtil prefs = new PreferenceUtil(RuntimeEnvironment.getApplication());
        assertNull(prefs.gcmId());
        // Before any put, gcmId is null and resIcon falls back to Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, prefs.resIcon());
        prefs.putGcmId("token");
        prefs.putResIcon(12);
        prefs.putFcmMessageTitle("title");
        // A new instance reads the stored values, so the puts are persisted and not only held in
        // the first object.
        PreferenceUtil again = new PreferenceUtil(RuntimeEnvironment.getApplication());
        assertEquals("token", again.gcmId());
        assertEquals(12, again.resIcon());
        assertEquals("title", again.fcmMessageTitle());
    }

    @Test
    public void jsonStringHoldsTable() throws Exception {
        Hashtable<String, Object> table = new Hashtable<>();
        // The embedded quotes check escaping: parsing must give back the original text.
        table.put("name", "a \"b\"");
        table.put("count", 3);
        JSONObject json = new JSONObject(JsonUtil.jsonString(table));
        assertEquals(2, json.length());
        assertEquals("a \"b\"", json.getString("name"));
        assertEquals(3, json.getInt("count"));
    }
}
