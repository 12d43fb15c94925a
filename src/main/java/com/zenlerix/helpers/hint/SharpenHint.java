/*
 * A type-2 hint capped at SharpenController.STEPS uses; it shares type 2 with the scratch hint.
 */
package com.zenlerix.helpers.hint;

import android.view.View;

import com.zenlerix.R;
import com.zenlerix.helpers.questionsControllers.SharpenController;

public class SharpenHint extends HintController {

    public SharpenHint(View root) {
        super(root, 2, R.drawable.hint_sharpen, R.string.sharpenHintPrice);
        maxHintUsage = SharpenController.STEPS;
    }
}
