/*
 * Binds CustomFragment's fields to views in the inflated layout and routes clicks on the eight
 * swatch layouts to its onClick. The constructor looks up each required view and stores it on the
 * fragment. It also keeps the clickable views so that unbind can detach their listeners. unbind
 * clears every bound field and listener, then drops the fragment reference, so a second call
 * throws.
 */
package com.quavidex.hzrgb.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.widget.ColorPickerView;

public class CustomFragment_ViewBinding<T extends CustomFragment> implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each of these eight fields holds one swatch view, assigned below starting with white, so that
   * unbind can remove its click listener.
   */
  private View view2131624196;

  private View view2131624188;

  private View view2131624182;

  private View view2131624186;

  private View view2131624184;

  private View view2131624190;

  private View view2131624192;

  private View view2131624194;

  @UiThread
  public CustomFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted description if the id is missing or the view
    // has another type.
    target.colorDisk = Utils.findRequiredViewAsType(source, R.id.colorPickerDisk, "field 'colorDisk'", ColorPickerView.class);
    View view;
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.tv_white, "field 'mWhite' and method 'onClick'");
    target.mWhite = Utils.castView(view, R.id.tv_white, "field 'mWhite'", RelativeLayout.class);
    view2131624196 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables, then passes
    // the view to onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yellow, "field 'mYellow' and method 'onClick'");
    target.mYellow = Utils.castView(view, R.id.tv_yellow, "field 'mYellow'", RelativeLayout.class);
    view2131624188 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_red, "field 'mRed' and method 'onClick'");
    target.mRed = Utils.castView(view, R.id.tv_red, "field 'mRed'", RelativeLayout.class);
    view2131624182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_blue, "field 'mBlue' and method 'onClick'");
    target.mBlue = Utils.castView(view, R.id.tv_blue, "field 'mBlue'", RelativeLayout.class);
    view2131624186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_green, "field 'mGreen' and method 'onClick'");
    target.mGreen = Utils.castView(view, R.id.tv_green, "field 'mGreen'", RelativeLayout.class);
    view2131624184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cyan, "field 'mCyan' and method 'onClick'");
    target.mCyan = Utils.castView(view, R.id.tv_cyan, "field 'mCyan'", RelativeLayout.class);
    view2131624190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_purple, "field 'mPurple' and method 'onClick'");
    target.mPurple = Utils.castView(view, R.id.tv_purple, "field 'mPurple'", RelativeLayout.class);
    view2131624192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_orange, "field 'mOrange' and method 'onClick'");
    target.mOrange = Utils.castView(view, R.id.tv_orange, "field 'mOrange'", RelativeLayout.class);
    view2131624194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The seek bars get no listeners here; CustomFragment attaches them in initAllMembersData.
    target.mSeekBarLight = Utils.findRequiredViewAsType(source, R.id.seekBar_light, "field 'mSeekBarLight'", SeekBar.class);
    target.mSeekBarSpeed = Utils.findRequiredViewAsType(source, R.id.seekBar_speed, "field 'mSeekBarSpeed'", SeekBar.class);
    // The array order (white, yellow, red, blue, green, cyan, purple, tv_black) must match the
    // indices CustomFragment uses with mColors and setBg.
    target.mTextViews = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.white, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.yellow, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.red, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.blue, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.green, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.cyan, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.purple, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_black, "field 'mTextViews'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the fragment outlive its views without holding on to them.
    target.colorDisk = null;
    target.mWhite = null;
    target.mYellow = null;
    target.mRed = null;
    target.mBlue = null;
    target.mGreen = null;
    target.mCyan = null;
    target.mPurple = null;
    target.mOrange = null;
    target.mSeekBarLight = null;
    target.mSeekBarSpeed = null;
    target.mTextViews = null;

    // Detaching the listeners stops the removed views from calling into the fragment.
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

    this.target = null;
  }
}
