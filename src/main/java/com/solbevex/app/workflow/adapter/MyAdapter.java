package com.solbevex.app.workflow.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter base over a list of T. Subclasses only build the rows in getView; count and
 * items come from the list given to setList, and an adapter without a list is empty.
 */
public abstract class MyAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private List<T> list;

    public MyAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 设置数据并刷新列表
     */
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the list itself (not a copy), so changes made by the rows are visible to the
     * caller.
     */
    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
