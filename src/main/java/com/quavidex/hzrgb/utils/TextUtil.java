package com.quavidex.hzrgb.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.quavidex.hzrgb.HZRGBApplication;
import com.quavidex.hzrgb.ble.ProtocolBtLight;

public class TextUtil {

    /**
     * The versionName of the manifest, or "" when the package is not found.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sets the image and keeps its id in the view's tag, so getDrawableId can read it back.
     */
    public static void setImageResourceTag(ImageView view, int resId) {
        view.setImageResource(resId);
        view.setTag(resId);
    }

    /**
     * The image id kept by setImageResourceTag, or def when the view has none.
     */
    public static int getDrawableId(ImageView view, int def) {
        Object tag = view.getTag();
        return tag instanceof Integer ? (Integer) tag : def;
    }

    /**
     * Swaps the image between a and b; an untagged view counts as showing a.
     */
    public static void changeSrc(ImageView view, int a, int b) {
        setImageResourceTag(view, getDrawableId(view, a) == a ? b : a);
    }

    /**
     * A colour-disk coordinate given in dp, in pixels.
     */
    public static float pxToDp(float v) {
        return v * HZRGBApplication.getInstance().getResources().getDisplayMetrics().density;
    }

    /**
     * The two-digit hex channel scaled by progress percent, back as hex: ("ff", 50) gives "7f".
     */
    public static String color(String hex, float progress) {
        return IntToHex((int) (Integer.parseInt(hex, 16) * progress / 100));
    }

    /**
     * Binary digits to hex: "00011010" gives "1a".
     */
    public static String BToH(String bits) {
        return IntToHex(Integer.parseInt(bits, 2));
    }

    public static byte stringToByte(String str) {
        return ProtocolBtLight.stringToByte(str);
    }

    public static String IntToHex(int n) {
        return ProtocolBtLight.IntToHex(n);
    }
}
