/*
 * A question screen with a picture and a 7-column grid of houses. Each setQuestion installs a new
 * HousesAdapter whose click callback charges the price of that house. The callback deducts the
 * coins, plays the open sound and returns true. When coins fall short, it reports through
 * handleNotEnoughMoney and returns false, deducting nothing. What happens on each result lies with
 * the adapter.
 */
package com.zenlerix.helpers.questionsControllers;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlerix.R;
import com.zenlerix.adapters.HousesAdapter;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.models.Question;

public class HousesController extends NoCoverController {
    RecyclerView houses;

    public HousesController(View myView) {
        super(myView);
        houses = (RecyclerView) myView.findViewById(R.id.houses);
        houses.setLayoutManager(new GridLayoutManager(myView.getContext(), 7));
    }

    @Override
    public void setQuestion(Question myQuestion, Context context) {
        // Must come first, because the callback uses the mContext and myQuestion that super sets.
        super.setQuestion(myQuestion, context);
        houses.setAdapter(new HousesAdapter(myView.getContext(), new HousesAdapter.IClickListener() {
            @Override
            public boolean onClick(int position, int price) {
                int coins = PreferencesManager.getInstance(mContext).getIntValue("coinsEarnedValue", 0);
                // For example, 40 coins against price 50 is refused; 60 coins leaves 10.
                // myIQuestionInterface must already be set.
                if (coins < price) {
                    myIQuestionInterface.handleNotEnoughMoney();
                    return false;
                }
                PreferencesManager.getInstance(mContext).setIntValue("coinsEarnedValue", coins - price);
                SoundManager.getInstance(mContext).playSounds(R.raw.open_house);
                return true;
            }
        }));
    }
}
