/*
 * A type-2 hint capped at ScratchController.STEPS (4) uses, which matches the four cover stripes
 * its hintRequested clears.
 */
package com.zenlerix.helpers.hint;

import android.view.View;

import com.zenlerix.R;
import com.zenlerix.helpers.questionsControllers.ScratchController;

public class ScratchHint extends HintController {

    public ScratchHint(View root) {
        super(root, 2, R.drawable.hint_scratch, R.string.scratchHintPrice);
        maxHintUsage = ScratchController.STEPS;
    }
}
