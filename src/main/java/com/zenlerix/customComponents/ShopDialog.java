/*
 * A shop dialog with three actions: collect the daily reward, play a reward video, and spend
 * stored coins to unlock all questions. Every coin change goes through PreferencesManager's
 * "coinsEarnedValue", so each write also fires that manager's coins listener. While the dialog is
 * started, it hands itself to TelvoZa's onResume, and onStop hands it over again. As a DRObserver,
 * its tick shows the remaining time, and its finish switches the container to the collect artwork.
 * onCreate sets the layout before findViews, because every view lookup needs the inflated
 * dialog_shop layout.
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
import com.zenlerix.R;
import com.zenlerix.helpers.Constants;
import com.zenlerix.helpers.FindActivityForContextHelper;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;

public class ShopDialog extends Dialog implements DRObserver {

    /**
     * Lets the host refresh after a successful purchase has unlocked every question.
     */
    public interface IQuestionsListener {
        void onQuestionsUnlocked();
    }
    /**
     * May stay null; the purchase handler checks it before calling.
     */
    IQuestionsListener myListener;

    private AutoResizeTextView coinsForDailyReward;
    private AutoResizeTextView timeLeft;
    private LinearLayout dailyRewardContainer;
    private ImageView back;
    private RelativeLayout watchVideoContainer;
    private TextView videoRewardCoinsTextView;
    private RelativeLayout getMoreQuestionsContainer;
    private TextView getMoreQuestionsTextView;

    /**
     * Looks up the views and wires their clicks; it needs dialog_shop already set as the content
     * view.
     */
    private void findViews() {
        dailyRewardContainer = (LinearLayout) findViewById(R.id.dailyRewardContainer);
        timeLeft = (AutoResizeTextView) findViewById(R.id.timeLeft);
        coinsForDailyReward = (AutoResizeTextView) findViewById(R.id.coinsForDailyReward);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        watchVideoContainer = (RelativeLayout) findViewById(R.id.watchVideoContainer);
        watchVideoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the CMS reports that no video could be shown, a toast explains the failure.
                // No coins are granted here in either case.
                if (!CMSMain.showVideoRewardlForActionID(FindActivityForContextHelper.getActivity(getContext()), getContext().getString(R.string.cms_video)))
                    Toast.makeText(getContext(), getContext().getString(R.string.videoError), Toast.LENGTH_SHORT).show();
            }
        });

        videoRewardCoinsTextView = (TextView) findViewById(R.id.videoRewardCoinsTextView);
        videoRewardCoinsTextView.setTypeface(MainActivity.typeface);
        // The setting supplies only the hex digits, and the '#' prefix is added here before
        // parsing.
        videoRewardCoinsTextView.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("shopRewardForVideoColor")));
        videoRewardCoinsTextView.setText(getContext().getString(R.string.watchVideo));

        getMoreQuestionsContainer = (RelativeLayout) findViewById(R.id.getMoreQuestionsContainer);
        // The buy row shows only when the buyMoreQuestions setting is exactly "YES" and the unlock
        // flag is not yet stored.
        if (!Constants.getInstance().getValue("buyMoreQuestions").equals("YES") || PreferencesManager.getInstance(getContext()).getBooleanValue("unlockAllQuestionsValue", false))
            getMoreQuestionsContainer.setVisibility(View.GONE);
        getMoreQuestionsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                int currCoins = PreferencesManager.getInstance(getContext()).getIntValue("coinsEarnedValue", 0);
                int price = Integer.valueOf(getContext().getString(R.string.getMoreQuestions));
                // For example, 120 coins at price 100 leaves 20 coins, unlocks the questions and
                // hides the row; 99 coins only shows the toast.
                if (currCoins >= price) {
                    // The deduction is written before the unlock, and this write notifies the
                    // coins listener.
                    PreferencesManager.getInstance(getContext()).setIntValue("coinsEarnedValue", currCoins - price);
                    Constants.getInstance().unlockAllQuestions(getContext());
                    getMoreQuestionsContainer.setVisibility(View.GONE);
                    if (myListener != null)
                        myListener.onQuestionsUnlocked();
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.no_enough_coins_message), Toast.LENGTH_SHORT).show();
                }
            }
        });

        getMoreQuestionsTextView = (TextView) findViewById(R.id.getMoreQuestionsTextView);
        getMoreQuestionsTextView.setTypeface(MainActivity.typeface);
        getMoreQuestionsTextView.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("shopRewardForVideoColor")));
        getMoreQuestionsTextView.setText(getContext().getString(R.string.getMoreQuestions));
    }

    @Override
    public void onTimeTick(long millis) {
        // Makes the timer visible again, because onCreate hides it when the reward was already
        // available.
        timeLeft.setText(MainActivity.convertMini(millis));
        timeLeft.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTimeFinish() {
        // The drawable is looked up by name at runtime; getIdentifier returns 0 when no such
        // drawable exists.
        dailyRewardContainer.setBackgroundResource(getContext().getResources().getIdentifier("daily_reward_collect", "drawable", getContext().getPackageName()));
        timeLeft.setVisibility(View.GONE);
    }

    public ShopDialog(Context context) {
        super(context, R.style.AnimatingDialog);
    }

    public void setMyListener(IQuestionsListener myListener) {
        this.myListener = myListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shop);

        findViews();
        coinsForDailyReward.setText(getContext().getString(R.string.dailyRewardCoins));
        timeLeft.setTypeface(MainActivity.typeface);
        coinsForDailyReward.setTypeface(MainActivity.typeface);
        timeLeft.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("timeColor")));
        coinsForDailyReward.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("rewardCoinsColor")));

        // Sets the starting look when the reward can be taken at once. Otherwise the layout's
        // default background and timer stay.
        if (TelvoZa.getInstance().isDailyRewardAvailable(getContext())) {
            dailyRewardContainer.setBackgroundResource(getContext().getResources().getIdentifier("daily_reward_collect", "drawable", getContext().getPackageName()));
            timeLeft.setVisibility(View.GONE);
        }

        dailyRewardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Availability is checked again at tap time, so taps while the countdown runs do
                // nothing.
                if (TelvoZa.getInstance().isDailyRewardAvailable(getContext())) {
                    // The setting is in seconds and is turned into milliseconds, e.g. 86400
                    // becomes 86,400,000.
                    int timeToShowDailyRewardInSeconds = Integer.valueOf(Constants.getInstance().getValue("dailyRewardTime"));
                    TelvoZa.getInstance().rewardCollected(getContext(), timeToShowDailyRewardInSeconds * 1000);
                    dailyRewardContainer.setBackgroundResource(getContext().getResources().getIdentifier("daily_reward", "drawable", getContext().getPackageName()));
                    int currNumOfCoins = PreferencesManager.getInstance(getContext()).getIntValue("coinsEarnedValue", 0);
                    // Adds the same resource value that onCreate shows in coinsForDailyReward, so
                    // the displayed and granted amounts match.
                    int dailyRewardCoins = Integer.valueOf(getContext().getString(R.string.dailyRewardCoins));
                    PreferencesManager.getInstance(getContext()).setIntValue("coinsEarnedValue", currNumOfCoins + dailyRewardCoins);
                    SoundManager.getInstance(getContext()).playSounds(R.raw.add_coins);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // Paired with onStop, so the dialog is handed to TelvoZa only while it is started.
        TelvoZa.getInstance().onResume(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        TelvoZa.getInstance().onStop(this);
        super.onStop();
    }
}
