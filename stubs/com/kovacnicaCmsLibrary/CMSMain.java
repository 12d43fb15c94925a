// Stand-in for the Kovacnica CMS ad library's CMSMain (the library and its ad server cannot be had): no ad is
// ever available, so every show call answers false and every ad or banner asked for is null.
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;

public class CMSMain {

    private static boolean startNoticePending;

    public static void startCMS(boolean fromServer, boolean crossPromotion) {
        startNoticePending = true;
    }

    static boolean takeStartNotice() {
        boolean pending = startNoticePending;
        startNoticePending = false;
        return pending;
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean showExitInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean showVideoRewardlForActionID(Activity activity, String actionID) {
        return false;
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        return null;
    }

    public static CMSAd getNativeAdForActionID(Activity activity, String actionID) {
        return null;
    }

    public static void nativeAdUsed(Activity activity, String adID) {
    }

    public static boolean shouldRemoveNativeAd() {
        return false;
    }
}
