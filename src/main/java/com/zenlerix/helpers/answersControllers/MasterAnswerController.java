/*
 * Base for answer controllers: it holds the current question and the listener and gives empty
 * default versions of the calls a question screen makes, which subclasses override.
 */
package com.zenlerix.helpers.answersControllers;

import android.content.Context;

import com.zenlerix.helpers.hint.HintController;
import com.zenlerix.models.Question;

public class MasterAnswerController {
    Question myQuestion;
    IAnswerListener myInstanceOfListener;

    public void setMyInstanceOfListener(IAnswerListener listener){
        myInstanceOfListener = listener;
    }

    public void setAnswers(Question myQuestion, Context context){

    }

    public void hintRequested(HintController hint){

    }

    public void showCorrectAnswer(){

    }

    public void handleTimeLeft(){

    }

    /**
     * Callbacks from a controller to its host; the controllers here always pass isSkip as false.
     */
    public interface IAnswerListener {
        void endOfQuestion(boolean correctAnswer, boolean isSkip);
        void answerIncorrect();
        void notifyHintToIncrement();
        void informQuestionToDisplayHimself();
        void resetCountDownTimerButNotStartIt(boolean correctAnswer);
    }
}
