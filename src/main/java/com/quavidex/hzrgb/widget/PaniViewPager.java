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
    private Paint fILLpaint;
    private Paint STROKEpaint;
    private Bitmap mBitmapUnselect;
    private Bitmap mBitmapSelected;
    private float radius = 11;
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
        // Wraps the page index into 0..num-1, so later pages reuse the same dots; e.g. page 6 with
        // offset 0.5 gives 1.5.
        position = (int) (position % num);
        // On the last dot the offset is dropped, so the filled dot does not slide past the row;
        // e.g. num 5, page 9 stays at 4.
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
        fILLpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fILLpaint.setStyle(Paint.Style.FILL);
        fILLpaint.setStrokeWidth(2);
        fILLpaint.setColor(Color.parseColor("#405166"));
        STROKEpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        STROKEpaint.setStyle(Paint.Style.FILL);
        STROKEpaint.setStrokeWidth(2);
        STROKEpaint.setColor(Color.parseColor("#CCCCCC"));

        mBitmapUnselect = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bitmap_unselect);
        mBitmapSelected = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bitmap_selected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;
        // The dot radius is half the unselected bitmap's height.
        int ira = mBitmapUnselect.getHeight() / 2;
        for (int i = 0; i < num; i++) {
            // Centers sit 3 radii apart; with radius 10 they are 30 px apart.
            canvas.drawCircle(centerX - (num - 1) * 1.5f * ira + ira * 3 * i, centerY, ira, STROKEpaint);
        }
        // Drawn after the row so it covers the grey dot beneath; a fractional position lands
        // between two dots.
        canvas.drawCircle(centerX - (num - 1) * 1.5f * ira + ira * 3 * position, centerY, ira, fILLpaint);
    }
}
