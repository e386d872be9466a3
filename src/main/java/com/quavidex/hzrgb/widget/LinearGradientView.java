/*
 * Draws a preview strip of the chosen colours. An empty list shows a hint text in a white frame;
 * equal solid bands are drawn when isLinearGradient is off or only one colour exists; otherwise a
 * horizontal gradient spans the width. Colours are kept as six-digit hex strings without "#" and
 * are prefixed with "#ff" for opaque parsing at draw time. addColor and clearColor redraw at once,
 * while setColorList waits for the next redraw.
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
import android.view.View;
import android.widget.Toast;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class LinearGradientView extends View {
    Paint mPaint = null;
    Shader mSweepGradient = null;
    private LinearGradient mLg;
    private int mWidth;
    private int mHeight;
    private Paint mPaintText;
    private boolean isLinearGradient;//是否选中线性渐变
    private RectF mRectFItemColor;
    private RectF mRectF;
    private boolean isSolidExit;//纯色是否存在
    private int mColors;
    private int[] mInts = new int[]{};
    private List<String> mColorList = new ArrayList<>();

    /**
     * Returns the live list, so changes made by the caller show up on the next draw.
     */
    public List<String> getColorList() {
        return mColorList;
    }

    /**
     * Copies the given entries; a list whose first entry is empty or null is treated as no
     * colours. No redraw is requested here.
     */
    public void setColorList(List<String> colorList) {
        mColorList.clear();
        mColorList.addAll(colorList);
        if (mColorList.size() > 0) {
            if (TextUtils.isEmpty(mColorList.get(0))) {
                mColorList.clear();
            }
        }
        Log.e("cxj", "mColorList=" + mColorList.size());

    }

    private List<String> mExitColorList = new ArrayList<>();

    public LinearGradientView(Context context) {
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

    public void addColor(String color) {
        // Appends only while fewer than 10 colours are held; at 10 a toast is shown and the colour
        // is dropped.
        if (mColorList.size() >= 10) {
            Toast.makeText(getContext(), "颜色最多14种", Toast.LENGTH_SHORT).show();
        } else {
            mColorList.add(color);
            invalidate();
        }
    }

    public LinearGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearGradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mColorList = new ArrayList<>();
        mWidth = this.getMeasuredWidth();
        mHeight = this.getMinimumHeight();
        mPaint = new Paint();
        int dipToPixels = DensityUtil.DipToPixels(getContext(), 14);
        mPaint.setTextSize(dipToPixels);
        mPaint.setStrokeWidth(4);
        mPaintText = new Paint();
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setColor(ContextCompat.getColor(getContext(), R.color.white));
        mPaintText.setTextSize(dipToPixels);
        mPaintText.setStrokeWidth(2);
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
        // Size is taken from the canvas on every draw, replacing whatever onMeasure stored.
        mWidth = canvas.getWidth();
        mHeight = canvas.getHeight();
        if (mColorList.size() <= 0) {
            String solid = getContext().getString(R.string.txt_main_tab_solid);
            float textwidthw = mPaintText.measureText(solid) / 2;
            // Centres the hint: x backs off half the text width, and the baseline drops half the
            // text size below the middle.
            canvas.drawText(solid, mWidth / 2 - textwidthw, mHeight / 2 + mPaintText.getTextSize() / 2, mPaintText);
            mRectF = new RectF(0, 0, mWidth, mHeight);
            mPaint.setShader(null);
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(mRectF, mPaint);
        } else {
            int size = mColorList.size();
            Log.e("cxj", "size==" + size);
            if (!isLinearGradient) {//分段纯色
                drawColor(canvas, size);
            } else {//线性渐变色
                if (size >= 2) {
                    mInts = new int[mColorList.size()];
                    for (int i = 0; i < mColorList.size(); i++) {
                        // Each entry must be valid hex, since Color.parseColor throws on anything
                        // else. With null positions the colours are spread evenly from left to
                        // right, and MIRROR only matters outside the 0..mWidth span.
                        mInts[i] = Color.parseColor("#ff" + mColorList.get(i));
                    }
                    mLg = new LinearGradient(0, mHeight / 2, mWidth, mHeight / 2, mInts, null, Shader.TileMode.MIRROR);
                    mPaint.setShader(mLg);
                    mPaint.setStyle(Paint.Style.FILL);
                    RectF rect = new RectF(0, 0, mWidth, mHeight);
                    canvas.drawRect(rect, mPaint);
                } else {
                    drawColor(canvas, size);
                }
            }
        }
    }

    private void drawColor(Canvas canvas, int size) {
        for (int i = 0; i < size; i++) {
            if (i + 1 == size) {
                // Band width is mWidth / size by integer division, and the last band runs to
                // mWidth to take the remainder. A width of 1000 with 3 colours gives 0-333,
                // 333-666 and 666-1000.
                mRectFItemColor = new RectF(mWidth / size * i, 0, mWidth, mHeight);
            } else {
                mRectFItemColor = new RectF(mWidth / size * i, 0, mWidth / size * (i + 1), mHeight);
            }
            // The shader is cleared so a gradient from an earlier draw does not override the solid
            // colour.
            mPaint.setShader(null);
            mPaint.setColor(Color.parseColor("#ff" + mColorList.get(i)));
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(mRectFItemColor, mPaint);
        }
    }

    public void clearColor() {
        mColorList.clear();
        invalidate();
    }
}
