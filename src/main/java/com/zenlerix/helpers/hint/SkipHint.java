/*
 * A type-4 hint with the skip icon and price, capped only at Integer.MAX_VALUE.
 */
package com.zenlerix.helpers.hint;

import android.view.View;

import com.zenlerix.R;

public class SkipHint extends HintController {

    public SkipHint(View root) {
        super(root, 4, R.drawable.hint_skip, R.string.skipHintPrice);
    }
}
