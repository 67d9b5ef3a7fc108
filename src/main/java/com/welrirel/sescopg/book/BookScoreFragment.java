/*
 * Shows the signed-in user's library points usage records from a local SQLite table that is
 * refreshed from a web service. onCreate inflates the layout once and fills the list from the
 * table straight away. When the network is up, a background thread downloads the records, replaces
 * the table rows and posts message 101 with a result code. The handler shows a toast for "-1" or
 * "nodata" and then reloads the list from the table, so the list only ever reads from the table.
 * Writes to the table are serialized by a lock on the "db" string literal.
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
import com.welrirel.sescopg.model.BookScoreInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图书馆积分使用记录
 */
public class BookScoreFragment extends  BackHandledFragment implements View.OnClickListener{
    /**
     * Inflated once in onCreate and returned by every onCreateView call, so the list and its
     * adapter survive the fragment's view being rebuilt.
     */
    private View mainView;
    /**
     * Also used by the adapter to inflate list rows.
     */
    private LayoutInflater inflater;
    private ListView lv_list;
    private LinearLayout lin_nodata;
    private RelativeLayout rel_back;
    private BookScoreAdapter bookScoreAdapter;
    private UserInfo userModel;
    /**
     * One Toast is reused, so a new message replaces the one on screen instead of queuing behind
     * it.
     */
    private Toast toast = null;
    
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// A view that still has a parent cannot be added to a new container, so it is detached
		// from the old one before being returned again.
		ViewGroup parent = (ViewGroup) mainView.getParent();  
        if (parent != null) {  
            parent.removeAllViewsInLayout();  
        } 
		return mainView;
	}
	  @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        inflater = getLayoutInflater(savedInstanceState);
        // The user's GUID is the key for the web request in initView.
        userModel=GlobalHelper.getUserShared(getActivity());
        mainView = inflater.inflate(R.layout.bookscorefragment, null);
        rel_back=(RelativeLayout)mainView.findViewById(R.id.rel_back);
        lv_list=(ListView)mainView.findViewById(R.id.lv_list);
        lin_nodata=(LinearLayout)mainView.findViewById(R.id.lin_nodata);
        
        initView();
    }
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		   rel_back.setOnClickListener(this);
		   bookScoreAdapter=new BookScoreAdapter();
		   lv_list.setAdapter(bookScoreAdapter);
		   
		   // Cached rows show first, so the list isn't blank while the request runs; when offline,
		   // only these rows are ever shown.
		   loadData();
		   
		   if(GlobalHelper.isNetworkConnected(getActivity())){
			   // The handler field is set during construction, before onCreate runs, so it already
			   // exists here.
			   GetBkIntegralUseListThread getBkIntegralUseListThread=new GetBkIntegralUseListThread(getActivity(),userModel.getUserGUID(), handler);
			   getBkIntegralUseListThread.start();
		   }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rel_back:
			getFragmentManager().popBackStack();
			break;
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * handleMessage runs there and not on the download thread.
	 */
	@SuppressLint("HandlerLeak") 
    Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {
     	   // A fragment that is already detached has no activity for toasts or database reads, so
     	   // the message is dropped.
     	   if(msg.what == 101 && getActivity() != null){
     		   String result=msg.obj.toString();
     		   
     		   if(result.equals("-1")){
     			   showToast("积分信息记录获取失败！");
     		   }
     		   if(result.equals("nodata")){
     			   showToast("暂无积分信息记录！");
     		   }
     		  // Runs for every result. When the service itself returned "-1" or "nodata", the
     		  // thread has emptied the table, so the placeholder shows. After an empty array "[]",
     		  // nothing was written and the old rows stay.
     		  loadData();
     	   }
        }  
    };  
    
    /**
     * 加载数据
     */
    private void loadData(){
    	// Needs a non-null list; its size drives the placeholder below.
    	ArrayList<BookScoreInfo> list=SqlHelper.GetBkIntegralUseList(getActivity());
    	bookScoreAdapter.updateData(list);
    	bookScoreAdapter.notifyDataSetChanged();
    	
    	if(list.size()>0){
    		lin_nodata.setVisibility(View.GONE);
    	}else{
    		lin_nodata.setVisibility(View.VISIBLE);
    	}
    }
	    
	    
	/**
	 * updateData keeps the given list reference, and callers must call notifyDataSetChanged
	 * afterwards, as loadData does.
	 */
	class BookScoreAdapter extends BaseAdapter{
    	ArrayList<BookScoreInfo>list=new ArrayList<BookScoreInfo>();
    	
    	public void updateData(ArrayList<BookScoreInfo>datalist){
    		list=datalist;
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
			// Recycled rows are reused and only new ones are inflated; the three text views are
			// looked up again for each row.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.bookscore_item, null);
			}
			TextView txt_scoreTime=(TextView)convertView.findViewById(R.id.txt_scoreTime);
			TextView txt_scoreData=(TextView)convertView.findViewById(R.id.txt_scoreData);
			TextView txt_scoreDemo=(TextView)convertView.findViewById(R.id.txt_scoreDemo);
			
			txt_scoreTime.setText(list.get(position).execTIME);
			// Example: an integraUseNum of "5" shows as "5分".
			txt_scoreData.setText(list.get(position).integraUseNum+"分");
			txt_scoreDemo.setText(list.get(position).integraUseDemo);
			
			return convertView;
		}
    	
    }
	/**
	 * 获取我的积分使用情况
	 */
	class GetBkIntegralUseListThread extends Thread{
    	private Context mContext;
    	private String userGUID;
    	private Handler handler;

    	public GetBkIntegralUseListThread(Context mContext,String userGUID,Handler handler)
    	{
    		this.mContext = mContext;
    		this.userGUID = userGUID;
    		this.handler = handler;
    	}

    	/**
    	 * Runs off the main thread: it fetches the records, rewrites the table, then reports
    	 * through the handler.
    	 */
    	@Override
    	public void run()
    	{
    		// Starts as "-1" so that any exception before a real result is reported as a failure.
    		String result="-1";
    		try
    		{
    			result= WebServiceBKHelper.GetBkIntegralUseList(mContext,userGUID);
    			// "-1" and "nodata" are the service's failure and empty codes. Anything else must
    			// parse as a JSON array of records, or the outer catch turns it into "-1" without
    			// touching the table.
    			if(!result.equals("-1") && !result.equals("nodata")){
    				  JSONArray jsonArr = new JSONArray(result);
                      // Example: a response of "[]" skips all writes, and the message carries "[]"
                      // itself, which the handler neither toasts nor treats as a failure.
                      if (jsonArr.length() > 0)
                      {
                    	  // String literals are interned, so this locks the same object as every
                    	  // "db" literal in the app and serializes writers to the table.
                    	  synchronized ("db") {
                              // This is set before writing. An insert error below sets "-1" and
                              // rolls the delete back, so the earlier rows stay.
                              result = "1";
                              SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                              SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                              db.beginTransaction();
                              try {
                          		db.execSQL("delete from tb_bk_integralUse");
                                  for (int i = 0; i < jsonArr.length(); i++)
                                  {
                                      JSONObject jsonObj = jsonArr.getJSONObject(i);
                                      
                                      StringBuffer strSql = new StringBuffer();
                                      strSql.append(" insert into tb_bk_integralUse(integralUseGUID,integraUseNum,integraUseDemo,execTIME) ");
                                      strSql.append(" select ?,?,?,? ");
                                      // The four values are bound as parameters; getString throws
                                      // when a key is missing, which lands in the catch below.
                                      db.execSQL(strSql.toString(), new Object[] { jsonObj.getString("integralUseGUID"), jsonObj.getString("integraUseNum"), jsonObj.getString("integraUseDemo"), jsonObj.getString("execTIME") });
                                  }
                                  db.setTransactionSuccessful();
                              } catch (Exception ex)
                              {
                                  result = "-1";
                              } finally
                              {
                                  // Commits only if setTransactionSuccessful was reached;
                                  // otherwise the delete and the inserts are all undone.
                                  db.endTransaction();
                                  if (db != null && db.isOpen())
                                  {
                                      db.close();
                                  }
                              }
                    	  }
                    	  
                      }
    			}else{
    				// A "-1" or "nodata" from the service clears the table, so the list then shows
    				// the placeholder.
    				synchronized ("db") {
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        SQLiteDatabase db = sescOpgDB.getWritableDatabase();

                        try {
                        	db.execSQL("delete from tb_bk_integralUse");
                        } catch (Exception ex) {
                        } finally {
                            if (db != null && db.isOpen()) {
                                db.close();
                            }
                        }
                  }
    			}
    			
    			
    		}catch(Exception ex)
    		{
    			result = "-1";
    		}
    		// Message 101 carries the result string as obj to the fragment's handler.
    		handler.obtainMessage(101,result).sendToTarget();
    		super.run();
    	}
    }
	
	@Override
	public void onResume() {
		// Only warns; the download itself is started once, in initView.
		if(!GlobalHelper.isNetworkConnected(getActivity())){
			showToast("当前网络不可用，请检查网络...");
		}
		super.onResume();
  }
	private void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // Placed 60 dp above the bottom edge, converted to pixels for this screen.
        toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dip2px(getActivity(), 60.0F));
        toast.show();
    }


	@Override
	public boolean onBackPressed() {
		// Returns false for every back press.
		return false;
	}
	
}
