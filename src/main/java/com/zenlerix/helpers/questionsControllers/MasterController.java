/*
 * The base for question-screen controllers. It holds the view, the question, the context and the
 * host interface. setQuestion fills the optional questionText view. handleQuestionFullShown and
 * hintRequested do nothing here, so subclasses override them. showNativeIfExist binds a CMS native
 * ad to the whole question view when one is available.
 */
package com.zenlerix.helpers.questionsControllers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.zenlerix.MainActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.FindActivityForContextHelper;
import com.zenlerix.helpers.hint.HintController;
import com.zenlerix.models.Question;

import java.util.Collections;

public class MasterController {
    View myView;
    Question myQuestion;
    Context mContext;
    IQuestionInterface myIQuestionInterface;

    public MasterController(View myView) {
        this.myView = myView;
    }

    public void setQuestion(Question myQuestion, Context context) {
        this.myQuestion = myQuestion;
        mContext = context;
        TextView questionText = (TextView) myView.findViewById(R.id.questionText);
        // Layouts without a questionText view are skipped.
        if (questionText != null) {
            questionText.setTypeface(MainActivity.typeface);
            questionText.setText(myQuestion.getQuestionText());
        }
    }

    public void setMyIQuestionInterface(IQuestionInterface myIQuestionInterface) {
        this.myIQuestionInterface = myIQuestionInterface;
    }

    public void handleQuestionFullShown() {

    }

    public void showNativeIfExist() {
        // Requires the view's context to wrap an Activity, because the action ID is read through
        // it.
        Activity activity = FindActivityForContextHelper.getActivity(myView.getContext());
        CMSAd ad = CMSMain.getNativeAdForActionID(activity, activity.getString(R.string.cms_native));
        if (ad != null) {
            // Registers the whole view as the ad's clickable area, then reports the ad ID as used.
            ad.registerViewForInteraction(activity, myView, Collections.singletonList(myView));
            CMSMain.nativeAdUsed(activity, ad.getAdID());
        }
    }

    public void hintRequested(HintController hint) {

    }

    /**
     * Implemented by the host, which is told about a shortfall of coins or a hint that should
     * blink.
     */
    public interface IQuestionInterface {
        void handleNotEnoughMoney();
        void informHintToBlink();
    }
}
