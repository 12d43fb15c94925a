// Stand-in for the Kovacnica CMS ad library's CMSAutoResizeTextView (the library cannot be had): a TextView
// that shrinks its text to fit, as the served AutofitTextView does.
package com.kovacnicaCmsLibrary.customComponents;

import android.content.Context;
import android.util.AttributeSet;

import me.grantland.widget.AutofitTextView;

public class CMSAutoResizeTextView extends AutofitTextView {

    public CMSAutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
