/*
 * Lists the second- and third-level entries of one manual category for the model held in
 * GlobalApplication's model_up, and opens the matching content when an entry is tapped. onCreate
 * builds the view once and fills itemList by querying the twoType values and then the threeType
 * values under each of them. A tap builds a where clause from the model, the category and the
 * chosen pair, and passes it to GlobalHelper.NewFragment. onCreateView hands back the same view
 * each time, so the list is built only once.
 */
package com.welrirel.sescopg;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ModelsInfo;

import java.util.ArrayList;

/**
 * 维修指南某一分类下的二级/三级内容列表（当前机型 model_up），点击后打开对应内容
 */
public class ManualcataTwoOrThreeFragment extends BackHandledFragment {

	private View mainView;
	private LayoutInflater inflater;
	private ListView lv_manualcata;
	private RelativeLayout rel_back;
	private ModelsInfo models;
	private String manualcataGUID = "";
	//每项：{二级, 三级}，三级为空表示二级本身即内容
	private ArrayList<String[]> itemList = new ArrayList<String[]>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		// A missing argument becomes "", and that value is then used as the category in every
		// query.
		manualcataGUID = getArguments().getString("manualcataGUID", "");
		// model_up is read once here, so a model change made later does not reach this list until
		// the fragment is created again.
		models = GlobalApplication.getInstance().model_up;
		mainView = inflater.inflate(R.layout.manualcatatwoorthreefragment, null);
		lv_manualcata = (ListView) mainView.findViewById(R.id.lv_manualcata);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		initView();
	}

	private void initView() {
		ArrayList<String> twoList = SqlHelper.GetManualContentByTwoList(getActivity(), models.getModelGUID(), manualcataGUID);
		for (String twoType : twoList) {
			ArrayList<String> threeList = SqlHelper.GetManualContentByThreeList(getActivity(), models.getModelGUID(), manualcataGUID, twoType);
			// A twoType with no threeType values still gets one row, with an empty second slot, so
			// it can be opened by itself. For example, "A" with threes ["x","y"] gives {A,x} and
			// {A,y}, and "A" with no threes gives {A,""}.
			if (threeList.size() == 0) {
				itemList.add(new String[]{twoType, ""});
			}
			for (String threeType : threeList) {
				itemList.add(new String[]{twoType, threeType});
			}
		}
		lv_manualcata.setAdapter(new ManualcataAdapter(itemList));
		lv_manualcata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] item = itemList.get(position);
				String condition = " where modelGUID=" + DatabaseUtils.sqlEscapeString(models.getModelGUID())
						+ " and manualcataGUID=" + DatabaseUtils.sqlEscapeString(manualcataGUID)
						+ " and twoType=" + DatabaseUtils.sqlEscapeString(item[0]);
				// An empty third level leaves threeType out of the clause, so the query matches
				// every row under that twoType.
				if (!item[1].equals("")) {
					condition += " and threeType=" + DatabaseUtils.sqlEscapeString(item[1]);
				}
				GlobalHelper.NewFragment(getActivity(), condition + " ", getFragmentManager());
			}
		});
		rel_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// mainView outlives the fragment's view hierarchy, so it is first detached from any
		// earlier container before it is returned again.
		ViewGroup p = (ViewGroup) mainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	class ManualcataAdapter extends ItemListAdapter<String[]> {

		public ManualcataAdapter(ArrayList<String[]> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.textView);
			String[] item = list.get(position);
			// A row reads "A - x" when it has a third level and just "A" when it does not.
			textView.setText(item[1].equals("") ? item[0] : item[0] + " - " + item[1]);
			return convertView;
		}
	}
}
