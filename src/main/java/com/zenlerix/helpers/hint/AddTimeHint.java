/*
 * A type-3 hint with the add-time icon and price, capped only at Integer.MAX_VALUE.
 */
package com.zenlerix.helpers.hint;

import android.view.View;

import com.zenlerix.R;

public class AddTimeHint extends HintController {

    public AddTimeHint(View root) {
        super(root, 3, R.drawable.hint_add_time, R.string.addTimeHintPrice);
    }
}
