/*
 * Holds constants shared across the app: playback mode values and their icons, broadcast actions
 * built from the package name, preference keys, and a few mutable static values. Fields that call
 * HZRGBApplication.getInstance() are evaluated once, when the class is first loaded, so they
 * depend on that instance being available at that point.
 */
package com.quavidex.hzrgb.utils;

import android.graphics.Bitmap;

import com.quavidex.hzrgb.HZRGBApplication;
import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.entity.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 常量
 */
public class Constants {

    public final static String STATE_DATA = "broadcast_state_data";

    public static Bitmap img;

    public static final int TAB_1 = 0;
    public static final int TAB_2 = 1;
    public static final int TAB_3 = 2;

    // 播放顺序
    public static final int MODLE_ORDER = 0;
    // 随机播放
    public static final int MODLE_RANDOM = 1;
    // 单曲循环
    public static final int MODLE_SINGLE = 2;

    /**
     * Indexed by mode value: MODLE_ORDER 0, MODLE_RANDOM 1 and MODLE_SINGLE 2 pick these icons in
     * this order.
     */
    public static final int[] IMG_MODE = {R.drawable.ic_play_order_pressed,
            R.drawable.ic_play_random_pressed,
            R.drawable.ic_play_single_pressed};

    public static final String TABLE_MUSICLIST = "musiclist";

    public static final String PackageName = HZRGBApplication.getInstance().getPackageName();

    public static final String ACTION_BINDER_SUC = "com.quavidex.bispinner.action.binder.suc";

    public static final String ACTION_UPDATE_DEVICE = "com.quavidex.bispinner.action.update.device";

    /**
     * Prefixed with the package name. PlayService sends this action after start, prepare and
     * pause, and its receiver waits for it before handling ISRECORD_REC and ISPLAYING.
     */
    public static final String BROADCAST_UPDATAUI = PackageName + ".broadcast_updataui";

    /**
     * ISRECORD_REC makes PlayService pause and remember whether it was playing; ISPLAYING restores
     * that state.
     */
    public final static String ISRECORD_REC = PackageName + ".isrecrodkidyled";
    public final static String ISPLAYING = PackageName + ".isplayingkidyled";

    public final static String BROADCAST_STATE_DATA = PackageName + ".broadcast_state_data";

    public static final int SPEED = 0,LEVEL = 1;

    public static List<MusicInfo> mLocationMusicInfo = new ArrayList<>();

    public static final int REQUESTCODE_DEVICESETTING_ACTIVITY = 100;

    public static final int INTERVAL = 2;

    /**
     * Brightness multiplier that MusicUtils applies to every value it sends: 1 leaves values
     * unchanged and 0.5 halves them.
     */
    public static float percent= 1f;//设置亮度百分比
    /**
     * 5 dp converted to pixels once, when the class loads.
     */
    public static final int STROKE = DensityUtil.DipToPixels(HZRGBApplication.getInstance().getApplicationContext(), 5);
    public static final String BTPALY_BLE="";

    public static String SOLIDPOSITION = "solidposition";
    public static String SOLIDCOLOR = "solidcolor";
    public static String SOLIDCOLORBOOLEAN = "solidcolorboolean";
    public static int resultCode=20;
}
