/*
 * Stores app settings and saved lists in one private SharedPreferences file, named by
 * SHARE_PREFERENCE_BTSMART and opened through the application singleton's context. Simple values
 * (a boolean flag, two colour strings, an XY string) are read with fixed defaults and written with
 * a synchronous commit. Solid-colour state is kept twice: as a mode and position plus a
 * comma-joined colour string under the literal key "str", and separately as a JSON array of
 * SolidColor objects. Recent music and device history are also stored as JSON text. Readers return
 * defaults, null or empty lists when nothing is stored or the text fails to parse, printing the
 * exception.
 */
package com.quavidex.hzrgb.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quavidex.hzrgb.HZRGBApplication;
import com.quavidex.hzrgb.entity.DeviceEntity;
import com.quavidex.hzrgb.entity.MusicInfo;
import com.quavidex.hzrgb.entity.SolidColor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePreferecnceUtil {

    /**
     * Name of the one preferences file that every method here opens; all the keys below live
     * inside it.
     */
    private static final String SHARE_PREFERENCE_BTSMART = "SHARE_PREFERENCE_BT_BTSMART";
    private static final String PROFILE_RGB_BRIGHT = "PROFILE_RGB_BRIGHT";
    private static final String PROFILE_RECORD_RGB_BRIGHT = "PROFILE_RECORD_RGB_BRIGHT";//录音模式颜色
    private static final String CHANNEL_LED_SELECT = "channel_led_select";
    private static final String SHOELIGHTXY = "shoelightxy";

    private static final String SOLIDCOLOR_MODE = "solidcolor_mode";
    private static final String SOLID_POSITION = "solid_position";

    private static final String RECENT_MUSIC_JSON = "recent_music_json";

    private static final String SOLIDCOLOR_MODE_JSON = "solidcolor_mode_json";
    private static final String MAC_ADDRESS_JSON = "mac_address_json";

    /**
     * Returns true when the flag has never been saved.
     */
    public static boolean getLedSelect() {
        SharedPreferences shareData = setShareName(SHARE_PREFERENCE_BTSMART);
        return shareData.getBoolean(CHANNEL_LED_SELECT, true);
    }

    public static String getRGBBright() {
        SharedPreferences shareData = setShareName(SHARE_PREFERENCE_BTSMART);
        return shareData.getString(PROFILE_RGB_BRIGHT, "ffffff");
    }

    /**
     * With no record colour saved, this falls back to the current general colour, which itself
     * defaults to "ffffff", so both read the same until setRecordRGBBright is called.
     */
    public static String getRecordRGBBright() {
        SharedPreferences shareData = setShareName(SHARE_PREFERENCE_BTSMART);
        return shareData.getString(PROFILE_RECORD_RGB_BRIGHT, getRGBBright());
    }

    public static void setLedSelect(boolean ledselect) {
        SharedPreferences shareData = setShareName(SHARE_PREFERENCE_BTSMART);
        SharedPreferences.Editor editor = shareData.edit();
        editor.putBoolean(CHANNEL_LED_SELECT, ledselect);
        // commit writes to disk on the calling thread before returning; every setter in this class
        // does the same.
        editor.commit();
    }

    public static void setRGBBright(String rgb) {
        SharedPreferences shareData = setShareName(SHARE_PREFERENCE_BTSMART);
        SharedPreferences.Editor editor = shareData.edit();
        editor.putString(PROFILE_RGB_BRIGHT, rgb);
        editor.commit();
    }

    public static void setRecordRGBBright(String rgb) {
        SharedPreferences shareData = setShareName(SHARE_PREFERENCE_BTSMART);
        SharedPreferences.Editor editor = shareData.edit();
        editor.putString(PROFILE_RECORD_RGB_BRIGHT, rgb);
        editor.commit();
    }

    public static String getdateXY() {
        SharedPreferences shareData = setShareName(SHARE_PREFERENCE_BTSMART);
        // Returns an empty string when nothing has been saved.
        return shareData.getString(SHOELIGHTXY, "");
    }

    public static void setdateXY(String xy) {
        SharedPreferences shareData = setShareName(SHARE_PREFERENCE_BTSMART);
        SharedPreferences.Editor editor = shareData.edit();
        editor.putString(SHOELIGHTXY, xy);
        editor.commit();
    }


    /**
     * Each colour is followed by a comma, so ["ff0000","00ff00"] is stored as "ff0000,00ff00,"; a
     * colour that itself contains a comma splits into two entries on reading.
     */
    public static void setSolidColor(int solidposition, int mode, List<String> color) {
        String colorsp = ",";
        String str = "";
        SharedPreferences shareData = setShareName(SHARE_PREFERENCE_BTSMART);
        SharedPreferences.Editor editor = shareData.edit();
        editor.putInt(SOLIDCOLOR_MODE, mode);
        editor.putInt(SOLID_POSITION, solidposition);

        for (String item : color) {
            str += item;
            str += colorsp;
        }
        // This literal key is the one getSolidColor reads, so renaming it here means renaming it
        // there too.
        editor.putString("str", str);
        editor.commit();
    }

    public static SolidColor getSolidColor() {
        SharedPreferences shareData = setShareName(SHARE_PREFERENCE_BTSMART);
        int modedata = shareData.getInt(SOLIDCOLOR_MODE, 0);
        // Position reads as -1 and mode as 0 when setSolidColor has never run.
        int solidposition = shareData.getInt(SOLID_POSITION, -1);
        String str = shareData.getString("str", "");
        // split drops trailing empty strings, so "a,b," yields ["a","b"]; an empty stored string
        // yields one empty element, so the returned list always has at least one entry.
        String[] strArr = str.split(",");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < strArr.length; i++) {
            list.add(strArr[i]);
        }
        return new SolidColor(solidposition, modedata, list);
    }

    /**
     * Opens the named file in private mode through the application context, so
     * HZRGBApplication.getInstance() must already be set when any method here runs.
     */
    private static SharedPreferences setShareName(String share) {
        return getApplicationContext()
                .getSharedPreferences(share, Context.MODE_PRIVATE);
    }

    private static Context getApplicationContext() {
        return HZRGBApplication.getInstance().getApplicationContext();
    }


    /**
     * A null item stores an empty string, which getRecentMusic treats the same as nothing saved.
     */
    public static void setRecentMusic(MusicInfo itemInfo) {
        SharedPreferences shareData = setShareName(SHARE_PREFERENCE_BTSMART);
        SharedPreferences.Editor editor = shareData.edit();
        String tmpSaveData = "";
        if (itemInfo != null) {
            tmpSaveData = itemInfo.getObjJSONRecentData().toString();
        }
        editor.putString(RECENT_MUSIC_JSON, tmpSaveData);
        editor.commit();
    }

    public static MusicInfo getRecentMusic() {
        SharedPreferences shareData = setShareName(SHARE_PREFERENCE_BTSMART);
        String data = shareData.getString(RECENT_MUSIC_JSON, "");
        // Empty means nothing was saved or a null was last saved; both return null.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                return MusicInfo.RecentparseData(jsonObject);
            } catch (JSONException e) {
                // Malformed JSON falls through to the null return below.
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * A null list stores "", and an empty list stores "[]"; getSolidJsonData returns an empty list
     * for both.
     */
    public static void setSolidJsonData(List<SolidColor> lists) {
        SharedPreferences shareData = setShareName(SHARE_PREFERENCE_BTSMART);
        SharedPreferences.Editor editor = shareData.edit();
        String tmpSaveData = "";
        if (lists != null) {
            JSONArray jsonArray = new JSONArray();
            for (SolidColor solidColor : lists)
                jsonArray.put(solidColor.getObjJSONData());
            tmpSaveData = jsonArray.toString();
        }
        editor.putString(SOLIDCOLOR_MODE_JSON, tmpSaveData);
        editor.commit();
    }


    /**
     * Always returns a new list, never null; it is empty when nothing is stored.
     */
    public static List<SolidColor> getSolidJsonData() {
        List<SolidColor> lists = new ArrayList<>();
        SharedPreferences shareData = setShareName(SHARE_PREFERENCE_BTSMART);
        String data = shareData.getString(SOLIDCOLOR_MODE_JSON, "");

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    lists.add(SolidColor.parseData(jsonObject));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lists;
    }


    /**
     * setConnectHistoryEntity is called on each caller-owned entity before its JSON is taken, so
     * saving also runs that call on the caller's objects.
     */
    public static void setMacAddressJsonData(ArrayList<DeviceEntity> lists) {
        SharedPreferences shareData = setShareName(SHARE_PREFERENCE_BTSMART);
        SharedPreferences.Editor editor = shareData.edit();
        String tmpSaveData = "";
        if (lists != null) {
            JSONArray jsonArray = new JSONArray();
            for (DeviceEntity itemInfo : lists) {
                itemInfo.setConnectHistoryEntity();
                jsonArray.put(itemInfo.getObjJSONData());
            }
            tmpSaveData = jsonArray.toString();
        }
        editor.putString(MAC_ADDRESS_JSON, tmpSaveData);
        editor.commit();
    }


    /**
     * Mirrors getSolidJsonData: a new non-null list, empty when nothing is stored or the text
     * cannot be parsed.
     */
    public static ArrayList<DeviceEntity> getMacAddressJsonData() {
        ArrayList<DeviceEntity> lists = new ArrayList<DeviceEntity>();
        SharedPreferences shareData = setShareName(SHARE_PREFERENCE_BTSMART);
        String data = shareData.getString(MAC_ADDRESS_JSON, "");

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray jsonArray = new JSONArray(data);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    lists.add(DeviceEntity.parseData(jsonObject));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lists;
    }
}
