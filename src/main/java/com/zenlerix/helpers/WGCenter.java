/*
 * A singleton around one WebelinxGameCenter worker. On first creation, it reads a stable
 * identityID from preferences, or makes a random UUID and stores it. It then registers the saved
 * username again unless that name is "Guest". identityID is static and filled in only once
 * getInstance has run.
 */
package com.zenlerix.helpers;

import android.content.Context;

import com.webelinxgamecenter.WebelinxGameCenter;

import java.util.UUID;

public class WGCenter {

    private static WGCenter instance;
    public static String identityID;

    private WebelinxGameCenter wbgcWorker;

    private WGCenter(Context context) {
        identityID = PreferencesManager.getInstance(context).getStringValue("identityIDValue", "");
        if (identityID.equals("")) {
            identityID = UUID.randomUUID().toString();
            PreferencesManager.getInstance(context).setStringValue("identityIDValue", identityID);
        }

        wbgcWorker = new WebelinxGameCenter();
        String username = PreferencesManager.getInstance(context).getStringValue("usernameValue", "Guest");
        if (!username.equals("Guest"))
            wbgcWorker.registerUser(username, identityID);
    }

    public static WGCenter getInstance(Context context) {
        if (instance == null)
            instance = new WGCenter(context);
        return instance;
    }

    public WebelinxGameCenter getWbgcWorker() {
        return wbgcWorker;
    }
}
