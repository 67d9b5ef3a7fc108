/*
 * Lists the user's gift-exchange records, first from the local SQLite table and then refreshed
 * from a web service. initView shows the cached rows right away and, when the network is up,
 * starts GetBkOrderListThread. That thread replaces the tb_bk_order table under a lock on the
 * literal "db" and posts message 101 with a result code. The handler turns that code into a toast
 * and reloads the list from the database. The layout is inflated once in onCreate and handed out
 * again by each onCreateView call.
 */
package com.welrirel.sescopg.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.DisplayUtil;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceBKHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ForLibRecordInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForLibRecordFragment extends BackHandledFragment {
	private LayoutInflater inflater;
	private RelativeLayout rel_back;
	private ListView lv_forlibRecord;
	
	private LinearLayout lin_nodata;
	
	/**
	 * Built once in onCreate. Each onCreateView returns this same instance instead of inflating a
	 * new one.
	 */
	private View mainView;
	
	private UserInfo userModel;
	
	private Toast toast = null;
	
	private ForLibRecordAdapter forLibRecordAdapter = null;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The view may still be attached to an earlier container when it is returned again.
		// removeAllViewsInLayout clears every child of that parent, not only mainView.
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if(parent != null) {
			parent.removeAllViewsInLayout();
		}
		return mainView;
	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All inflation and view lookups happen here, so the views exist before onCreateView
		// returns mainView.
		inflater = getLayoutInflater(savedInstanceState);
		userModel=GlobalHelper.getUserShared(getActivity());
		mainView=inflater.inflate(R.layout.forlibrecordfragment, null);
		rel_back=(RelativeLayout) mainView.findViewById(R.id.rel_back);
		lv_forlibRecord=(ListView) mainView.findViewById(R.id.lv_forlibRecord);
		lin_nodata=(LinearLayout) mainView.findViewById(R.id.lin_nodata);
		initView();
	}
	private void initView(){
		forLibRecordAdapter=new ForLibRecordAdapter();
		lv_forlibRecord.setAdapter(forLibRecordAdapter);
		loadData();
		if(GlobalHelper.isNetworkConnected(getActivity())){
			final GetBkOrderListThread getBkOrderListThread=new GetBkOrderListThread(getActivity(), userModel.getUserGUID(), handler);
			getBkOrderListThread.start();
		}
			
		
		
		rel_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getFragmentManager().popBackStack();
			}
		});
	}
	
	/**
	 * Reads all rows through SqlHelper, swaps them into the adapter and shows the empty
	 * placeholder when the table holds no rows.
	 */
	private void loadData(){
		ArrayList<ForLibRecordInfo> list=SqlHelper.GetBkOrderList(getActivity());
		forLibRecordAdapter.updateData(list);
		forLibRecordAdapter.notifyDataSetChanged();
		if(list.size()>0)
			lin_nodata.setVisibility(View.GONE);
		else
			lin_nodata.setVisibility(View.VISIBLE);
	}
	/**
	 * Only warns when offline. It does not start another sync.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!GlobalHelper.isNetworkConnected(getActivity())) {
			showToast("当前网络不可用，请检查网络...");
			return;
		}
	}
	/**
	 * Reuses a single Toast, so a new message replaces the one on screen instead of queuing. It
	 * sits at the bottom, offset by DisplayUtil.dip2px of 60.
	 */
	private void showToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dip2px(getActivity(),
				60));
		toast.show();
	}
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Only message 101 is handled, and nothing happens once the fragment has no activity.
			// "-1" and "nodata" each show a toast, and any other code is silent. The list is
			// reloaded in every case, so a table emptied by the thread shows up as an empty list.
			if (msg.what == 101 && getActivity() != null) {
				String result=msg.obj.toString();
				if(result.equals("-1")){
					showToast("兑换礼品历史信息获取失败...");
				}
				if(result.equals("nodata")){
					showToast("暂无兑换礼品历史信息...");
				}
				loadData();
			}
		};
	};
	
	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	class ForLibRecordAdapter extends BaseAdapter{
		ArrayList<ForLibRecordInfo> list=new ArrayList<ForLibRecordInfo>();
		
		/**
		 * Stores the caller's list itself. The caller must call notifyDataSetChanged afterwards,
		 * as loadData does.
		 */
		public void updateData(ArrayList<ForLibRecordInfo> list){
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
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=inflater.inflate(R.layout.forlibrecord_item, null);
			}
			TextView txt_orderDate=(TextView)convertView.findViewById(R.id.txt_orderDate);
			TextView txt_forLibName=(TextView)convertView.findViewById(R.id.txt_forLibName);
			TextView txt_forScore=(TextView)convertView.findViewById(R.id.txt_forScore);
			TextView txt_orderCount=(TextView)convertView.findViewById(R.id.txt_orderCount);
			TextView txt_shipUserName=(TextView)convertView.findViewById(R.id.txt_shipUserName);
			TextView txt_shipAddress=(TextView)convertView.findViewById(R.id.txt_shipAddress);
			TextView txt_shipPhoneNum=(TextView)convertView.findViewById(R.id.txt_shipPhoneNum);
			TextView txt_shipPostCode=(TextView)convertView.findViewById(R.id.txt_shipPostCode);
			TextView txt_auditDemo=(TextView)convertView.findViewById(R.id.txt_auditDemo);
			
			txt_orderDate.setText("时间："+list.get(position).orderDate);
			txt_forLibName.setText("礼品名称："+list.get(position).forLibName);
			txt_forScore.setText("所需积分："+list.get(position).forScore);
			txt_orderCount.setText("兑换数量："+list.get(position).orderCount);
			txt_shipUserName.setText("收货人："+list.get(position).shipUserName);
			txt_shipAddress.setText("收货地址："+list.get(position).shipAddress);
			txt_shipPhoneNum.setText("联系电话："+list.get(position).shipPhoneNum);
			txt_shipPostCode.setText("邮编："+list.get(position).shipPostCode);
			txt_auditDemo.setText("发货处理："+list.get(position).auditDemo);
			return convertView;
		}
		
	}
	
	//同步兑换记录
	class GetBkOrderListThread extends Thread{
		private Context mContext;
		private String userGUID;
		private Handler handler;
		public GetBkOrderListThread(Context mContext,String userGUID,Handler handler) {
			this.mContext=mContext;
			this.userGUID=userGUID;
			this.handler=handler;
		}
		@Override
		public void run() {
			// Starting at "-1" means any exception thrown before the assignment is reported as a
			// failure.
			String result="-1";
			try {
				result = WebServiceBKHelper.GetBkOrderList(mContext,userGUID);
				// A failed fetch and an empty fetch both empty the local table, so the cached
				// records are cleared in either case.
				if(result.equals("-1")||result.equals("nodata")){
					// String literals are interned, so every block that locks on the literal "db"
					// shares one lock, and these database writes run one at a time.
					synchronized("db") {
						SharpSescOpgDB sescOpgDB=new SharpSescOpgDB(mContext);
						SQLiteDatabase db=sescOpgDB.getWritableDatabase();
						try{
							db.execSQL("delete from tb_bk_order");
						}
						catch(Exception ex){
							
						}
						finally{
							if (db != null && db.isOpen()) 
								db.close();
						}
					}
					
					
				}
				else{
					// An empty array leaves result as the raw response text. The handler then
					// shows no toast, and the table is left unchanged.
					JSONArray array=new JSONArray(result);
					if(array.length()>0){ 
						// Set before the writes. An exception inside the block reports "-1"
						// instead.
						result="1";
						synchronized("db") {
							SharpSescOpgDB sescOpgDB=new SharpSescOpgDB(mContext);
							SQLiteDatabase db=sescOpgDB.getWritableDatabase();
							db.beginTransaction();
							try {
									// The table is replaced, not merged. If a getString call fails
									// on a missing key, the delete is rolled back and the old rows remain.
									db.execSQL("delete from tb_bk_order");						
									for(int i=0;i<array.length();i++){
										JSONObject jsonObj=array.getJSONObject(i);
										StringBuffer strSql = new StringBuffer();
										// The ten placeholders are bound in the same order as the
										// column list, each from the JSON key of the same name.
										strSql.append(" insert into tb_bk_order(orderGUID,orderDate,forLibName,forScore,orderCount,shipUserName,shipAddress,shipPhoneNum,shipPostCode,auditDemo) ");										
										strSql.append(" select ?,?,?,?,?,?,?,?,?,? ");
										db.execSQL(strSql.toString(), new Object[]{jsonObj.getString("orderGUID"),jsonObj.getString("orderDate"),jsonObj.getString("forLibName"),jsonObj.getString("forScore"),jsonObj.getString("orderCount"),jsonObj.getString("shipUserName"),jsonObj.getString("shipAddress"),jsonObj.getString("shipPhoneNum"),jsonObj.getString("shipPostCode"),jsonObj.getString("auditDemo")});
									}
									db.setTransactionSuccessful();
							} catch (Exception e) {		
								result="-1";
							} finally {
								db.endTransaction();
								if (db != null && db.isOpen()) 
									db.close();
							}
						}
					}
				}
			} catch (Exception e) {
				result="-1";
			}
			handler.obtainMessage(101,result).sendToTarget();
			super.run();
		}
		
	}
	
}
