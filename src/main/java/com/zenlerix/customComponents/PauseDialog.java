/*
 * Shows a pause menu over the play screen with resume and home buttons, music and sound toggles,
 * and a native ad slot. onCreate inflates the layout and findViews wires the listeners; each
 * button stores a choice in the public type field and then dismisses the dialog, so the value is
 * already set when the dialog closes. Music and sound state is read from and written to
 * PreferencesManager under the isMusicOnValue and isSoundOnValue keys, and each icon is picked by
 * building a drawable name from that state. On the first window focus the ad container is sized
 * from the head's width, then an ad from CMSMain is filled in if the nativesPause setting in
 * Constants allows it.
 */
package com.zenlerix.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenlerix.PlayActivity;
import com.zenlerix.R;
import com.zenlerix.UIApplication;
import com.zenlerix.helpers.Constants;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;

import java.util.ArrayList;
import java.util.List;

public class PauseDialog extends Dialog {

    private LinearLayout rootView;

    private ImageView resume;
    private ImageView home;

    /**
     * Holds the button choice: -1 after resume and 1 after home. It stays at the int default of 0
     * until a button sets it.
     */
    public int type;

    private RelativeLayout head;

    private RelativeLayout container;

    // NATIVE ADS
    private View nativeAd;
    private LinearLayout llNativeItemRoot;
    private CMSAutoResizeTextView txtNativeAdTitle;
    private ImageView imgNativeAd;
    private RelativeLayout rlMustViewHolder;
    private CMSAutoResizeTextView txtNativeAdButtonTitle;
    private ProgressBar pgLoading;
    /**
     * Set to true once an ad has been filled in and back to false by removeNativeAd. While true,
     * the focus handler does not load another ad.
     */
    boolean nativeShowed = false;

    /**
     * Lets the sizing and ad work in onWindowFocusChanged run only on the first focus change. That
     * work waits for focus because head has no measured width before layout.
     */
    boolean firstIn = true;

    private ImageView sound;
    private ImageView music;

    PlayActivity mActivity;


    /**
     * ctx supplies the AnimatingDialog theme. The activity is kept for preferences, sounds,
     * resources and ad calls.
     */
    public PauseDialog(Context ctx, PlayActivity activity) {
        super(ctx, R.style.AnimatingDialog);
        mActivity = activity;
    }

