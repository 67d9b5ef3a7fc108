/*
 * Lists the models of one menu, read from the local database, and opens a detail fragment for the
 * model the user taps. The menu ID and title come in through the fragment arguments, and the whole
 * view is built once in onCreate. ModelAdapter renders each row as a 1-based row number plus the
 * model code. A tap picks the next fragment from the item's data type. That fragment replaces the
 * content of main_framelayout and is put on the back stack, so the back button here pops back to
 * this list.
 */
package com.welrirel.sescopg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ModelsInfo;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ModelListFragment extends BackHandledFragment{
	/**
	 * Also used by ModelAdapter.getView to inflate rows, so it must be set before the list is
	 * shown.
	 */
	LayoutInflater inflater;
	View mainView;
	String menuID="";
	String menuName="";
	TextView tv_title; 
	RelativeLayout rel_back;
	ListView lvlist;
	ModelAdapter adapter;
	ArrayList<ModelsInfo> mlist;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater=getActivity().getLayoutInflater();
		// getArguments() must be non-null here; a missing key leaves menuID or menuName null.
		menuID=getArguments().getString("menuID");
		menuName=getArguments().getString("menuName");
		// The view is inflated once per fragment instance rather than in onCreateView, so the same
		// view, list state included, is handed back each time the fragment returns from the back
		// stack.
		mainView=inflater.inflate(R.layout.modellist, null);
		tv_title=(TextView)mainView.findViewById(R.id.tv_title);
		lvlist=(ListView)mainView.findViewById(R.id.lvlist);
		rel_back=(RelativeLayout)mainView.findViewById(R.id.rel_back);
		initView();
	}
	
	private void initView(){
		tv_title.setText(menuName);
		rel_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		// The list is loaded once, from the local database only; nothing here reloads it later.
		mlist=SqlHelper.getModelsListByGrade(getActivity(), menuID, "0");
		adapter=new ModelAdapter(getActivity(),mlist);
		lvlist.setAdapter(adapter);
		lvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ModelsInfo info=(ModelsInfo) parent.getItemAtPosition(position);
				// Only data types "1" and "2" lead anywhere; any other value makes the tap do
				// nothing.
				if(info.getDataType().equals("1")){
					SwitchComponentFragment switchComponentFragment = new SwitchComponentFragment();
					Bundle bundle = new Bundle();
					bundle.putString("ModelGUID", info.getModelGUID());
					bundle.putString("ModelCode", info.getModelCode());
					bundle.putString("ModelName", info.getModelName());
					bundle.putString("ModelGrade", info.getModelGrade());
					bundle.putString("ModelPic", info.getModelPic());
					// The plain switch-component screen also receives empty optional GUID and name
					// keys, which the BS variant below does not get.
					bundle.putString("optionalGUID", "");
					bundle.putString("optionalName", "");
					switchComponentFragment.setArguments(bundle);
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.main_framelayout, switchComponentFragment);
					// Keeping the transaction on the back stack is what lets popBackStack or the
					// back key bring this list back.
					ft.addToBackStack(null);
					ft.commit();
				}else if(info.getDataType().equals("2")){
					SwitchComponentBSFragment switchComponentBSFragment = new SwitchComponentBSFragment();
					Bundle bundle = new Bundle();
					bundle.putString("ModelGUID", info.getModelGUID());
					bundle.putString("ModelCode", info.getModelCode());
					bundle.putString("ModelName", info.getModelName());
					bundle.putString("ModelGrade", info.getModelGrade());
					bundle.putString("ModelPic", info.getModelPic());
					switchComponentBSFragment.setArguments(bundle);
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.main_framelayout, switchComponentBSFragment);
					ft.addToBackStack(null);
					ft.commit();
				}
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The cached view may still be attached to the container from an earlier view creation; it
		// is detached first so it can be added again. This clears every child of that old parent,
		// not only mainView.
		ViewGroup p=(ViewGroup)mainView.getParent();
		 if(p!=null){
           p.removeAllViewsInLayout();
       }
		return mainView;
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
	}

	
	@Override
	public void onResume() {
		// Checked on every resume. It only warns with a toast: the list still shows the data
		// loaded from the database.
		if (GlobalHelper.isNetworkConnected(getActivity()) == false) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
	}
	

	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	@SuppressLint("InflateParams")
	class ModelAdapter extends BaseAdapter {
		public ArrayList<ModelsInfo> mlist;
		public Context mContext;

		public ModelAdapter(Context context,ArrayList<ModelsInfo> list) {
			this.mContext = context;
			this.mlist=list;
		}

		public int getCount() {
			return mlist.size();
		}
		
		public void updateList(ArrayList<ModelsInfo> list) {
			this.mlist = list;
		}

		public Object getItem(int position) {
			return mlist.get(position);
		}

		public long getItemId(int position) {
			// Row IDs are just positions, so they change whenever the list order changes.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			
			// Standard view recycling: a new row is inflated and its ViewHolder tagged only when
			// no recycled view is offered, and recycled rows reuse the tagged holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.modelslist_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tb_row1=(TextView)convertView.findViewById(R.id.tb_row1);
				viewHolder.txtview = (TextView) convertView.findViewById(R.id.txtview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Shows a 1-based index, e.g. position 0 displays "1" and position 4 displays "5".
			viewHolder.tb_row1.setText(String.valueOf(position+1));
			viewHolder.txtview.setText(mlist.get(position).getModelCode());
			return convertView;
		}

		class ViewHolder {
			TextView tb_row1;
			TextView txtview;
		}
	}
}
