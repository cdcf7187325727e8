/*
 * Turns a Hashtable's entries into a JSON object string with org.json.
 */
package com.solvibex.android.util;

import java.util.Hashtable;

import org.json.JSONObject;

public class JsonUtil {
    public static String jsonString(Hashtable hashTable) {
        JSONObject jsonObject = new JSONObject(hashTable);
        return jsonObject.toString();
    }

}
