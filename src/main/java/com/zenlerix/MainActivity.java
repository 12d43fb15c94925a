/*
 * Builds and runs the game's home screen, which has toggles for sound and music, a daily-reward
 * countdown, a coin counter, buttons for the game modes and the leaderboard, an optional tab that
 * spends coins to unlock all questions, and an optional native ad. Coins, the unlock flag, the
 * sound and music flags and the username all live in PreferencesManager under string keys, and
 * every handler re-reads them instead of caching them. Constants supplies feature switches
 * compared against "YES" and colour values written as hex without a leading '#'. A single
 * isDialogShown flag keeps the username, shop and leaderboard dialogs from opening at the same
 * time, and it also blocks the mode buttons while a dialog is open. The activity registers itself
 * as a listener with PreferencesManager, the game-center worker and each ShopDialog, and those
 * callbacks refresh the coin label and the unlock tab.
 */
package com.zenlerix;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvoza.helpers.TelvoZa;
import com.telvoza.helpers.DRObserver;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kovacnicaCmsLibrary.helpers.CMSHelperFunctions;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenlerix.customComponents.AutoResizeTextView;
import com.zenlerix.customComponents.ImageHelper;
import com.zenlerix.customComponents.LeaderboardDialog;
import com.zenlerix.customComponents.NativeAdTitleFormat;
import com.zenlerix.customComponents.ShopDialog;
import com.zenlerix.customComponents.UsernameDialog;
import com.zenlerix.helpers.Constants;
import com.zenlerix.helpers.FireInterstitalOnStartHelper;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.helpers.WGCenter;
import com.zenlerix.parsers.QuestionsParser;
import com.webelinxgamecenter.WebelinxGameCenter;
import com.webelinxgamecenter.models.WBGCUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Acts as the callback target for daily-reward ticks, game-center results, coin changes and
 * question unlocks, and extends MasterActivity for the ad callbacks it overrides further down.
 */
public class MainActivity extends MasterActivity implements DRObserver, WebelinxGameCenter.WebelinxGameCenterInterface, PreferencesManager.ICoinsListener, ShopDialog.IQuestionsListener {

    private CMSAutoResizeTextView txtNativeAdTitle;
    private ImageView imgNativeAd;
    private RelativeLayout rlMustViewHolder;
    private CMSAutoResizeTextView txtNativeAdButtonTitle;
    private View nativeAd;
    private LinearLayout llNativeItemRoot;
    private ProgressBar pgLoading;
    int dailyRewardCoins;
    /**
     * Set to true once an ad has been bound into the ad views and back to false by removeNativeAd;
     * nativeAvaiableForActionID reads it so that a visible ad is not replaced.
     */
    boolean nativeShowed = false;
    /**
     * Static and shared by all instances; it stays null until the first onCreate creates it, so
     * withWord and initColors must run after that point.
     */
    public static Typeface typeface;
    ShopDialog sp;
    /**
     * Set to true at the end of onCreate and to false when the trim callback reports that the UI
     * is hidden.
     */
    boolean isAppOpened =false;
    UsernameDialog usernameDialog;
    
    private View tabAddMoreQuestions;
    private LinearLayout dailyRewardContainer;

    private LinearLayout timeContainer;
    private AutoResizeTextView timeLeft;
    private AutoResizeTextView coinsForDailyReward;
    private AutoResizeTextView coinsEarned;

    private LinearLayout coinsEarnedContainer;

    private LinearLayout centralContainer;

    private RelativeLayout nativeContainer;

    private ImageView music;
	private ImageView sound;

	ImageView leaderboardImageView;
	ImageView timeImageView;
	ImageView endlessImageView;
	
