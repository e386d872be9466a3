/*
 * Draws a centered row of dots in the unselected color, then one selected dot at a fractional
 * position so it can slide between dots while a pager scrolls. Callers set the count with setNum
 * and report the page through move, which redraws.
 */
package com.quavidex.hzrgb.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.utils.DensityUtil;

public class PaniViewPager extends View {
    private Paint mSelectedPaint;
    private Paint mUnselectedPaint;
    private Bitmap mBitmapUnselect;
    private Bitmap mBitmapSelected;
    private float radius = 11;
    /**
     * Index of the selected dot, which may fall between two neighbours.
     */
    private float position;
    private float num = 5;

    public float getPosition() {
        return position;
    }

    public PaniViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtil.DipToPixels(context, 3);
        intiPaint();
    }

    public void setNum(float num) {
        this.num = num;
    }

    public void move(int position, float positionOffset) {
        position = (int) (position % num);
        // On the last dot the offset is ignored, so the selected dot never slides past the end:
        // with num 5, page 7 and offset 0.4 gives 2.4, but page 4 stays at 4.
        if (position == num - 1) {
            this.position = position;
        } else {
            this.position = position + positionOffset;
        }
        invalidate();
    }

    public void move(int position) {
        this.position = (int) (position % num);
        invalidate();
    }

    private void intiPaint() {
        mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setStrokeWidth(2);
        mSelectedPaint.setColor(Color.parseColor("#405166"));
        mUnselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnselectedPaint.setStyle(Paint.Style.FILL);
        mUnselectedPaint.setStrokeWidth(2);
        mUnselectedPaint.setColor(Color.parseColor("#CCCCCC"));

        mBitmapUnselect = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bitmap_unselect);
        mBitmapSelected = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bitmap_selected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;
        // Dot size comes from the unselected bitmap's height, not from radius.
        int dotRadius = mBitmapUnselect.getHeight() / 2;
        // Dots are 3 radii apart, starting half the row's span left of center: with num 5,
        // dotRadius 10 and centerX 100 the centers are 40, 70, 100, 130, 160.
        for (int i = 0; i < num; i++) {
            canvas.drawCircle(centerX - (num - 1) * 1.5f * dotRadius + dotRadius * 3 * i, centerY, dotRadius, mUnselectedPaint);
        }
        // Same formula with the fractional position, so 2.4 lands at 112.
        canvas.drawCircle(centerX - (num - 1) * 1.5f * dotRadius + dotRadius * 3 * position, centerY, dotRadius, mSelectedPaint);
    }
}
