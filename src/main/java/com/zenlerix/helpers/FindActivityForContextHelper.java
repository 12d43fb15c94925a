/*
 * Peels ContextWrapper layers through getBaseContext until it reaches an Activity. It returns null
 * when the chain ends without one, as for the application context.
 */
package com.zenlerix.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class FindActivityForContextHelper {

    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
