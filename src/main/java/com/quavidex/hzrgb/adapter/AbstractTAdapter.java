/*
 * Generic list adapter base that keeps its items in mDataLists and recycles row views with the
 * holder pattern. Subclasses supply the row layout, a holder built from an inflated row, and
 * bindEvent to fill a holder for a position. getView inflates a row and tags it with a holder only
 * when no recycled view is offered. Every mutator calls notifyDataSetChanged so the attached list
 * redraws.
 */
package com.quavidex.hzrgb.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTAdapter<E, T extends BaseHolder> extends BaseAdapter {
    protected Context mContext;
    protected List<E> mDataLists = new ArrayList<>();

    private LayoutInflater mLayoutInflater;//布局装载器对象

    public AbstractTAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);//初始化
    }

    public AbstractTAdapter(Context context, List<E> lists) {
        this(context);
        // The caller's list is adopted by reference, so setData and the other mutators change that
        // same list.
        mDataLists = lists;
    }

    protected abstract int getContentViewId();

    protected abstract T getHolder(View view);

    protected abstract void bindEvent(T holder, int position);

    public List<E> getData() {
        return mDataLists;
    }

    public void setData(List<E> dataLists) {
        // Clears and then copies, so passing the list returned by getData leaves the adapter
        // empty.
        mDataLists.clear();
        mDataLists.addAll(dataLists);
        notifyDataSetChanged();
    }

    public void addDatas(List<E> lists) {
        mDataLists.addAll(lists);
        notifyDataSetChanged();
    }

    public void addData(E e) {
        mDataLists.add(e);
        notifyDataSetChanged();
    }

    public void delItem(int pos) {
        // Positions at or beyond the current size are ignored.
        if (mDataLists!=null&&mDataLists.size()>pos){
            mDataLists.remove(pos);
            notifyDataSetChanged();
        }
    }
    public void delItem(E data) {
        if (mDataLists!=null){
            // Removal uses equals, and the adapter notifies even when nothing matched.
            boolean remove = mDataLists.remove(data);
            Log.e("jiang", "remove: "+remove);
            notifyDataSetChanged();
        }
    }
    public void delAll() {
        mDataLists.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataLists.size();
    }

    @Override
    public E getItem(int position) {
        return mDataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T holder;
        if (convertView == null) {
            convertView = getItemView(getContentViewId(), parent);
            holder = getHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (T) convertView.getTag();//Holder持有者，减少重复初始化view过程
        }
        bindEvent(holder, position);
        return convertView;
    }

    /**
     * 功能：装载布局文件，辅助getView()方法
     *
     * @param layoutId 要装载的布局文件资源id
     * @param parent   要装载的组件
     * @return 装载组件对应的view对象
     */
    protected View getItemView(int layoutId, ViewGroup parent) {
        // attachToRoot is false, so the row gets the parent's layout params while the list view
        // does the attaching itself.
        return mLayoutInflater.inflate(layoutId, parent, false);//引入布局文件
    }
}
