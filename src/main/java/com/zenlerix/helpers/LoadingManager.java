package com.zenlerix.helpers;

import android.app.Activity;

import com.kovacnicaCmsLibrary.CMSMain;

// Waits for the start interstitial once the CMS has started: it is loading until the ad has been shown or the
// CMS reports that there is none.
public class LoadingManager {

    private static LoadingManager instance;
    public boolean isLoading;

    public static synchronized LoadingManager getInstance() {
        if (instance == null) {
            instance = new LoadingManager();
        }
        return instance;
    }

    /**
     * Shows the interstitial on the first CMS start after the menu was created, or when asked
     * after a restart; isLoading takes the result of the show call.
     */
    public void cmsStarted(Activity activity, String actionID, boolean showLoadingAfterRestart) {
        // takeFireOnStart runs first on every call, so the flag is used up even when
        // showLoadingAfterRestart is true.
        if (FireInterstitalOnStartHelper.getInstance().takeFireOnStart() || showLoadingAfterRestart) {
            isLoading = CMSMain.showInterstitialForActionID(activity, actionID);
        }
    }

    /**
     * Both outcomes end the loading state.
     */
    public void startInterstitialAvaiableForActionID() {
        isLoading = false;
    }

    public void startInterstitialUnavaiableForActionID() {
        isLoading = false;
    }
}
