/*
 * The base for hint buttons. It puts the icon and the parsed price on the root view. A click first
 * compares the stored coins with the price. If there are enough, it deducts the price, asks the
 * listener to apply a hint of this type, and counts the use. Once the count reaches maxHintUsage,
 * the button hides and the listener is asked to refresh hints. Otherwise the listener hears
 * notEnoughCoins. setMyListener must run before any click or refresh, because myListener is called
 * without a null check. Subclasses set maxHintUsage after super() and may override hintUsed.
 */
package com.zenlerix.helpers.hint;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlerix.MainActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.PreferencesManager;

public class HintController {
    public View root;
    public int maxHintUsage;
    public int numOfHintUsed;
    IHintListener myListener;
    /**
     * The code given to useHint; the shown subclasses use 1 to 4.
     */
    int type;
    int price;

    public HintController(View root, int type, int iconId, int priceId) {
        this.root = root;
        this.type = type;
        maxHintUsage = Integer.MAX_VALUE;
        numOfHintUsed = 0;
        // Parsed from a string resource; non-numeric text throws NumberFormatException.
        price = Integer.valueOf(root.getContext().getString(priceId));

        ((ImageView) root.findViewById(R.id.hintIcon)).setImageResource(iconId);
        TextView hintPrice = (TextView) root.findViewById(R.id.hintPrice);
        hintPrice.setTypeface(MainActivity.typeface);
        hintPrice.setText(String.valueOf(price));

        // Turned off so the system click sound does not play on tap.
        root.setSoundEffectsEnabled(false);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int coins = PreferencesManager.getInstance(v.getContext()).getIntValue("coinsEarnedValue", 0);
                if (coins >= price) {
                    // The coins are deducted before useHint runs, e.g. 50 coins at price 30 leaves
                    // 20.
                    PreferencesManager.getInstance(v.getContext()).setIntValue("coinsEarnedValue", coins - price);
                    myListener.useHint(HintController.this.type, HintController.this);
                    hintUsed();
                } else {
                    myListener.notEnoughCoins();
                }
            }
        });
    }

    public void setMyListener(IHintListener myListener) {
        this.myListener = myListener;
    }

    public void callHintRefresh() {
        myListener.callHintsRefresh(this);
    }

    public void blink() {
        ObjectAnimator blink = ObjectAnimator.ofFloat(root, "alpha", new float[] { 1.0f, 0.2f, 1.0f });
        blink.setDuration(500);
        blink.setRepeatCount(3);
        blink.start();
    }

    void hintUsed() {
        handleQuestionRequestToIncrementNumOfHints();
    }

    public void handleQuestionRequestToIncrementNumOfHints() {
        numOfHintUsed++;
        // With maxHintUsage 4, the fourth use hides the button. The >= test also hides it on the
        // first use when the cap is 0 or below.
        if (numOfHintUsed >= maxHintUsage) {
            root.setVisibility(View.GONE);
            callHintRefresh();
        }
    }

    public interface IHintListener {
        void useHint(int type, HintController hint);
        void notEnoughCoins();
        void callHintsRefresh(HintController hint);
    }
}
