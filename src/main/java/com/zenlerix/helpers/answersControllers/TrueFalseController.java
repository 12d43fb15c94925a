/*
 * Shows a two-answer question on two fixed buttons, each drawn from left, middle and right images
 * plus a text. The constructor binds the views and sets the default images. setAnswers then
 * shuffles the question's answers and tags each button with whether its answer is correct. One
 * shared click listener reads that tag, plays a sound, swaps the tapped button's three images for
 * the correct or incorrect set, and reports the result to the listener at once, with no delay or
 * timer handling.
 */
package com.zenlerix.helpers.answersControllers;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlerix.MainActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.Constants;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.models.Question;

import java.util.Collections;

@Deprecated
public class TrueFalseController extends MasterAnswerController{

    /**
     * The tag must be a Boolean set in setAnswersOnPosititons, so setAnswers has to run before any
     * click; comparing v with answer1 picks which button's images change.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((Boolean)v.getTag()) {
                SoundManager.getInstance(mContext).playSounds(R.raw.correct);

                if(v == answer1){
                    answer1Left.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_left" , "drawable", mContext.getPackageName()) );
                    answer1Middle.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_middle" , "drawable", mContext.getPackageName()) );
                    answer1Right.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_right" , "drawable", mContext.getPackageName()) );
                }else{
                    answer2Left.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_left" , "drawable", mContext.getPackageName()) );
                    answer2Middle.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_middle" , "drawable", mContext.getPackageName()) );
                    answer2Right.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_right" , "drawable", mContext.getPackageName()) );
                }
                // endOfQuestion gets isSkip false, and the call is skipped when no listener is
                // set.
                if (myInstanceOfListener != null) {
                    myInstanceOfListener.endOfQuestion(true,false);
                }
            } else {
                SoundManager.getInstance(mContext).playSounds(R.raw.wrong);
                if(v == answer1){
                    answer1Left.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_left" , "drawable", mContext.getPackageName()) );
                    answer1Middle.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_middle" , "drawable", mContext.getPackageName()) );
                    answer1Right.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_right" , "drawable", mContext.getPackageName()) );
                }else{
                    answer2Left.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_left" , "drawable", mContext.getPackageName()) );
                    answer2Middle.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_middle" , "drawable", mContext.getPackageName()) );
                    answer2Right.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_right" , "drawable", mContext.getPackageName()) );
                }
                if (myInstanceOfListener != null) {
                    myInstanceOfListener.endOfQuestion(false,false);
                }
            }
        }
    };

    /**
     * Views of the first button: the clickable container, its three image segments and its text.
     */
    private RelativeLayout answer1;
    private ImageView answer1Left;
    private ImageView answer1Middle;
    private ImageView answer1Right;
    private TextView answer1Text;

    /**
     * Same set of views for the second button.
     */
    private RelativeLayout answer2;
    private ImageView answer2Left;
    private ImageView answer2Middle;
    private ImageView answer2Right;
    private TextView answer2Text;

    /**
     * This field hides the base class's myQuestion, which stays unset here because the base
     * setAnswers is empty.
     */
    Question myQuestion;
    LayoutInflater mLayoutInflater;
    Context mContext;


    /**
     * Expects myView to contain all ten ids; the text style comes from MainActivity.typeface and
     * the configured answerTextColor prefixed with #.
     */
    public TrueFalseController(View myView){
        answer1 = myView.findViewById(R.id.answer1);
        answer1Left = myView.findViewById(R.id.answer1Left);
        answer1Middle = myView.findViewById(R.id.answer1Middle);
        answer1Right = myView.findViewById(R.id.answer1Right);
        answer1Text = myView.findViewById(R.id.answer1Text);
        answer1Text.setTypeface(MainActivity.typeface);
        answer1Text.setTextColor(Color.parseColor("#"+ Constants.getInstance().getValue("answerTextColor")));

        answer2 = myView.findViewById(R.id.answer2);
        answer2Left = myView.findViewById(R.id.answer2Left);
        answer2Middle = myView.findViewById(R.id.answer2Middle);
        answer2Right = myView.findViewById(R.id.answer2Right);
        answer2Text = myView.findViewById(R.id.answer2Text);
        answer2Text.setTypeface(MainActivity.typeface);
        answer2Text.setTextColor(Color.parseColor("#"+ Constants.getInstance().getValue("answerTextColor")));

        // Drawables for both buttons are looked up by name at run time through the first left
        // image's context.
        answer1Left.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_left" , "drawable", answer1Left.getContext().getPackageName()) );
        answer1Middle.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_middle" , "drawable", answer1Left.getContext().getPackageName()) );
        answer1Right.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_right" , "drawable", answer1Left.getContext().getPackageName()) );

        answer2Left.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_left" , "drawable", answer1Left.getContext().getPackageName()) );
        answer2Middle.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_middle" , "drawable", answer1Left.getContext().getPackageName()) );
        answer2Right.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_right" , "drawable", answer1Left.getContext().getPackageName()) );
    }

    @Override
    public void setAnswers(Question myQuestion, Context context) {
        super.setAnswers(myQuestion,context);
        mContext= context;
        this.myQuestion = myQuestion;
        mLayoutInflater = LayoutInflater.from(mContext);
        setAnswersOnPosititons();
    }

    private void setAnswersOnPosititons() {
        // Shuffles the question's own list in place, so its order changes for anything else
        // holding the question. Only the first two entries after shuffling are shown, so the list
        // needs at least two, and any extras go unseen.
        Collections.shuffle(myQuestion.answers);
        answer1Text.setText(myQuestion.answers.get(0).getAnswerText());
        // The tag stores isCorrect() as a Boolean for the click listener.
        answer1.setTag(myQuestion.answers.get(0).isCorrect());
        answer2Text.setText(myQuestion.answers.get(1).getAnswerText());
        answer2.setTag(myQuestion.answers.get(1).isCorrect());

        // Both buttons share one listener, which tells them apart by identity.
        answer1.setOnClickListener(mOnClickListener);
        answer2.setOnClickListener(mOnClickListener);
    }
}
