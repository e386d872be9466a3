/*
 * Finds each required view of the activity's layout by id, stores ten of them in the activity's
 * fields, and gives img_close, tv_cancel, tv_done and tv_install a debouncing listener that passes
 * the clicked view to the activity's onClick, so that one handler tells the four apart by that
 * view. The four clicked views are also kept here because unbind needs them to detach the
 * listeners. The constructor and unbind run on the UI thread in that order, and unbind may run
 * only once.
 */
package com.quavidex.hzrgb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.hzrgb.R;

/**
 * Binds TestUpdateDialogActivity's views and its four clicks to onClick. unbind() clears them
 * again.
 */
public class TestUpdateDialogActivity_ViewBinding<T extends TestUpdateDialogActivity> implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and a null here is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * Held only so unbind can reach img_close's listener; the three views below do the same for the
   * buttons that have no field.
   */
  private View view2131624215;

  private View view2131624221;

  private View view2131624222;

  private View view2131624224;

  @UiThread
  public TestUpdateDialogActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.layProgress = Utils.findRequiredViewAsType(source, R.id.lay_progressbar, "field 'layProgress'", LinearLayout.class);
    target.LayBtn = Utils.findRequiredViewAsType(source, R.id.lay_btn, "field 'LayBtn'", LinearLayout.class);
    target.layInstall = Utils.findRequiredViewAsType(source, R.id.lay_install, "field 'layInstall'", LinearLayout.class);
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
    target.layTip = Utils.findRequiredViewAsType(source, R.id.lay_tip, "field 'layTip'", LinearLayout.class);
    target.pb_progress = Utils.findRequiredViewAsType(source, R.id.pb_update, "field 'pb_progress'", ProgressBar.class);
    // img_close is both a field and a click source, so it is found once without a type, cast for
    // the field, then reused for the listener.
    view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onClick'");
    target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    view2131624215 = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has finished
    // with the previous one, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layClose = Utils.findRequiredViewAsType(source, R.id.lay_close, "field 'layClose'", LinearLayout.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // tv_cancel, tv_done and tv_install get no field, only a click handler.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view2131624221 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_done, "method 'onClick'");
    view2131624222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_install, "method 'onClick'");
    view2131624224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layProgress = null;
    target.LayBtn = null;
    target.layInstall = null;
    target.tv_size = null;
    target.layTip = null;
    target.pb_progress = null;
    target.imgClose = null;
    target.layClose = null;
    target.tv_tip = null;
    target.tv_title = null;

    // Removing each listener ends the anonymous class's hold on the activity, in case a view
    // outlives it.
    view2131624215.setOnClickListener(null);
    view2131624215 = null;
    view2131624221.setOnClickListener(null);
    view2131624221 = null;
    view2131624222.setOnClickListener(null);
    view2131624222 = null;
    view2131624224.setOnClickListener(null);
    view2131624224 = null;

    this.target = null;
  }
}
