/*
 * Shows ten colour slots in two rows of five and lets the user choose a slot by tapping; filled
 * slots show their colour and empty ones are gray. onTouchEvent only records where a finger lifts.
 * The next onDraw hit-tests that point, outlines the slot and sets position, the index addColor
 * writes to. addColor replaces the colour at a chosen filled slot, or appends at the end and moves
 * on, so taps and addColor calls together edit the list in place.
 */
package com.quavidex.hzrgb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class LinearSelsectView extends View {
    Paint mPaint = null;
    Shader mSweepGradient = null;
    private LinearGradient mLg;
    private int mWidth;
    private int mHeight;
    private Paint mPaintText;
    private boolean isLinearGradient;//是否选中线性渐变
    private RectF mRectF;
    private RectF mRectFBlack;
    private RectF mRectFGray;
    private boolean isSolidExit;//纯色是否存在
    private int mColors;
    private int[] mInts = new int[]{};

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getColorList() {
        return mColorList;
    }

    /**
     * An empty first entry empties the list. position moves past the last colour and the last tap
     * is forgotten, so the next addColor appends.
     */
    public void setColorList(List<String> colorList) {
        mColorList.clear();
        mColorList.addAll(colorList);
        if (mColorList.size() > 0) {
            if (TextUtils.isEmpty(mColorList.get(0))) {
                mColorList.clear();
            }
        }
        position = mColorList.size();
        mX = -1;
        mY = -1;
        invalidate();
        Log.e("cxj", "mColorList=" + mColorList.size());

    }

    private List<String> mColorList = new ArrayList<>();
    private List<String> mExitColorList = new ArrayList<>();

    public LinearSelsectView(Context context) {
        super(context);
        init();
    }

    public boolean isLinearGradient() {
        return isLinearGradient;
    }

    public void setLinearGradient(boolean linearGradient) {
        isLinearGradient = linearGradient;
        invalidate();
    }

    /**
     * Last lift point relative to the view. -1 means no tap, and it never falls inside any slot,
     * because slot 0 starts at x = 0.
     */
    private float mX = -1;
    private float mY = -1;
    private int mDipToPixelsX;
    private int mDipToPixelsY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获得当前触屏的x,y坐标
        int action = event.getAction();
        // Only ACTION_UP records a point, but every event redraws. Returning true keeps the rest
        // of the gesture coming after ACTION_DOWN.
        switch (action) {
            case MotionEvent.ACTION_UP:
                mX = event.getX();// 当前触屏的x坐标，相对控件
                mY = event.getY();// 当前触屏的y坐标，相对控件
                break;
        }
        // 刷新View
        invalidate();
        return true;
    }

    /**
     * Index that addColor writes to; the tap hit-test in drawColor sets it, and an append advances
     * it.
     */
    private int position = 0;

    public void addColor(String color) {
        // A position inside the list replaces that colour and keeps both the position and the tap,
        // so repeated calls keep overwriting the same slot. At the end of the list the colour is
        // appended while fewer than 10 exist, then position advances and the tap is cleared so the
        // outline goes away. At 10 colours nothing changes.
        if (position != -1) {
            if (mColorList.size() > position) {
                mColorList.remove(position);
                mColorList.add(position, color);

            } else {
                if (mColorList.size() < 10) {
                    mColorList.add(position, color);
                    position++;
                    mX = -1;
                    mY = -1;
                }
            }
            invalidate();
        }
    }

    public LinearSelsectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearSelsectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mColorList = new ArrayList<>();
        mWidth = this.getMeasuredWidth();
        mHeight = this.getMinimumHeight();
        // Horizontal gap between slots and vertical gap between the two rows, in pixels.
        mDipToPixelsX = DensityUtil.DipToPixels(getContext(), 2);
        mDipToPixelsY = DensityUtil.DipToPixels(getContext(), 12);
        mPaintText = new Paint();
        mPaintText.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintText.setColor(ContextCompat.getColor(getContext(), R.color.text_solid_linear));
        mPaintText.setStrokeWidth(2);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);//设置空心
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.title_bg));
        mPaint.setStrokeWidth(4);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = widthMeasureSpec;
        mHeight = heightMeasureSpec;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four pixels are held back from each side length, matching the 4-pixel stroke of mPaint.
        mWidth = canvas.getWidth() - 4;
        mHeight = canvas.getHeight() - 4;
        drawColor(canvas, 10, mDipToPixelsX);
    }

    private void drawColor(Canvas canvas, int size, int subx) {
        // Slots 0-4 form the top row and 5-9 the bottom. Each cell is mWidth / 5 wide by integer
        // division, less the gap on its right. With mWidth 500, mHeight 200 and a 12-pixel row
        // gap, the top row spans y 2 to 94 and the bottom row 106 to 200.
        int size_2 = size / 2;
        for (int i = 0; i < size; i++) {
            if (i < size / 2) {
                // A tap selects a slot only if it lies in that cell's column and row half and the
                // slot index is at most the list size, so either a filled slot or the first empty
                // one can be chosen. With the sizes above, a tap at (150, 50) picks slot 1.
                if (mWidth / size_2 * i <= mX && mX < (i + 1) * (mWidth / size_2)
                        && 0 <= mY && mY <= mHeight / 2 && i <= mColorList.size()) {
                    // Only the first matching slot in a pass takes the highlight.
                    if (mRectFBlack == null) {
                        position = i;
                        mRectFBlack = new RectF(mWidth / size_2 * i + 4, 4, (i + 1) * (mWidth / size_2) - mDipToPixelsX - 2, (mHeight - mDipToPixelsY) / 2 - 2);
                    }
                }
                mRectF = new RectF(mWidth / size_2 * i + 2, 2, (i + 1) * (mWidth / size_2) - mDipToPixelsX, (mHeight - mDipToPixelsY) / 2);
                mRectFGray = new RectF(mWidth / size_2 * i + 2, 2, (i + 1) * (mWidth / size_2) - mDipToPixelsX, (mHeight - mDipToPixelsY) / 2);
            } else {
                int j = i - size / 2;
                if (mWidth / size_2 * j <= mX && mX < (j + 1) * (mWidth / size_2)
                        && mHeight / 2 < mY && mY <= mHeight && i <= mColorList.size()) {
                    if (mRectFBlack == null) {
                        position = i;
                        mRectFBlack = new RectF(mWidth / size_2 * j + 4, (mHeight + mDipToPixelsY) / 2 + 2, (j + 1) * (mWidth / size_2) - mDipToPixelsX - 2, mHeight - 2);
                    }
                }
                mRectF = new RectF(mWidth / size_2 * j + 2, (mHeight + mDipToPixelsY) / 2, (j + 1) * (mWidth / size_2) - mDipToPixelsX, mHeight);
                mRectFGray = new RectF(mWidth / size_2 * j + 2, (mHeight + mDipToPixelsY) / 2, (j + 1) * (mWidth / size_2) - mDipToPixelsX, mHeight);
            }
            // Slots past the end of the list are drawn gray.
            if (i >= mColorList.size()) {
                mPaintText.setColor(Color.parseColor("#ffbbbbbb"));
            } else {
                mPaintText.setColor(Color.parseColor("#ff" + mColorList.get(i)));
            }
            mPaintText.setStyle(Paint.Style.FILL);
            canvas.drawRect(mRectF, mPaintText);
            // The second rectangle covers the same bounds and is stroked in the transparent
            // colour.
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.transparent));
            canvas.drawRect(mRectFGray, mPaint);
            if (mRectFBlack != null) {
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
                canvas.drawRect(mRectFBlack, mPaint);
                // Reset after drawing so the outline belongs to this slot alone and the next draw
                // tests the tap again.
                mRectFBlack = null;
            }
        }
    }

    /**
     * Also moves position back to slot 0 and forgets the tap.
     */
    public void clearColor() {
        mColorList.clear();
        position = 0;
        mX = -1;
        mY = -1;
        invalidate();
    }
}
