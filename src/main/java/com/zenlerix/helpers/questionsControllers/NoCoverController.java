/*
 * A controller that adds a question picture, loaded with Universal Image Loader from the app's
 * assets. An empty image name hides the picture.
 */
package com.zenlerix.helpers.questionsControllers;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlerix.R;
import com.zenlerix.models.Question;

public class NoCoverController extends MasterController {
    ImageView picture;

    public NoCoverController(View myView) {
        super(myView);
        picture = (ImageView) myView.findViewById(R.id.picture);
    }

    @Override
    public void setQuestion(Question myQuestion, Context context) {
        super.setQuestion(myQuestion, context);
        if (myQuestion.getImage().equals(""))
            picture.setVisibility(View.GONE);
        else
            ImageLoader.getInstance().displayImage("assets://" + myQuestion.getImage(), picture);
    }
}
