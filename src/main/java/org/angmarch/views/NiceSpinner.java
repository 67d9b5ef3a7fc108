/*
 * A TextView that works as a drop-down picker: its text is the Name of the selected NiceInfo, and
 * a click opens a PopupWindow holding a ListView over the same item list. attachDataSource
 * replaces that list and resets the selection, and a row tap goes back through setSelectedIndex,
 * which updates both the index and the shown text. The adapter reads mItems on every call and
 * attachDataSource keeps the reference it is given, so later changes to that list show up on the
 * next redraw.
 */
package org.angmarch.views;

import java.util.ArrayList;
import java.util.List;

import com.welrirel.sescopg.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A spinner of NiceInfo items. It shows item 0 until the user picks another from the drop-down
 * list that a tap opens; listeners run after the selection has changed.
 */
public class NiceSpinner extends TextView {

	private List<NiceInfo> mItems = new ArrayList<NiceInfo>();
	/**
	 * Can point past the end, for example index 0 after an empty list is attached, which is why
	 * getSelectedItem checks the range.
	 */
	private int mSelectedIndex;
	/**
	 * Holds a single listener, so addOnItemClickListener replaces any earlier one.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private PopupWindow mPopup;
	private ListView mListView;
	private BaseAdapter mAdapter;

	public NiceSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// The drop-down arrow goes in the right-hand slot: the arguments are left, top, right and
		// bottom.
		setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_black_24dp, 0);

		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mItems.size();
			}

			@Override
			public Object getItem(int position) {
				return mItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// A row is inflated only when the ListView has none to recycle; the text is
					// set in both cases, so a reused row never keeps an old name.
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_list_item, parent, false);
				}
				((TextView) convertView.findViewById(R.id.tv_tinted_spinner)).setText(mItems.get(position).Name);
				return convertView;
			}
		};
		mListView = new ListView(context);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index changes before the popup closes and before the caller's listener runs,
				// so getSelectedItem already returns the tapped item inside that listener.
				setSelectedIndex(position);
				mPopup.dismiss();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(parent, view, position, id);
				}
			}
		});
		mPopup = new PopupWindow(context);
		mPopup.setContentView(mListView);
		mPopup.setFocusable(true);
		mPopup.setOutsideTouchable(true);
		mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		// A disabled spinner or an empty list opens no popup, but super.performClick has already
		// run any OnClickListener; the width is set on each show so the popup matches the
		// spinner's current width.
		if (isEnabled() && !mItems.isEmpty()) {
			mPopup.setWidth(getWidth());
			mPopup.showAsDropDown(this);
		}
		return handled;
	}

	public void attachDataSource(List<NiceInfo> list) {
		// A null list is treated as empty.
		mItems = list != null ? list : new ArrayList<NiceInfo>();
		mAdapter.notifyDataSetChanged();
		setSelectedIndex(0);
	}

	public NiceInfo getSelectedItem() {
		if (mSelectedIndex < 0 || mSelectedIndex >= mItems.size()) {
			return null;
		}
		return mItems.get(mSelectedIndex);
	}

	public void addOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Selects the first item whose Name equals value. Nothing changes when none does.
	 */
	public void setSelectValue(String value) {
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).Name.equals(value)) {
				setSelectedIndex(i);
				return;
			}
		}
	}

	private void setSelectedIndex(int index) {
		mSelectedIndex = index;
		// An index past the end shows empty text, as when index 0 is set on an empty list.
		setText(index < mItems.size() ? mItems.get(index).Name : "");
	}
}
