/*
 * On create, the base screen takes the shared BleManager, shows the layout, binds its views, lets
 * the subclass set itself up and only then starts observing. Each notification's type picks one of
 * two hooks. On destroy it stops observing, releases the bindings and raises isDestory. Subclasses
 * provide the layout id and their setup, and override only the hooks they need.
 */
package com.quavidex.hzrgb.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavidex.hzrgb.ble.BleManager;
import com.quavidex.hzrgb.entity.DeviceEntity;
import com.quavidex.hzrgb.entity.ObserverEntity;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Base for the app's screens, the activity twin of BaseHomeFragment: it binds the views, observes
 * BleManager for connect and scan events and offers no-op hooks for subclasses to override.
 */
public abstract class BaseHomeActivity extends FragmentActivity implements Observer {
    /**
     * Name of the platform dimen resource read by getStatusBarHeight.
     */
    private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";
    protected BleManager mBleManager;
    /**
     * Set true only at the end of onDestroy, so subclasses can tell whether a late callback
     * reaches a finished screen.
     */
    protected boolean isDestory;
    private Unbinder mUnbinder;

    /**
     * 获取布局id
     */
    protected abstract int getContentViewId();

    /**
     * 初始化所有的 数据、View 的单个实例对象
     */
    protected abstract void initAllMembersData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initAllMembersData so that subclass setup can already use the manager.
        mBleManager = BleManager.getInstance();
        setContentView(getContentViewId());
        // Binding needs the content view, and comes before initAllMembersData so that the bound
        // fields are set when the subclass uses them.
        mUnbinder = ButterKnife.bind(this);
        initAllMembersData(savedInstanceState);
        // Registering last means no BleManager notification reaches the hooks before the subclass
        // has finished its setup.
        mBleManager.addObserver(this);
    }

    /**
     * 0 when the activity is not immersive, as in BaseHomeFragment.
     */
    public int getStatusBarHeight() {
        if (!isImmersive()) {
            return 0;
        }
        Resources res = Resources.getSystem();
        // getIdentifier returns 0 when the resource is not found, and the height is then reported
        // as 0.
        int resourceId = res.getIdentifier(STATUS_BAR_HEIGHT_RES_NAME, "dimen", "android");
        return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument is always treated as an ObserverEntity; message types other than the two
        // cases below pass through with no effect.
        ObserverEntity observerEntity = (ObserverEntity) arg;
        switch (BleManager.Message.valueOf(observerEntity.type)) {
            case CONNECT_STATUS:
                onBleConnectStatus((DeviceEntity) observerEntity.obj);
                break;
            case SCAN_RESULT:
                onScanResultLists((ArrayList<DeviceEntity>) observerEntity.obj);
                break;
        }
    }

    protected void onBleConnectStatus(DeviceEntity connectStatus) {
    }

    protected void onScanResultLists(ArrayList<DeviceEntity> lists) {
    }

    protected void closeBle() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the observer list here keeps BleManager from notifying, or holding on to, a
        // destroyed screen.
        mBleManager.deleteObserver(this);
        mUnbinder.unbind();
        isDestory = true;
    }
}
