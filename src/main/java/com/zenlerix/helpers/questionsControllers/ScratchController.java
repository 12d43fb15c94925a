/*
 * Lays a 300×300 light-gray bitmap over the picture. Touching erases circles from it, and each
 * hint use clears the next quarter-height stripe. Touch and hints draw with the same coverCanvas
 * and CLEAR paint into one bitmap. step counts the stripes cleared so far. When the question is
 * fully shown, the host is asked to make the hint blink.
 */
package com.zenlerix.helpers.questionsControllers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenlerix.R;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.helpers.hint.HintController;

public class ScratchController extends NoCoverController {
    public static final int STEPS = 4;
    /**
     * The bitmap's resolution, independent of the view's size.
     */
    static final int COVER_SIZE = 300;

    ImageView cover;
    Canvas coverCanvas;
    Paint clearPaint;
    int step;

    public ScratchController(View myView) {
        super(myView);
        Bitmap coverBitmap = Bitmap.createBitmap(COVER_SIZE, COVER_SIZE, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(coverBitmap);
        coverCanvas.drawColor(Color.LTGRAY);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR turns drawn pixels transparent, which reveals the picture underneath.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        step = 0;

        cover = (ImageView) myView.findViewById(R.id.cover);
        cover.setImageBitmap(coverBitmap);
        cover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The sound plays only on ACTION_DOWN, so a drag plays it once. Each event erases
                // a circle of radius COVER_SIZE/10 = 30 bitmap pixels. For example, a touch at
                // (540, 270) on a 1080×540 view maps to (150, 150).
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    SoundManager.getInstance(v.getContext()).playSounds(R.raw.scretch);
                // the cover bitmap is stretched over the whole view
                coverCanvas.drawCircle(event.getX() * COVER_SIZE / v.getWidth(),
                        event.getY() * COVER_SIZE / v.getHeight(), COVER_SIZE / 10, clearPaint);
                // Drawing into the bitmap does not redraw the ImageView, so it must be
                // invalidated. Returning true keeps the MOVE events coming.
                cover.invalidate();
                return true;
            }
        });
    }

    @Override
    public void handleQuestionFullShown() {
        // Requires myIQuestionInterface to be set first.
        myIQuestionInterface.informHintToBlink();
    }

    @Override
    public void hintRequested(HintController hint) {
        // every use clears the next horizontal stripe of the cover
        coverCanvas.drawRect(0, COVER_SIZE * step / STEPS, COVER_SIZE, COVER_SIZE * (step + 1) / STEPS, clearPaint);
        // step 0 clears rows 0–75, and step 1 clears rows 75–150. After four uses the cover is
        // fully clear.
        step++;
        cover.invalidate();
    }
}
