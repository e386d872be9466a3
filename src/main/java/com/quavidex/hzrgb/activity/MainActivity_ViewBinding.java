/*
 * Binds MainActivity's view fields and its title string array from source, and wires lay_lift and
 * lay_right to onViewClicked; unbind reverses the view part. The constructor must run after the
 * content view holds every id used here, since a missing or wrongly typed view throws, and unbind
 * may run only once.
 */
package com.quavidex.hzrgb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.hzrgb.R;
import com.flyco.tablayout.CommonTabLayout;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View view2131624170;

  private View view2131624173;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTabBottomLayout = Utils.findRequiredViewAsType(source, R.id.main_bottombar_container, "field 'mTabBottomLayout'", CommonTabLayout.class);
    target.mLift = Utils.findRequiredViewAsType(source, R.id.img_lift, "field 'mLift'", ImageView.class);
    target.mTabTitle = Utils.findRequiredViewAsType(source, R.id.tv_tab_title, "field 'mTabTitle'", TextView.class);
    target.mRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'mRight'", ImageView.class);
    target.mLayoutBg = Utils.findRequiredViewAsType(source, R.id.lay_bg, "field 'mLayoutBg'", LinearLayout.class);
    target.mLayTitle = Utils.findRequiredView(source, R.id.lay_title, "field 'mLayTitle'");
    target.mMainbg = Utils.findRequiredViewAsType(source, R.id.main_bg, "field 'mMainbg'", LinearLayout.class);
    // lay_lift and lay_right have no field on target; the views are held here only so unbind can
    // remove their listeners.
    view = Utils.findRequiredView(source, R.id.lay_lift, "method 'onViewClicked'");
    view2131624170 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_right, "method 'onViewClicked'");
    view2131624173 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title array is read from resources and, unlike the views, is not cleared by unbind.
    target.mBottomTitles = source.getResources().getStringArray(R.array.main_tab);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws rather than acting on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabBottomLayout = null;
    target.mLift = null;
    target.mTabTitle = null;
    target.mRight = null;
    target.mLayoutBg = null;
    target.mLayTitle = null;
    target.mMainbg = null;

    // Detaching the listeners drops the views' hold on the anonymous classes, which capture
    // target.
    view2131624170.setOnClickListener(null);
    view2131624170 = null;
    view2131624173.setOnClickListener(null);
    view2131624173 = null;

    this.target = null;
  }
}
