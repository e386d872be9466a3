package com.quavidex.hzrgb.utils.recording;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the last samples given to setSamples as a line across the view, centred vertically.
 */
public class WaveformView extends View {
    private Paint mStrokePaint;
    private short[] mSamples;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(2);
        mStrokePaint.setColor(Color.parseColor("#58C35A"));
    }

    /**
     * May be called from the recording thread; the view redraws on the main thread.
     */
    public void setSamples(short[] samples) {
        mSamples = samples.clone();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        short[] samples = mSamples;
        int width = getWidth();
        if (samples == null || samples.length < 2 || width == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        // Full scale (32768) reaches the top and bottom edges.
        float scale = centerY / 32768f;
        // One point per pixel column at most, joined by straight segments.
        int points = Math.min(width, samples.length);
        float lastX = 0, lastY = centerY - samples[0] * scale;
        for (int i = 1; i < points; i++) {
            float x = i * (width - 1f) / (points - 1);
            float y = centerY - samples[(int) ((long) i * samples.length / points)] * scale;
            canvas.drawLine(lastX, lastY, x, y, mStrokePaint);
            lastX = x;
            lastY = y;
        }
    }
}
