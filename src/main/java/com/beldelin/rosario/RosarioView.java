/*
 * Draws a horizontally scrolling rosary: a gray bar with 60 bead bitmaps, laid out as five opening
 * beads followed by five decades of ten beads, each with one separate bead. The offset shifts the
 * whole strip left, and animateOffset moves it smoothly through setOffset.
 */
package com.beldelin.rosario;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

public class RosarioView extends View {

    private Bitmap bitmap;
    private Paint bitmapPaint;
    private Paint linePaint;
    private int bitmapWidth;
    private double density;
    private int spacing = 0;
    private int offset;

    public RosarioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.rec_bolita);
        bitmapWidth = bitmap.getWidth();
        // Gap between decade beads: one bead width plus 5 times the density truncated to int. A
        // 40-pixel bead gives 50 at density 2, and 45 at density 1.5.
        spacing = bitmapWidth + ((int)density) * 5;
        bitmapPaint = new Paint();
        linePaint = new Paint();
        linePaint.setARGB(255, 217, 217, 217);
    }

    /**
     * Skips beads wholly off the left edge or more than one bead width past the right edge.
     */
    private void drawBitmapIfVisible(Canvas canvas, long xCoordinate, int limit){
        if (xCoordinate + bitmapWidth > 0 && xCoordinate - bitmapWidth < limit) {
            canvas.drawBitmap(bitmap, xCoordinate, 0, bitmapPaint);
        }
    }

    public void animateOffset(int newOffset) {
        ObjectAnimator oa = ObjectAnimator.ofInt(this, "offset", offset, newOffset);
        oa.setDuration(700);
        oa.start();
    }

    public int getAvw() {
        return spacing;
    }

    public int getRw() {
        return bitmapWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws the line, then every bead that falls inside the canvas width
        int width = canvas.getWidth();
        // Offset 0 centres the first bead; larger offsets move every bead left.
        long xCoordinate = width / 2 - bitmapWidth / 2 - offset;
        // The bar starts at the first bead's centre and ends at x + 38 bead widths + 45 gaps,
        // which is the left edge of the last bead traced below. It is 8 density units tall around
        // the vertical middle.
        canvas.drawRect(xCoordinate + bitmapWidth / 2.0f,
                canvas.getHeight() / 2 - 4 * ((float)density),
                xCoordinate + bitmapWidth * 38 + 45 * spacing,
                canvas.getHeight() / 2 + 4 * ((float)density), linePaint);

        drawBitmapIfVisible(canvas, xCoordinate, width);
        xCoordinate += bitmapWidth * 3;
        drawBitmapIfVisible(canvas, xCoordinate, width);
        xCoordinate += bitmapWidth;
        drawBitmapIfVisible(canvas, xCoordinate, width);
        xCoordinate += bitmapWidth;
        drawBitmapIfVisible(canvas, xCoordinate, width);
        xCoordinate += bitmapWidth * 3;
        drawBitmapIfVisible(canvas, xCoordinate, width);
        xCoordinate += bitmapWidth * 3;

        for (int d = 0; d < 5; d++) {
            for (int b = 0; b < 10; b++) {
                drawBitmapIfVisible(canvas, xCoordinate, width);
                xCoordinate += spacing;
            }
            // Undoes the last gap and steps three bead widths past the tenth bead, where the
            // separate bead goes.
            xCoordinate += bitmapWidth * 3 - spacing;
            drawBitmapIfVisible(canvas, xCoordinate, width);
            xCoordinate += bitmapWidth * 3;
        }
    }

    @Keep
    public void setOffset(int value) {
        this.offset = value;
        this.invalidate();
    }
}
