/*
 * Runs the timed quiz mode on top of PlayActivity, where one countdown spans the whole game and
 * the seek bar's progress holds the milliseconds left. startGame sets the total from the
 * maxGameTime string resource and starts the timer. endOfQuestion cancels the timer, and
 * resetCountDownTimerButNotStartIt animates a reward or penalty into the progress.
 * showNextQuestion then builds a new CountDownTimer from whatever progress remains. Star scoring
 * uses the time spent on the current question: the timer's starting value minus the value recorded
 * when the reset animation ended.
 */
package com.zenlerix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zenlerix.helpers.SoundManager;

import java.util.ArrayList;

public class PlayTimeModeActivity extends PlayActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorsContainer.setVisibility(View.GONE);
        startGame();
    }

    @Override
    public void startGame() {
        super.startGame();
        getControllerByView();

        // maxGameTime is whole seconds scaled to milliseconds, so "60" gives 60000. The same value
        // is the bar maximum and its starting progress, so progress equals milliseconds left.
        setCountDownTimer(Long.valueOf(getString(R.string.maxGameTime)) * 1000);
        countDownTimerDuration = Long.valueOf(getString(R.string.maxGameTime)) * 1000;
        seekBarTimeLeft.setMax((int) (Long.valueOf(getString(R.string.maxGameTime)) * 1000));
        // The answer budget is 5000 ms per answer option, so four answers give 20000.
        maxTimeForAnswer = (question.answers.size() * 5000);
        seekBarTimeLeft.setProgress((int) countDownTimerDuration);
        currentTimeLeft = (int) countDownTimerDuration;

        startCountDownTimer();
        resetAllFactorThings();
    }

    @Override
    public void populateViewsToShow() {
        while (question.questionType == 4)
            question = getNextQuestion();  // question type 4 is not supported in time game mode
        viewsToShow = new ArrayList<View>();
        // An empty image string picks the text-only layout, otherwise the no-cover one; either way
        // the list holds exactly one view.
        if (question.getImage().equals("")) {
            viewsToShow.add(mInflater.inflate(R.layout.only_text_question_item, null));
            viewsToShow.get(viewsToShow.size()-1).setTag("only_type");
        } else {
            viewsToShow.add(mInflater.inflate(R.layout.no_cover_question_item, null));
            viewsToShow.get(viewsToShow.size()-1).setTag("only_type");
        }
    }

    @Override
    public void setCountDownTimer(final long timeLeft) {
        // A timer is built only while openFinishActivity holds; currentTimeOfCurrentQuestion keeps
        // its start value for star scoring.
        if (openFinishActivity) {
            currentTimeOfCurrentQuestion = timeLeft;
            countDownTimer = new CountDownTimer(timeLeft, 10) {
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
                        openFinishActivity();      // handle time out when there is 0 seconds left
                    }
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.time_up);
                }
            };
        }
    }

    @Override
    public void startCountDownTimer() {
        if (countDownTimer != null && openFinishActivity && !isSomeDialogUp && !interstitialIsShown) {   // start the timer only when no dialog or interstitial is shown
            countDownTimer.start();
            super.startCountDownTimer();
        }
    }

    @Override
    public void cancelCountDownTimer() {
        // Skipped while loadingNewTimeInProcess is set by a time-reset animation.
        if (countDownTimer != null && !loadingNewTimeInProcess) {
            countDownTimer.cancel();
            super.cancelCountDownTimer();
        }
    }

    @Override
    public void getControllerByView() {
        super.getControllerByView();
    }

    @Override
    public void endOfQuestion(boolean isAnswerCorrect, boolean isSkip) {

        cancelCountDownTimer();

        if (isAnswerCorrect) {    // if the answer is correct, reward the player
            calculateAndSaveCoins();
        }
        animateAllViewsOnQuestionChange();
    }

    @Override
    public void showNextQuestion() {
        super.showNextQuestion();

        // Progress already includes any animated reward or penalty, so the next question continues
        // from the adjusted time.
        setCountDownTimer(seekBarTimeLeft.getProgress());      //init CountDownTimer from the remaining progress
        startCountDownTimer();

        usePauseOnCurrentQuestion = false;

    }

    @Override
    public void resetCountDownTimerButNotStartIt(final boolean isAnswerCorrect) {
        // With maxGameTime 60 and reward 5, progress 50000 animates to min(60000, 55000) = 55000.
        // With penalty 3, progress 2000 goes to max(10, -1000) = 10.
        super.resetCountDownTimerButNotStartIt(isAnswerCorrect);

        ObjectAnimator anim;
        if (isAnswerCorrect) {
            Log.i("TagTime", "isAnswerCorrect==true");
            anim = ObjectAnimator.ofInt(seekBarTimeLeft, "progress", seekBarTimeLeft.getProgress(),
                    (int) Math.min(1000 * Double.valueOf(getString(R.string.maxGameTime)), seekBarTimeLeft.getProgress() + (1000 * Float.valueOf(getString(R.string.correctAnswerReward)))));
        } else {
            Log.i("TagTime", "isAnswerCorrect==false");
            anim = ObjectAnimator.ofInt(seekBarTimeLeft, "progress", seekBarTimeLeft.getProgress(),
                    (int) Math.max(10, seekBarTimeLeft.getProgress() - (1000 * Float.valueOf(getString(R.string.wrongAnswerPenalty)))));
        }

        anim.setDuration(Long.valueOf(getString(R.string.resetProgressDuration)));
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                loadingNewTimeInProcess = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // timeForCalculation takes currentTimeLeft as it stood before the animated
                // progress is copied in; star scoring measures time spent from it.
                timeForCalculation = currentTimeLeft;
                currentTimeLeft = seekBarTimeLeft.getProgress();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                loadingNewTimeInProcess = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public int calculateStarsEarnedInCurrentQuestion(float factor) {
        return (currentTimeOfCurrentQuestion - timeForCalculation) > maxTimeForAnswer ?
                (int)(factor * (1 + (question.getDifficulty() - 1)*0.5) * (100 - (maxTimeForAnswer * 100L) / maxTimeForAnswer)) :
                ((int) (factor * (1 + (question.getDifficulty() - 1)*0.5) * (100 - ((currentTimeOfCurrentQuestion - timeForCalculation) * 100)
                        / maxTimeForAnswer)));
    }
}
