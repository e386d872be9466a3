package com.quavidex.hzrgb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.quavidex.hzrgb.ble.BleApi;
import com.quavidex.hzrgb.ble.BleManager;
import com.quavidex.hzrgb.service.PlayService;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;

/**
 * The app as it starts, with the host's part that Robolectric leaves out: each test is a fresh
 * start (the singletons of the last one are dropped), and bindService hands over the binders of
 * the app's own BleApi and PlayService.
 */
public class TestHZRGBApplication extends HZRGBApplication {
    @Override
    public void onCreate() {
        try {
            java.lang.reflect.Field instance = BleManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            // A click of the last test may have left ButterKnife's debounce off.
            java.lang.reflect.Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        UPDATE_IS_UPDATE = true;
        bind(BleApi.class);
        super.onCreate();
        // After super.onCreate(): PlayService reads Constants, which needs getInstance().
        bind(PlayService.class);
    }

    private void bind(Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(new Intent(this, type),
                new ComponentName(this, type), service.onBind(null));
    }
}
