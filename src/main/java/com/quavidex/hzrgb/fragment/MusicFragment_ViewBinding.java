/*
 * Looks up MusicFragment's pager and indicator views in the inflated layout and stores them on the
 * fragment. unbind nulls both fields and the fragment reference, and throws if called again. No
 * click listeners are set, so unbind has nothing else to detach.
 */
package com.quavidex.hzrgb.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.widget.PaniViewPager;

public class MusicFragment_ViewBinding<T extends MusicFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MusicFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.ViewPager, "field 'mViewPager'", ViewPager.class);
    target.mPaniViewPager = Utils.findRequiredViewAsType(source, R.id.paniViewPager, "field 'mPaniViewPager'", PaniViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mPaniViewPager = null;

    this.target = null;
  }
}
