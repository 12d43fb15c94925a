/*
 * Shows a question's picture blurred by shrinking it and stretching it back to full size, and
 * makes it sharper with each hint. setQuestion loads the asset picture asynchronously into
 * original and draws it. hintRequested advances step and redraws, so each step uses the next,
 * smaller divisor from SCALE_DOWN. showPicture does nothing until the picture has arrived; the
 * load callback then draws whatever step has been reached.
 */
package com.zenlerix.helpers.questionsControllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenlerix.R;
import com.zenlerix.helpers.hint.HintController;
import com.zenlerix.models.Question;

public class SharpenController extends MasterController {
    // how many times the picture is scaled down, for the start and after each sharpen hint
    static final int[] SCALE_DOWN = {20, 10, 5, 1};
    /**
     * Three hints take the picture from divisor 20 down to divisor 1, where it is drawn unchanged.
     */
    public static final int STEPS = SCALE_DOWN.length - 1;

    ImageView picture;
    Bitmap original;
    int step;

    public SharpenController(View myView) {
        super(myView);
        picture = (ImageView) myView.findViewById(R.id.picture);
        step = 0;
    }

    @Override
    public void setQuestion(Question myQuestion, Context context) {
        super.setQuestion(myQuestion, context);
        ImageLoader.getInstance().loadImage("assets://" + myQuestion.getImage(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                original = loadedImage;
                showPicture();
            }
        });
    }

    @Override
    public void hintRequested(HintController hint) {
        // The step advances even before the picture has loaded, so a picture that arrives later is
        // drawn at the step already reached.
        step++;
        showPicture();
    }

    private void showPicture() {
        if (original == null)
            return;
        int width = original.getWidth();
        int height = original.getHeight();
        // Example: a 200x200 picture at step 0 shrinks to 10x10 and is then stretched back to
        // 200x200, so each 20x20 block becomes one smeared colour. Math.max keeps each side at
        // least 1 pixel when the picture is smaller than the divisor.
        Bitmap small = Bitmap.createScaledBitmap(original, Math.max(1, width / SCALE_DOWN[step]),
                Math.max(1, height / SCALE_DOWN[step]), true);
        picture.setImageBitmap(Bitmap.createScaledBitmap(small, width, height, true));
    }
}