	/**
	 * Has an empty body, so the neutral button of the warning alert in onCreate only does the
	 * standard AlertDialog dismissal.
	 */
	DialogInterface.OnClickListener dialogClickListener  = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
					
		}
	};

	/**
	 * Focus changes many times during the activity's life, so this flag makes the unlock tab get
	 * built only on the first focus gain.
	 */
	boolean firstInit = true;
	/**
	 * Kept in a field so that onDestroy can unregister the same instance that onCreate registered.
	 */
	ComponentCallbacks2 trimMemoryCallbacks;
	/**
	 * Must run after setContentView, because every lookup returns null until the layout has been
	 * inflated.
	 */
	private void findViews(){
		nativeAd = findViewById(R.id.nativeAd);
		llNativeItemRoot = (LinearLayout) findViewById(R.id.llNativeItemRoot);
		txtNativeAdTitle = (CMSAutoResizeTextView) findViewById(R.id.txtNativeAdTitle);
		imgNativeAd = (ImageView) findViewById(R.id.imgNativeAd);
		rlMustViewHolder = (RelativeLayout) findViewById(R.id.rlMustViewHolder);
		txtNativeAdButtonTitle = (CMSAutoResizeTextView) findViewById(R.id.txtNativeAdButtonTitle);
		pgLoading = (ProgressBar) findViewById(R.id.pgLoading);
		dailyRewardContainer = (LinearLayout) findViewById(R.id.dailyRewardContainer);
		// Turns off the framework click sound, so the only feedback comes from the sounds the app
		// plays through SoundManager.
		dailyRewardContainer.setSoundEffectsEnabled(false);
		dailyRewardContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openShopDialog();				
			}
		});
		
		timeContainer = (LinearLayout) findViewById(R.id.timeContainer);
		timeLeft = (AutoResizeTextView) findViewById(R.id.timeLeft);
		coinsForDailyReward = (AutoResizeTextView) findViewById(R.id.coinsForDailyReward);
		coinsEarned = (AutoResizeTextView) findViewById(R.id.coinsEarned);
		coinsEarnedContainer = (LinearLayout) findViewById(R.id.coinsEarnedContainer);	
		coinsEarnedContainer.setSoundEffectsEnabled(false);
		coinsEarnedContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openShopDialog();				
			}
		});
		centralContainer = (LinearLayout) findViewById(R.id.centralContainer);
		nativeContainer = (RelativeLayout) findViewById(R.id.nativeContainer);
		music = (ImageView) findViewById(R.id.music);
		sound = (ImageView) findViewById(R.id.sound);			
		sound.setSoundEffectsEnabled(false);
		// The icon is found by building a drawable name such as "music_on" or "music_off" and
		// resolving it with getIdentifier at run time.
		boolean isMusicOn = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("isMusicOnValue", true);
		music.setSoundEffectsEnabled(false);
		music.setImageResource(
		getResources().getIdentifier("music_"+((isMusicOn) ? "on" : "off"), "drawable", getPackageName()));	
		music.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
				// The flag is read again at click time instead of using the value captured at
				// setup, so the toggle follows whatever value is stored right now.
				boolean isMusicOn = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("isMusicOnValue", true);		
				// The icon is set to the opposite of the stored flag, which is the state this
				// click is about to save.
				music.setImageResource(
						getResources().getIdentifier("music_"+((!isMusicOn) ? "on" : "off"), "drawable", getPackageName()));		
				
				if(isMusicOn){			 
					 PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isMusicOnValue", false);
					 // Any exception from the shared player is swallowed, so the stored flag
					 // changes even if stopping fails.
					 try{
					 UIApplication.mediaPlayer.stop();	
						}catch(Exception e){}
				}else{			 
					 PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isMusicOnValue", true);
					 try{
					 // A player is built again only when nothing is playing: the old one is
					 // released first, then a new looping bg_music player is created and started.
					 if(!UIApplication.mediaPlayer.isPlaying()){
						UIApplication.mediaPlayer.release();
						UIApplication.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bg_music);
						UIApplication.mediaPlayer.setLooping(true);
						UIApplication.mediaPlayer.setVolume(100,100);				 
						UIApplication.mediaPlayer.start();	
					 }
					}catch(Exception e){}
				} 
		   }
		}); 		
		boolean isSoundOn = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("isSoundOnValue", true);		
		sound.setImageResource(
		getResources().getIdentifier("sound_"+((isSoundOn) ? "on" : "off"), "drawable", getPackageName()));		
		// Pushes the stored sound flag into SoundManager at startup, so it begins in the state the
		// icon shows.
		SoundManager.getInstance(getApplicationContext()).setSoundState(isSoundOn);
		
		sound.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				boolean isSoundOn = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("isSoundOnValue", true);		
				sound.setImageResource(
						getResources().getIdentifier("sound_"+((!isSoundOn) ? "on" : "off"), "drawable", getPackageName()));	
				
				// The new state is handed to SoundManager and saved before the click sound is
				// requested below.
				SoundManager.getInstance(getApplicationContext()).setSoundState(!isSoundOn);
				
				PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isSoundOnValue", !isSoundOn);
			 
				SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
				
			}
		}); 		
		// Integer.valueOf throws NumberFormatException if this string resource does not hold a
		// plain integer.
		dailyRewardCoins = Integer.valueOf(getString(R.string.dailyRewardCoins));
	}

	// the placeholder art of the mode buttons carries no word: one is laid over each, and clicks go through it
	private View withWord(ImageView button, int word) {
		FrameLayout frame = new FrameLayout(this);
		// The button is added first so that the label, added second, draws on top of it.
		frame.addView(button);
		TextView text = new TextView(this);
		text.setText(word);
		text.setTypeface(typeface);
		text.setTextColor(Color.WHITE);
		text.setTextSize(22);
		text.setGravity(Gravity.CENTER);
		frame.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return frame;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must come before findViews; the PreferencesManager listener is registered
		// first so coin changes reach coinsValueChanged.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		PreferencesManager.getInstance(getApplicationContext()).setMyListener(this);
		findViews();

		initSounds();
		
		
		
		// Created before the mode buttons are built, because withWord and initColors both apply
		// this typeface.
		typeface = Typeface.createFromAsset(getAssets(), "MyriadPro-Bold.otf"); 
		// The configured reward time is in seconds and is converted to milliseconds for
		// initTelvoZa, so 86400 becomes 86,400,000.
		int timeToShowDailyRewardInSeconds = Integer.valueOf(Constants.getInstance().getValue("dailyRewardTime"));
		TelvoZa.getInstance().initTelvoZa(getApplicationContext(), 0, timeToShowDailyRewardInSeconds*1000, R.drawable.ic_launcher, getString(R.string.notification_title), getString(R.string.notification_message), getString(R.string.notification_message), 0);
		
		coinsForDailyReward.setText(getString(R.string.dailyRewardCoins));
		// At this point tabAddMoreQuestions is still null, because onWindowFocusChanged creates it
		// later, so this call only fills in the coin count.
		refreshMainActivity();

		// The buttons are added in a fixed order, endless, then time, then leaderboard, and the
		// unlock tab is appended last on the first focus gain.
		if(Constants.getInstance().getValue("endlessMode").equals("YES")){
			endlessImageView = new ImageView(this);
			endlessImageView.setImageResource(getResources().getIdentifier("endless_mode_btn", "drawable", getPackageName()));
			// The vertical padding scales with UIApplication.scale; for example, a scale of 3.0
			// gives 24 px above and below.
			endlessImageView.setPadding(0, (int)(8.0f * UIApplication.scale), 0,(int) (8.0f * UIApplication.scale));
			centralContainer.addView(withWord(endlessImageView, R.string.endlessModeWord));
			// The Integer tag picks the branch in clickOnCenterElements: 1 is time mode, 2 is
			// endless mode, 3 is the leaderboard and 0 is the unlock tab.
			endlessImageView.setTag(2);
			endlessImageView.setSoundEffectsEnabled(false);
			endlessImageView.setOnClickListener(clickOnCenterElements);
		}
		if(Constants.getInstance().getValue("timeMode").equals("YES")){
			timeImageView = new ImageView(this);
			timeImageView.setImageResource(getResources().getIdentifier("time_mode_btn", "drawable", getPackageName()));
			timeImageView.setPadding(0, (int)(8.0f * UIApplication.scale), 0,(int) (8.0f * UIApplication.scale));
			centralContainer.addView(withWord(timeImageView, R.string.timeModeWord));
			timeImageView.setTag(1);
			timeImageView.setSoundEffectsEnabled(false);
			timeImageView.setOnClickListener(clickOnCenterElements);
		}
		
		// When both modes are switched off, a warning alert appears unless checkFromGooglePlay
		// returns true.
		if(!Constants.getInstance().getValue("endlessMode").equals("YES") && !Constants.getInstance().getValue("timeMode").equals("YES")){
			if(!CMSHelperFunctions.checkFromGooglePlay(getApplicationContext())){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("I ENDLESS MOD I TIME MOD SU ISKLJUCENI !!!").setNeutralButton("OK", dialogClickListener).show();
			}
		}
		leaderboardImageView = new ImageView(this);
		leaderboardImageView.setImageResource(getResources().getIdentifier("leaderboard_btn", "drawable", getPackageName()));
		leaderboardImageView.setPadding(0, (int)(8.0f * UIApplication.scale), 0,(int) (8.0f * UIApplication.scale));
		centralContainer.addView(withWord(leaderboardImageView, R.string.leaderboardWord));
		// Unlike the two mode buttons, this button keeps the framework click sound enabled.
		leaderboardImageView.setTag(3);			
		leaderboardImageView.setOnClickListener(clickOnCenterElements);
		// Registers this activity for the game-center results; onResume registers it again.
		WGCenter.getInstance(this).getWbgcWorker().setListener(this);

		// When the reward can be collected right away, the collect artwork is shown and the timer
		// is hidden; setting the flag to true lets the next tick switch back to the plain artwork.
		if(TelvoZa.getInstance().isDailyRewardAvailable(getApplicationContext())){
		    dailyRewardContainer.setBackgroundResource(getResources().getIdentifier("daily_reward_collect", "drawable", getPackageName()));
			timeLeft.setVisibility(View.GONE);
			setBackgroundResource = true;
		}
		
		  initColors();
		  
		  FireInterstitalOnStartHelper.getInstance().onActivityCreate(getApplicationContext(), PreferencesManager.getInstance(getApplicationContext()).getPref());
		  
		  registerComponentCallbacks(trimMemoryCallbacks = new ComponentCallbacks2() {
				
				@Override
				public void onLowMemory() {
				 
				}
				
				@Override
				public void onConfigurationChanged(Configuration newConfig) {
				 
				}
				
				@Override
				public void onTrimMemory(int level) {
					// TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has gone to the
					// background, so the music pauses then.
					if (level == TRIM_MEMORY_UI_HIDDEN) {
					  musicOnPause();
					  isAppOpened = false;	
					}
				}
			});
		  
		  isAppOpened = true;
	}

	@Override
