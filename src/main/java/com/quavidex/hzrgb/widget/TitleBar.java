/*
 * A RelativeLayout with just the constructors for building it in code or from layout XML; it adds
 * no behaviour.
 */
package com.quavidex.hzrgb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A screen's title bar.
 */
public class TitleBar extends RelativeLayout {
    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
