/*
 * Looks up the fragment's waveform view, gives eight swatch views a debouncing listener that
 * passes the clicked view to onViewClicked, and gathers eight more text views into the mTextViews
 * array. The clickable swatches (tv_red, tv_green and so on) are different ids from the text views
 * collected in the array (red, green and so on). Each clicked view is kept in its own field so
 * unbind can detach its listener, and unbind may run only once.
 */
package com.quavidex.hzrgb.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.utils.recording.WaveformView;

/**
 * Binds RecordFragment's waveform, swatch text views and swatch clicks. unbind() clears them again.
 */
public class RecordFragment_ViewBinding<T extends RecordFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is caught.
   */
  protected T target;

  /**
   * This field and the seven below hold the swatch views, which the fragment itself does not keep,
   * so that unbind can still clear their listeners.
   */
  private View view2131624182;

  private View view2131624184;

  private View view2131624186;

  private View view2131624188;

  private View view2131624190;

  private View view2131624192;

  private View view2131624194;

  private View view2131624196;

  @UiThread
  public RecordFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Found and cast in one step: a missing id or a view of another class fails here, with the
    // quoted field named, instead of leaving a null.
    target.mWvWaveform = Utils.findRequiredViewAsType(source, R.id.main_wv_waveform, "field 'mWvWaveform'", WaveformView.class);
    // All eight swatches share onViewClicked, and the handler can only tell them apart by the view
    // it receives, so each listener forwards p0 unchanged.
    view = Utils.findRequiredView(source, R.id.tv_red, "method 'onViewClicked'");
    view2131624182 = view;
    // Debouncing drops a click that arrives before the main thread has finished with the previous
    // one, across all bound views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_green, "method 'onViewClicked'");
    view2131624184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_blue, "method 'onViewClicked'");
    view2131624186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yellow, "method 'onViewClicked'");
    view2131624188 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cyan, "method 'onViewClicked'");
    view2131624190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_purple, "method 'onViewClicked'");
    view2131624192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_orange, "method 'onViewClicked'");
    view2131624194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_white, "method 'onViewClicked'");
    view2131624196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same order as mColors: white through purple, then tv_black (the orange swatch's text).
    target.mTextViews = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.white, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.yellow, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.red, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.blue, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.green, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.cyan, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.purple, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_black, "field 'mTextViews'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only two fields belong to the fragment; the array is dropped whole rather than element by
    // element.
    target.mWvWaveform = null;
    target.mTextViews = null;

    // Clearing each listener ends its hold on the fragment, so a swatch view that lives on does
    // not keep the fragment.
    view2131624182.setOnClickListener(null);
    view2131624182 = null;
    view2131624184.setOnClickListener(null);
    view2131624184 = null;
    view2131624186.setOnClickListener(null);
    view2131624186 = null;
    view2131624188.setOnClickListener(null);
    view2131624188 = null;
    view2131624190.setOnClickListener(null);
    view2131624190 = null;
    view2131624192.setOnClickListener(null);
    view2131624192 = null;
    view2131624194.setOnClickListener(null);
    view2131624194 = null;
    view2131624196.setOnClickListener(null);
    view2131624196 = null;

    // Cleared last; any later unbind call now throws.
    this.target = null;
  }
}