public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (firstInit) {
    
	    firstInit = false;
	    
	    // The tab is built only while questions are still locked and the buyMoreQuestions switch
	    // is "YES"; otherwise tabAddMoreQuestions stays null and every later null check skips it.
	    if(!PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("unlockAllQuestionsValue", false) && Constants.getInstance().getValue("buyMoreQuestions").equals("YES")){
	         
	    	
	    	
	    	    canClickOnTabAddMoreQuestions = true;
	    	
		    	tabAddMoreQuestions = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tab_add_more_questions, null);
		    	tabAddMoreQuestions.setBackgroundResource(getResources().getIdentifier("get_more_questions_btn", "drawable", getPackageName()));
		    	
				float scale = UIApplication.scale;
				// Screens larger than 6 and up to 9 inches get 90% width; at a scale of 2.0 that
				// is 0.9*2*275 = 495 px, otherwise 550 px, with a height of 2*64 = 128 px.
				int width = (int) (((UIApplication.inches>6&&UIApplication.inches<=9) ? 0.9f : 1.0f) *scale * 275.0f);
					int heightDelta = (int) (UIApplication.scale * 64.0f);
					
					
							
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heightDelta);
					
					params.gravity = Gravity.CENTER;
					
					tabAddMoreQuestions.setLayoutParams(params);
					// The vertical padding uses the same screen-size test: 11*scale on those
					// screens and 8*scale on others, so 22 or 16 px at a scale of 2.0.
					tabAddMoreQuestions.setPadding(0, (int)((((UIApplication.inches>6&&UIApplication.inches<=9) ? 11 : 8)) * UIApplication.scale), 0, (int)((((UIApplication.inches>6&&UIApplication.inches<=9) ? 11 : 8)) * UIApplication.scale));
					tabAddMoreQuestions.setTag(0);
					tabAddMoreQuestions.setSoundEffectsEnabled(false);
					
					((TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView)).setTypeface(typeface);
					((TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView)).setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("shopRewardForVideoColor"))); 
					
					centralContainer.addView(tabAddMoreQuestions);
		    	
	    	// The tab has its own listener rather than clickOnCenterElements, and
	    	// canClickOnTabAddMoreQuestions guards each click.
	    	tabAddMoreQuestions.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(canClickOnTabAddMoreQuestions){
						if(!PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("unlockAllQuestionsValue", false))
						{
							// The guard is cleared during the purchase and set again at the end,
							// so one click is processed at a time.
							canClickOnTabAddMoreQuestions = false;
							int currCoins = PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0);
							// The price is read from the getMoreQuestions string; with a price of
							// 500 and 620 coins, 120 coins remain, the questions unlock and the
							// tab is hidden.
							if(currCoins >= Integer.valueOf(getApplicationContext().getString(R.string.getMoreQuestions)))
							{
								PreferencesManager.getInstance(getApplicationContext()).setIntValue("coinsEarnedValue", (currCoins-Integer.valueOf(getApplicationContext().getString(R.string.getMoreQuestions))));							
								
								Constants.getInstance().unlockAllQuestions(getApplicationContext());
								
								tabAddMoreQuestions.setVisibility(View.GONE);
								if(coinsEarned != null){
									coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0)));
									coinsEarned.invalidate();
								}									
								tabAddMoreQuestions.invalidate();
							}
							else{ 						
								
								Toast.makeText(getApplicationContext(), getString(R.string.no_enough_coins_message), Toast.LENGTH_SHORT).show();
								
								// When coins are short, the shop opens only if the
								// openShopDialogAfterNotEnoughCoins string is "YES";
								// openShopDialog itself does nothing while another dialog is
								// showing.
								if(getString(R.string.openShopDialogAfterNotEnoughCoins).equals("YES"))										
									openShopDialog();										
								 
								
							}
							 
							SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
							canClickOnTabAddMoreQuestions = true;
						}	
					}
					 
					
				}
			});
		}
	}
}
	/**
	 * Each colour is a hex value from Constants with '#' added in front; Color.parseColor throws
	 * IllegalArgumentException if the value is malformed.
	 */
	private void initColors() {
		timeLeft.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("timeColor")));		
		coinsForDailyReward.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("rewardCoinsColor")));
		coinsEarned.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("coinsColor")));
		
		timeLeft.setTypeface(typeface);
		coinsForDailyReward.setTypeface(typeface);
		coinsEarned.setTypeface(typeface);
	}

	private void initSounds() { 
	// Loads fifteen raw sounds, and the rest of this class plays them by the same R.raw ids.
	SoundManager.getInstance(getApplicationContext()).init(15);
	SoundManager.getInstance(getApplicationContext()).loadSounds(R.raw.scretch, R.raw.add_coins, R.raw.blup, R.raw.click, R.raw.correct, R.raw.high_score, 
	R.raw.move_letter_to_answer, R.raw.move_letter_to_options, R.raw.open_house, R.raw.out_of_coins, R.raw.popup_enter, R.raw.popup_exit, 
	R.raw.time_up, R.raw.use_help, R.raw.wrong);
}

     	/**
     	 * Chooses an action from the Integer tag of the clicked view; a view without an Integer
     	 * tag would fail at the unboxing cast.
     	 */
     	View.OnClickListener clickOnCenterElements = new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			switch ((Integer)v.getTag()) {
			case 0:
		    	SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
				int currCoins = PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0);
				if(currCoins >= Integer.valueOf(getApplicationContext().getString(R.string.getMoreQuestions)))
				{
					PreferencesManager.getInstance(getApplicationContext()).setIntValue("coinsEarnedValue", (currCoins-Integer.valueOf(getApplicationContext().getString(R.string.getMoreQuestions))));							
	
					coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0)));
					
					Constants.getInstance().unlockAllQuestions(getApplicationContext());
					
					tabAddMoreQuestions.setVisibility(View.GONE);
				}
				else{ 		
					Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.no_enough_coins_message), Toast.LENGTH_SHORT).show();
				}

				break;
			case 1:
		// isOnePicked stops a second mode activity from launching after a double tap until
		// onResume clears the flag, and isDialogShown blocks launches while a dialog is open.
		if(!isOnePicked&&!isDialogShown){
			isOnePicked = true;
			// SELECTED_MODE is set on the shared Constants instance before the mode activity
			// starts.
			Constants.getInstance().SELECTED_MODE = 1;
			Intent i = new Intent(MainActivity.this, PlayTimeModeActivity.class);
			startActivity(i);
		    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
			UIApplication.isPause = false;
		}
				break;
			case 2:
				if(!isOnePicked&&!isDialogShown){
					isOnePicked = true;
					Constants.getInstance().SELECTED_MODE = 2;
					Intent i2 = new Intent(MainActivity.this, PlayEndlessModeActivity.class);
					startActivity(i2);
				    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
					UIApplication.isPause = false;
				}
				break;
			case 3:
				SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
				// A stored username of "Guest", which is also the default, means no registration
				// yet, so the username dialog opens instead of the leaderboard.
				if(PreferencesManager.getInstance(getApplicationContext()).getStringValue("usernameValue","Guest").equals("Guest")){
					openUernameDialog();
				}else{
					if(isNetworkAvailable(getApplicationContext()))
						openLeaderboard();	
					else
						Toast.makeText(MainActivity.this,getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();															
				}	
				break;
				
			default:
				break;
			}
			
		}

	};

	/**
	 * When true, the next onTimeTick switches the reward container back to the plain countdown
	 * artwork; onTimeFinish and onCreate set it back to true.
	 */
	boolean setBackgroundResource = true;
	
	/**
	 * Shows the stored coin count and then either restyles the cost label on the unlock tab or
	 * hides the tab if the questions are already unlocked.
	 */
	public void refreshMainActivity() {
		coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0)));
		
		if(tabAddMoreQuestions != null)
	    {
			if(!PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("unlockAllQuestionsValue", false)){
				 
					((TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView)).setTypeface(typeface);
					((TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView)).setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("shopRewardForVideoColor"))); 
					 
			    }else{
			   
			    	tabAddMoreQuestions.setVisibility(View.GONE);
			 
			    }
	    }
	}
	
	@Override
	public void onResume() { 
		super.onResume();
		if(coinsEarned != null)
			coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0)));
		
		// Cleared here so the mode buttons work again after the player returns from a game.
		isOnePicked = false;
		// Pairs with the onStop call at the top of onStop.
		TelvoZa.getInstance().onResume(this);
		
		// Registration with the game-center worker and PreferencesManager is repeated on every
		// resume, so callbacks come back to this activity.
		WGCenter.getInstance(this).getWbgcWorker().setListener(this);
		PreferencesManager.getInstance(getApplicationContext()).setMyListener(this);

		
		
		// Only sound is null-checked; both icons are rebuilt from the stored flags in case they
		// changed while another screen was in front.
		if(sound  != null){
			boolean isSoundOn = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("isSoundOnValue", true);		
			sound.setImageResource(getResources().getIdentifier("sound_"+((isSoundOn) ? "on" : "off"), "drawable", getPackageName()));
			
			boolean isMusicOn = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("isMusicOnValue", true);		
			music.setImageResource(getResources().getIdentifier("music_"+((isMusicOn) ? "on" : "off"), "drawable", getPackageName()));
		}
		
		if(coinsEarned != null)
			coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0)));
		
	
		coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0)));
	
		

		// Does the same tab update as refreshMainActivity, so an unlock made on another screen
		// hides the tab when the player returns.
		if(tabAddMoreQuestions != null)
	    {
			if(!PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("unlockAllQuestionsValue", false)){
				 
					((TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView)).setTypeface(typeface);
					((TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView)).setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("shopRewardForVideoColor"))); 
					 
			    }else{
			   
			    	tabAddMoreQuestions.setVisibility(View.GONE);
			 
			    }
	    }
		
	}
	
	@Override
	protected void onStop() {

		// The reward helper is told about the stop before super.onStop runs.
		TelvoZa.getInstance().onStop(this);
		
		super.onStop();			
		// The ad is removed only when the activity is stopping without finishing and
		// CMSMain.shouldRemoveNativeAd returns true.
		if(!this.isFinishing())
		{
			if(CMSMain.shouldRemoveNativeAd()){
				removeNativeAd();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the trim callback registered in onCreate before the activity is destroyed.
		unregisterComponentCallbacks(trimMemoryCallbacks);
		super.onDestroy();
	}
	
	/**
	 * DRObserver callback that receives the milliseconds left until the reward, formats them
	 * through convertMini and shows the timer.
	 */
	@Override
	public void onTimeTick(long millisUntilFinished) {
		
		timeLeft.setText(convertMini(millisUntilFinished));
		timeLeft.setVisibility(View.VISIBLE); 
		// The artwork is swapped only on the first tick after the flag was set, not on every tick.
		if(setBackgroundResource){
			dailyRewardContainer.setBackgroundResource(getResources().getIdentifier("daily_reward", "drawable", getPackageName()));		 
			setBackgroundResource = false;		
		}
	}

	@Override
	public void onTimeFinish() {
		// Shows the collect artwork, hides the timer and sets the flag so the next countdown
		// restores the plain artwork.
		dailyRewardContainer.setBackgroundResource(getResources().getIdentifier("daily_reward_collect", "drawable", getPackageName()));		 
		timeLeft.setVisibility(View.GONE);
		setBackgroundResource = true;		
	}

	/**
	 * Formats a duration by treating it as an instant after the epoch; 5,400,000 ms gives "01:30"
	 * as HH:mm, and 90,000 ms gives "01:30" as mm:ss.
	 */
	public static String convertMini(long duration) {
			   
	    // UTC keeps the local time-zone offset out of the hour field; HH counts 0 to 23, so 25
	    // hours would show as "01:00".
	    final TimeZone tz = TimeZone.getTimeZone("UTC"); 
	    SimpleDateFormat df;
	    // The format switches at one hour, which is 3,600,000 ms.
	    if(duration>=60*60*1000)
	      df = new SimpleDateFormat("HH:mm"); 
	    else
	  	  df = new SimpleDateFormat("mm:ss");
	    df.setTimeZone(tz); 
	    return df.format(new Date(duration));
	}
	
	/**
	 * Adds the watchVideo reward to the stored coins; for example, 120 coins plus a reward of 25
	 * saves 145.
	 */
	public void handleVideoShowed(Context c)
	{		
		int coinsForVideo = Integer.valueOf(c.getString(R.string.watchVideo));
		int currCoins = PreferencesManager.getInstance(c).getIntValue("coinsEarnedValue", 0);
		PreferencesManager.getInstance(c).setIntValue("coinsEarnedValue", currCoins+coinsForVideo);
		Toast.makeText(c, c.getString(R.string.notification_message), Toast.LENGTH_LONG).show();
	}
	
	boolean isDialogShown = false;
	/**
	 * Does nothing while any dialog is open; the dismiss listener clears isDialogShown and plays
	 * popup_exit.
	 */
	public void openUernameDialog(){
		if(!isDialogShown){
			usernameDialog = new UsernameDialog(this);
			usernameDialog.show();
			isDialogShown = true;
			usernameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isDialogShown = false;
					SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
				}
			});	
		}
	}
	/**
	 * This activity is set as the shop's listener, so an unlock bought in the shop arrives in
	 * onQuestionsUnlocked.
	 */
	public void openShopDialog(){
		if(!isDialogShown){
			SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
			sp = new ShopDialog(this);
			sp.setMyListener(this);
			sp.show();
			isDialogShown = true;
			sp.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isDialogShown = false;
					SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
					
				}
			});				
	   }
	}
	
	@Override
	public void videoRewardedForActionID(String actionID) {
		Log.i("TAG", "Video odgledan");
		handleVideoShowed(this);
		super.videoRewardedForActionID(actionID);
	}
	@Override
	public void takeoverADdisplayedForActionID(String actionID) { 
		super.takeoverADdisplayedForActionID(actionID);
	}
	@Override
	public void takeoverADhiddenForActionID(final String actionID) { 
		// Only the app-exit takeover ends the activity, after the ad that onBackPressed showed is
		// hidden; other action IDs just go on to super.
		if(actionID.equalsIgnoreCase(getString(R.string.cms_app_exit))){
			musicOnPause();
			finish();
		}		
		super.takeoverADhiddenForActionID(actionID);
	}
	

	@Override
	public void parseData() {
		super.parseData();

		    QuestionsParser qp = new QuestionsParser(getApplicationContext(),Constants.getInstance().questions); 
		    try {
				qp.loadQuestions();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}  

	/**
	 * Shares the isDialogShown guard with the other dialogs, and its dismiss listener releases the
	 * guard.
	 */
	public void openLeaderboard(){
		if(!isDialogShown){
			LeaderboardDialog ld = new LeaderboardDialog(this);
			ld.show();
			isDialogShown = true;
			ld.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
					isDialogShown = false;
				}
			});	
		}
	}
	@Override
	public void onRegisterFinish(boolean success) {
		
		if(usernameDialog != null && usernameDialog.isShowing()){
			usernameDialog.dismiss();
			// The flag is cleared here as well as in the dismiss listener, so openLeaderboard
			// below is not blocked.
			isDialogShown = false;
		}
		
		if(success){
			if(isNetworkAvailable(getApplicationContext())){
				PreferencesManager.getInstance(getApplicationContext()).setStringValue("usernameValue",WGCenter.getInstance(getApplicationContext()).getWbgcWorker().getUserName());
				openLeaderboard();
			}else{
				Toast.makeText(this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(MainActivity.this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
		}
		
		}
	@Override
	public void onSubmitScoreFinish(boolean success, String position) {
		
	}
		
	@Override
	public void onChangeUsernameFinish(boolean success) {
		if(usernameDialog != null && usernameDialog.isShowing()){
			usernameDialog.dismiss();
			isDialogShown = false;
		}
		
		if(success){ 
			if(isNetworkAvailable(getApplicationContext())){
				PreferencesManager.getInstance(getApplicationContext()).setStringValue("usernameValue",WGCenter.getInstance(getApplicationContext()).getWbgcWorker().getUserName());
				openLeaderboard();
			}else{
				Toast.makeText(this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(MainActivity.this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
		} 		
	}

	boolean isOnePicked = false;
	/**
	 * Set to true when the tab is built, and held false while a tab purchase is being handled.
	 */
	boolean canClickOnTabAddMoreQuestions;
	
	@Override
	public void onGetScoreFinish(boolean success, ArrayList<WBGCUser> users) {
		
	}
	      
	/**
	 * Returns false when there is no active network; the active network is looked up twice.
	 */
	public static boolean isNetworkAvailable(Context context) { 
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);		
		return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
	}
	
	@Override
	public void onBackPressed() {
		if(isDialogShown){
			super.onBackPressed();
		}else{
			if(CMSMain.showExitInterstitialForActionID(this, getString(R.string.cms_app_exit))){

				musicOnPause();
				
			}else{
				finish();
			}
		}
	}
	
	@Override
	public void coinsValueChanged() {

		if(tabAddMoreQuestions != null)
	    {
			if(!PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("unlockAllQuestionsValue", false)){
				 
					((TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView)).setTypeface(typeface);
					((TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView)).setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("shopRewardForVideoColor"))); 
					 
			    }else{
			   
			    	tabAddMoreQuestions.setVisibility(View.GONE);
			 
			    }
	    }
		
		coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0)));
		
	}

	@Override
	public void onQuestionsUnlocked() {
		if(tabAddMoreQuestions != null)
	    {
			tabAddMoreQuestions.setVisibility(View.GONE);
	    }
		

		if(coinsEarned != null){
			coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0)));
		}
	}
	
	/**
	 * A null ad is ignored; an ad is bound only when nativesHome is "YES", and otherwise the ad
	 * area is hidden.
	 */
	private void showNativeAd(CMSAd nativeAd){

		if(nativeAd!=null){
			if(Constants.getInstance().getValue("nativesHome") != null && Constants.getInstance().getValue("nativesHome").equals("YES"))
			{
				nativeShowed = true;
				
				this.nativeAd.setVisibility(View.VISIBLE);
				this.nativeAd.setBackgroundColor(Color.parseColor("#"+Constants.getInstance().getValue("nativesHomeBgdColor")));			
				
				txtNativeAdTitle.setText(NativeAdTitleFormat.formatTitleText(nativeAd.getName()));			
				txtNativeAdTitle.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("nativesHomeTitleColor")));				 	
				
				GradientDrawable shape = new GradientDrawable();
				shape.setShape(GradientDrawable.RECTANGLE);
				
				if(Constants.getInstance().getValue("nativesHomeCtaRadius").equalsIgnoreCase("YES")){
					// Eight values are needed because each of the four corners takes an x and a y
					// radius, here all 5 dp.
					float radii = ImageHelper.convertDpToPixel(5, this);
					shape.setCornerRadii(new float[] {radii, radii, radii, radii, radii, radii, radii, radii });				
				}
				shape.setColor(Color.parseColor("#"+Constants.getInstance().getValue("nativesHomeCtaBgdColor")));
				
				if(Constants.getInstance().getValue("nativesHomeCtaStroke").equalsIgnoreCase("YES")){
					// The stroke is 3 dp converted to pixels and truncated to an int.
					int stroke = (int) ImageHelper.convertDpToPixel(3, this);  
					shape.setStroke(stroke, Color.parseColor("#"+Constants.getInstance().getValue("nativesHomeCtaStrokeColor")));		
				}
				
				txtNativeAdButtonTitle.setText(nativeAd.getCallToAction());			
				txtNativeAdButtonTitle.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("nativesHomeCtaTextColor")));	
				txtNativeAdButtonTitle.setBackgroundDrawable(shape);
 
				// The content row stays hidden and the spinner shows until the image loader
				// reports completion.
				llNativeItemRoot.setVisibility(View.INVISIBLE); 
				pgLoading.setVisibility(View.VISIBLE);
				
				String link = nativeAd.splashHorizontalLink();
				
				ImageLoader.getInstance().displayImage(link, imgNativeAd, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						pgLoading.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// A failed load goes through the completion path with a null bitmap, so
						// the row still appears and the spinner goes away.
						onLoadingComplete(imageUri, view, null);

					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if(pgLoading != null && llNativeItemRoot != null){
							pgLoading.setVisibility(View.INVISIBLE);
							llNativeItemRoot.setVisibility(View.VISIBLE);	
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						 
					}
				});			 
				
				List<View> mViews = new ArrayList<View>();
		        // Clickable Views.
				mViews.add(txtNativeAdTitle);
				mViews.add(txtNativeAdButtonTitle);
				mViews.add(imgNativeAd);
				  
				// The title, the button and the image are registered as the clickable parts of the
				// ad.
				nativeAd.registerViewForInteraction(this, this.nativeAd, mViews);
				
				View mustView = nativeAd.mustIncludeView(this);				
				
				// Any previous required view is removed first, so the holder keeps at most the one
				// for the current ad.
				if(rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0){
					rlMustViewHolder.removeAllViews();
				}
				if(mustView != null && rlMustViewHolder != null){
					rlMustViewHolder.addView(mustView);
				}				
				
				// Reports the ad's ID to CMSMain as used after binding.
				CMSMain.nativeAdUsed(this,nativeAd.getAdID());
			}
			else{
				removeNativeAd();
			}
		}
	}
	

	
	/**
	 * Hides the whole ad view and clears nativeShowed, so a later availability callback can show
	 * an ad again.
	 */
	private void removeNativeAd() {
		nativeShowed = false;
		nativeAd.setVisibility(View.GONE);
	}
	

	@Override
	public void nativeDidClick(String actionID) {
		super.nativeDidClick(actionID);
		showNativeAd(CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native)));
	}
	
	@Override
	public void nativeAvaiableForActionID(String actionID) {
		super.nativeAvaiableForActionID(actionID);
		
		// An ad is shown only if the container is taller than a fifth of the screen height and no
		// ad is visible; with HEIGHT 1920, that means more than 384 px.
		if(nativeContainer != null && nativeContainer.getHeight() > UIApplication.HEIGHT/5.0f && !nativeShowed)
			showNativeAd(CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native)));
	}
	
}
