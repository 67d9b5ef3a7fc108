/*
 * Adapter base that serves count, item and position-as-id from a list that can be swapped;
 * subclasses supply the row view.
 */
package com.welrirel.sescopg;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器的共同部分：持有一份可替换的数据；子类给行视图
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
	ArrayList<T> list;

	public ItemListAdapter(ArrayList<T> list) {
		this.list = list;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged afterwards, as
	 * ComponentGridFragment does.
	 */
	public void updateData(ArrayList<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
