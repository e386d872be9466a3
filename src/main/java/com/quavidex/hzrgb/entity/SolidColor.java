/*
 * Stores a colour setting: a list of colour strings, a position index, a gradient flag kept as an
 * int, and a single flag. getObjJSONData packs these into JSON, joining the colour list into one
 * comma-terminated string, and parseData reverses that by splitting on commas. isSingle is not
 * written to JSON, so it is false on any object built by parseData.
 */
package com.quavidex.hzrgb.entity;

import com.quavidex.hzrgb.utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SolidColor implements Serializable {
    /**
     * An int rather than a boolean, returned as-is by isLinearGradient(). parseData defaults it to
     * 0 when the key is absent.
     */
    private int isLinearGradient;

    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    private boolean isSingle;
    private List<String> mSolidColor;
    private int mSolidColorPosition;

    public SolidColor(int solidColorPosition, int isLinear, List<String> solidColor) {
        this.isLinearGradient = isLinear;
        this.mSolidColorPosition = solidColorPosition;
        mSolidColor = solidColor;
    }

    public SolidColor() {
    }

    public int isLinearGradient() {
        return isLinearGradient;
    }

    public void setLinearGradient(int linearGradient) {
        isLinearGradient = linearGradient;
    }

    public List<String> getSolidColor() {
        return mSolidColor;
    }

    public void setSolidColor(List<String> solid_color) {
        this.mSolidColor = solid_color;
    }

    public SolidColor(int isLinearGradient, List<String> solid_color) {
        this.isLinearGradient = isLinearGradient;
        mSolidColor = solid_color;
    }

    public int getSolidColorPosition() {
        return mSolidColorPosition;
    }

    public void setSolidColorPosition(int solidColorPosition) {
        mSolidColorPosition = solidColorPosition;
    }

    /**
     * 固定颜色
     */
    public JSONObject getObjJSONData() {
        JSONObject jsonItem = new JSONObject();
        try {
            jsonItem.put(Constants.SOLIDPOSITION, getSolidColorPosition());
            jsonItem.put(Constants.SOLIDCOLORBOOLEAN, isLinearGradient());
            String item = "";
            String colorsp = ",";
            // Every colour is followed by a comma. For example, the list ["A","B"] becomes "A,B,"
            // with a trailing separator.
            for (String color : getSolidColor()) {
                item = item + color;
                item = item + colorsp;
            }
            jsonItem.put(Constants.SOLIDCOLOR, item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonItem;
    }

    public static SolidColor parseData(JSONObject mergedata) {

        SolidColor mergerEntity = new SolidColor();
        mergerEntity.setLinearGradient(mergedata.optInt(Constants.SOLIDCOLORBOOLEAN, 0));
        // The position falls back to -1 when its key is missing.
        mergerEntity.setSolidColorPosition(mergedata.optInt(Constants.SOLIDPOSITION, -1));
        // String.split drops trailing empty strings, so "A,B," splits back into ["A","B"]. The
        // trailing comma from getObjJSONData therefore adds no extra entry.
        String[] datas = mergedata.optString(Constants.SOLIDCOLOR).split(",");
        List<String> colors = new ArrayList<>();
        for (String color : datas) {
            colors.add(color);
        }
        mergerEntity.setSolidColor(colors);
        return mergerEntity;
    }

}
