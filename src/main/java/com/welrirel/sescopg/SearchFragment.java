/*
 * A search screen where the user picks a model and then an optional part from dropdowns, types a
 * part keyword and sees matching parts in a list; tapping a row opens a detail fragment. Both
 * dropdowns are filled from the local database first, and then refreshed by background threads
 * that are given the shared handler. The keyword search runs on GetPartsListByKeywordThread, which
 * fills searchList and posts code 104 with a status string. The main-thread handler turns codes
 * 102, 103 and 104 into dropdown or list updates. The selected modelsInfo and optionalInfo, which
 * may be null, supply the IDs sent with each search.
 */
package com.welrirel.sescopg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.IOnItemSelectListener;
import com.welrirel.sescopg.custom.LoadingDialog;
import com.welrirel.sescopg.custom.SpinerPopModelWindow;
import com.welrirel.sescopg.custom.SpinerPopOptionalWindow;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.OptionalInfo;
import com.welrirel.sescopg.model.SearchInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class SearchFragment extends BackHandledFragment implements View.OnClickListener{
	TextView tv_model;
	TextView tv_optional;
	EditText edit_part;
	LinearLayout lin_search;
	ListView lvsearch;
	SearchAdapter searchAdapter;
	private String TAG = "SearchFragment";
	
	/**
	 * Inflated once in onCreate and returned again by every onCreateView, so typed text,
	 * selections and results outlive view re-creation, for example when returning from the back
	 * stack.
	 */
	private View mainView;
	LayoutInflater inflater;
	private UserInfo userModel;
	SpinerPopModelWindow spinerPopModelWindow;
	SpinerPopOptionalWindow spinerPopOptionalWindow;
	/**
	 * The three thread references are kept only so that onDestroy can interrupt any thread that is
	 * still running.
	 */
	getModelsListThread getmodelsListThread = null;
	getOptionalListByModelGUIDThread getoptionalListByModelGUIDThread = null;
	GetPartsListByKeywordThread getPartsListByKeywordThread;
	ArrayList<ModelsInfo> modelList;
	ArrayList<OptionalInfo> optionalList;
	/**
	 * The current dropdown selections; null means nothing is chosen and is sent as an empty ID.
	 */
	ModelsInfo modelsInfo;
	OptionalInfo optionalInfo;
	/**
	 * Replaced by the search thread on a successful parse, then handed to the adapter by handler
	 * case 104.
	 */
	ArrayList<SearchInfo> searchList = null;
	/**
	 * A new dialog is made for each search and only handler case 104 dismisses it, so every search
	 * must end by posting 104.
	 */
	LoadingDialog loading;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {      
        super.onCreate(savedInstanceState);
        // The views are looked up and wired here rather than in onCreateView, so initView runs
        // once per fragment instance.
        inflater = getActivity().getLayoutInflater();
        userModel = GlobalHelper.getUserShared(getActivity());
    	mainView = inflater.inflate(R.layout.searchfragment, null);
        tv_model = (TextView) mainView.findViewById(R.id.tv_model);
		tv_optional = (TextView) mainView.findViewById(R.id.tv_optional);
		edit_part = (EditText) mainView.findViewById(R.id.edit_part);
		lin_search = (LinearLayout)mainView.findViewById(R.id.lin_search);
		lvsearch = (ListView)mainView.findViewById(R.id.lvsearch);
		initView();
    }
    
    @SuppressWarnings("unchecked")
	public void initView(){
		tv_model.setOnClickListener(this);
		tv_optional.setOnClickListener(this);
		// The model dropdown starts with the cached database rows, so it has entries even when the
		// network check below fails.
		modelList = SqlHelper.getModelsList(getActivity(), "","0");
		spinerPopModelWindow = new SpinerPopModelWindow(getActivity());
		spinerPopModelWindow.refreshData(modelList);
		spinerPopModelWindow.setItemListener(onItemModelListener);
		// The network refresh starts only when connected; otherwise the cached list stays as it
		// is.
		if(GlobalHelper.isNetworkConnected(getActivity())){
			getmodelsListThread = new getModelsListThread(getActivity(), userModel.getUserGUID(),handler);
			getmodelsListThread.start();
		}
		
		spinerPopOptionalWindow = new SpinerPopOptionalWindow(getActivity());
		spinerPopOptionalWindow.setItemListener(onItemOptionalListener);
		
		searchList = new ArrayList<SearchInfo>();
		searchAdapter = new SearchAdapter(searchList);
		lvsearch.setAdapter(searchAdapter);
		// The row's dataType picks the target: "1" opens PartFragment, "2" opens PartBsFragment,
		// and any other value does nothing. Both get the component name as the title, plus its
		// GUID and picture.
		lvsearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				SearchInfo info=(SearchInfo)arg0.getItemAtPosition(arg2); 
				Bundle bundle = new Bundle();
				bundle.putString("title", info.getComponentName());
				bundle.putString("componentGUID", info.getComponentGUID());
				bundle.putString("componentPic", info.getComponentPic());
				if(info.getDataType().equals("1")){
					PartFragment partFragment = new PartFragment();
					partFragment.setArguments(bundle);
					android.support.v4.app.FragmentManager fm = getFragmentManager(); 
					android.support.v4.app.FragmentTransaction ft = fm.beginTransaction(); 
					// The replaced fragment keeps mainView, so going back shows the same results.
					ft.replace(R.id.main_framelayout, partFragment);
					ft.addToBackStack(null);	//加入到返回堆栈
					ft.commit();   
				}else if(info.getDataType().equals("2")){
					PartBsFragment partBsFragment = new PartBsFragment();
					partBsFragment.setArguments(bundle);
					android.support.v4.app.FragmentManager fm = getFragmentManager(); 
					android.support.v4.app.FragmentTransaction ft = fm.beginTransaction(); 
					ft.replace(R.id.main_framelayout, partBsFragment);
					ft.addToBackStack(null);	//加入到返回堆栈
					ft.commit();
				}
			}});
		// Only IME_ACTION_SEARCH is handled, and it returns true even when rejected, so the
		// keyboard action is always consumed; other actions return false.
		edit_part.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				  if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					  InputMethodManager imm = (InputMethodManager) edit_part.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					  //隐藏软键盘
					  imm.hideSoftInputFromWindow( getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					  if(!GlobalHelper.isNetworkConnected(getActivity())){
							Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
							return true;
					  }
					  // The keyword is trimmed and upper-cased before checking, so " ab12c "
					  // becomes "AB12C", has length 5 and is rejected by the check below.
					  String keyword = edit_part.getText().toString().trim().toUpperCase(Locale.ROOT);
					  if (TextUtils.isEmpty(keyword)) {
							Toast.makeText(getActivity(), "请选择搜索条件!", Toast.LENGTH_SHORT).show();
							return true;
					  }
					  if(keyword.length()<6){
						    Toast.makeText(getActivity(), "搜索部品少于6个字符，请重新输入!", Toast.LENGTH_SHORT).show();
							return true;
					  }
					  // A search may run with no model or optional chosen; the empty IDs are
					  // passed on to the web service.
					  String modelID = modelsInfo == null ? "" : modelsInfo.getModelGUID();
					  String optionalID = optionalInfo == null ? "" : optionalInfo.getOptionalGUID();
					  loading=new LoadingDialog(getActivity(),R.style.loading);
					  // The dialog is not cancelable, so the user cannot start a second search
					  // until the handler dismisses it.
					  loading.setCancelable(false);
					  loading.show();
					  getPartsListByKeywordThread = new GetPartsListByKeywordThread(getActivity(),modelID,optionalID,keyword);
					  getPartsListByKeywordThread.start();
					  return true;
				  }
				return false;
			}
		});
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A view can have only one parent, so mainView is detached from its previous container
		// before being returned. This call clears every child of that container, not just
		// mainView.
		ViewGroup p = (ViewGroup)mainView.getParent();
		if(p != null){
			p.removeAllViewsInLayout();
		}
		return mainView;
	}
	@Override
    public void onDestroy() {
		// Interrupting only sets the thread's flag, so a thread blocked in a network call may
		// still finish and post a message; the handler's getActivity check drops such late
		// messages.
		if(getmodelsListThread!=null&&getmodelsListThread.isAlive()){
			getmodelsListThread.interrupt();
		}
		if(getoptionalListByModelGUIDThread!=null&&getoptionalListByModelGUIDThread.isAlive()){
			getoptionalListByModelGUIDThread.interrupt();
		}
		if(getPartsListByKeywordThread!=null&&getPartsListByKeywordThread.isAlive()){
			getPartsListByKeywordThread.interrupt();
		}
        super.onDestroy();
    }
	@Override
    public void onResume() {
		 // This only warns the user; nothing is reloaded here when the network comes back.
		 if(!GlobalHelper.isNetworkConnected(getActivity())){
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_model:
			// Both dropdowns take the width of the search bar and open just below it.
			spinerPopModelWindow.setWidth(lin_search.getWidth());   
			spinerPopModelWindow.showAsDropDown(lin_search); 
			break;
		case R.id.tv_optional:
			
			spinerPopOptionalWindow.setWidth(lin_search.getWidth());   
			spinerPopOptionalWindow.showAsDropDown(lin_search); 
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Choosing a model clears any earlier optional choice, because optionals are listed per model.
	 */
	IOnItemSelectListener onItemModelListener = new IOnItemSelectListener(){
		@Override
		public void onItemClick(Object item) {
			modelsInfo = (ModelsInfo)item;
			tv_model.setText(modelsInfo.getModelCode());
			optionalInfo = null;
			tv_optional.setText("选购件选择");	
			//获取选购件列表
			optionalList = SqlHelper.getOptionalListByModelGUID(getActivity(), modelsInfo.getModelGUID());
			spinerPopOptionalWindow.refreshData(optionalList);
			if(GlobalHelper.isNetworkConnected(getActivity())){
				getoptionalListByModelGUIDThread = new getOptionalListByModelGUIDThread(getActivity(), modelsInfo.getModelGUID(),handler);
				getoptionalListByModelGUIDThread.start();
			}
		}
	};
	
	IOnItemSelectListener onItemOptionalListener = new IOnItemSelectListener(){
		@Override
		public void onItemClick(Object item) {
			optionalInfo = (OptionalInfo)item;
			tv_optional.setText(optionalInfo.getOptionalCode());
		}
	};
	
	/**
	 * The handler is built with the no-argument constructor while the fragment is being created,
	 * so it is bound to the creating thread's looper and all of these updates run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		//处理消息队列
		public void handleMessage(Message msg)
		{
			// A message can arrive after the fragment has left its activity; it is dropped,
			// because the toasts and database calls below need a context.
			if(getActivity()==null){
				return;
			}
			switch(msg.what){
			// Model list status: only "1" reloads the list from the database. Every other value
			// empties the dropdown and shows a toast that depends on the value.
			case 102:
				String modelstr=msg.obj.toString();
				if(modelstr.equals("nodata")){
				    Toast.makeText(getActivity(), "无机型数据!", Toast.LENGTH_SHORT).show();
				    spinerPopModelWindow.refreshData(new ArrayList<ModelsInfo>());
				}else if(modelstr.equals("404")||modelstr.equals("500")){
					Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
					spinerPopModelWindow.refreshData(new ArrayList<ModelsInfo>());
				}else if(modelstr.equals("-1")||modelstr.equals("")||modelstr.equals("0")){
					Toast.makeText(getActivity(), "数据获取失败!", Toast.LENGTH_SHORT).show();
					spinerPopModelWindow.refreshData(new ArrayList<ModelsInfo>());
				}else if(modelstr.equals("1")){
					modelList = SqlHelper.getModelsList(getActivity(), "","0");
					spinerPopModelWindow.refreshData(modelList);
		    	}else{
		    		Toast.makeText(getActivity(), "数据获取失败!", Toast.LENGTH_SHORT).show();
		    		spinerPopModelWindow.refreshData(new ArrayList<ModelsInfo>());
		    	}
				break;
			// Optional list status: same mapping as 102, but only server errors ("404"/"500") show
			// a toast.
			case 103:
				String optionalstr=msg.obj.toString();
				if(optionalstr.equals("nodata")){
					spinerPopOptionalWindow.refreshData(new ArrayList<OptionalInfo>());
				}else if(optionalstr.equals("404")||optionalstr.equals("500")){
					Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
					spinerPopOptionalWindow.refreshData(new ArrayList<OptionalInfo>());
				}else if(optionalstr.equals("-1")||optionalstr.equals("")||optionalstr.equals("0")){
					spinerPopOptionalWindow.refreshData(new ArrayList<OptionalInfo>());
				}else if(optionalstr.equals("1")){
					//获取选购件列表
					String modelID = modelsInfo == null ? "" : modelsInfo.getModelGUID();
					if(modelID.equals("")){
						spinerPopOptionalWindow.refreshData(new ArrayList<OptionalInfo>());
					}else{
						optionalList = SqlHelper.getOptionalListByModelGUID(getActivity(), modelID);
						spinerPopOptionalWindow.refreshData(optionalList);
					}
				}else{
					spinerPopOptionalWindow.refreshData(new ArrayList<OptionalInfo>());
				}
				break;
			// Search status: the dialog is dismissed first so that every outcome, including
			// unknown strings, closes it. Only "1" shows searchList; everything else clears the
			// list.
			case 104:
				loading.dismiss();
				String keyword=msg.obj.toString();
				if(keyword.equals("nodata")){
					 Toast.makeText(getActivity(), "该查询信息无数据!", Toast.LENGTH_SHORT).show();
					 searchAdapter.updateData(new ArrayList<SearchInfo>());
					 searchAdapter.notifyDataSetChanged();
				}else if(keyword.equals("404")||keyword.equals("500")){
					 Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
					 searchAdapter.updateData(new ArrayList<SearchInfo>());
					 searchAdapter.notifyDataSetChanged();
				}else if(keyword.equals("-1")||keyword.equals("")||keyword.equals("0")){
					 Toast.makeText(getActivity(), "该查询信息无数据!", Toast.LENGTH_SHORT).show();
					 searchAdapter.updateData(new ArrayList<SearchInfo>());
					 searchAdapter.notifyDataSetChanged();
				}else if(keyword.equals("1")){
					searchAdapter.updateData(searchList);
					searchAdapter.notifyDataSetChanged();
			    }else{
			    	Toast.makeText(getActivity(), "该查询信息无数据!", Toast.LENGTH_SHORT).show();
			    	searchAdapter.updateData(new ArrayList<SearchInfo>());
				    searchAdapter.notifyDataSetChanged();
			    }
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Shows one row per search result. The list can be swapped with updateData, and callers must
	 * then call notifyDataSetChanged.
	 */
	public class SearchAdapter extends BaseAdapter {

		/**
		 * Holds the row's child views, stored in the row's tag so that recycled rows skip
		 * findViewById.
		 */
		class ViewHolder {  
	        ImageView icon_img;
	        TextView tv_componentName;
	        TextView tv_modelCode;
	        TextView tv_partcode;
	        TextView tv_partName;
	        TextView tv_row;
	    } 
		
		ArrayList<SearchInfo> list = new ArrayList<SearchInfo>();
		/**
		 * The list is kept by reference; at first it is the same object as the fragment's
		 * searchList.
		 */
		public SearchAdapter(ArrayList<SearchInfo> list){
			this.list = list;
		}
		/**
		 * Only the reference is swapped; the caller must then call notifyDataSetChanged, as
		 * handler case 104 does.
		 */
		public void updateData(ArrayList<SearchInfo> list){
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
			// The position is used as the ID, so IDs are not stable when the list is replaced.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;  
	        if (convertView == null) {  
	        	convertView = inflater.inflate(R.layout.search_item, null);  
	            viewHolder = new ViewHolder();  
	            viewHolder.icon_img = (ImageView) convertView.findViewById(R.id.icon_img);
	            viewHolder.tv_componentName = (TextView) convertView.findViewById(R.id.tv_componentName);
	            viewHolder.tv_modelCode = (TextView) convertView.findViewById(R.id.tv_modelCode);
	            viewHolder.tv_partcode = (TextView) convertView.findViewById(R.id.tv_partcode);
	            viewHolder.tv_partName = (TextView) convertView.findViewById(R.id.tv_partName);
	            viewHolder.tv_row = (TextView) convertView.findViewById(R.id.tv_row);
	            convertView.setTag(viewHolder);  
	        } else {  
	            viewHolder = (ViewHolder) convertView.getTag();  
	        }  
	        // The row number is 1-based: position 0 shows "1".
	        viewHolder.tv_row.setText(String.valueOf(position+1));
	        viewHolder.tv_componentName.setText(list.get(position).getComponentName());
	        viewHolder.tv_modelCode.setText(list.get(position).getModelCode());
	        viewHolder.tv_partcode.setText(list.get(position).getPartsCode());
	        viewHolder.tv_partName.setText(list.get(position).getPartsName());
	        
			return convertView;
		}  
	}
	
	
	class GetPartsListByKeywordThread extends Thread {
		String modelID;
		String optionalID;
		String keyword;
		Context mContext;
		
		public GetPartsListByKeywordThread(Context mContext,String modelID,String optionalID,String keyword){
			this.mContext = mContext;
			this.modelID = modelID;
			this.optionalID = optionalID;
			this.keyword = keyword;
		}
		
		@Override
		public void run() {
			// Starts as "-1", so an exception from the web call itself reaches the handler as "-1"
			// and shows the no-data toast.
			String result = "-1";
			JSONArray array;
			try {
				result = WebServiceHelper.GetPartsListByKeywordNew(mContext,modelID,optionalID,keyword);
				// A reply that is not a JSON array, such as "nodata" or "404", throws here and
				// leaves result as the raw reply, which the handler then maps to its message.
				array = new JSONArray(result);
				if(array.length() > 0){
					// A fresh list is built off the main thread and assigned to the shared field;
					// the adapter keeps showing its old list until handler case 104 passes this
					// one in.
					searchList = new ArrayList<SearchInfo>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject item_obj = array.getJSONObject(i);
						SearchInfo info = new SearchInfo();
						info.setPartsGUID(item_obj.getString("partsGUID"));
						info.setComponentGUID(item_obj.getString("componentGUID"));
						info.setPartsCode(item_obj.getString("partsCode"));
						info.setPartsName(item_obj.getString("partsName"));
						info.setPriceGrade(item_obj.getString("priceGrade"));
						info.setPartsNum(item_obj.getString("partsNum"));
						info.setPartsGrade(item_obj.getString("partsGrade"));
						info.setComponentName(item_obj.getString("componentName"));
						info.setModelGUID(item_obj.getString("modelGUID"));
						info.setModelCode(item_obj.getString("modelCode"));
						info.setComponentPic(item_obj.getString("componentPic"));
						info.setDataType(item_obj.getString("dataType"));
						searchList.add(info);
					}
					// Set only once every row has been read: a row that lacks a field ends the
					// loop in the catch, and its raw reply is shown as a failed search.
					result = "1";
				}else{
					// An empty array is reported as "-1", which the handler shows as no data.
					result = "-1";
				}
			} catch (Exception e) {
			}
			// Posted on every path, including after an exception, which keeps the loading dialog
			// from staying open.
			handler.obtainMessage(104, result).sendToTarget();
			super.run();
		}
	}
	@Override
	public boolean onBackPressed() {
		return false;
	}
}
