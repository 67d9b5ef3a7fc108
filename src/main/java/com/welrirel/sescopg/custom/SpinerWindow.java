/*
 * Popup list. refreshData swaps the backing list and notifies the adapter, and the adapter draws
 * each row's text with getLabel. A tap dismisses the window and then passes the tapped item to the
 * listener. Subclasses change only getLabel, which casts each item to the type passed in through
 * refreshData. The popup is focusable and can be closed by touching outside it.
 */
package com.welrirel.sescopg.custom;

import java.util.ArrayList;
import java.util.List;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.model.TypeInfo;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down list of search types (TypeInfo). A tap hands the item to the listener and closes the
 * window. The model and optional windows reuse it and only change the label.
 */
public class SpinerWindow extends PopupWindow {

	private Context mContext;
	private List<?> mList = new ArrayList<Object>();
	private IOnItemSelectListener mItemListener;
	private SpinerAdapter mAdapter;

	public SpinerWindow(Context context) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.spiner_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable is set, here a transparent one, so that touches outside the popup
		// can dismiss it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		ListView listView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new SpinerAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dismiss();
				if (mItemListener != null) {
					// The item is read from mList at the tapped position, so the list must match
					// what the adapter last drew.
					mItemListener.onItemClick(mList.get(position));
				}
			}
		});
	}

	public void refreshData(List<?> list) {
		// Null becomes an empty list, so getCount always has a size to return. The list passed in
		// is kept as is, so later changes to it only show after another refreshData.
		mList = list != null ? list : new ArrayList<Object>();
		mAdapter.notifyDataSetChanged();
	}

	public void setItemListener(IOnItemSelectListener listener) {
		mItemListener = listener;
	}

	/** The text shown for one item. */
	protected String getLabel(Object item) {
		return ((TypeInfo) item).getName();
	}

	private class SpinerAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated once and then reused. The label is set on every call because a
				// reused row still holds an earlier item's text.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.spiner_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.textView)).setText(getLabel(mList.get(position)));
			return convertView;
		}
	}
}
