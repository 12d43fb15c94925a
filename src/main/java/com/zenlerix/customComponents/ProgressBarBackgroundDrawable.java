/*
 * Draws a horizontal background from three bitmaps: a left cap at the origin, a right cap ending
 * at width, and the middle bitmap stretched between them. Width defaults to 720 and is changed
 * only through setWidth, not taken from the drawable's bounds. Alpha is applied through the shared
 * Paint, and colour filters are ignored.
 */
package com.zenlerix.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zenlerix.R;

public class ProgressBarBackgroundDrawable extends Drawable{

    Bitmap bgLeft;
    Bitmap bgMiddle;
    Bitmap bgRight;

    Paint paint = new Paint();


    int width = 720;

    public ProgressBarBackgroundDrawable(Context ctx){
        bgLeft = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.counter_bg_left);
        bgMiddle = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.counter_bg_middle);
        bgRight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.counter_bg_right);
    }

    public void setWidth(int width){
        this.width = width;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bgLeft, 0, 0, paint);
        // The middle bitmap keeps its own height and is stretched horizontally. For example, with
        // 20 px caps and width 720, it fills x from 20 to 700.
        canvas.drawBitmap(bgMiddle, new Rect(0, 0, bgMiddle.getWidth(), bgMiddle.getHeight()), new Rect(bgLeft.getWidth(), 0, width - bgRight.getWidth(), bgMiddle.getHeight()), paint);
        canvas.drawBitmap(bgRight, width - bgRight.getWidth(), 0, paint);

    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
