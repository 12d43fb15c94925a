/*
 * Shows the game-over screen for the just-finished game. It reads the game's stars and coins from
 * preferences, compares the stars with the stored best for the selected mode, updates that best
 * and a shared high-score counter, and submits the best to an online leaderboard under the mode's
 * discipline ID. CMS interstitials are requested on entry and on the home and new-game taps; when
 * an ad is shown, the matching action is postponed until takeoverADhiddenForActionID reports the
 * ad closed. The activity listens to the WGCenter worker, so register, rename and score callbacks
 * update the name and rank labels. The username and leaderboard dialogs share isDialogShown, so
 * only one of them opens at a time.
 */
package com.zenlerix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenlerix.customComponents.ImageHelper;
import com.zenlerix.customComponents.LeaderboardDialog;
import com.zenlerix.customComponents.NativeAdTitleFormat;
import com.zenlerix.customComponents.RaterDialog;
import com.zenlerix.customComponents.UsernameDialog;
import com.zenlerix.helpers.Constants;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.helpers.WGCenter;
import com.wang.avi.AVLoadingIndicatorView;
import com.webelinxgamecenter.WebelinxGameCenter;
import com.webelinxgamecenter.models.WBGCUser;

import java.util.ArrayList;
import java.util.List;

public class FinishActivity extends MasterActivity implements WebelinxGameCenter.WebelinxGameCenterInterface, LeaderboardDialog.IRefreshScoreAndName {

    /**
     * Root of the native ad panel; showNativeAd makes it visible and removeNativeAd hides it
     * again.
     */
    private View nativeAd;
    private LinearLayout llNativeItemRoot;
    private CMSAutoResizeTextView txtNativeAdTitle;
    private ImageView imgNativeAd;
    private RelativeLayout rlMustViewHolder;
    private ImageView newGameBtn, homeBtn;
    private ProgressBar pgLoading;
    private CMSAutoResizeTextView txtNativeAdButtonTitle;
    private ImageView scoreFinish, coinsFinish, highScore;
    private LinearLayout container;
    private ImageView zrak;
    private RelativeLayout scoreContainer, leaderboardFinishContainer;
    private TextView starsTextView;
    private TextView coinsTextView;
    private LinearLayout myScoreContainer;
    /**
     * Set once a native ad is rendered, so nativeAvaiableForActionID does not replace it;
     * removeNativeAd clears it. nativeDidClick does not check it.
     */
    boolean nativeShowed = false;
    /**
     * Makes animateObjects run on the first focus gain only; later focus changes from dialogs or
     * ads do not replay the entrance.
     */
    boolean firstIn = true;
    private TextView playerUsername;
    private AVLoadingIndicatorView progressBar;

    /**
     * Set in findViews from the selected mode; onRegisterFinish reuses it, so findViews must have
     * run before any register callback arrives.
     */
    String currentDisciplineID;

    public TextView playerPositionInScore;

    /**
     * Tap debounce for the home and new-game buttons, so one tap starts one action. It is cleared
     * in onCreate, in onResume and when the interstitial for that action closes.
     */
    boolean clickedOnButton = false;
    /**
     * Created in animateZrak and cancelled in onDestroy.
     */
    ObjectAnimator zrakAnimator;


    UsernameDialog usernameDialog;
    /**
     * Shared by both dialogs: set when one opens and cleared by the dismiss listeners and by the
     * register and rename callbacks.
     */
    public boolean isDialogShown = false;

