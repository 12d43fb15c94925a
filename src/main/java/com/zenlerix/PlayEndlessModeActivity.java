/*
 * Runs the endless quiz mode: three lives, and each question timed by a countdown shown on a seek
 * bar. The limit is five seconds per answer option, or a fixed limit for input questions, and the
 * timer is built before it is started. A wrong answer costs a life and makes its indicator blink;
 * stars grow with difficulty and with the share of time left.
 */
package com.zenlerix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zenlerix.helpers.SoundManager;

import java.util.ArrayList;

public class PlayEndlessModeActivity extends PlayActivity {

    /**
     * Blink state for the lost-life indicator: resource name of the blinking view, the handler and
     * task driving it, ticks left and current phase.
     */
    String currentError;
    Handler errorHandler;
    int errorBlinkCounter;
    Runnable errorRunnable;
    boolean blink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after the base onCreate and before startGame, so the first question starts with
        // three lives.
        livesLeft = 3;
        startGame();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void startGame() {
        super.startGame();
        // Must come first: it sets the limit and builds the timer, and startCountDownTimer does
        // nothing while the timer is null.
        getControllerByView();
        startCountDownTimer();
        resetAllFactorThings();
    }

    @Override
    public void setCountDownTimer(long millis){
        // A timer is built only while openFinishActivity is true, otherwise the previous one or
        // null stays. The full limit is kept as the scoring base, and ticks every 10 ms track the
        // time left.
        if(openFinishActivity){

            currentTimeOfCurrentQuestion = millis;
            countDownTimer = new CountDownTimer(millis, 10){

                @Override
                public void onTick(long millisUntilFinished) {
                    seekBarTimeLeft.setProgress((int) millisUntilFinished);
                    currentTimeLeft = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    currentTimeLeft = 0;
                    seekBarTimeLeft.setProgress(0);
                    if (openFinishActivity) {
                        answerController.handleTimeLeft();
                    }
                     SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.time_up);
                }
            };
        }
    }

    @Override
    public void startCountDownTimer(){
        // Runs only with no dialog or interstitial up; a showing interstitial cancels the timer
        // instead.
        if(countDownTimer != null && openFinishActivity && !isSomeDialogUp && !interstitialIsShown) {
            countDownTimer.start();
            Log.i("TAG", "Startovan countDownTimer");
            super.startCountDownTimer();
        }
        if(interstitialIsShown){
            cancelCountDownTimer();
        }
    }

    @Override
    public void cancelCountDownTimer(){
        // Skipped while loadingNewTimeInProcess is set, which the reset animation does on start;
        // here only an animation cancel clears it.
        if(countDownTimer != null && !loadingNewTimeInProcess) {
            countDownTimer.cancel();
            Log.i("TAG", "Startovan countDownTimer");
            super.cancelCountDownTimer();
        }
    }


    @Override
    public void getControllerByView(){
        super.getControllerByView();
        if (isInputType) {
            countDownTimerDuration = inputTypeTimeDurationInMilliseconds;
            seekBarTimeLeft.setMax((int) inputTypeTimeDurationInMilliseconds);
            maxTimeForAnswer = inputTypeTimeDurationInMilliseconds;
            setCountDownTimer(inputTypeTimeDurationInMilliseconds);
        } else {
                // 5000 ms per answer, so four answers give 20000 ms; the seek bar counts in
                // milliseconds.
                countDownTimerDuration = question.answers.size() * 5000;
                seekBarTimeLeft.setMax(question.answers.size() * 5000);
                maxTimeForAnswer = question.answers.size() * 5000;
                setCountDownTimer(question.answers.size() * 5000);
        }
        Log.i("TAG", "max je : "+ (int) maxTimeForAnswer);
        seekBarTimeLeft.setProgress((int) maxTimeForAnswer);
        currentTimeLeft = (int) maxTimeForAnswer;
    }

    @Override
    public void populateViewsToShow(){
        // Type 4 gets the input views; others get one view, with the image layout when an image is
        // set, else text-only, tagged by which layout was used.
        if(question.questionType==4){
            getInputTypeViewsToShow();
        } else{
            viewsToShow = new ArrayList<>();
            if(!question.getImage().equals("")) {
                viewsToShow.add(mInflater.inflate(R.layout.no_cover_question_item, null));
                viewsToShow.get(viewsToShow.size()-1).setTag("noCoverType");
            } else {
                viewsToShow.add(mInflater.inflate(R.layout.only_text_question_item, null));
                viewsToShow.get(viewsToShow.size()-1).setTag("only_type");
            }
        }

    }

    @Override
    public void endOfQuestion(boolean correct, boolean skipUsed){
        // With no lives left the finish screen opens, yet the timer is still cancelled and the
        // change animation still runs.
        if(livesLeft==0)
        {
            openFinishActivity();
        }
        cancelCountDownTimer();
        if(correct){
            calculateAndSaveCoins();
        }
        animateAllViewsOnQuestionChange();
    }

    @Override
    public void showNextQuestion(){
        super.showNextQuestion();
        startCountDownTimer();
        usePauseOnCurrentQuestion = false;
    }

    @Override
    public void resetCountDownTimerButNotStartIt(final boolean correct){

        super.resetCountDownTimerButNotStartIt(correct);
        // The bar slides back to the full limit over a duration read from a string resource; the
        // time left at answer is saved for scoring before currentTimeLeft resets.
        ObjectAnimator animation = ObjectAnimator.ofInt(seekBarTimeLeft, "progress",seekBarTimeLeft.getProgress(),(int) maxTimeForAnswer);
        animation.setDuration(Long.valueOf(getString(R.string.resetProgressDuration)));
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
        timeForCalculation = currentTimeLeft;
        currentTimeLeft = maxTimeForAnswer;
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                loadingNewTimeInProcess = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                loadingNewTimeInProcess = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        if(!correct) {
            livesLeft--;
            boolean first = true;
            // Slots below livesLeft show as kept, the rest as lost; with one life left, error2 and
            // error3 show lost and only error2 blinks.
            for (int i = 0; i < 3; i++) {
                if(i < livesLeft){
                    ((ImageView)findViewById(getResources().getIdentifier("error"+(i+1), "id", getPackageName()))).setImageResource(getResources().getIdentifier("question_counter_correct", "drawable", getPackageName()));
                } else {
                    ((ImageView)findViewById(getResources().getIdentifier("error"+(i+1), "id", getPackageName()))).setImageResource(getResources().getIdentifier("question_counter_wrong", "drawable", getPackageName()));
                    if(first){
                        // A blink still running is stopped and its view made visible before the
                        // new one starts.
                        if (errorHandler != null) {
                            errorHandler.removeCallbacks(errorRunnable);
                            findViewById(getResources().getIdentifier(currentError, "id", getPackageName())).setVisibility(View.VISIBLE);
                        }
                        currentError = "error"+(i+1);
                        first = false;
                        // Six ticks 250 ms apart: five toggle visibility, the sixth leaves the
                        // view visible; blink is not reset, so the starting phase carries over.
                        errorBlinkCounter = 6;
                        errorHandler = new Handler();
                        errorRunnable = new Runnable() {
                            @Override
                            public void run() {
                                errorBlinkCounter--;
                                if(errorBlinkCounter > 0) {
                                    if (blink) {
                                        findViewById(getResources().getIdentifier(currentError, "id", getPackageName())).setVisibility(View.INVISIBLE);
                                    } else {
                                        findViewById(getResources().getIdentifier(currentError, "id", getPackageName())).setVisibility(View.VISIBLE);
                                    }
                                    blink = !blink ? true : false;
                                    errorHandler.postDelayed(errorRunnable, 250);
                                } else {
                                    findViewById(getResources().getIdentifier(currentError, "id", getPackageName())).setVisibility(View.VISIBLE);
                                }
                            }
                        };
                        errorHandler.postDelayed(errorRunnable, 250);
                    }
                }
            }

        }
    }

    /**
     * Example: factor 1, difficulty 3 gives a multiplier of 2.0; a 20000 ms limit answered with
     * 15000 ms left used 5000 ms, so 100 - 25 = 75 and the result is 150; the cast drops
     * fractions.
     */
    @Override
    public int calculateStarsEarnedInCurrentQuestion(float factor) {
        Log.i("TAG", "currentTimeOfCurrentQuestion" + currentTimeOfCurrentQuestion);
        Log.i("TAG", "currentTimeLeft" + currentTimeLeft);
        Log.i("TAG", "maxTimeForAnswer" + maxTimeForAnswer);
        // scaled by difficulty and by the share of answer time that was used
        return (int) (factor * (1.0 + (question.getDifficulty() - 1) * 0.5)
                * (100.0F - (float) (100L * (currentTimeOfCurrentQuestion - timeForCalculation)) / maxTimeForAnswer));
    }

}
