/*
 * Connects a ConnectDeviceActivity's view fields and click handling to the views found under
 * source, and undoes that in unbind. The constructor looks up each required view by id, casts it
 * to the field's type and stores it on target. The three clickable views (btn_setting, lay_lift,
 * lay_right) also get listeners that forward to target.onViewClicked, and are kept in private
 * fields so unbind can detach them. unbind must come after the constructor and only once.
 */
package com.quavidex.hzrgb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.hzrgb.R;

public class ConnectDeviceActivity_ViewBinding<T extends ConnectDeviceActivity> implements Unbinder {
  protected T target;

  private View view2131624142;

  private View view2131624170;

  private View view2131624173;

  @UiThread
  public ConnectDeviceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // btn_setting is both stored in mBtnSetting and wired for clicks, while lay_lift and lay_right
    // below are wired only, with no field on target.
    view = Utils.findRequiredView(source, R.id.btn_setting, "field 'mBtnSetting' and method 'onViewClicked'");
    target.mBtnSetting = Utils.castView(view, R.id.btn_setting, "field 'mBtnSetting'", Button.class);
    view2131624142 = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", ListView.class);
    target.lvDevices = Utils.findRequiredViewAsType(source, R.id.lv_devices, "field 'lvDevices'", ListView.class);
    target.layTitle = Utils.findRequiredView(source, R.id.lay_title, "field 'layTitle'");
    target.layDevice = Utils.findRequiredViewAsType(source, R.id.lay_device, "field 'layDevice'", LinearLayout.class);
    target.tvNone = Utils.findRequiredViewAsType(source, R.id.tv_none, "field 'tvNone'", TextView.class);
    target.tvUnconTip = Utils.findRequiredViewAsType(source, R.id.tv_uncon_tip, "field 'tvUnconTip'", TextView.class);
    target.layNone = Utils.findRequiredViewAsType(source, R.id.lay_none, "field 'layNone'", LinearLayout.class);
    target.imgRefresh = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRefresh'", ImageView.class);
    target.layCon = Utils.findRequiredViewAsType(source, R.id.lay_con, "field 'layCon'", LinearLayout.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersion'", TextView.class);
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
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of touching the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnSetting = null;
    target.mListview = null;
    target.lvDevices = null;
    target.layTitle = null;
    target.layDevice = null;
    target.tvNone = null;
    target.tvUnconTip = null;
    target.layNone = null;
    target.imgRefresh = null;
    target.layCon = null;
    target.mVersion = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous listeners, which capture target.
    view2131624142.setOnClickListener(null);
    view2131624142 = null;
    view2131624170.setOnClickListener(null);
    view2131624170 = null;
    view2131624173.setOnClickListener(null);
    view2131624173 = null;

    this.target = null;
  }
}
