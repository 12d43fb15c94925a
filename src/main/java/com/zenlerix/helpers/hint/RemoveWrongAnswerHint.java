/*
 * A type-1 hint capped at min(wrong answers, the maxBadAnswers setting) − 1 uses. For example, 5
 * wrong answers with a setting of 3 give 2 uses.
 */
package com.zenlerix.helpers.hint;

import android.view.View;

import com.zenlerix.R;
import com.zenlerix.helpers.Constants;
import com.zenlerix.models.Question;

public class RemoveWrongAnswerHint extends HintController {

    public RemoveWrongAnswerHint(View root, Question question) {
        super(root, 1, R.drawable.hint_remove_wrong_answer, R.string.removeWrongAnswerHintPrice);
        int wrongAnswers = 0;
        for (int i = 0; i < question.answers.size(); i++) {
            if (!question.answers.get(i).isCorrect())
                wrongAnswers++;
        }
        // every wrong answer on the screen but one can be removed
        maxHintUsage = Math.min(wrongAnswers, Integer.valueOf(Constants.getInstance().getValue("maxBadAnswers"))) - 1;
    }
}
