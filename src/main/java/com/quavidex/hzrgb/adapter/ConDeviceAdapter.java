/*
 * Lists discovered devices by name in green text, reusing rows through a ViewHolder stored in the
 * row's tag. setDataChange copies the new devices into lists without notifying, so callers must
 * call notifyDataSetChanged afterwards. getItem returns the device's MAC address string rather
 * than the entity.
 */
package com.quavidex.hzrgb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.entity.DeviceEntity;

import java.util.ArrayList;
import java.util.List;

public class ConDeviceAdapter extends BaseAdapter {
    public class ViewHolder {
        TextView tvName;
    }
    /**
     * Holds the row being built in getView; findView reads from it, so findView is only valid
     * after getView has assigned this field.
     */
    private View view;
    private Context mContext;
    private List<DeviceEntity> lists = new ArrayList<>();
    public ConDeviceAdapter(Context context) {
        mContext = context;
    }
    public void setDataChange(ArrayList<DeviceEntity> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
    }
    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        view = convertView;
        ViewHolder holder;
        if (view == null) {
            // Inflated with no parent, so root layout params from the item XML are not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_descover_device, null);
            holder = new ViewHolder();
            holder.tvName = findView(R.id.tv_device_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        DeviceEntity device = lists.get(position);
        holder.tvName.setText(device.getDeviceName());
        holder.tvName.setTextColor(ContextCompat.getColor(mContext,R.color.text_greed));
        return view;
    }
    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // The result is a MAC address String, so any cast of it must be to String.
        return lists.get(position).getMacAddress();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private <T extends View> T findView(int id) {
        return (T) view.findViewById(id);
    }

    private static final String TAG = ConDeviceAdapter.class.getSimpleName();

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
