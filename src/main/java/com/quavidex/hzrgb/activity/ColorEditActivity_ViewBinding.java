/*
 * Connects ColorEditActivity's fields to the views of its layout. Taps are passed through
 * debouncing listeners to the target's single onViewClicked, which tells the views apart by the
 * clicked view it is given. Each clickable view is also kept in a field of this class, so that
 * unbind can detach its listener after it nulls every target field. unbind may run only once.
 */
package com.quavidex.hzrgb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.widget.ColorPickerView;
import com.quavidex.hzrgb.widget.LinearSelsectView;

/**
 * Binds ColorEditActivity's views and its twelve clicks to onViewClicked. unbind() clears them
 * again.
 */
public class ColorEditActivity_ViewBinding<T extends ColorEditActivity> implements Unbinder {
  /**
   * Becomes null when unbind runs; unbind checks for that null to refuse a second call.
   */
  protected T target;

  /**
   * Each field of this kind keeps one clickable view only so that unbind can remove its listener;
   * views bound just as target fields need none.
   */
  private View view2131624178;

  private View view2131624196;

  private View view2131624188;

  private View view2131624182;

  private View view2131624186;

  private View view2131624184;

  private View view2131624190;

  private View view2131624192;

  private View view2131624194;

  private View view2131624179;

  private View view2131624176;

  private View view2131624177;

  /**
   * Runs on the UI thread. Every id below must exist under source with the expected type,
   * otherwise the lookup throws, and the quoted field or method text goes into the exception
   * message.
   */
  @UiThread
  public ColorEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view: the view is found once, cast into its
    // target field, kept for unbind and given a listener.
    View view;
    target.mTvBlack = Utils.findRequiredViewAsType(source, R.id.tv_black, "field 'mTvBlack'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_mode, "field 'mTvMode' and method 'onViewClicked'");
    target.mTvMode = Utils.castView(view, R.id.tv_mode, "field 'mTvMode'", ImageView.class);
    view2131624178 = view;
    // A DebouncingOnClickListener ignores a click that arrives before the re-enable from the
    // previous handled click has run on the main thread. A fast double tap therefore calls
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Found with findRequiredViewAsType: the view gets a target field but no listener, and no copy
    // is kept here.
    target.mLinearSelsectView = Utils.findRequiredViewAsType(source, R.id.linear_selsect_view, "field 'mLinearSelsectView'", LinearSelsectView.class);
    target.mColorPickerDisk = Utils.findRequiredViewAsType(source, R.id.colorPickerDisk, "field 'mColorPickerDisk'", ColorPickerView.class);
    view = Utils.findRequiredView(source, R.id.tv_white, "field 'mWhite' and method 'onViewClicked'");
    target.mWhite = Utils.castView(view, R.id.tv_white, "field 'mWhite'", RelativeLayout.class);
    view2131624196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yellow, "field 'mYellow' and method 'onViewClicked'");
    target.mYellow = Utils.castView(view, R.id.tv_yellow, "field 'mYellow'", RelativeLayout.class);
    view2131624188 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_red, "field 'mRed' and method 'onViewClicked'");
    target.mRed = Utils.castView(view, R.id.tv_red, "field 'mRed'", RelativeLayout.class);
    view2131624182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_blue, "field 'mBlue' and method 'onViewClicked'");
    target.mBlue = Utils.castView(view, R.id.tv_blue, "field 'mBlue'", RelativeLayout.class);
    view2131624186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_green, "field 'mGreen' and method 'onViewClicked'");
    target.mGreen = Utils.castView(view, R.id.tv_green, "field 'mGreen'", RelativeLayout.class);
    view2131624184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cyan, "field 'mCyan' and method 'onViewClicked'");
    target.mCyan = Utils.castView(view, R.id.tv_cyan, "field 'mCyan'", RelativeLayout.class);
    view2131624190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_purple, "field 'mPurple' and method 'onViewClicked'");
    target.mPurple = Utils.castView(view, R.id.tv_purple, "field 'mPurple'", RelativeLayout.class);
    view2131624192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_orange, "field 'mOrange' and method 'onViewClicked'");
    target.mOrange = Utils.castView(view, R.id.tv_orange, "field 'mOrange'", RelativeLayout.class);
    view2131624194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mTvWhite is the view with id white, which is a different view from mWhite at tv_white.
    target.mTvWhite = Utils.findRequiredViewAsType(source, R.id.white, "field 'mTvWhite'", TextView.class);
    target.mlayTitle = Utils.findRequiredViewAsType(source, R.id.lay_title, "field 'mlayTitle'", LinearLayout.class);
    // The last three views are looked up only for their clicks. They get no target field, only the
    // copy kept here for unbind.
    view = Utils.findRequiredView(source, R.id.tv_clear, "method 'onViewClicked'");
    view2131624179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    view2131624176 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_over, "method 'onViewClicked'");
    view2131624177 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws instead of failing later on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this block the activity holds no references to the views of this layout.
    target.mTvBlack = null;
    target.mTvMode = null;
    target.mLinearSelsectView = null;
    target.mColorPickerDisk = null;
    target.mWhite = null;
    target.mYellow = null;
    target.mRed = null;
    target.mBlue = null;
    target.mGreen = null;
    target.mCyan = null;
    target.mPurple = null;
    target.mOrange = null;
    target.mTvWhite = null;
    target.mlayTitle = null;

    // Removing each listener keeps a later tap from calling onViewClicked on a target whose view
    // fields are already null.
    view2131624178.setOnClickListener(null);
    view2131624178 = null;
    view2131624196.setOnClickListener(null);
    view2131624196 = null;
    view2131624188.setOnClickListener(null);
    view2131624188 = null;
    view2131624182.setOnClickListener(null);
    view2131624182 = null;
    view2131624186.setOnClickListener(null);
    view2131624186 = null;
    view2131624184.setOnClickListener(null);
    view2131624184 = null;
    view2131624190.setOnClickListener(null);
    view2131624190 = null;
    view2131624192.setOnClickListener(null);
    view2131624192 = null;
    view2131624194.setOnClickListener(null);
    view2131624194 = null;
    view2131624179.setOnClickListener(null);
    view2131624179 = null;
    view2131624176.setOnClickListener(null);
    view2131624176 = null;
    view2131624177.setOnClickListener(null);
    view2131624177 = null;

    // Cleared last, so the null check at the top marks this binding as finished.
    this.target = null;
  }
}