    /**
     * Must run after setContentView, because every lookup searches the inflated dialog_pause
     * layout. A view missing from that layout leaves its field null, and the setOnClickListener
     * calls would then throw.
     */
    private void findViews() {

        rootView = (LinearLayout)findViewById(R.id.rootView);
        nativeAd = findViewById(R.id.nativeAd);
        llNativeItemRoot = (LinearLayout)findViewById(R.id.llNativeItemRoot);
        txtNativeAdTitle = (CMSAutoResizeTextView)findViewById(R.id.txtNativeAdTitle);
        imgNativeAd = (ImageView)findViewById(R.id.imgNativeAd);
        rlMustViewHolder = (RelativeLayout)findViewById(R.id.rlMustViewHolder);
        txtNativeAdButtonTitle = (CMSAutoResizeTextView)findViewById(R.id.txtNativeAdButtonTitle);
        pgLoading = (ProgressBar)findViewById(R.id.pgLoading);

        head = (RelativeLayout)findViewById(R.id.head);
        resume = (ImageView)findViewById(R.id.resume);
        home = (ImageView)findViewById(R.id.home);
        container = (RelativeLayout)findViewById(R.id.nativeAdContainer);

        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = -1;
                PauseDialog.this.dismiss();
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the app-wide pause flag before going home. Resume leaves the flag
                // unchanged.
                UIApplication.isPause = false;

                type = 1;
                PauseDialog.this.dismiss();
            }
        });


        music = (ImageView)findViewById(R.id.music);
        sound = (ImageView)findViewById(R.id.sound);
        boolean isMusicOn = PreferencesManager.getInstance(mActivity).getBooleanValue("isMusicOnValue", true);
        // The drawable name is music_on or music_off, chosen from the stored flag, which defaults
        // to true when unset.
        music.setImageResource(mActivity.getResources().getIdentifier("music_"+(isMusicOn ? "on" : "off"), "drawable", mActivity.getPackageName()));
        music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click plays before the music flag changes, so it is unaffected by this
                // toggle.
                SoundManager.getInstance(mActivity).playSounds(R.raw.click);

                boolean isMusicOn = PreferencesManager.getInstance(mActivity).getBooleanValue("isMusicOnValue", true);

                // The icon shows the flipped state before the preference is written. For example,
                // a stored true shows music_off and then stores false.
                music.setImageResource(mActivity.getResources().getIdentifier("music_"+(isMusicOn ? "off" : "on"), "drawable", mActivity.getPackageName()));
                if(isMusicOn){
                    PreferencesManager.getInstance(mActivity).setBooleanValue("isMusicOnValue", false);
                    // Any exception from stopping the shared player is swallowed, so the toggle
                    // still completes.
                    try{UIApplication.mediaPlayer.stop();}catch(Exception ex){}
                }else{
                    PreferencesManager.getInstance(mActivity).setBooleanValue("isMusicOnValue", true);
                    // Music is restarted only when the player is not already playing. In that case
                    // the old player is released and replaced by a new, looping bg_music player,
                    // which is then started.
                    try{if(!UIApplication.mediaPlayer.isPlaying()){ UIApplication.mediaPlayer.release(); UIApplication.mediaPlayer = MediaPlayer.create(mActivity, R.raw.bg_music); UIApplication.mediaPlayer.setLooping(true); UIApplication.mediaPlayer.setVolume(100, 100); UIApplication.mediaPlayer.start(); }}catch(Exception ex){}
                }
            }
        });

        boolean isSoundOn = PreferencesManager.getInstance(mActivity).getBooleanValue("isSoundOnValue", true);
        sound.setImageResource(mActivity.getResources().getIdentifier("sound_"+(isSoundOn ? "on" : "off"), "drawable", mActivity.getPackageName()));
        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the current flag and then flips it in three places: the icon, SoundManager
                // and the stored preference.
                boolean isSoundOn = PreferencesManager.getInstance(mActivity).getBooleanValue("isSoundOnValue", true);

                sound.setImageResource(mActivity.getResources().getIdentifier("sound_"+(isSoundOn ? "off" : "on"), "drawable", mActivity.getPackageName()));

                SoundManager.getInstance(mActivity).setSoundState(!isSoundOn);
                PreferencesManager.getInstance(mActivity).setBooleanValue("isSoundOnValue", (!isSoundOn));

                // The click is played after setSoundState, so it runs under the new sound state.
                SoundManager.getInstance(mActivity).playSounds(R.raw.click);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViews looks up its views.
        setContentView(R.layout.dialog_pause);
        findViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(firstIn){
            firstIn = false;
            if(head != null && container != null) {
                // The container is made as wide as head and half as tall. For example, a 600 px
                // head gives a 600x300 container.
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(head.getWidth(), head.getWidth() / 2);
                container.setLayoutParams(params2);

                if (!nativeShowed) {
                    // The ad is requested with the action id held in the cms_native string
                    // resource.
                    showNativeAd(CMSMain.getNativeAdForActionID(mActivity, mActivity.getString(R.string.cms_native)));
                }
            }

        }
    }

    /**
     * Does nothing for a null ad. If nativesPause is anything other than YES, the slot is hidden
     * instead. Each colour is read from Constants as hex digits without the leading #, which is
     * added here before Color.parseColor.
     */
    private void showNativeAd(CMSAd ad){

        if(ad != null){

            if(Constants.getInstance().getValue("nativesPause") != null && Constants.getInstance().getValue("nativesPause").equals("YES")) {
                nativeShowed = true;
                nativeAd.setVisibility(View.VISIBLE);
                nativeAd.setBackgroundColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesPauseBgdColor")));

                txtNativeAdTitle.setText(NativeAdTitleFormat.formatTitleText(ad.getName()));
                txtNativeAdTitle.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesPauseTitleColor")));

                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                // When rounding is on, the 5 dp radius is repeated eight times because
                // setCornerRadii takes an x and y value for each of the four corners.
                if (Constants.getInstance().getValue("nativesPauseCtaRadius").equalsIgnoreCase("YES")) {
                    float radii = ImageHelper.convertDpToPixel(5, mActivity);
                    shape.setCornerRadii(new float[]{radii, radii, radii, radii, radii, radii, radii, radii});
                }
                shape.setColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesPauseCtaBgdColor")));
                if (Constants.getInstance().getValue("nativesPauseCtaStroke").equalsIgnoreCase("YES")) {
                    // A 3 dp stroke is converted to pixels and truncated to an int.
                    int stroke = (int) ImageHelper.convertDpToPixel(3, mActivity);
                    shape.setStroke(stroke, Color.parseColor("#" + Constants.getInstance().getValue("nativesPauseCtaStrokeColor")));
                }

                txtNativeAdButtonTitle.setText(ad.getCallToAction());
                txtNativeAdButtonTitle.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesPauseCtaTextColor")));
                txtNativeAdButtonTitle.setBackgroundDrawable(shape);

                // The ad content stays hidden and the spinner shows until the image loader reports
                // back.
                llNativeItemRoot.setVisibility(View.INVISIBLE);
                pgLoading.setVisibility(View.VISIBLE);


                String link = ad.splashHorizontalLink();
                ImageLoader.getInstance().displayImage(link, imgNativeAd, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        pgLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // A failed load is treated as complete with a null bitmap, so the title
                        // and button still appear without an image.
                        onLoadingComplete(s, view, null);

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Checks both views before use, since the callback fires after the image
                        // load finishes.
                        if (pgLoading != null && llNativeItemRoot != null) {
                            pgLoading.setVisibility(View.INVISIBLE);
                            llNativeItemRoot.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                // The title, button and image become the clickable parts of the ad, registered
                // with nativeAd as their root.
                List<View> mViews = new ArrayList<View>();
                mViews.add(txtNativeAdTitle);
                mViews.add(txtNativeAdButtonTitle);
                mViews.add(imgNativeAd);
                ad.registerViewForInteraction(mActivity, nativeAd, mViews);

                View mustView = ad.mustIncludeView(mActivity);
                // The holder is emptied before the must-include view is added, so repeated calls
                // do not stack views.
                if(rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0){
                    rlMustViewHolder.removeAllViews();
                }
                if(mustView != null && rlMustViewHolder != null){
                    rlMustViewHolder.addView(mustView);
                }

                // The ad id is reported to CMSMain as used only after the display has been set up.
                CMSMain.nativeAdUsed(mActivity, ad.getAdID());
            }else{
                removeNativeAd();
            }
        }
    }

    private void removeNativeAd(){
        nativeShowed = false;
        // GONE rather than INVISIBLE, so the hidden slot takes no space in the layout.
        nativeAd.setVisibility(View.GONE);
    }

}
