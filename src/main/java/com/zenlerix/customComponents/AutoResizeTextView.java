package com.zenlerix.customComponents;

import android.content.Context;
import android.util.AttributeSet;

import me.grantland.widget.AutofitTextView;

// A TextView that shrinks its text to fit its size.
public class AutoResizeTextView extends AutofitTextView {

    /**
     * Only the inflation constructor exists, so this view is created from XML.
     */
    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
