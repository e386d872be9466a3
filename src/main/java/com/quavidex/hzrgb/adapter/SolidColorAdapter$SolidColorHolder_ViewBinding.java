/*
 * Binds the one gradient view of a SolidColorHolder by id and clears it on unbind. A second unbind
 * throws, because the stored target is already null.
 */
package com.quavidex.hzrgb.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.widget.LinearGradientView;

public class SolidColorAdapter$SolidColorHolder_ViewBinding<T extends SolidColorAdapter.SolidColorHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SolidColorAdapter$SolidColorHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing lineargradientview id in the item layout makes this lookup fail at binding time.
    target.mLinearGradientView = Utils.findRequiredViewAsType(source, R.id.lineargradientview, "field 'mLinearGradientView'", LinearGradientView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // The null check turns a repeated unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLinearGradientView = null;

    this.target = null;
  }
}
