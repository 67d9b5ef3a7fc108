/*
 * Shows the rows loaded by SqlHelper.GetBkOptionalList as check boxes and keeps the rows the user
 * has ticked in selectList, which getSelectData returns. onCreateViewHolder inflates a row with
 * one CheckBox. onBindViewHolder writes the row's name and item into that box and attaches a
 * listener that keeps selectList in step with the box. It then sets the checked state by comparing
 * IDs against the selection, so the state survives when views are recycled.
 */
package com.welrirel.sescopg.book;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.RVItemInfo;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;


	public RecyclerViewAdapter(Context context) {
		list = SqlHelper.GetBkOptionalList(context);
		selectList = new ArrayList<RVItemInfo>();
		mContext = context;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	private List<RVItemInfo> selectList = null;
	private List<RVItemInfo> list = null;

	public List<RVItemInfo> getSelectData(){
		return selectList;
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof RecyclerViewAdapter.SingleViewHolder) {
			SingleViewHolder singleViewHolder = (SingleViewHolder) holder;
			singleViewHolder.rvc_item.setText(list.get(position).Name);
			// The item is stored as the tag, so the listener reads whichever item the reused box
			// currently shows rather than one captured earlier.
			singleViewHolder.rvc_item.setTag(list.get(position));
			singleViewHolder.rvc_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// The contains checks stop duplicates from being added. They also make the
						// setChecked call below harmless when it fires this listener during
						// binding.
						if(!selectList.contains(buttonView.getTag()))
							selectList.add((RVItemInfo)buttonView.getTag());
					} else {
						if(selectList.contains(buttonView.getTag()))
							selectList.remove(buttonView.getTag());
					}
				}
			});
			// The row is checked only if some selected item has the same ID. For example, after
			// items with IDs 3 and 7 are ticked, rebinding ID 7 sets the box checked.
			boolean falg = false;
			for (int i=0;i<selectList.size();i++){
				if (list.get(position).ID==selectList.get(i).ID){
					falg = true;
					break;
				}
			}
			singleViewHolder.rvc_item.setChecked(falg);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_select_item, null);
		return new SingleViewHolder(view);
	}

	class SingleViewHolder extends RecyclerView.ViewHolder {

		CheckBox rvc_item;

		public SingleViewHolder(View itemView) {
			super(itemView);

			rvc_item = (CheckBox) itemView.findViewById(R.id.rvc_item);
		}
	}
}
