/*
 * Fills the two view fields of a DiscoverBleDeviceAdapter.DeviceHolder from a row view and clears
 * them again on unbind. Each lookup is required, so a row layout missing tv_device_name or
 * img_loading fails in the constructor. unbind may run once; because the target is nulled, a
 * second call throws IllegalStateException.
 */
package com.quavidex.hzrgb.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.hzrgb.R;

public class DiscoverBleDeviceAdapter$DeviceHolder_ViewBinding<T extends DiscoverBleDeviceAdapter.DeviceHolder>
        implements Unbinder {
    protected T target;

    @UiThread
    public DiscoverBleDeviceAdapter$DeviceHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mTvDeviceName'",
                TextView.class);
        target.mLoading = Utils.findRequiredViewAsType(source, R.id.img_loading, "field 'mLoading'",
                ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mTvDeviceName = null;
        target.mLoading = null;

        this.target = null;
    }
}
