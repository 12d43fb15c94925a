/*
 * Serves as a base screen that loads app settings once, places CMS banners, and passes
 * interstitial callbacks on to LoadingManager before starting KPNMain. Background music lives in
 * static fields of UIApplication, so every screen built on this class shares one player and one
 * pause flag, which screen pauses, resumes and hidden full-screen ads switch on and off.
 */
package com.zenlerix;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kpn.KPNMain;
import com.zenlerix.helpers.Constants;
import com.zenlerix.helpers.LoadingManager;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.parsers.SettingsParser;

public class MasterActivity extends CMSActivity {

    public static float scale;
    RelativeLayout adView;



    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        parseData();
    }

    public void parseData(){

        // Parsing runs only while the shared settings map is empty; a failed load is only printed,
        // so the map stays empty and the next screen's onCreate tries again.
        if(Constants.getInstance().settings.size()==0){
            SettingsParser sp=new SettingsParser(this);
            try {
                sp.loadSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void startInterstitialAvaiableForActionID(String ID){
        super.startInterstitialAvaiableForActionID(ID);
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
        KPNMain.INSTANCE.start(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String ID){
        super.startInterstitialUnavaiableForActionID(ID);
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
        KPNMain.INSTANCE.start(this);
    }

    @Override
    public void cmsStarted(){
        super.cmsStarted();
        // The loading screen after a CMS restart shows only when showLoadingAfterCMSRestart equals
        // YES, ignoring case.
        LoadingManager.getInstance().cmsStarted(this,getString(R.string.cms_app_start),Constants.getInstance().getValue("showLoadingAfterCMSRestart").equalsIgnoreCase("YES") ? true : false);
    }

    @Override
    public void bannerAvaiableForActionID(String ID){
        ViewGroup cmsBanners=CMSMain.bannerViewForActionID(this,getString(R.string.cms_banner));
        if(cmsBanners!=null){
            adView=(RelativeLayout)findViewById(R.id.adView);
            // Old banners are removed first so a repeated callback replaces the banner instead of
            // stacking another.
            adView.removeAllViews();
            adView.setVisibility(View.VISIBLE);
            adView.addView(cmsBanners);
            adView.requestFocus();
        }
        super.bannerAvaiableForActionID(ID);
    }

    @Override
    public void bannerUnavaibleForActionID(String ID){
        // adView is looked up only once a banner has been shown, so before that there is nothing
        // to hide.
        if(adView!=null){
            adView.setVisibility(View.GONE);
        }
    }

    public void musicOnPause(){
        // Stops the player only while the shared pause flag is true; musicOnResume sets it on
        // every resume.
        if(UIApplication.isPause){
            if(UIApplication.mediaPlayer!=null)
                UIApplication.mediaPlayer.stop();
        }
    }

    @Override
    public void onPause() {
        musicOnPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        musicOnResume();
        super.onResume();
    }

    public void musicOnResume(){
        UIApplication.isPause=true;
        if(UIApplication.mediaPlayer!=null){
            if(!UIApplication.mediaPlayer.isPlaying()){
                if(PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("isMusicOnValue",true)) {
                    // A stopped MediaPlayer cannot start again without being prepared, so the old
                    // one is released and a fresh looping player created; nothing plays if
                    // isMusicOnValue (default true) is off.
                    UIApplication.mediaPlayer.release();
                    UIApplication.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bg_music);
                    UIApplication.mediaPlayer.setLooping(true);
                    UIApplication.mediaPlayer.setVolume(100, 100);
                    UIApplication.mediaPlayer.start();
                }
            }
        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID){
        super.takeoverADdisplayedForActionID(actionID);
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID){
        super.takeoverADhiddenForActionID(actionID);
        // The exit action and ID "0" leave music alone. On MainActivity the start-of-app ad pauses
        // music only once isAppOpened is true and any other ad pauses it; other screens resume it.
        if (!actionID.equalsIgnoreCase(getString(R.string.cms_app_exit)) && !actionID.equalsIgnoreCase("0")) {
            if (this instanceof MainActivity) {
                if (actionID.equalsIgnoreCase(getString(R.string.cms_app_start))) { // The CMS action for start of an app has been called.
                    if (((MainActivity)this).isAppOpened) {
                        musicOnPause();
                    }
                } else {
                    musicOnPause();
                }
            } else {
                musicOnResume();
            }
        }
    }

    @Override
    public void nativeAvaiableForActionID(String ID){
        super.nativeAvaiableForActionID(ID);
    }

}
