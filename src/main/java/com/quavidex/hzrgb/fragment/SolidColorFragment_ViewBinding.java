/*
 * Looks up the four views of SolidColorFragment by id in the given root view and assigns them to
 * its fields when constructed; unbind sets those fields to null.
 */
package com.quavidex.hzrgb.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.hzrgb.R;

public class SolidColorFragment_ViewBinding<T extends SolidColorFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SolidColorFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType is passed each field's name and expected view class along with the
    // id.
    target.mSeekBarInterval = Utils.findRequiredViewAsType(source, R.id.seekBar_interval, "field 'mSeekBarInterval'", SeekBar.class);
    target.mSeekBarBrightness = Utils.findRequiredViewAsType(source, R.id.seekBar_brightness, "field 'mSeekBarBrightness'", SeekBar.class);
    target.mSeekBarSpeed = Utils.findRequiredViewAsType(source, R.id.seekBar_speed, "field 'mSeekBarSpeed'", SeekBar.class);
    target.mGridSolidcolor = Utils.findRequiredViewAsType(source, R.id.grid_solidcolor, "field 'mGridSolidcolor'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSeekBarInterval = null;
    target.mSeekBarBrightness = null;
    target.mSeekBarSpeed = null;
    target.mGridSolidcolor = null;

    this.target = null;
  }
}
