/*
 * A single shared instance stores a GCM id, an icon resource id and an FCM message title under
 * fixed keys in the default preferences.
 */
package com.solvibex.android.util;

import android.content.Context;

public class PreferenceUtil extends BasePreferenceUtil {
    private static final String PROPERTY_RES_ICON = "PROPERTY_RES_ICON";
    private static final String PROPERTY_FCM_MESSAGE_TITLE = "PROPERTY_FCM_MESSAGE_TITLE";
    private static final String PROPERTY_GCM_ID = "PROPERTY_GCM_ID";

    private static PreferenceUtil _instance = null;
    /**
     * Synchronized so concurrent first calls build one instance; only the first caller's context
     * is used and later ones are ignored.
     */
    public static synchronized PreferenceUtil instance(Context context) {
        if (_instance == null) _instance = new PreferenceUtil(context);
        return _instance;
    }

    protected PreferenceUtil(Context context) {
        super(context);
    }

    public void putGcmId(String gcmId) {
        put(PROPERTY_GCM_ID, gcmId);
    }

    public String gcmId() {
        return get(PROPERTY_GCM_ID);
    }

    public void putResIcon(int resIcon) {
        put(PROPERTY_RES_ICON, resIcon);
    }

    public int resIcon() {
        // Returns Integer.MIN_VALUE when no icon has been stored, so callers can tell the unset
        // case from a stored id.
        return get(PROPERTY_RES_ICON, Integer.MIN_VALUE);
    }


    public void putFcmMessageTitle(String fcmMessageTitle) {
        put(PROPERTY_FCM_MESSAGE_TITLE, fcmMessageTitle);
    }

    public String fcmMessageTitle() {
        return get(PROPERTY_FCM_MESSAGE_TITLE);
    }

}
