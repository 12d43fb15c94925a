/*
 * A question controller that shows only the base question text.
 */
package com.zenlerix.helpers.questionsControllers;

import android.view.View;

public class OnlyTextController extends MasterController {

    public OnlyTextController(View myView) {
        super(myView);
    }
}
