/*
 * Shows a grid of redeemable gifts read from the local database, refreshes that table from a web
 * service on a background thread, and opens a confirmation screen for a gift the user can take.
 * onCreate builds the view once and calls initView, which binds the adapter, shows cached rows
 * through loadData and, when online, starts GetBkForLibListThread. The thread rewrites
 * tb_bk_forLib and posts message 101 with a result string to handler, which may show a toast and
 * then reloads the grid from the database.
 */
package com.welrirel.sescopg.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.DisplayUtil;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceBKHelper;
import com.welrirel.sescopg.custom.AutoGridView;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.CustomGridImage;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.BkForLibInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExChangeFragment extends BackHandledFragment{
	
	private View mainView;
	private LayoutInflater inflater;
	private Toast toast=null;
	private AutoGridView gv_forLib;
	private UserInfo userModel;
	private ForLibAdapter forLibAdapter=null;
	private RelativeLayout rel_record;
	private LinearLayout lin_nodata;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Returns the view built in onCreate; removing all children of its old parent detaches it,
		// so the same view can be returned again when the fragment comes back from the back stack.
		ViewGroup p=(ViewGroup)mainView.getParent();
		if(p!=null)
		{
			p.removeAllViewsInLayout();
		}
		return mainView;
	}
	
	@SuppressLint("InflateParams") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field because ForLibAdapter.getView inflates its rows with it.
		inflater=getLayoutInflater(savedInstanceState);
		userModel=GlobalHelper.getUserShared(getActivity());
		mainView=inflater.inflate(R.layout.exchangefragment, null);
		gv_forLib=(AutoGridView)mainView.findViewById(R.id.gv_forLib);
		rel_record=(RelativeLayout)mainView.findViewById(R.id.rel_record);
		lin_nodata=(LinearLayout)mainView.findViewById(R.id.lin_nodata);
		initView();
	}
	
	public void initView(){
		forLibAdapter=new ForLibAdapter();
		gv_forLib.setAdapter(forLibAdapter);
		// Cached rows are shown first; when the sync thread finishes, handler calls loadData again
		// to show the refreshed table.
		loadData();
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			//同步接口
			GetBkForLibListThread getBkForLibListThread = new GetBkForLibListThread(getActivity(), handler);
			getBkForLibListThread.start();
		}
		
		gv_forLib.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("SimpleDateFormat") @Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
					BkForLibInfo model=(BkForLibInfo) parent.getItemAtPosition(position);
					//判断是否超过截止日期
					SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");  
					Date endTime=dateFormat.parse(model.endTime);
					Date curDate=dateFormat.parse(dateFormat.format(new Date()));
					if(endTime.getTime()<curDate.getTime()){
						showToast("该礼品已过截止日期，请重新选择...");
					}
					else if(Integer.parseInt(model.moreCount)<=0){
						showToast("该礼品已兑换完，请重新选择...");
					}
					else if(Double.parseDouble(userModel.getTotalScore())<Double.parseDouble(model.forScore)){
						showToast("您的剩余积分不足，请重新选择...");
					}
					else{
						ConfirmFragment confirmFragment = new ConfirmFragment();
						Bundle bundle=new Bundle();
						// The chosen gift travels to ConfirmFragment as a Serializable under
						// "selectValue".
						bundle.putSerializable("selectValue", model);
						confirmFragment.setArguments(bundle);
						FragmentManager fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						ft.replace(R.id.main_framelayout, confirmFragment);
						// Adding to the back stack lets back return here, which relies on
						// onCreateView reusing mainView.
						ft.addToBackStack(null);
						ft.commit();
					}
				}
				catch(ParseException e){
					showToast("校验失败！");
				}
			}
		});
		
		rel_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ForLibRecordFragment forLibRecordFragment = new ForLibRecordFragment();
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.main_framelayout, forLibRecordFragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
	}
	
	private void loadData() {
		ArrayList<BkForLibInfo> list=SqlHelper.GetBkForLibList(getActivity());
		forLibAdapter.updateData(list);
		forLibAdapter.notifyDataSetChanged();
		// An empty table shows the no-data panel; any rows hide it.
		if(list.size()>0){
			lin_nodata.setVisibility(View.GONE);
		}
		else{
			lin_nodata.setVisibility(View.VISIBLE);
		}
	}
	 
	@Override
	public void onResume() {
		// Warns on every resume while offline, not only on first display.
		if(!GlobalHelper.isNetworkConnected(getActivity())){
			showToast("当前网络不可用，请检查网络...");
		}
		super.onResume();
	}
	
	class ForLibAdapter extends BaseAdapter{
		ArrayList<BkForLibInfo> list=new ArrayList<BkForLibInfo>();

		/**
		 * Replaces the list reference only; the caller must call notifyDataSetChanged afterwards.
		 */
		public void updateData(ArrayList<BkForLibInfo> list){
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
		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every field below is set each time, including both
			// visibility states of the description, to avoid showing a previous gift's values.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.forlib_item, null);
			}
			CustomGridImage iv_forLib=(CustomGridImage)convertView.findViewById(R.id.iv_forLib);
			TextView txt_forLibName=(TextView)convertView.findViewById(R.id.txt_forLibName);
			TextView txt_forScore=(TextView)convertView.findViewById(R.id.txt_forScore);
			TextView txt_moreCount=(TextView)convertView.findViewById(R.id.txt_moreCount);
			TextView txt_endTime=(TextView)convertView.findViewById(R.id.txt_endTime);
			TextView txt_forLibDesc=(TextView)convertView.findViewById(R.id.txt_forLibDesc);
			
			//图片展示
			ImageLoader.getInstance().displayImage(list.get(position).imgPic,iv_forLib,GlobalApplication.options);
			
			txt_forLibName.setText(list.get(position).forLibName);
			txt_forScore.setText(list.get(position).forScore+"分");
			txt_moreCount.setText(list.get(position).moreCount+"件");
			txt_endTime.setText(list.get(position).endTime);
			
			// An empty description hides the line instead of showing a bare label.
			if(!list.get(position).forLibDesc.equals("")){
				txt_forLibDesc.setVisibility(View.VISIBLE);
				txt_forLibDesc.setText("说明："+list.get(position).forLibDesc);
			}else{
				txt_forLibDesc.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	}
	
	//提示消息
	private void showToast(String msg){
		// One Toast is kept and its text replaced, so rapid messages overwrite each other rather
		// than queue up.
		if (toast == null) {
			toast=Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		}else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dip2px(getActivity(), 60));
		toast.show();
	}
	
	/**
	 * 异步获取兑换礼品信息
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The thread may finish after the fragment has left its activity; getActivity() is
			// then null and the message is ignored.
			if(msg.what==101&&getActivity()!=null){
				String result=msg.obj.toString();
				// "-1" and "nodata" show toasts; "1" or any other result reloads silently.
				if(result.equals("-1")){
					showToast("兑换礼品信息获取失败！");
				}
				if(result.equals("nodata")){
					showToast("暂无兑换礼品信息！");
				}
				loadData();
			}
		}
	};
	
	/**
	 * 兑换礼品信息同步线程
	 */
	class GetBkForLibListThread extends Thread{		
		private Context mContext;
		private Handler handler;
		
		public GetBkForLibListThread(Context mContext,Handler handler){
			this.mContext=mContext;
			this.handler=handler;
		}

		@Override
		public void run() {
			String result;
			try{
				result=WebServiceBKHelper.GetBkForLibList(mContext);
				// Both a failure and an empty answer clear the local table, so the grid then shows
				// the no-data panel.
				if(result.equals("-1")||result.equals("nodata")){
					// String literals are interned, so every block locking on "db" shares one
					// monitor and database writes from these threads run one at a time.
					synchronized("db") {
						//更新本地数据库（web服务没有数据清空本地，如果有数据更新到本地数据库）
						SharpSescOpgDB sescOpgDB=new SharpSescOpgDB(mContext);
						SQLiteDatabase db=sescOpgDB.getWritableDatabase();
						try{
							db.execSQL("delete from tb_bk_forLib");
						}catch(Exception e){}finally{
							if(db!=null&&db.isOpen()){
								db.close();
							}
						}
					}
				}
				else{					
					JSONArray array=new JSONArray(result);
					// An empty JSON array leaves the table untouched and result stays the raw
					// response text.
					if(array.length()>0){
						synchronized("db") {
							//更新本地数据库（web服务没有数据清空本地，如果有数据更新到本地数据库）
							result="1";
							SharpSescOpgDB sescOpgDB=new SharpSescOpgDB(mContext);
							SQLiteDatabase db=sescOpgDB.getWritableDatabase();
							db.beginTransaction();
							try{
								// The delete runs inside the transaction, so if any insert fails
								// and setTransactionSuccessful is skipped, endTransaction rolls
								// back the delete too and the old rows remain.
								db.execSQL("delete from tb_bk_forLib");
								for(int i=0;i<array.length();i++){
									JSONObject obj=array.getJSONObject(i);
									StringBuffer strSql=new StringBuffer();
									strSql.append("insert into tb_bk_forLib(forLibGUID,forLibName,forScore,moreCount,endTime,imgPic,is_purch,pubTime,forLibDesc) ");
									// The nine values are bound as parameters in the same order as
									// the column list.
									strSql.append("select ?,?,?,?,?,?,?,?,? ");
									// getString throws when a key is missing, which sends control
									// to the catch and rolls back the whole batch.
									db.execSQL(strSql.toString(), new Object[]{obj.getString("forLibGUID"),obj.getString("forLibName"),obj.getString("forScore"),obj.getString("moreCount"),obj.getString("endTime"),obj.getString("imgPic"),obj.getString("is_purch"),obj.getString("pubTime"),obj.getString("forLibDesc")});
								}
								db.setTransactionSuccessful();
							}catch(Exception e){
								result="-1";
							}finally{
								db.endTransaction();
								if(db!=null&&db.isOpen()){
									db.close();
								}
							}
						}
					}
				}
			}catch(Exception e){
				// Service errors and JSON parse errors both become "-1", and the message below is
				// still sent.
				result="-1";
			}
			// Message 101 carries the result string as obj for handler.
			handler.obtainMessage(101,result).sendToTarget();
			super.run();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Always returns false, declining to handle back presses itself.
		return false;
	}
}
