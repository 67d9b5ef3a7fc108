/*
 * Shows a searchable, paged list of book records kept in the local table tb_bk_historicRecord and
 * refreshed from a web service. Pull-to-refresh and load-more set curPage and loadMoreState, then
 * start a GetHistoricRecordThread; the search button and the keyboard search action call
 * refresh.autoRefresh. The thread fetches one page, replaces or adds rows in the table, and posts
 * message 101 with a result code. The handler then reloads the list from the table, shows a toast
 * and ends the refresh or load-more animation that loadMoreState names. Tapping a row opens
 * BookDetailFragment; the track-entry button opens TrackEntryFragment only for approved rows.
 */
package com.welrirel.sescopg.book;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.DisplayUtil;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceBKHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.materialrefresh.MaterialRefreshLayout;
import com.welrirel.sescopg.custom.materialrefresh.MaterialRefreshListener;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.BkModelBookInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListFragment extends BackHandledFragment {
	private LayoutInflater inflater;
	private UserInfo userModel;
	private View mainView;
	private EditText edit_searchValue;
	private TextView txt_searchBtn;//搜索按钮
	private MaterialRefreshLayout refresh;//自定义刷新控件
	private ListView lv_list;//列表
	private BookListAdapter bookListAdapter;//适配器
	private Toast toast= null;
	/**
	 * Refresh resets this to 1 and load-more adds 1 before the request, so it always holds the
	 * page last asked for.
	 */
	private int curPage=1;//分页当前页  1开始
	/**
	 * Keeps the value from the last refresh or load-more callback until the handler reads it to
	 * choose which animation to finish.
	 */
	private int loadMoreState = 0;//0默认 1刷新 2翻页
	
	/**
	 * Volatile because the worker thread reads it to check that it is still the newest fetch; each
	 * new request replaces it.
	 */
	private volatile GetHistoricRecordThread getHistoricRecordThread =null;
	
	/**消息处理器**/
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 101 is posted by GetHistoricRecordThread.run with its result string as obj.
			if(msg.what==101){//历史记录查询结果
    			if(getActivity()==null){
    				return;
    			}
    			// The result is "1" when rows were stored, or "-1", "nodata" or "endnodata". It
    			// can also be the raw response text when the server returned an empty JSON array:
    			// "[]" shows no toast, but under load-more it still counts as not "1".
    			String result=msg.obj.toString();
    			// The list is always rebuilt from the table, so a failed fetch leaves the stored
    			// rows on screen. A "nodata" reply on page 1 has already emptied the table, so the
    			// list clears.
    			LoadData();
    			if(result.equals("-1")){
    				Toast.makeText(getActivity(), "数据获取失败!", Toast.LENGTH_SHORT).show();
    			}
       			if(result.equals("nodata")){
    				Toast.makeText(getActivity(), "暂无数据!", Toast.LENGTH_SHORT).show();
    			}
				if(result.equals("endnodata")){
					Toast.makeText(getActivity(), "已至最后一页!", Toast.LENGTH_SHORT).show();
				}
	
				if(loadMoreState==1){
	        		refresh.finishRefresh();
	        	}
	        	if(loadMoreState==2){
	        		refresh.finishRefreshLoadMore();
	        		if(!result.equals("1")){
						// Load-more already advanced curPage, so it is stepped back when the page
						// was not stored. With curPage at 3, load-more asks for page 4, gets
						// "endnodata", and returns to 3, so the next attempt asks for page 4
						// again.
						curPage=curPage-1;//如返回结果为无数据，将当前页重置
	        		}
	        	}
	        	/*线程结束*/
	        	if(getHistoricRecordThread!=null && getHistoricRecordThread.isAlive()){
	        		getHistoricRecordThread.interrupt();
	        	}
			}
		}
	};
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// mainView is built once in onCreate and reused. When the fragment comes back from the
		// back stack, the view can still be attached to its old parent, and Android refuses to
		// attach a view that already has a parent. This step clears every child of that parent,
		// not only mainView.
		ViewGroup p = (ViewGroup) mainView.getParent();  
        if (p != null) {  
            p.removeAllViewsInLayout();  
        }  
		return mainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater=getLayoutInflater(savedInstanceState);
		userModel=GlobalHelper.getUserShared(getActivity());
		
		// Inflated with a null root, so the view starts with no parent and has default layout
		// params.
		mainView=inflater.inflate(R.layout.booklistfragment,null);
		
		edit_searchValue=(EditText)mainView.findViewById(R.id.edit_searchValue);
		txt_searchBtn=(TextView)mainView.findViewById(R.id.txt_searchBtn);
		refresh=(MaterialRefreshLayout)mainView.findViewById(R.id.refresh);
		lv_list=(ListView)mainView.findViewById(R.id.lv_list);
		
		initView();//控件初始化
	}

	//控件初始化
	private void initView(){
		bookListAdapter=new BookListAdapter();
		lv_list.setAdapter(bookListAdapter);
		// Shows the rows cached from the last session before any network reply arrives.
		LoadData();//离线数据加载
		refresh.finishRefreshLoadMore();
		//自动刷新加载事件
		refresh.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onfinish() {
				super.onfinish();
			}
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				// Page 1 makes the thread delete the whole table before it inserts, so a new
				// search or refresh replaces the old rows instead of adding to them.
				curPage=1;
				loadMoreState=1;
    			if(!GlobalHelper.isNetworkConnected(getActivity())){
    				Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
    				refresh.finishRefresh();
    			}else{
    				String searchKeyValue=edit_searchValue.getText().toString().trim();
    				getHistoricRecordThread=new GetHistoricRecordThread(
    						getActivity(),curPage,searchKeyValue,userModel.getUserGUID(),handler);
    				getHistoricRecordThread.start();//启动线程，网络访问
    			}	
			}
			@Override
			public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
				curPage=curPage+1;
				loadMoreState=2;
    			if(!GlobalHelper.isNetworkConnected(getActivity())){
    				Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
    				// Undoes the increment above so the next load-more asks for the same page
    				// again.
    				curPage=curPage-1;
    				refresh.finishRefreshLoadMore();
    			}else{
    				String searchKeyValue=edit_searchValue.getText().toString().trim();
    				getHistoricRecordThread=new GetHistoricRecordThread(
    						getActivity(),curPage,searchKeyValue,userModel.getUserGUID(),handler);
    				getHistoricRecordThread.start();
    			}
			}
		});
		// Starts the first fetch as soon as the fragment is created.
		refresh.autoRefresh();//执行自动刷新加载
		
		//搜索按钮点击事件
		txt_searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				refresh.autoRefresh();//执行自动刷新加载
			}
		});
	
		//搜索输入值回车事件  
		edit_searchValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	//隐藏软键盘
		            InputMethodManager imm = (InputMethodManager) edit_searchValue.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		            
		            refresh.autoRefresh();//执行自动刷新加载
		            handled = true;
		        }
		        return handled;
		    }
		});
		
		//列表点击事件
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {// 获得这一项的数据
				// getItemAtPosition returns the adapter's getItem, which is the BkModelBookInfo at
				// that list index.
				BkModelBookInfo model=(BkModelBookInfo) arg0.getItemAtPosition(arg2);

				Bundle bundle=new Bundle();
				bundle.putString("modelBookGUID",model.modelBookGUID);
				
				BookDetailFragment bookDetailFragment=new BookDetailFragment();
				bookDetailFragment.setArguments(bundle);
				FragmentManager fm=getFragmentManager();
				FragmentTransaction ft= fm.beginTransaction();
				ft.replace(R.id.main_framelayout,bookDetailFragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
	}
	
	/**
	 * 加载离线列表数据
	 */
	private void LoadData(){
		//显示原来记录
		ArrayList<BkModelBookInfo> list=SqlHelper.GetHistoricRecordList(getActivity());
		// updateData swaps in the new list object; notifyDataSetChanged then makes the ListView
		// call getCount and getView again.
		bookListAdapter.updateData(list);
		bookListAdapter.notifyDataSetChanged();
	}
	
	class BookListAdapter extends BaseAdapter {
		ArrayList<BkModelBookInfo> list;
		public BookListAdapter() {
			list = new ArrayList<BkModelBookInfo>();
		}
		/**
		 * Keeps the given list itself rather than copying it.
		 */
		public void updateData(ArrayList<BkModelBookInfo> listData) {
			list = listData;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			// The row position doubles as the id, so ids are not stable across reloads.
			return arg0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// Recycled rows keep their old text, colour, visibility and click listener, so each of
			// these is set again below for the current position.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.booklist_item, null);
			}
			TextView txt_modelCode = (TextView) convertView.findViewById(R.id.txt_modelCode);
			TextView txt_auditSataus = (TextView) convertView.findViewById(R.id.txt_auditSataus);
			TextView txt_makeNum = (TextView) convertView.findViewById(R.id.txt_makeNum);
			TextView txt_in = (TextView) convertView.findViewById(R.id.txt_in);
			TextView txt_trackInput = (TextView) convertView.findViewById(R.id.txt_trackInput);
			TextView txt_eventNoticeTitle = (TextView) convertView.findViewById(R.id.txt_eventNoticeTitle);
			
			txt_modelCode.setText(list.get(position).modelCode);
			txt_makeNum.setText(list.get(position).makeNum);
			txt_eventNoticeTitle.setText(list.get(position).eventNoticeTitle);
			// is_audit is held as a string and parsed on each use; 0, 1 and 2 map to pending,
			// approved and rejected.
			if(Integer.parseInt(list.get(position).is_audit)==0){//待评分
				txt_auditSataus.setText("待评分");
                txt_auditSataus.setTextColor(Color.rgb(255,165,0));
			}
			if(Integer.parseInt(list.get(position).is_audit)==1){//通过
				txt_auditSataus.setText("通过");
                txt_auditSataus.setTextColor(Color.BLUE);
			}
			if(Integer.parseInt(list.get(position).is_audit)==2){//驳回
				txt_auditSataus.setText("驳回");
                txt_auditSataus.setTextColor(Color.RED);
			}
			// 0 hides the marker; any other value shows it.
			if(list.get(position).is_Important==0){
				txt_in.setVisibility(View.GONE);
			}else{
				txt_in.setVisibility(View.VISIBLE);
			}
			
			// A final copy lets the click listener keep the model for this position even after the
			// row view is recycled and given a new listener.
			final BkModelBookInfo model=list.get(position);
			txt_trackInput.setOnClickListener(new View.OnClickListener() {//跟踪录入
				@Override
				public void onClick(View arg0) {
					// Only approved records (is_audit 1) lead to track entry; the other two states
					// only show a toast.
					if(Integer.parseInt(model.is_audit)==1){//机型情报审核通过  0待评分 1通过 2驳回
						Bundle bundle=new Bundle();
						bundle.putString("modelBookGUID",model.modelBookGUID);
						bundle.putString("modelGUID", model.modelGUID);
						bundle.putInt("IS_SIM22_6",model.IS_SIM22_6);
						bundle.putString("modelType", model.modelType);
						bundle.putString("eventNoticeGUID", model.eventNoticeGUID);
						
						TrackEntryFragment trackEntryFragment=new TrackEntryFragment();
						trackEntryFragment.setArguments(bundle);
						FragmentManager fm=getFragmentManager();
						FragmentTransaction ft= fm.beginTransaction();					
						ft.replace(R.id.main_framelayout,trackEntryFragment);
						ft.addToBackStack(null);
						ft.commit();
					}else if(Integer.parseInt(model.is_audit)==2){//机型情报驳回
						showToast("机型情报驳回!");
					}else if(Integer.parseInt(model.is_audit)==0){//待评分
						showToast("机型情报尚未完成评分!");
					}
				}
			});
			return convertView;
		}
	}
	
	@Override
	public void onDestroy() {//销毁当前页的线程
		// Interrupts a fetch thread that is still alive when the fragment is destroyed.
		if(getHistoricRecordThread!=null && getHistoricRecordThread.isAlive()){
			getHistoricRecordThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {//页面加载
		if(!GlobalHelper.isNetworkConnected(getActivity())){//网络不可用 
			showToast("当前网络不可用，请检查网络...");
		}
		super.onResume();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void showToast(String msg) {
		// A single Toast is reused, so rapid messages replace the visible text instead of queuing
		// one after another.
		if (toast == null) {
			toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		// Places the toast 60dp above the bottom edge, converted to pixels for the current screen
		// density.
		toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dip2px(getActivity(), 60));
		toast.show();
	}	
	
	/**
	 * 线程类  分页查找数据
	 */
	class GetHistoricRecordThread extends Thread{
		/**
		 * All inputs are copied when the thread is built, so later edits to the search box or to
		 * curPage do not affect a running request.
		 */
		private Context mContext;				
		private int pageIndex;
		private String searchKeyValue;
		private String userGUID;
		private Handler handler;
		
		public GetHistoricRecordThread(Context mContext,  
				int pageIndex,String searchKeyValue,String userGUID, Handler handler){
			this.mContext = mContext;
			this.pageIndex = pageIndex;
			this.searchKeyValue = searchKeyValue;
			this.userGUID = userGUID;
			this.handler = handler;
		}

		@Override
		public void run() {
			String result="";
			try{				
				result=WebServiceBKHelper.GetHistoricRecord1(mContext, pageIndex, searchKeyValue,userGUID);//请求数据
				// These three codes are passed through to the handler unchanged. Only page 1
				// clears the table; for a later page the stored rows are left as they are.
				if(result.equals("nodata") || result.equals("endnodata") || result.equals("-1")){//无数据非法返回
					if(pageIndex==1){//无数据  直接初始化
						// A string literal is an interned, shared object, so both
						// synchronized("db") blocks lock the same monitor and their table writes
						// never overlap.
						synchronized("db") {
							SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
							SQLiteDatabase db = sescOpgDB.getWritableDatabase();
						    try {
						    	String strSql="delete from tb_bk_historicRecord";
								db.execSQL(strSql);
						    } catch (Exception e) {
						    } finally{
						    	if(db!=null && db.isOpen()){
						    		db.close();
						    	}
						    }
						}
					}
				}else{
					// Any other reply is parsed as a JSON array. If it is not a valid array, the
					// outer catch sets the result to "-1".
					JSONArray array = new JSONArray(result);
					// An empty array skips the database, so the result stays the raw reply text.
					if(array.length()>0){
						synchronized("db") {
							// A thread that a newer request has replaced leaves here without
							// touching the table, so an older page cannot overwrite newer results.
							if(getHistoricRecordThread!=this){
								return;
							}
							// Set before the writes. Insert errors are caught below and
							// change it to "-1".
							result="1";
							
							SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
							SQLiteDatabase db = sescOpgDB.getWritableDatabase();
							// The page-1 delete and every insert commit together. If any step
							// throws, setTransactionSuccessful is never reached and endTransaction
							// rolls back. For example, if the 15th of 20 rows lacks "modelType",
							// getString throws, the result becomes "-1" and the table keeps its
							// previous rows, including those the delete removed.
							db.beginTransaction();
						    try {
						    	/*本地数据修改*/
						    	if(pageIndex==1){//第一页数据，直接删除后，重新添加
						    		String strSql="delete from tb_bk_historicRecord";
									db.execSQL(strSql);
								}
						    	
						    	/*循环添加当前数据到本地*/
								for(int i = 0; i <array.length(); i++) {
									JSONObject jsonObj = array.getJSONObject(i);
									
									StringBuffer strSql = new StringBuffer();
									strSql.append("insert into tb_bk_historicRecord(rowindex,modelBookGUID,modelGUID,modelCode,makeNum,addUser,addUserName,addTime,IS_SIM22_6,is_audit,is_Important,modelType,eventNoticeGUID,eventNoticeTitle) ");
									// The fourteen placeholders are filled, in column order, from
									// the Object array passed to execSQL.
									strSql.append(" select ?,?,?,?,?,?,?,?,?,?,?,?,?,? ");
									db.execSQL(strSql.toString(), new Object[]{
											      jsonObj.getInt("rowindex"),
											      jsonObj.getString("modelBookGUID"),
											      jsonObj.getString("modelGUID"),
												  jsonObj.getString("modelCode"),
												  jsonObj.getString("makeNum"),
												  jsonObj.getString("addUser"),
												  jsonObj.getString("addUserName"),
												  jsonObj.getString("addTime"),
												  jsonObj.getString("IS_SIM22_6"),
												  jsonObj.getString("is_audit"),
												  jsonObj.getString("is_Important"),
												  jsonObj.getString("modelType"),
												  jsonObj.getString("eventNoticeGUID"),
												  jsonObj.getString("eventNoticeTitle")});
								}
								db.setTransactionSuccessful();
						    } catch (Exception e) {
						    	result="-1";
						    } finally{
						    	db.endTransaction();
						    	if(db!=null && db.isOpen()){
						    		db.close();
						    	}
						    }
						}//////end同步的db操作
					}//////end循环添加
				}
			}catch(Exception ex){
				// Network, JSON and database errors raised outside the inner catch all end here
				// and report "-1".
				result="-1";//异常
			}
			// Sent in every case except for a replaced thread, so the handler always gets a chance to stop the spinner.
			handler.obtainMessage(101, result).sendToTarget();//通知UI线程处理
			super.run();
		}
	}
	
}