    /**
     * Besides binding views and click handlers, this method records a possible new high score and
     * submits the score. Calling it a second time would count the same high score again and
     * resubmit it.
     */
    private void findViews() {
        nativeAd = findViewById(R.id.nativeAd);
        llNativeItemRoot = (LinearLayout) findViewById(R.id.llNativeItemRoot);
        txtNativeAdTitle = (CMSAutoResizeTextView) findViewById(R.id.txtNativeAdTitle);
        imgNativeAd = (ImageView) findViewById(R.id.imgNativeAd);
        rlMustViewHolder = (RelativeLayout) findViewById(R.id.rlMustViewHolder);
        txtNativeAdButtonTitle = (CMSAutoResizeTextView) findViewById(R.id.txtNativeAdButtonTitle);
        pgLoading = (ProgressBar) findViewById(R.id.pgLoading);

        leaderboardFinishContainer = (RelativeLayout) findViewById(R.id.leaderboardFinishContainer);
        container = (LinearLayout) findViewById(R.id.container);
        zrak = (ImageView) findViewById(R.id.zrak);
        scoreContainer = (RelativeLayout) findViewById(R.id.scoreContainer);
        starsTextView = (TextView) findViewById(R.id.starsTextView);
        highScore = (ImageView) findViewById(R.id.highScore);
        coinsTextView = (TextView) findViewById(R.id.coinsTextView);
        myScoreContainer = (LinearLayout) findViewById(R.id.myScoreContainer);
        myScoreContainer.setSoundEffectsEnabled(false);
        myScoreContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Guest" is the default meaning no registered name. The first tap asks for a
                // username; later taps open the leaderboard only when online and show an error
                // toast otherwise.
                if (PreferencesManager.getInstance(getApplicationContext()).getStringValue("usernameValue", "Guest").equals("Guest")) {
                    openUernameDialog();
                } else if (MainActivity.isNetworkAvailable(getApplicationContext()))
                    openLeaderboard();

                else
                    Toast.makeText(FinishActivity.this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
            }
        });
        playerUsername = (TextView) findViewById(R.id.playerUsername);
        playerPositionInScore = (TextView) findViewById(R.id.playerPositionInScore);
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar);

        homeBtn = (ImageView) findViewById(R.id.homeBtn);
        homeBtn.setSoundEffectsEnabled(false);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickedOnButton) {
                    clickedOnButton = true;
                    UIApplication.isPause = false;
                    // A true result means an interstitial is on screen: music pauses now and
                    // finish() waits for takeoverADhiddenForActionID. A false result finishes at
                    // once.
                    if (!CMSMain.showInterstitialForActionID(FinishActivity.this, getString(R.string.cms_home_button))) {
                        finish();
                    } else {
                        musicOnPause();
                    }
                }
            }
        });
        newGameBtn = (ImageView) findViewById(R.id.newGameBtn);
        newGameBtn.setSoundEffectsEnabled(false);
        newGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickedOnButton) {
                    clickedOnButton = true;
                    // Same split as the home button: openNewGame runs now, or after the
                    // interstitial closes.
                    if (!CMSMain.showInterstitialForActionID(FinishActivity.this, getString(R.string.cms_new_game_button))) {
                        openNewGame();
                    } else {
                        musicOnPause();
                    }
                }
            }
        });

        coinsTextView.setTypeface(MainActivity.typeface);
        starsTextView.setTypeface(MainActivity.typeface);
        playerUsername.setTypeface(MainActivity.typeface);
        playerPositionInScore.setTypeface(MainActivity.typeface);

        // Colors are stored as hex digits without the '#'. A missing or malformed value makes
        // Color.parseColor throw.
        coinsTextView.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("finishCoins")));
        starsTextView.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("finishStarsColor")));
        playerUsername.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("finishLeaderboardNameColor")));
        playerPositionInScore.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("finishLeaderboardPositionColor")));

        starsTextView.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("starsEarnedInCurrentGameTimeModeValue", 0)));
        coinsTextView.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedInCurrentGameValue", 0)));

        // Registers this activity before submitScore below, so the rank callback for this
        // submission reaches this screen.
        WGCenter.getInstance(this).getWbgcWorker().setListener(this);

        // Mode 1 is time mode, since openNewGame maps 1 to PlayTimeModeActivity. Any other value
        // takes the endless branch.
        if (Constants.getInstance().SELECTED_MODE == 1) {
            // Only a strictly greater count beats the stored best. Example: best 12 and earned 12
            // hides the badge; earned 13 keeps the badge, adds one to the counter, plays the sound
            // and stores 13.
            if (PreferencesManager.getInstance(getApplicationContext()).getIntValue("starsEarnedInCurrentGameTimeModeValue", 0) <= PreferencesManager.getInstance(getApplicationContext()).getIntValue("highScoreTimeValue", 0))
                highScore.setVisibility(View.GONE);
            else {
                // Counts new bests across both modes; checkRaterDialog reads this count.
                int num = PreferencesManager.getInstance(getApplicationContext()).getIntValue("numOfHighScoresValue", 0);
                num++;
                PreferencesManager.getInstance(getApplicationContext()).setIntValue("numOfHighScoresValue", num);
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.high_score);
                PreferencesManager.getInstance(getApplicationContext()).setIntValue("highScoreTimeValue", PreferencesManager.getInstance(getApplicationContext()).getIntValue("starsEarnedInCurrentGameTimeModeValue", 0));

            }
            currentDisciplineID = getString(R.string.disciplineIDTimeMode);
            // Submits the stored best after the update above, not this game's own count.
            submitScore(PreferencesManager.getInstance(getApplicationContext()).getIntValue("highScoreTimeValue", 0));
        } else {
            // The endless branch compares the same starsEarnedInCurrentGameTimeModeValue key
            // against the endless best.
            if (PreferencesManager.getInstance(getApplicationContext()).getIntValue("starsEarnedInCurrentGameTimeModeValue", 0) <= PreferencesManager.getInstance(getApplicationContext()).getIntValue("highScoreEndlessValue", 0))
                highScore.setVisibility(View.GONE);
            else {
                int num = PreferencesManager.getInstance(getApplicationContext()).getIntValue("numOfHighScoresValue", 0);
                num++;
                PreferencesManager.getInstance(getApplicationContext()).setIntValue("numOfHighScoresValue", num);
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.high_score);
                PreferencesManager.getInstance(getApplicationContext()).setIntValue("highScoreEndlessValue", PreferencesManager.getInstance(getApplicationContext()).getIntValue("starsEarnedInCurrentGameTimeModeValue", 0));
            }
            currentDisciplineID = getString(R.string.disciplineIDEndlessMode);
            submitScore(PreferencesManager.getInstance(getApplicationContext()).getIntValue("highScoreEndlessValue", 0));
        }

        // These two are bound last, but initDrawable needs them, which is why onCreate calls
        // findViews before initDrawable.
        scoreFinish = (ImageView) findViewById(R.id.scoreFinish);
        coinsFinish = (ImageView) findViewById(R.id.coinsFinish);
    }

    /**
     * Shows the stored name. A registered user's score is sent with a rank request, and the rank
     * comes back through onSubmitScoreFinish or onSubmitScore. Guests get no callback, so "??" is
     * shown and the spinner hidden here.
     */
    private void submitScore(int score) {
        playerUsername.setText(PreferencesManager.getInstance(getApplicationContext()).getStringValue("usernameValue", "Guest"));
        if (!PreferencesManager.getInstance(getApplicationContext()).getStringValue("usernameValue", "Guest").equals("Guest"))
            WGCenter.getInstance(getApplicationContext()).getWbgcWorker().submitScoreWithRank(currentDisciplineID, String.valueOf(score), true, WGCenter.identityID);
        else {
            playerPositionInScore.setText("??");
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The game-over interstitial is requested first. If it shows, the rater check waits until the
     * ad closes; by then findViews has counted this game's high score. The calls after it must
     * keep their order, because initDrawable and animateZrak use fields bound in findViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);

        if (CMSMain.showInterstitialForActionID(this, getString(R.string.cms_game_over))) {
            musicOnPause();
        } else {
            checkRaterDialog();
        }


        findViews();
        initDrawable();
        animateZrak();
        clickedOnButton = false;
    }

    /**
     * The entrance animation starts only once the window first gains focus, after the screen is
     * up, rather than in onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (firstIn) {
            firstIn = false;
            animateObjects();
        }

    }


    /**
     * The rater shows only when the counter is exactly 3 and the rater is not disabled, so counts
     * of 2 or 4 show nothing. With no interstitial this runs before findViews: a game that makes
     * the third high score raises the count to 3 only afterwards, and the dialog then appears on a
     * later finish screen while the count is still 3.
     */
    private void checkRaterDialog() {
        final int num = PreferencesManager.getInstance(getApplicationContext()).getIntValue("numOfHighScoresValue", 0);
        PreferencesManager.getInstance(getApplicationContext()).setIntValue("numOfHighScoresValue", num);
        if (num == 3 && !PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(RaterDialog.DISABLED, false)) {
            RaterDialog raterDialog = new RaterDialog(FinishActivity.this, PreferencesManager.getInstance(getApplicationContext()).getPref(), 0.0f, 1, 4, getString(R.string.feedbackMail));
            raterDialog.show();
            raterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
        }
    }

    /**
     * Runs the action that was postponed for whichever interstitial just closed. It also clears
     * the debounce so the buttons work again if the activity stays open.
     */
    @Override
    public void takeoverADhiddenForActionID(String actionID) {

        if (actionID.equals(getString(R.string.cms_new_game_button))) {
            openNewGame();
            clickedOnButton = false;
        }
        if (actionID.equals(getString(R.string.cms_home_button))) {
            finish();
            clickedOnButton = false;
        }
        if (actionID.equals(getString(R.string.cms_game_over))) {
            checkRaterDialog();
        }
        super.takeoverADhiddenForActionID(actionID);
    }

    /**
     * Starts the play screen for the current mode, plays a click and always finishes this screen.
     * A mode other than 1 or 2 only finishes, because the switch has no default.
     */
    private void openNewGame() {
        Intent intent;
        switch (Constants.getInstance().SELECTED_MODE) {
            case 1:
                Constants.getInstance().SELECTED_MODE = 1;
                intent = new Intent(this, PlayTimeModeActivity.class);
                startActivity(intent);
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
                UIApplication.isPause = false;
                break;
            case 2:
                Constants.getInstance().SELECTED_MODE = 2;
                intent = new Intent(this, PlayEndlessModeActivity.class);
                startActivity(intent);
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
                UIApplication.isPause = false;
                break;
        }
        finish();
    }

    /**
     * Drawables are looked up by name at runtime via getIdentifier, which returns 0 when no
     * drawable has that name.
     */
    private void initDrawable() {
        zrak.setImageResource(getResources().getIdentifier("zrak", "drawable", getPackageName()));
        scoreFinish.setImageResource(getResources().getIdentifier("score_finish", "drawable", getPackageName()));
        highScore.setImageResource(getResources().getIdentifier("high_score", "drawable", getPackageName()));
        coinsFinish.setImageResource(getResources().getIdentifier("coins_finish", "drawable", getPackageName()));

        homeBtn.setImageResource(getResources().getIdentifier("home_btn", "drawable", getPackageName()));
        newGameBtn.setImageResource(getResources().getIdentifier("new_game_btn", "drawable", getPackageName()));

        leaderboardFinishContainer.setBackgroundResource(getResources().getIdentifier("leaderboard_finish_bg", "drawable", getPackageName()));
        myScoreContainer.setBackgroundResource(getResources().getIdentifier("leaderboard_finish", "drawable", getPackageName()));
    }

    /**
     * Four containers grow from 0 to full size with start delays of 100, 350, 600 and 850 ms. Each
     * runs 250 ms, since the set's duration overrides its children, and the last ends at 850 + 250
     * = 1100 ms. Only the scaleX animators get sound listeners, so each container plays one blup
     * as it starts.
     */
    private void animateObjects() {
        ObjectAnimator logoAnim = ObjectAnimator.ofFloat(scoreContainer, "scaleX", 0, 1);
        ObjectAnimator logoAnimY = ObjectAnimator.ofFloat(scoreContainer, "scaleY", 0, 1);
        logoAnim.setStartDelay(100);
        logoAnimY.setStartDelay(100);
        setListenerToAnimation(logoAnim);

        ObjectAnimator scorePositionAnim = ObjectAnimator.ofFloat(findViewById(R.id.coinsContainer), "scaleX", 0, 1);
        ObjectAnimator scorePositionAnimY = ObjectAnimator.ofFloat(findViewById(R.id.coinsContainer), "scaleY", 0, 1);
        scorePositionAnim.setStartDelay(350);
        scorePositionAnimY.setStartDelay(350);
        setListenerToAnimation(scorePositionAnim);

        ObjectAnimator scoreNameAnim = ObjectAnimator.ofFloat(myScoreContainer, "scaleX", 0, 1);
        ObjectAnimator scoreNameAnimY = ObjectAnimator.ofFloat(myScoreContainer, "scaleY", 0, 1);
        scoreNameAnim.setStartDelay(600);
        scoreNameAnimY.setStartDelay(600);
        setListenerToAnimation(scoreNameAnim);

        ObjectAnimator newGameAnim = ObjectAnimator.ofFloat(findViewById(R.id.buttonsContainer), "scaleX", 0, 1);
        ObjectAnimator newGameAnimY = ObjectAnimator.ofFloat(findViewById(R.id.buttonsContainer), "scaleY", 0, 1);
        newGameAnim.setStartDelay(850);
        newGameAnimY.setStartDelay(850);
        // Same start sound as setListenerToAnimation, written inline.
        newGameAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.blup);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(logoAnim, scorePositionAnim, scoreNameAnim, newGameAnim, logoAnimY, scorePositionAnimY, scoreNameAnimY, newGameAnimY);
        // The overshoot makes each container grow slightly past full size before settling.
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setDuration(250);
        animatorSet.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        clickedOnButton = false;
    }

    /**
     * When another screen covers this one and it is not finishing, the native ad is hidden if the
     * CMS library asks for it. That also resets nativeShowed, so a later ad can be shown.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (!isFinishing()) {
            if (CMSMain.shouldRemoveNativeAd()) {
                removeNativeAd();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the endlessly repeating rotation before the activity goes away.
        zrakAnimator.cancel();
        super.onDestroy();
    }

    /**
     * Plays the blup sound when the given animator starts; the end, cancel and repeat callbacks do
     * nothing.
     */
    private void setListenerToAnimation(ObjectAnimator animation) {
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.blup);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * One full turn every 5000 ms at constant speed, restarting from 0. A repeat count of
     * Integer.MAX_VALUE runs about 2147483647 × 5 s, roughly 340 years, so it never ends on its
     * own.
     */
    private void animateZrak() {

        zrakAnimator = ObjectAnimator.ofFloat(zrak, "rotation", 0f, 360f);
        zrakAnimator.setDuration(5000); // miliseconds
        zrakAnimator.setRepeatMode(ValueAnimator.RESTART);
        zrakAnimator.setRepeatCount(Integer.MAX_VALUE);
        zrakAnimator.setInterpolator(new LinearInterpolator());
        zrakAnimator.start();
    }

    @Override
    public void onRegisterFinish(boolean success) {
        // Needs both a successful registration and a network connection; otherwise only the error
        // toast is shown and the dialog stays open.
        if (success && MainActivity.isNetworkAvailable(getApplicationContext())) {
            // Closes the username dialog and clears the flag here so that openLeaderboard below is
            // not blocked.
            if (usernameDialog != null && usernameDialog.isShowing()) {
                usernameDialog.dismiss();
                isDialogShown = false;
            }

            // Resubmits the mode's best, because the submission made in findViews was skipped
            // while the user was still a guest.
            if (Constants.getInstance().SELECTED_MODE == 1)
                WGCenter.getInstance(getApplicationContext()).getWbgcWorker().submitScoreWithRank(currentDisciplineID, String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("highScoreTimeValue", 0)), true, WGCenter.identityID);
            else
                WGCenter.getInstance(getApplicationContext()).getWbgcWorker().submitScoreWithRank(currentDisciplineID, String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("highScoreEndlessValue", 0)), true, WGCenter.identityID);

            // Saves the registered name, so later taps on the score container go straight to the
            // leaderboard.
            PreferencesManager.getInstance(getApplicationContext()).setStringValue("usernameValue", WGCenter.getInstance(getApplicationContext()).getWbgcWorker().getUserName());
            playerUsername.setText(WGCenter.getInstance(getApplicationContext()).getWbgcWorker().getUserName());
            openLeaderboard();
        } else {
            Toast.makeText(FinishActivity.this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetScoreFinish(boolean success, ArrayList<WBGCUser> users) {

    }

    @Override
    public void onSubmitScoreFinish(boolean success, String position) {
        submitScore(success, position);
    }

    /**
     * Shows the rank only when the submit succeeded and the position is neither null nor "-1";
     * otherwise it shows "??". The spinner is hidden in every case.
     */
    private void submitScore(boolean success, String position) {
        if (success && position != null && !position.equals("-1"))
            playerPositionInScore.setText(position);
        else
            playerPositionInScore.setText("??");
        progressBar.setVisibility(View.GONE);
    }

    /**
     * On failure nothing changes and the username dialog stays open.
     */
    @Override
    public void onChangeUsernameFinish(boolean success) {
        if (success) {
            if (usernameDialog != null && usernameDialog.isShowing()) {
                usernameDialog.dismiss();
                isDialogShown = false;
            }
            playerUsername.setText(WGCenter.getInstance(getApplicationContext()).getWbgcWorker().getUserName());
            openLeaderboard();
        }
    }

    /**
     * Does nothing while either dialog is open. The dismiss listener clears the flag however the
     * dialog closes.
     */
    public void openUernameDialog() {
        if (!isDialogShown) {
            SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
            usernameDialog = new UsernameDialog(FinishActivity.this);
            usernameDialog.show();
            isDialogShown = true;
            usernameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
                    isDialogShown = false;
                }
            });

        }
    }

    /**
     * Hands this activity to the dialog; this class implements the dialog's IRefreshScoreAndName
     * callbacks below.
     */
    public void openLeaderboard() {
        if (!isDialogShown) {
            isDialogShown = true;
            LeaderboardDialog leaderboardDialog = new LeaderboardDialog(FinishActivity.this);
            leaderboardDialog.setMyInstance(FinishActivity.this);
            leaderboardDialog.show();
            SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
            leaderboardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    isDialogShown = false;
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
                }
            });
        }
    }

    /**
     * Pauses music while any interstitial is on screen.
     */
    @Override
    public void takeoverADdisplayedForActionID(String actionID) {
        musicOnPause();
        super.takeoverADdisplayedForActionID(actionID);
    }

    /**
     * After the base handling, shows the CMS native ad only if none is shown yet; further notices
     * are ignored until removeNativeAd resets nativeShowed.
     */
    @Override
    public void nativeAvaiableForActionID(String actionID) {

        super.nativeAvaiableForActionID(actionID);
        if (!nativeShowed)
            showNativeAd(CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native)));
    }

    /**
     * A null ad does nothing. The nativesFinish flag must equal "YES" exactly, or the panel is
     * hidden. The radius and stroke flags are compared ignoring case.
     */
    private void showNativeAd(CMSAd cmsAd) {

        if (cmsAd != null) {

            if (Constants.getInstance().getValue("nativesFinish") != null && Constants.getInstance().getValue("nativesFinish").equals("YES")) {
                nativeShowed = true;
                nativeAd.setVisibility(View.VISIBLE);

                nativeAd.setBackgroundColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesFinishBgdColor")));
                txtNativeAdTitle.setText(NativeAdTitleFormat.formatTitleText(cmsAd.getName()));
                txtNativeAdTitle.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesFinishTitleColor")));
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);

                if (Constants.getInstance().getValue("nativesFinishCtaRadius").equalsIgnoreCase("YES")) {
                    // Eight values give an x and y radius for each of the four corners. Example: 5
                    // dp at density 2.0 is 10 px.
                    float radii = ImageHelper.convertDpToPixel(5.0f, this);
                    shape.setCornerRadii(new float[]{radii, radii, radii, radii, radii, radii, radii, radii});
                }

                shape.setColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesFinishCtaBgdColor")));

                if (Constants.getInstance().getValue("nativesFinishCtaStroke").equalsIgnoreCase("YES")) {
                    // The cast truncates: 3 dp at density 1.5 is 4.5, which becomes 4 px.
                    int stroke = (int) ImageHelper.convertDpToPixel(3.0f, this);
                    shape.setStroke(stroke, Color.parseColor("#" + Constants.getInstance().getValue("nativesFinishCtaStrokeColor")));
                }

                txtNativeAdButtonTitle.setText(cmsAd.getCallToAction());
                txtNativeAdButtonTitle.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesFinishCtaTextColor")));
                txtNativeAdButtonTitle.setBackgroundDrawable(shape);
                // The content stays hidden behind the spinner until the image arrives.
                llNativeItemRoot.setVisibility(View.INVISIBLE);
                pgLoading.setVisibility(View.VISIBLE);
                String link = cmsAd.splashHorizontalLink();
                ImageLoader.getInstance().displayImage(link, imgNativeAd, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        pgLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // A failed load is routed through the completion path, so the panel still
                        // appears, just without the image.
                        onLoadingComplete(s, view, null);

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (pgLoading != null && llNativeItemRoot != null) {
                            pgLoading.setVisibility(View.INVISIBLE);
                            llNativeItemRoot.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                // The title, call-to-action and image are registered as the ad's clickable views.
                List<View> mViews = new ArrayList<>();
                mViews.add(txtNativeAdTitle);
                mViews.add(txtNativeAdButtonTitle);
                mViews.add(imgNativeAd);

                cmsAd.registerViewForInteraction(this, nativeAd, mViews);
                View mustView = cmsAd.mustIncludeView(this);
                // Clears any earlier must-include view first, so repeated calls such as those from
                // nativeDidClick do not stack views.
                if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0) {
                    rlMustViewHolder.removeAllViews();
                }
                if (mustView != null && rlMustViewHolder != null) {
                    rlMustViewHolder.addView(mustView);
                }
                CMSMain.nativeAdUsed(this, cmsAd.getAdID());
            } else {
                removeNativeAd();
            }
        }

    }


    private void removeNativeAd() {
        nativeShowed = false;
        nativeAd.setVisibility(View.GONE);
    }

    /**
     * After a click, fetches and shows a fresh ad, whatever nativeShowed says.
     */
    @Override
    public void nativeDidClick(String adID) {
        super.nativeDidClick(adID);
        showNativeAd(CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native)));
    }

    @Override
    public void onUsernameChanged(String username) {

        // Prefers the worker's current name and falls back to the passed name if reading it
        // throws.
        try {
            playerUsername.setText(WGCenter.getInstance(getApplicationContext()).getWbgcWorker().getUserName());
        } catch (Exception e) {
            playerUsername.setText(username);
        }
    }

    @Override
    public void onScoreGet(int position) {

    }

    /**
     * Treated as a success; a "-1" position still shows "??".
     */
    @Override
    public void onSubmitScore(String position) {
        submitScore(true, position);
    }
}
