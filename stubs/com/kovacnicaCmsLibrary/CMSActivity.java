// Stand-in for the Kovacnica CMS ad library's CMSActivity (the library cannot be had): the base activity whose
// ad callbacks the game's activities override. No ad ever arrives; the one call it makes is cmsStarted(), once
// the CMS has been started, as the library does when its settings are in.
package com.kovacnicaCmsLibrary;

import android.app.Activity;

public class CMSActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        if (CMSMain.takeStartNotice()) {
            cmsStarted();
        }
    }

    public void cmsStarted() {
    }

    public void startInterstitialAvaiableForActionID(String actionID) {
    }

    public void startInterstitialUnavaiableForActionID(String actionID) {
    }

    public void bannerAvaiableForActionID(String actionID) {
    }

    public void bannerUnavaibleForActionID(String actionID) {
    }

    public void takeoverADdisplayedForActionID(String actionID) {
    }

    public void takeoverADhiddenForActionID(String actionID) {
    }

    public void nativeAvaiableForActionID(String actionID) {
    }

    public void nativeDidClick(String actionID) {
    }

    public void videoRewardedForActionID(String actionID) {
    }
}
