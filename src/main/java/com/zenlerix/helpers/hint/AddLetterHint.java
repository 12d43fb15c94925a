/*
 * An add-letter hint of type 1. Its uses are capped at the first answer's letters without
 * whitespace, so "New York" allows 7.
 */
package com.zenlerix.helpers.hint;

import android.view.View;

import com.zenlerix.R;
import com.zenlerix.models.Question;

public class AddLetterHint extends HintController {

    public AddLetterHint(View root, Question question) {
        super(root, 1, R.drawable.hint_add_letter, R.string.addLetterHintPrice);
        maxHintUsage = question.answers.get(0).getAnswerText().replaceAll("\\s+", "").length();
    }
}
