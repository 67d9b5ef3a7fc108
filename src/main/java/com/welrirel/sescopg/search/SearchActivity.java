/*
 * Lets the user pick one of four knowledge-base categories and search it by keyword. The chosen
 * category id is stored as the tag of tv_type and drives every later branch: the column headers,
 * which background thread GetSearchThread starts, which SqlHelper list the handler loads after a
 * successful search, which columns the adapter shows, and which detail fragment a tapped row
 * opens. A search starts only from the keyboard's search action, and only with a non-empty
 * keyword, a chosen category and a network connection. The loading dialog it shows is dismissed by
 * the handler when message 101 arrives.
 */
package com.welrirel.sescopg.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.IOnItemSelectListener;
import com.welrirel.sescopg.custom.LoadingDialog;
import com.welrirel.sescopg.custom.SpinerWindow;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.SearchKBInfo;
import com.welrirel.sescopg.model.TypeInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BackHandledFragment {

	private UserInfo userModel;
	/**
	 * One thread slot per category; a new search in a category replaces that slot, and onDestroy
	 * interrupts whichever threads are still alive.
	 */
	private GetSearchCaseAnalysisThread getSearchCaseAnalysisThread=null;
	private GetSearchExpendableThread getSearchExpendableThread=null;
	private GetSearchFaultCodeThread getSearchFaultCodeThread=null;
	private GetSearchModelOptionalThread getSearchModelOptionalThread=null;
	
	private View mainView;
	private LayoutInflater inflater;
	/**
	 * Created anew for each search in GetSearchThread and dismissed in the handler on message 101.
	 */
	private LoadingDialog loading=null;
	
	private EditText edit_search;
	private TextView txt_cancel;
	private TextView tv_type;
	private RelativeLayout rel_top;
	private ListView lv_search;
	private SpinerWindow spinerWindow;
	
	private LinearLayout lin_faultcodeTitle;
	private TextView  txt_title1;
	private TextView  txt_title2;
	
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mainView is inflated once in onCreate and reused, so its old parent is cleared before
        // the same view is returned again.
        ViewGroup p = (ViewGroup) mainView.getParent();
        if (p != null) {
        	p.removeAllViewsInLayout();
        }
        return mainView;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        mainView =inflater.inflate(R.layout.search, null);
        
        // Supplies the user GUID and edit flag passed to every search thread.
        userModel=GlobalHelper.getUserShared(getActivity());
        
        edit_search=(EditText)mainView.findViewById(R.id.edit_search);
        txt_cancel=(TextView)mainView.findViewById(R.id.txt_cancel);
        tv_type=(TextView)mainView.findViewById(R.id.tv_type);
        rel_top=(RelativeLayout)mainView.findViewById(R.id.rel_top);
        lv_search=(ListView)mainView.findViewById(R.id.lv_search);
        lin_faultcodeTitle=(LinearLayout)mainView.findViewById(R.id.lin_faultcodeTitle);
        // The header row stays hidden until a category is chosen in onItemTypeListener.
        lin_faultcodeTitle.setVisibility(View.GONE);
        txt_title1=(TextView)mainView.findViewById(R.id.txt_title1);
        txt_title2=(TextView)mainView.findViewById(R.id.txt_title2);
        initView();
    }
	
	
	private void initView(){
		// The list starts empty; the handler swaps in a filled adapter after a search.
		SearchAdapter searchAdapter=new SearchAdapter();
		lv_search.setAdapter(searchAdapter);
		
		spinerWindow = new SpinerWindow(getActivity());
		spinerWindow.refreshData(getTypeList());
		spinerWindow.setItemListener(onItemTypeListener);
		
		tv_type.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Matching the dropdown's width to the top bar makes the category list line up
				// under it.
				spinerWindow.setWidth(rel_top.getWidth());
				spinerWindow.showAsDropDown(rel_top);
				
			}});
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager)(edit_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));  
					// The keyboard is hidden before the input is checked, so it closes even when a
					// toast follows.
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
					
					String keyValue=edit_search.getText().toString().trim();
					// Checks run in this order: keyword, then category (a tag of "0" or "" counts
					// as none), then network; the first failure shows a toast and no search
					// starts.
					if ((TextUtils.isEmpty(keyValue))){
						Toast.makeText(getActivity(), "请输入高级查询关键字！", Toast.LENGTH_SHORT).show();
					}else if(tv_type.getTag().toString().trim().equals("0")||tv_type.getTag().toString().trim().equals("")){
						Toast.makeText(getActivity(), "请选择高级查询类别！", Toast.LENGTH_SHORT).show();
					}else{
						if(!GlobalHelper.isNetworkConnected(getActivity())){
							Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
						}else{
							GetSearchThread(tv_type.getTag().toString().trim(),keyValue);
						}
					} 
				}
				// Returns true for every editor action, so the event is consumed even when it is
				// not the search action.
				return true;
			}
		});
		
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle=new Bundle();
				SearchKBInfo model=(SearchKBInfo)parent.getItemAtPosition(position);
				// The category comes from the current tag. Picking a new category clears the list,
				// so any row still shown was loaded for the category now in the tag.
				switch (Integer.parseInt(tv_type.getTag().toString().trim()))
				{
				// Each case hands the detail fragment the same two columns the adapter shows for
				// that category; for example, category 4 passes columnText2 and columnText3.
				// Adding the transaction to the back stack lets back return to this list.
				case 1://故障代码
					bundle.putString("faultCode", model.getColumnText1());
					bundle.putString("faultSonCode", model.getColumnText2());
					FaultCodeActivity faultCode=new FaultCodeActivity();
					faultCode.setArguments(bundle);
					FragmentManager faultCode_fm = getFragmentManager();
					FragmentTransaction faultCode_ft = faultCode_fm.beginTransaction();
					faultCode_ft.replace(R.id.main_framelayout, faultCode);
					faultCode_ft.addToBackStack(null);
					faultCode_ft.commit();
					break;
				case 2://案例分析
					bundle.putString("caseName", model.getColumnText1());
					bundle.putString("categoryName", model.getColumnText11());
					CaseAnalysisActivity caseAnalysis=new CaseAnalysisActivity();
					caseAnalysis.setArguments(bundle);
					FragmentManager caseAnalysis_fm = getFragmentManager();
					FragmentTransaction caseAnalysis_ft = caseAnalysis_fm.beginTransaction();
					caseAnalysis_ft.replace(R.id.main_framelayout, caseAnalysis);
					caseAnalysis_ft.addToBackStack(null);
					caseAnalysis_ft.commit();
					break;
				case 3://选购件
					bundle.putString("optionalCode", model.getColumnText1());
					bundle.putString("optionalName", model.getColumnText2());
					ModelOptionalActivity modelOptional=new ModelOptionalActivity();
					modelOptional.setArguments(bundle);
					FragmentManager modelOptional_fm = getFragmentManager();
					FragmentTransaction modelOptional_ft = modelOptional_fm.beginTransaction();
					modelOptional_ft.replace(R.id.main_framelayout, modelOptional);
					modelOptional_ft.addToBackStack(null);
					modelOptional_ft.commit();
					break;
				case 4://消耗品
					bundle.putString("expendableCode", model.getColumnText2());
					bundle.putString("expendableName", model.getColumnText3());
					ExpendableActivity expendable=new ExpendableActivity();
					expendable.setArguments(bundle);
					FragmentManager expendable_fm = getFragmentManager();
					FragmentTransaction expendable_ft = expendable_fm.beginTransaction();
					expendable_ft.replace(R.id.main_framelayout, expendable);
					expendable_ft.addToBackStack(null);
					expendable_ft.commit();
					break;
				}
			}});
		txt_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}});
	}
	
	
	
	
	
	
	/**
	 * Runs when a category is picked: it empties the list and the keyword, stores the id as the
	 * tag that every switch reads, and sets the two header titles for that id.
	 */
	IOnItemSelectListener onItemTypeListener = new IOnItemSelectListener() {
		@Override
		public void onItemClick(Object model) {
			// Old rows belong to another category's columns, so they are dropped before the tag
			// changes.
			SearchAdapter searchAdapter=new SearchAdapter();
			lv_search.setAdapter(searchAdapter);
			
			TypeInfo info=(TypeInfo)model;
			tv_type.setTag(info.getId());
			tv_type.setText(info.getName());
			edit_search.setText("");
			
			lin_faultcodeTitle.setVisibility(View.VISIBLE);
			if(info.getId().equals("1")){
				txt_title1.setText("主代码");
				txt_title2.setText("子代码");
			}else if(info.getId().equals("2")){
				txt_title1.setText("案例名称");
				txt_title2.setText("案例类别");
			}else if(info.getId().equals("3")){
				txt_title1.setText("选购件");
				txt_title2.setText("名称");
			}else if(info.getId().equals("4")){
				txt_title1.setText("编号");
				txt_title2.setText("名称");
			}
			
			
			
		}
	};

	/**
	 * Rows come from a list of SearchKBInfo; the no-argument constructor gives an empty list.
	 * getView inflates a new row on each call and picks its two columns by the current category
	 * tag.
	 */
	class SearchAdapter extends BaseAdapter {
		private ArrayList<SearchKBInfo> list=null;
		public SearchAdapter(){
			 list=new ArrayList<SearchKBInfo>();  
		}
		public SearchAdapter(ArrayList<SearchKBInfo> list){
			this.list=list;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=null;
	        if(list!=null&&list.size()> 0){
	        	view=inflater.inflate(R.layout.search_kbitem, null);
	        	TextView txt1=(TextView)view.findViewById(R.id.txt_txt1);
	        	TextView txt2=(TextView)view.findViewById(R.id.txt_txt2);
	        	// Columns per category match those passed on in the item click handler, so the row
	        	// and its detail screen show the same values.
	        	switch (Integer.parseInt(tv_type.getTag().toString()))
				{
				case 1://故障代码
					txt1.setText(isNull(list.get(position).getColumnText1()));
					txt2.setText(isNull(list.get(position).getColumnText2()));
					break;
				case 2://案例分析
					txt1.setText(isNull(list.get(position).getColumnText1()));
					txt2.setText(isNull(list.get(position).getColumnText11()));
					break;
				case 3://选购件
					txt1.setText(isNull(list.get(position).getColumnText1()));
					txt2.setText(isNull(list.get(position).getColumnText2()));
					break;
				case 4://消耗品
					txt1.setText(isNull(list.get(position).getColumnText2()));
					txt2.setText(isNull(list.get(position).getColumnText3()));
					
					break;
				}
	       }
	       return view;
		}  
	}  
	
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj is a status string: "nodata" and any value other than "1" clear the list
			// with a toast. On "1" the rows are not taken from the message but read from local
			// tables through SqlHelper for the current category.
			case 101:
				loading.dismiss();
				String result=msg.obj.toString();
				if(result.equals("nodata")){
					Toast.makeText(getActivity(), "暂时没有查询到相关数据！", Toast.LENGTH_SHORT).show();
					SearchAdapter searchAdapter=new SearchAdapter();
					lv_search.setAdapter(searchAdapter);
				}else if(result.equals("1")){
					switch (Integer.parseInt(tv_type.getTag().toString()))
					{
					case 1://故障代码
						// Each list is sorted by the two columns the adapter displays for that
						// category, e.g. category 4 by columnText2 then columnText3.
						ArrayList<SearchKBInfo> faultCodeList=SqlHelper.getSearchKBFaultCodeList(getActivity()," order by columnText1 asc,columnText2 asc ");
						SearchAdapter searchAdapter1=new SearchAdapter(faultCodeList);
						lv_search.setAdapter(searchAdapter1);
						break;
					case 2://案例分析
						ArrayList<SearchKBInfo> caseAnalysisList=SqlHelper.getSearchKBCaseAnalysisList(getActivity()," order by columnText1 asc,columnText11 asc ");
						SearchAdapter searchAdapter2=new SearchAdapter(caseAnalysisList);
						lv_search.setAdapter(searchAdapter2);
						break;
					case 3://选购件
						ArrayList<SearchKBInfo> modelList=SqlHelper.getSearchKBModelOptionalList(getActivity()," order by columnText1 asc,columnText2 asc ");
						SearchAdapter searchAdapter3=new SearchAdapter(modelList);
						lv_search.setAdapter(searchAdapter3);
						break;
					case 4://消耗品
						ArrayList<SearchKBInfo> expendableList=SqlHelper.getSearchKBExpendableList(getActivity()," order by columnText2 asc,columnText3 asc ");
						SearchAdapter searchAdapter4=new SearchAdapter(expendableList);
						lv_search.setAdapter(searchAdapter4);
						break;
					}
					
				}else{
					Toast.makeText(getActivity(), "查询失败！", Toast.LENGTH_SHORT).show();
					SearchAdapter searchAdapter=new SearchAdapter();
					lv_search.setAdapter(searchAdapter);
				}
				break;
			}
		}
	};

	
	private void GetSearchThread(String type,String keyValue){
		 // The dialog cannot be cancelled, so it stays up until the handler dismisses it on
		 // message 101.
		 loading=new LoadingDialog(getActivity(),R.style.loading);
	     loading.setCancelable(false);
	     loading.show();
	     
		// type is the tag already checked to be non-empty and not "0"; values 1 to 4 each start
		// one thread, and any other value starts none.
		switch (Integer.parseInt(type))
		{
			case 1://故障代码
				getSearchFaultCodeThread=new  GetSearchFaultCodeThread(getActivity(),userModel.getUserGUID(),userModel.getIsEdit(),keyValue,handler);
				getSearchFaultCodeThread.start();
				break;
			case 2://案例分析
				getSearchCaseAnalysisThread=new  GetSearchCaseAnalysisThread(getActivity(),userModel.getUserGUID(),userModel.getIsEdit(),keyValue,handler);
				getSearchCaseAnalysisThread.start();
				break;
			case 3://选购件
				getSearchModelOptionalThread=new  GetSearchModelOptionalThread(getActivity(),userModel.getUserGUID(),userModel.getIsEdit(),keyValue,handler);
				getSearchModelOptionalThread.start();
				break;
			case 4://消耗品
				getSearchExpendableThread=new  GetSearchExpendableThread(getActivity(),userModel.getUserGUID(),userModel.getIsEdit(),keyValue,handler);
				getSearchExpendableThread.start();
				break;
		}
	}
	
	/**
	 * Builds the dropdown entries; their ids "1" to "4" are the values that every switch on the
	 * tag branches on.
	 */
	private List<TypeInfo> getTypeList() {
		List<TypeInfo> list = new ArrayList<>();
		TypeInfo info1=new TypeInfo();
		info1.setId("1");
		info1.setName("故障代码");
		list.add(info1);
		
		TypeInfo info2=new TypeInfo();
		info2.setId("2");
		info2.setName("故障类别");
		list.add(info2);
		
		TypeInfo info3=new TypeInfo();
		info3.setId("3");
		info3.setName("选购件");
		list.add(info3);
		
		TypeInfo info4=new TypeInfo();
		info4.setId("4");
		info4.setName("消耗品");
		list.add(info4);
		
		return list;
	}
	
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Each live search thread is interrupted so none keeps working for a destroyed fragment.
        if(getSearchCaseAnalysisThread!=null&&getSearchCaseAnalysisThread.isAlive()){
        	getSearchCaseAnalysisThread.interrupt();
		}
        if(getSearchExpendableThread!=null&&getSearchExpendableThread.isAlive()){
        	getSearchExpendableThread.interrupt();
		}
        if(getSearchFaultCodeThread!=null&&getSearchFaultCodeThread.isAlive()){
        	getSearchFaultCodeThread.interrupt();
		}
        if(getSearchModelOptionalThread!=null&&getSearchModelOptionalThread.isAlive()){
        	getSearchModelOptionalThread.interrupt();
		}
    }
	
	
	/**
	 * 为空时返回空字符串
	 */
	public String isNull(String keyValue){
		       // getView passes every column through here so a missing value shows as empty text.
		       if(keyValue==null){
		    	   keyValue="";
				}
		 return keyValue;
	 }
	
	
	@Override
    public void onPause() {
        super.onPause();
        
    }
	
	@Override
    public void onResume() {
		 // Only warns on each resume when there is no network; it does not block the screen.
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
	public boolean onBackPressed() {
		return false;
	}
}
