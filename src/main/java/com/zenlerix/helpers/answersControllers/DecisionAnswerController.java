/*
 * Shows a multiple-choice question as a vertical stack of equally tall answer rows, and scores
 * taps, hints and timeouts against it. setAnswers must run first. It builds tmpAnswers, a shuffled
 * list of cloned answers that holds every correct answer and at most maxBadAnswers wrong ones,
 * then inflates one row per entry, so a row's index in root matches its index in the list. Taps,
 * hintRequested and handleTimeLeft share the numOfCorrect, enableTap and isTimeLeft state. A
 * question that finishes goes through handleEndOfQuestion, which reports to the listener after a
 * delay.
 */
package com.zenlerix.helpers.answersControllers;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenlerix.MainActivity;
import com.zenlerix.R;
import com.zenlerix.customComponents.AutoResizeTextView;
import com.zenlerix.helpers.Constants;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.helpers.hint.HintController;
import com.zenlerix.models.Answer;
import com.zenlerix.models.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class DecisionAnswerController extends MasterAnswerController {

    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Shuffled answers on screen; entry i is shown by child i of root, and tap and hint flags are
     * set on these entries.
     */
    ArrayList<Answer> tmpAnswers;
    /**
     * Correct answers found so far, by tap or by hint; the question ends as correct when this
     * reaches numberOfCorrectAnswers.
     */
    int numOfCorrect = 0;
    /**
     * Set once the timer runs out; after that, taps and hints are ignored.
     */
    boolean isTimeLeft = false;
    LinearLayout root;
    int numOfTap;
    /**
     * Cleared when the question ends by a wrong tap or when every correct answer is found, so
     * later taps do nothing and handleTimeLeft does not end the question a second time.
     */
    boolean enableTap;

    /**
     * Expects a LinearLayout with id root inside myView. The counters are set only here and not in
     * setAnswers, so a reused controller carries them over to the next question.
     */
    public DecisionAnswerController(View myView){
        root = myView.findViewById(R.id.root);
        numOfCorrect = 0;
        numOfTap = 0;
        enableTap = true;
    }

    @Override
    public void setAnswers(Question myQuestion, Context context) {
        super.setAnswers(myQuestion, context);

        mContext = context;
        this.myQuestion = myQuestion;
        // Integer.valueOf throws NumberFormatException if the configured value is not a whole
        // number.
        int maxNumOfBadAnswers = Integer.valueOf(Constants.getInstance().getValue("maxBadAnswers"));
        int tmpNumOfBadAnswers = 0;
        tmpAnswers = new ArrayList<Answer>();
        for(int i=0; i<this.myQuestion.answers.size();i++){
            // Flags are cleared on the question's answers before cloning, so each clone starts
            // unanswered and visible.
            this.myQuestion.answers.get(i).isAlreadyAnswered = false;
            this.myQuestion.answers.get(i).isAlreadyRemoved = false;
            if(this.myQuestion.answers.get(i).isCorrect())
                tmpAnswers.add(this.myQuestion.answers.get(i).clone());
            else{
                 // The pre-increment counts this wrong answer before the check. With maxBadAnswers
                 // 2 and answers correct, wrong, wrong, wrong, the first two wrong ones pass as 1
                 // and 2 and the third fails at 3, which leaves three entries. Wrong answers are
                 // kept in question order and shuffled only afterwards.
                 if( ++tmpNumOfBadAnswers <= maxNumOfBadAnswers)
                     tmpAnswers.add(this.myQuestion.answers.get(i).clone());
            }
        }
        mLayoutInflater = LayoutInflater.from(mContext);
        Collections.shuffle(tmpAnswers);
        setAnswersOnPositions();
    }

    private void setAnswersOnPositions(){
        root.removeAllViews();
        // The weight sum equals the row count and each row gets weight 1 with zero height, so the
        // rows split the height evenly; with four answers, each takes a quarter.
        root.setWeightSum(tmpAnswers.size());
        root.setOrientation(LinearLayout.VERTICAL);
        for(int i=0; i< tmpAnswers.size(); i++){
            // This local root is one answer row and shadows the container field, which is reached
            // as this.root.
            RelativeLayout root =  (RelativeLayout) mLayoutInflater.inflate(R.layout.item_decision_answer,null);
            root.setSoundEffectsEnabled(false);
            root.findViewById(R.id.answerBackground).setBackgroundResource(mContext.getResources().getIdentifier("answer_btn" , "drawable", mContext.getPackageName()));
            AutoResizeTextView answerText = root.findViewById(R.id.answerText);
            answerText.setText(tmpAnswers.get(i).getAnswerText());
            answerText.setTextColor(Color.parseColor("#"+ Constants.getInstance().getValue("answerTextColor")));
            answerText.setTypeface(MainActivity.typeface);
            this.root.addView(root);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params.weight = 1;
            root.setLayoutParams(params);
            // The tag is the row's index into tmpAnswers, read back in the click handler.
            root.setTag(i);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Uzmemo tag i ako smo vec selektovali taj answer onda ne block
                    int position = (int) v.getTag();
                    // A tap counts only while taps are enabled, the answer is not already found by
                    // tap or hint, and time has not run out; tapping an answer already found is
                    // ignored.
                    if ( enableTap &&  !tmpAnswers.get(position).isAlreadyAnswered && !isTimeLeft) {
                        if (tmpAnswers.get(position).isCorrect()) {
                            SoundManager.getInstance(mContext).playSounds(R.raw.correct);
                            tmpAnswers.get(position).isAlreadyAnswered = true;
                            v.findViewById(R.id.answerBackground).setBackgroundResource(mContext.getResources().getIdentifier("answer_btn_correct" , "drawable", mContext.getPackageName()));
                            numOfCorrect++;
                            // Reaching the required count ends the question as correct; below it,
                            // the listener is told so it can update the hint.
                            if(numOfCorrect == myQuestion.numberOfCorrectAnswers){
                                enableTap = false;
                                handleEndOfQuestion(true);
                            }else{
                                if (myInstanceOfListener != null)
                                    myInstanceOfListener.notifyHintToIncrement();
                            }
                        } else {
                            // One wrong tap ends the question. The end is reported only when a
                            // listener is set; without one, taps are still disabled but
                            // handleEndOfQuestion is not called.
                            enableTap = false;
                            SoundManager.getInstance(mContext).playSounds(R.raw.wrong);
                            v.findViewById(R.id.answerBackground).setBackgroundResource(mContext.getResources().getIdentifier("answer_btn_incorrect" , "drawable", mContext.getPackageName()));
                            if (myInstanceOfListener != null){
                                myInstanceOfListener.answerIncorrect();
                                handleEndOfQuestion(false);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void hintRequested(final HintController hint) {
        // Hints do nothing once time has run out.
        if(!isTimeLeft){
            // With one correct answer the hint hides a wrong answer; with several, it reveals a
            // correct one.
            if(myQuestion.numberOfCorrectAnswers==1){
                Log.i("REMOVE","ima samo jedan tacan odgovor");
                //u slucaju da ima samo jedan onda brisem samo one koji su netacni
                ArrayList<Integer>listWithPositions = new ArrayList<Integer>();
                for(int i=0; i<tmpAnswers.size(); i++){
                    Answer curr = tmpAnswers.get(i);
                    if(!curr.isCorrect()  && !curr.isAlreadyRemoved )
                    {
                        listWithPositions.add(i);
                        Log.i("REMOVE","pitanje "+i+" je potencijalno za sklanjanje");
                    }else{
                        Log.i("REMOVE","pitanje "+i+" je ili tacno ili vec sklonjeno");
                    }

                }
                // Requiring more than one candidate always leaves at least one wrong answer
                // visible. With two wrong answers left, one is hidden, and the next request finds
                // a single candidate and does nothing.
                if(listWithPositions.size()>1) {
                    //obrisati jedno po nasumicnom odabiru od tih rednih brojeva
                    int randNum = new Random().nextInt(listWithPositions.size());
                    Log.i("REMOVE","Izabrano je pitanje "+listWithPositions.get(randNum) + " ");
                    tmpAnswers.get(listWithPositions.get(randNum)).isAlreadyRemoved=true;
                    // INVISIBLE keeps the row's space, so the other rows do not move and the
                    // indexes stay aligned with tmpAnswers.
                    root.getChildAt(listWithPositions.get(randNum)).setVisibility(View.INVISIBLE);
                    root.getChildAt(listWithPositions.get(randNum)).invalidate();
                    root.invalidate();
                }
            }else{
                //several correct answers: reveal one not yet answered, chosen at random
                ArrayList<Integer>listWithPositions = new ArrayList<Integer>();
                for(int i=0; i<tmpAnswers.size(); i++){
                    Answer curr = tmpAnswers.get(i);
                    if(curr.isCorrect() && !curr.isAlreadyAnswered) listWithPositions.add(i);
                }
                //max hint usage set. Returns 1 less always.
                hint.maxHintUsage = myQuestion.numberOfCorrectAnswers-1;
                int randNum = new Random().nextInt(listWithPositions.size());
                tmpAnswers.get(listWithPositions.get(randNum)).isAlreadyAnswered=true;
                View currentView = root.getChildAt(listWithPositions.get(randNum)).findViewById(R.id.answerBackground);
                currentView.setBackgroundResource(mContext.getResources().getIdentifier("answer_btn_correct" , "drawable", mContext.getPackageName()));
                numOfCorrect++;
                // numOfHintUsed mirrors numOfCorrect, which also counts answers found by tapping.
                // With 3 correct answers maxHintUsage is 2, so after one tap and one hint the
                // count is 2 and the hint button is hidden.
                hint.numOfHintUsed = numOfCorrect;

                if(hint.maxHintUsage<=hint.numOfHintUsed){
                    hint.root.setVisibility(View.GONE);
                    hint.callHintRefresh();
                }

                // A hint can find the last correct answer and end the question as correct, just as
                // the last correct tap does.
                if(numOfCorrect>=myQuestion.numberOfCorrectAnswers) {
                    enableTap = false;
                    handleEndOfQuestion(true);
                }
            }
            // The base method is empty; it is reached on every request made before time runs out.
            super.hintRequested(hint);}
    }

    @Override
    public void showCorrectAnswer() {
        // Children and tmpAnswers share indexes, so the i-th row shows the i-th answer.
        for(int i=0;i<root.getChildCount();i++){
            if(tmpAnswers.get(i).isCorrect())
                root.getChildAt(i).findViewById(R.id.answerBackground).setBackgroundResource(mContext.getResources().getIdentifier("answer_btn_correct" , "drawable", mContext.getPackageName()) );
        }
    }

    @Override
    public void handleTimeLeft() {
        isTimeLeft=true;
        // If a tap or hint already ended the question, enableTap is false and only isTimeLeft
        // changes; otherwise the timeout counts as a wrong answer.
        if(enableTap)
            handleEndOfQuestion(false);
    }

    private void handleEndOfQuestion(final boolean isCorrect){
        if (myInstanceOfListener != null) {
            myInstanceOfListener.resetCountDownTimerButNotStartIt(isCorrect);
        }
        // Correct answers are marked after either outcome when this configuration value equals
        // YES, not only after a wrong answer.
        if (Constants.getInstance().getValue("showCorrectWhenAnsweredWrong").equals("YES")) {
            showCorrectAnswer();
            if (myInstanceOfListener != null) {
                myInstanceOfListener.informQuestionToDisplayHimself();
            }
        }
        // The delay in milliseconds comes from a string resource and must parse as a number; the
        // 10 ms ticks do nothing, and only onFinish acts.
        CountDownTimer t = new CountDownTimer(Long.valueOf(mContext.getString(R.string.delayMoveToNextQuestion)), 10) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // This call has no null check, so the listener must be set before the delay ends.
                myInstanceOfListener.endOfQuestion(isCorrect, false);
            }
        };
        t.start();
    }
}
