/*
 * Offers a player who is out of coins a rewarded video and a daily coin reward inside
 * PlayActivity. Opening the dialog sets usePauseOnCurrentQuestion and raises the activity's
 * factor; the first video that CMSMain reports as shown undoes both, and later views change
 * nothing. Between start and stop, the dialog is handed to TelvoZa as a DRObserver, whose tick and
 * finish callbacks update the countdown and the footer image. Tapping the footer while the reward
 * is available adds the reward coins to the stored total and schedules the next reward.
 */
package com.zenlerix.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvoza.helpers.TelvoZa;
import com.telvoza.helpers.DRObserver;
import com.kovacnicaCmsLibrary.CMSMain;
import com.zenlerix.MainActivity;
import com.zenlerix.PlayActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.Constants;
import com.zenlerix.helpers.FindActivityForContextHelper;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;

public class OutOfCoinsDialog extends Dialog implements DRObserver {

    private AutoResizeTextView coinsForDailyReward;
    private AutoResizeTextView timeLeft;
    private LinearLayout footer;
    private ImageView back;
     PlayActivity mPlayActivity;
    private RelativeLayout watchVideoContainer;
    private TextView videoRewardCoinsTextView;

    /**
     * Makes the video reverse the open-time changes to PlayActivity only once per dialog.
     */
    boolean videoAlreadySeen=false;

    private void findViews() {
        footer = (LinearLayout) findViewById(R.id.footer);
        timeLeft = (AutoResizeTextView) findViewById(R.id.timeLeft);
        coinsForDailyReward = (AutoResizeTextView) findViewById(R.id.coinsForDailyReward);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        watchVideoContainer=(RelativeLayout)findViewById(R.id.watchVideoContainer);
        watchVideoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false return means the video was not shown, so the player gets an error toast
                // and PlayActivity is left untouched.
                if(CMSMain.showVideoRewardlForActionID(FindActivityForContextHelper.getActivity(getContext()), getContext().getString(R.string.cms_video))) {
                    if(!videoAlreadySeen) {
                        mPlayActivity.usePauseOnCurrentQuestion=false;
                        mPlayActivity.factor--;
                    }
                    videoAlreadySeen=true;
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.videoError), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // flag the current question in PlayActivity while this dialog is open
        mPlayActivity.usePauseOnCurrentQuestion=true;
        // Paired with the decrement in the video listener. For example, factor 3 becomes 4 when
        // the dialog is created and returns to 3 after the first shown video, however many videos
        // follow.
        mPlayActivity.factor++;

        videoRewardCoinsTextView=(TextView)findViewById(R.id.videoRewardCoinsTextView);
        videoRewardCoinsTextView.setTypeface(MainActivity.typeface);
        // The config value is a hex colour without the leading "#". Color.parseColor throws
        // IllegalArgumentException for anything it cannot parse.
        videoRewardCoinsTextView.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("coinsQuizzColor")));
        videoRewardCoinsTextView.setText(getContext().getString(R.string.watchVideo));
    }

    @Override
    public void onTimeTick(long millis) {
        timeLeft.setText(MainActivity.convertMini(millis));
        timeLeft.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTimeFinish() {
        // When the countdown ends, the footer switches to the collect image and the countdown text
        // is hidden.
        footer.setBackgroundResource(getContext().getResources().getIdentifier("daily_reward_collect", "drawable", getContext().getPackageName()));
        timeLeft.setVisibility(View.GONE);
    }

    public OutOfCoinsDialog(Context context, PlayActivity playActivity) {
        super(context, R.style.AnimatingDialog);
        mPlayActivity=playActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_out_of_coins);

        findViews();
        coinsForDailyReward.setText(getContext().getString(R.string.dailyRewardCoins));
        timeLeft.setTypeface(MainActivity.typeface);
        coinsForDailyReward.setTypeface(MainActivity.typeface);

        // If the reward is already available, the collectable state is shown right away instead of
        // waiting for a callback.
        if(TelvoZa.getInstance().isDailyRewardAvailable(getContext())) {
            footer.setBackgroundResource(getContext().getResources().getIdentifier("daily_reward_collect", "drawable", getContext().getPackageName()));
            timeLeft.setVisibility(View.GONE);
        }

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Availability is checked again on each tap, so taps made while the reward is
                // unavailable do nothing.
                if(TelvoZa.getInstance().isDailyRewardAvailable(getContext())) {
                    int timeToShowDailyRewardInSeconds = Integer.valueOf(Constants.getInstance().getValue("dailyRewardTime"));
                    // dailyRewardTime is in seconds, so 86400 becomes 86400000 ms. The int product
                    // stays in range only up to 2147483 seconds.
                    TelvoZa.getInstance().rewardCollected(getContext(), timeToShowDailyRewardInSeconds * 1000);
                    footer.setBackgroundResource(getContext().getResources().getIdentifier("daily_reward", "drawable", getContext().getPackageName()));
                    int currNumOfCoins = PreferencesManager.getInstance(getContext()).getIntValue("coinsEarnedValue", 0);
                    // The string resource shown as the reward text is also parsed as the coin
                    // amount, so it must hold a plain integer. For example, 100 stored coins plus
                    // a reward of 50 are saved as 150.
                    int dailyRewardCoins = Integer.valueOf(getContext().getString(R.string.dailyRewardCoins));
                    PreferencesManager.getInstance(getContext()).setIntValue("coinsEarnedValue", currNumOfCoins + dailyRewardCoins);
                    SoundManager.getInstance(getContext()).playSounds(R.raw.add_coins);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // TelvoZa is given this observer when the dialog starts and again when it stops, before
        // the superclass call in each case.
        TelvoZa.getInstance().onResume(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        TelvoZa.getInstance().onStop(this);
        super.onStop();
    }
}
