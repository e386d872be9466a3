/*
 * Shows scanned BLE devices with a spinner for those connecting or picked by the user, and tracks
 * the user's picks in mSelectedItemMaps, keyed by MAC address. The selection is a LinkedHashMap,
 * so its first entry is the oldest pick; selectItem2Connecting evicts that entry when picks plus
 * connected devices reach ConnectDeviceActivity.SELECT_MAX. setOriginalData keeps an unfiltered
 * copy for DevicesFilter, whose results come back through setData. That overload prunes picks no
 * longer listed before the base class replaces the rows. Status changes reported for a device are
 * copied into the row with the same MAC, and then the list is redrawn.
 */
package com.quavidex.hzrgb.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quavidex.blelib.ble.bleapi.BlePublicApi;
import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.activity.ConnectDeviceActivity;
import com.quavidex.hzrgb.ble.BleManager;
import com.quavidex.hzrgb.entity.DeviceEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DiscoverBleDeviceAdapter extends AbstractTAdapter<DeviceEntity, DiscoverBleDeviceAdapter.DeviceHolder>
        implements Filterable {
    private static final String TAG = "DiscoverBleDeviceAdapte";
    private static final boolean FILTER = false;
    private static final String FILTER_NAME_PREFIX = "JTS;LED shoe";// 名字匹配
    private LinkedHashMap<String, DeviceEntity> mSelectedItemMaps = new LinkedHashMap<>();// 用户点选条目位置参数
    private ArrayList<DeviceEntity> mOriginalLists = new ArrayList<>();
    /**
     * Field initialisers run after super(context) has set mContext, so these color lookups see a
     * valid context.
     */
    private final int orangeColor = ContextCompat.getColor(mContext, R.color.btn_orange);
    private final int itemStatusColor = ContextCompat.getColor(mContext, R.color.btn_enable_color);
    private final RotateAnimation mRotateAnim;

    public DiscoverBleDeviceAdapter(Context context) {
        super(context);
        mRotateAnim = new RotateAnimation(0.0f, 359f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.setRepeatCount(Animation.INFINITE);
        mRotateAnim.setFillAfter(true);
        mRotateAnim.setDuration(1000);
    }

    @Override
    protected DeviceHolder getHolder(View view) {
        return new DeviceHolder(view);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_descover_device;
    }

    public void setOriginalData(ArrayList<DeviceEntity> lists) {
        // A copy is kept so later changes to the caller's list do not alter what the filter
        // searches; a filter obtained earlier keeps the list that was current when getFilter ran.
        mOriginalLists = new ArrayList<>(lists);
        setData(lists);
    }

    /**
     * Overloads rather than overrides the base setData, so only calls with an ArrayList argument,
     * such as setOriginalData and the filter's publishResults, go through this pruning.
     */
    public void setData(ArrayList<DeviceEntity> lists) {
        // Drops each pick whose MAC is absent from the new list, for example a device that fell
        // out of a filtered result, so hidden devices do not stay selected.
        Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DeviceEntity> entry = iter.next();
            DeviceEntity selectedItemEntity = entry.getValue();
            boolean isExist = false;
            for (DeviceEntity entity : lists) {
                if (selectedItemEntity.getMacAddress().equals(entity.getMacAddress())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist)
                iter.remove();
        }

        // Once any listed device reports connecting, every remaining pick is discarded, and that
        // row's own status then drives its spinner.
        for (DeviceEntity deviceEntity : lists) {
            if (deviceEntity.isConnecting()) {
                mSelectedItemMaps.clear();
                break;
            }
        }

        super.setData(lists);// 后面再调用更新数据
    }

    /**
     * Loads a fresh turn animation on each call, forcing linear timing and a one-second duration
     * over whatever the resource sets.
     */
    private void startAnimation(ImageView imgRefresh) {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_turn_img);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(1000);
        imgRefresh.startAnimation(anim);
    }

    @Override
    protected void bindEvent(DeviceHolder deviceHolder, int position) {
        DeviceEntity item = getItem(position);
        deviceHolder.mTvDeviceName.setText(item.getDeviceName());
        showShoeType(deviceHolder.mTvDeviceName, item);

        // Recycled rows may still be spinning from an earlier position, so any animation is
        // stopped before the status decides again.
        deviceHolder.mLoading.clearAnimation();

        // Only the connecting status shows the spinner; every other status hides it.
        if (item.getStatus() == BlePublicApi.STATUS_IDLE) {// 状态默认
            deviceHolder.mLoading.setVisibility(View.GONE);
        } else if (item.isConnected()) {// 连接成功
            deviceHolder.mLoading.setVisibility(View.GONE);
        } else if (item.isConnecting()) {// 连接中
            startAnimation(deviceHolder.mLoading);
            deviceHolder.mLoading.setVisibility(View.VISIBLE);
        } else if (item.getStatus() == 3) {// 鉴权中
            deviceHolder.mLoading.setVisibility(View.GONE);
        } else if (item.getStatus() == 4) {// 断开中
            deviceHolder.mLoading.setVisibility(View.GONE);
        } else {// 未连接(失败，断开) 复位为默认状态
            deviceHolder.mLoading.setVisibility(View.GONE);
        }

        if (item.isConnectHistory()) {// 连接过的话
        }

        // A pick overrides the status branch above and shows the spinner even for an idle device.
        DeviceEntity selectItem = mSelectedItemMaps.get(item.getMacAddress());
        if (selectItem != null) {
            startAnimation(deviceHolder.mLoading);
            deviceHolder.mLoading.setVisibility(View.VISIBLE);
        }
    }

    private void showShoeType(TextView textView, DeviceEntity item) {
    }

    //  清除选中假状态
    public void clearSelectedStatus() {
        mSelectedItemMaps.clear();
        // Redraws so that every spinner shown for a pick stops.
        notifyDataSetChanged();
    }

    // 返回选中的鞋对象
    public DeviceEntity getDeviceEntity(String mac) {
        // Linear search by MAC over the shown rows; when nothing matches, a fresh DeviceEntity is
        // returned, never null.
        for (int i = 0; i < getCount(); i++) {
            DeviceEntity item = getItem(i);
            if (item.getMacAddress().equals(mac)) {
                return item;
            }
        }
        return new DeviceEntity();
    }

    // 返回连接的鞋对象
    public ArrayList<DeviceEntity> getConnectedWhichShoeLists() {
        // Connected devices and devices with connection history are both collected, in row order.
        ArrayList<DeviceEntity> tmpLists = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            DeviceEntity item = getItem(i);
            if (item.isConnected() || item.isConnectHistory()) {
                tmpLists.add(item);
            }
        }
        return tmpLists;
    }

    // 更新连接的鞋对象
    public DeviceEntity updateWhichShoe(DeviceEntity entity) {
        // Returns the adapter's own instance for the MAC, not the argument, and redraws only when
        // a match is found; no fields are copied from entity.
        for (int i = 0; i < getCount(); i++) {
            DeviceEntity item = getItem(i);
            if (item.getMacAddress().equals(entity.getMacAddress())) {
                notifyDataSetChanged();
                return item;
            }
        }
        return null;
    }

    // 列表选中点击的对象改为连接中
    public void setItem2ConnectState(DeviceEntity entity) {
        for (int i = 0; i < getCount(); i++) {
            DeviceEntity item = getItem(i);
            if (item.getMacAddress().equals(entity.getMacAddress())) {
                // Only the status is copied; the row keeps its other fields.
                item.setStatus(entity.getStatus());
                break;
            }
        }

        if (entity.isConnected() || entity.isConnecting()) {// 序列交互控制避免状态异常导致的选中残留
            // A device that is connected or connecting drops out of the picks, so from here on its
            // spinner is driven by its status alone.
            mSelectedItemMaps.remove(entity.getMacAddress());
        }

        notifyDataSetChanged();
    }

    // 所有选中点击的对象改为连接中
    public void setSelectedItem2Connecting() {
        for (int i = 0; i < getCount(); i++) {
            DeviceEntity item = getItem(i);
            // Picks whose MAC is not among the shown rows are left untouched.
            if (mSelectedItemMaps.containsKey(item.getMacAddress())) {
                item.setStatus(BlePublicApi.STATUS_CONNECTING);
            }
        }
        notifyDataSetChanged();
    }

    // 列表点击之后选中的对象
    public void selectItem2Connecting(DeviceEntity bean) {
        Log.e("jiang", "1: " + bean.isConnecting());
        Log.e("jiang", "2: " + bean.isDisconnecting());
        Log.e("jiang", "3: " + bean.isConnected());
        // Taps on devices that are already connecting, disconnecting or connected change nothing.
        if (bean.isConnecting() || bean.isDisconnecting() || bean.isConnected()) {
            return;
        }

        DeviceEntity selectItemEntity = mSelectedItemMaps.get(bean.getMacAddress());
        if (selectItemEntity != null) {// 已选中的再次点击则取消选中
            mSelectedItemMaps.remove(bean.getMacAddress());
        } else {
            // Picks are kept to one kind: choosing a device with history drops picks of
            // unconnected devices without history, and choosing a new device drops connected
            // picks.
            if (bean.isConnectHistory()) {
                clearUnConnectedSelectItem();
            } else {
                // 判断不为选中点击且已到最大连接数，则不做任何处理(界面反馈在UI绘制控制)
                if (BleManager.getInstance().getConnectedNum() == ConnectDeviceActivity.SELECT_MAX) {
                    return;
                }
                clearConnectedSelectItem();
            }
            // 判断不为选中点击且当点选达到最大连接数后,自动清除其中一个选中对象替代,但不会将其他对象已连接的清除
            if (mSelectedItemMaps.size() + BleManager.getInstance().getConnectedNum() == ConnectDeviceActivity.SELECT_MAX) {
                // For instance, if the limit were 2 with one connected device and one pick, the
                // sum is 2, so the oldest pick (the first LinkedHashMap entry) is evicted before
                // the new one is added. When the sum is below the limit, the pick is simply added.
                Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
                if (iter.hasNext()) {
                    iter.next();
                    iter.remove();
                }
                mSelectedItemMaps.put(bean.getMacAddress(), bean);
            } else {
                mSelectedItemMaps.put(bean.getMacAddress(), bean);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 清除选中列表中的连接状态
     */
    private void clearConnectedSelectItem() {
        Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DeviceEntity> entry = iter.next();
            DeviceEntity deviceEntity = entry.getValue();
            if (deviceEntity.isConnected()) {
                iter.remove();
            }
        }
    }

    /**
     * 清除选中列表中的未连接状态
     */
    private void clearUnConnectedSelectItem() {
        Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DeviceEntity> entry = iter.next();
            DeviceEntity deviceEntity = entry.getValue();
            if (!deviceEntity.isConnected() && !deviceEntity.isConnectHistory()) {
                iter.remove();
            }
        }
    }

    /**
     * 列表刷新后查找选中列表
     */
    public ArrayList<DeviceEntity> getExistSelectedDataInLists() {
        // The result follows pick order; a pick matching two rows with the same MAC is added
        // twice.
        ArrayList<DeviceEntity> tmpLists = new ArrayList<>();
        Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DeviceEntity> entry = iter.next();
            DeviceEntity deviceEntity = entry.getValue();
            for (int i = 0; i < getData().size(); i++) {
                DeviceEntity itemEntity = getData().get(i);
                if (deviceEntity.getMacAddress().equals(itemEntity.getMacAddress())) {
                    tmpLists.add(deviceEntity);
                }
            }
        }
        return tmpLists;
    }

    /**
     * 选中点击的对象是否存在已连接或者连接过的,已连接或者连接过的一组性质的就可自行连接断开
     */
    public int getSelectedType() {
        // Returns -1 with no picks, 1 if any pick has connection history, and 0 otherwise.
        if (mSelectedItemMaps.size() != 0) {
            Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, DeviceEntity> entry = iter.next();
                DeviceEntity deviceEntity = entry.getValue();
                if (deviceEntity.isConnectHistory()) {
                    return 1;
                }
            }
        } else {
            return -1;
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter over the mOriginalLists reference current at that moment.
        return new DevicesFilter(this, mOriginalLists);
    }

    private static class DevicesFilter extends Filter {

        final WeakReference<DiscoverBleDeviceAdapter> mParentAdapter; // 弱回收匹配,防止内存泄露
        private List<DeviceEntity> mLists; // 全局设备集合

        public DevicesFilter(DiscoverBleDeviceAdapter adapter, List<DeviceEntity> lists) {
            mParentAdapter = new WeakReference<>(adapter);
            mLists = lists;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {//子线程筛选操作
            FilterResults results = new FilterResults();//过滤结果的结构器
            // An empty constraint yields the unfiltered list itself, not a copy.
            if (constraint == null || constraint.length() == 0) {//如果关键词为null，全部结果
                results.values = mLists;
                results.count = mLists.size();
            } else {//否则按分号拆分关键词，小写处理后筛选
                // Keys are split on ';' and matched as case-insensitive prefixes; for example
                // "ab;cd" keeps "ABX 1" and "Cd-2" but not "xab".
                String[] constraints = constraint.toString().split(";");
                List<DeviceEntity> tmpLists = new ArrayList<>();
                // 取出所有名字以任一关键词开头的数据
                for (DeviceEntity deviceEntity : mLists) {
                    for (String key : constraints) {// 只需要包含一个以上,即满足条件
                        if (deviceEntity.getDeviceName().toLowerCase().startsWith(key.toLowerCase())) {
                            tmpLists.add(deviceEntity);
                            break;
                        }
                    }
                }
                results.values = tmpLists;//把最好结果赋给结构类
                results.count = tmpLists.size();//结果数目
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because mLists is an ArrayList here and the other branch builds one;
            // Filter publishes on the UI thread, and the result goes through the pruning setData
            // overload.
            ArrayList<DeviceEntity> lists = (ArrayList<DeviceEntity>) results.values;
            DiscoverBleDeviceAdapter adapter = mParentAdapter.get();
            adapter.setData(lists);
        }
    }

    /**
     * Row holder whose two view fields are filled through Butter Knife by the BaseHolder
     * constructor.
     */
    protected static class DeviceHolder extends BaseHolder {
        @BindView(R.id.tv_device_name)
        TextView mTvDeviceName;
        @BindView(R.id.img_loading)
        ImageView mLoading;

        public DeviceHolder(View view) {
            super(view);
        }
    }
}
