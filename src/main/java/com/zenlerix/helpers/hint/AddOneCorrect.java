/*
 * A type-1 hint capped at numberOfCorrectAnswers − 1 uses, so 3 correct answers allow 2. Its
 * counter moves only when handleQuestionRequestToIncrementNumOfHints is called from outside.
 */
package com.zenlerix.helpers.hint;

import android.view.View;

import com.zenlerix.R;
import com.zenlerix.models.Question;

public class AddOneCorrect extends HintController {

    public AddOneCorrect(View root, Question question) {
        super(root, 1, R.drawable.hint_add_one_correct, R.string.addOneCorrectHintPrice);
        maxHintUsage = question.numberOfCorrectAnswers - 1;
    }

    @Override
    void hintUsed() {
        // DecisionAnswerController counts this hint's uses itself
    }
}
