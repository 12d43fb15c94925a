package com.zenlerix.helpers;

import android.content.Context;
import android.content.SharedPreferences;

// One start interstitial for each start of the app: the main menu's creation asks for it, the CMS start takes it.
public class FireInterstitalOnStartHelper {

    private static FireInterstitalOnStartHelper instance;
    private boolean fireOnStart;

    public static synchronized FireInterstitalOnStartHelper getInstance() {
        if (instance == null) {
            instance = new FireInterstitalOnStartHelper();
        }
        return instance;
    }

    /**
     * Arms the flag; the context and preferences are not used.
     */
    public void onActivityCreate(Context context, SharedPreferences pref) {
        fireOnStart = true;
    }

    /**
     * Returns the flag and clears it, so only the first caller after arming gets true.
     */
    public boolean takeFireOnStart() {
        boolean fire = fireOnStart;
        fireOnStart = false;
        return fire;
    }
}
