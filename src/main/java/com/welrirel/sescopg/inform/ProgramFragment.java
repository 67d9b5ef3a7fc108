/*
 * Shows a searchable, paged list of drive files that is cached in the local SQLite table
 * tb_updateDrive. A refresh or search starts a GetProgramDeviceThread, which fetches one page from
 * the web service and writes it to the table, replacing the table on page 1 and appending on later
 * pages. The thread then posts message 101 to the handler. The handler reloads the whole list from
 * the database, shows a status toast, stops the matching refresh animation and rolls curPage back
 * when a load-more failed or found nothing. Tapping a row offers a scan download, whose QR result
 * returns to onActivityResult, or a direct download to the phone.
 */
package com.welrirel.sescopg.inform;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

import com.mining.app.zxing.util.MipcaActivityCapture;
import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.CustomDialog;
import com.welrirel.sescopg.custom.materialrefresh.MaterialRefreshLayout;
import com.welrirel.sescopg.custom.materialrefresh.MaterialRefreshListener;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.getDownloadThread;
import com.welrirel.sescopg.model.DriveInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramFragment extends BackHandledFragment
{
    /**
     * Inflated once in onCreate and returned by every onCreateView, so the list, adapter and
     * listeners outlive any recreation of the fragment's view.
     */
    private View mainView; 
    private EditText edit_searchValue;
    private TextView txt_searchBtn = null;
    private MaterialRefreshLayout mRefreshLayout;
    private ListView lv_list;
    private LayoutInflater inflater;
    
    private int curPage = 1;//当前页索引
    private int loadMoreState = 0;//0--未重新加载,1重新加载,2加载更多
    /**
     * Read from shared preferences in onCreate; its edit flag and user GUID go into every page
     * request.
     */
    private UserInfo userModel;
    
    /**
     * Ties the result of the scan activity to the matching case in onActivityResult.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The same mainView is returned every time, so it may still sit in an earlier container;
        // clearing that parent's children detaches it before it is handed out again.
        ViewGroup p = (ViewGroup) mainView.getParent();
        if (p != null)
        {
            p.removeAllViewsInLayout();
        }
        return mainView;
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so mainView and all listeners are ready by the time
        // onCreateView returns the view.
        userModel=GlobalHelper.getUserShared(getActivity());
        inflater=getActivity().getLayoutInflater();
        
        mainView= inflater.inflate(R.layout.programfragment, null);
        initView();

    }
    //初始化控件
    private void initView()
    {
        edit_searchValue=(EditText)mainView.findViewById(R.id.edit_searchValue);
        txt_searchBtn=(TextView)mainView.findViewById(R.id.txt_searchBtn);
        
        mRefreshLayout = (MaterialRefreshLayout)mainView.findViewById(R.id.refresh);
        
        lv_list=(ListView)mainView.findViewById(R.id.lv_list);
        // Must be assigned before LoadData runs, because LoadData calls updateData on this
        // adapter.
        programAdapter=new ProgramAdapter();
        lv_list.setAdapter(programAdapter);
        
        LoadData();//加载本地数据
        mRefreshLayout.finishRefreshLoadMore();//停止上次刷新、加载
        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener()
        {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout)
            {
                //刷新数据方法
                curPage=1;
                // A refresh always restarts at page 1, and state 1 tells the handler to end the
                // refresh animation rather than the load-more one.
                loadMoreState = 1;
                if(!GlobalHelper.isNetworkConnected(getActivity()))
                {
                    Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
                    // With no network no thread starts, so the animation must be stopped here or
                    // it would keep spinning.
                    mRefreshLayout.finishRefresh();
                }
                else
                {
                    String  searchKeyValue=edit_searchValue.getText().toString().trim();
                    // The search text is read when the request starts, so the search button and
                    // the keyboard search action, which both call autoRefresh, fetch page 1 of the
                    // filtered results.
                    getProgramDeviceThread=new GetProgramDeviceThread( getActivity(),curPage,searchKeyValue,userModel.getIsEdit(),userModel.getUserGUID(), handler);
                    getProgramDeviceThread.start();
                }
                
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout)
            {
                //加载数据方法
                
                curPage=curPage+1;
		        // The page is advanced before the request. If the request cannot start it is
		        // undone just below; the handler undoes it after "endnodata" or "-1". Example:
		        // curPage 3 becomes 4, the server answers "endnodata", and the handler sets it
		        // back to 3, so the next load-more asks for page 4 again.
		        loadMoreState = 2;
		        
		        //开启线程获取数据
                if (!GlobalHelper.isNetworkConnected(getActivity()))
                {
                    Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
                    curPage=curPage-1;
                    mRefreshLayout.finishRefreshLoadMore();
                }
                else
                {
                    String  searchKeyValue=edit_searchValue.getText().toString().trim();
                    getProgramDeviceThread=new GetProgramDeviceThread( getActivity(),curPage,searchKeyValue,userModel.getIsEdit(),userModel.getUserGUID(), handler);
                    getProgramDeviceThread.start();
                }
                
            }
            @Override
            public void onfinish() {
                super.onfinish();
                //刷新结束
            }
        });
        mRefreshLayout.autoRefresh();
        
        
        txt_searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRefreshLayout.autoRefresh();
			}
		});
        
        edit_searchValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean  isSearch=false;
				// Only the search action is consumed; returning false for other actions leaves
				// them to the default editor handling.
				if (actionId==EditorInfo.IME_ACTION_SEARCH)
				{
					// 先隐藏键盘
					((InputMethodManager) edit_searchValue.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									getActivity()
									.getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					
					mRefreshLayout.autoRefresh();
					isSearch=true;
				}
				
				return isSearch;
			}
		});
        
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
              // Final so that both dialog button listeners can reach the tapped row.
              final  DriveInfo info=(DriveInfo)parent.getItemAtPosition(position);
              if(!GlobalHelper.isNetworkConnected(getActivity()))
              {
                  Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
              }
              else {
               
                  String message = "您点击的文件比较大、请选择下载方式？";
                  CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                  builder.setMessage(message);
                  builder.setPositiveButton("扫描下载",
                          new android.content.DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                          if(!GlobalHelper.isNetworkConnected(getActivity()))
                          {
                              Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
                          }
                          else 
                          {
                              // The file name is kept in the application-wide DownUrl because the
                              // scan result arrives later in onActivityResult, which reads it back
                              // from there.
                              GlobalApplication.getInstance().DownUrl=info.getDriveFileName();
                              Intent intent=new Intent();
                              intent.setClass(getActivity(), MipcaActivityCapture.class);
                              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                              // Started from this fragment, so the result comes back to its
                              // onActivityResult below.
                              startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                          }
                      }
                  });
                  builder.setNegativeButton("手机下载", new android.content.DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  if(GlobalHelper.isNetworkConnected(getActivity()))
                  {
                       // The full download address is the down_url string resource followed by the
                       // row's file name.
                       String strUrl=getString(R.string.down_url)+info.getDriveFileName();
                      getDownloadThread downloadThread=new getDownloadThread(getActivity(),info.getDriveName(),strUrl,false);
                      downloadThread.start();
                  }  
                  else {
                      Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
                  }
                 
              }
                  });
                  builder.create().show();
              }
            }
        });
        
    }
    
    /**
     * Declared here but assigned in initView; it is null before onCreate runs.
     */
    ProgramAdapter programAdapter=null;
    
    
    @Override
    public void onResume()
    {
        // Only warns about the missing network; super.onResume runs in either case.
        if(!GlobalHelper.isNetworkConnected(getActivity()))
        {
            Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
        }
        super.onResume();
    }




    @Override
    public void onDestroy()
    {
        // Stops a fetch still running when the fragment is destroyed; a message posted anyway is
        // dropped by the handler's getActivity() check.
        if(getProgramDeviceThread!=null && getProgramDeviceThread.isAlive())
        {
            getProgramDeviceThread.interrupt();
        }
        
        super.onDestroy();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
   	 switch (requestCode) {
   		case SCANNIN_GREQUEST_CODE:
   			if (resultCode == getActivity().RESULT_OK) 
   			{
   			    Bundle bundle = data.getExtras();
   			   String result=bundle.getString("result");
   			  // Only scan results carrying this marker start a download; any other scanned text is
   			  // ignored.
   			  if(result.contains("SharpOpgScanDown"))
   			  {
   			      GlobalHelper.SharpOpgScanDown(getActivity(), result, GlobalApplication.getInstance().DownUrl);
   			  }
   			}
   			break;
   	 }
   	 super.onActivityResult(requestCode, resultCode, data);
    }
   
   /**
    * A Handler built without a Looper binds to the thread that constructs the fragment, so
    * handleMessage and its UI calls run there.
    */
   Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what==101)
            {
                // A result can arrive after the fragment has left its activity; toasts and
                // database reads would then have no context.
                if(getActivity()==null)
                {
                    return;
                }
                // obj is "-1", "nodata" or "endnodata", or "1" after rows were saved. When the
                // server returned an empty JSON array it is that raw text, so no toast is shown.
                String strMsg=msg.obj.toString();
                // The list is reloaded on every outcome, so after a failure the rows cached
                // earlier stay visible.
                LoadData();//加载本地数据
                if(strMsg.equals("-1"))
                {
                    Toast.makeText(getActivity(),  "数据获取失败!", Toast.LENGTH_SHORT).show();
                }
                
                if(strMsg.equals("nodata") )
                {
                    Toast.makeText(getActivity(),  "暂无数据!", Toast.LENGTH_SHORT).show();
                }
                if(strMsg.equals("endnodata") )
                {
                    Toast.makeText(getActivity(),  "已至最后一页!", Toast.LENGTH_SHORT).show();
                }
                
                // loadMoreState is never reset, so it always reflects the action that started the
                // latest request.
                if(loadMoreState==1)
                mRefreshLayout.finishRefresh();
                
                if(loadMoreState==2)
                {
                    mRefreshLayout.finishRefreshLoadMore();
                    // Only a load-more undoes its page increment, because a refresh is already
                    // fixed at page 1.
                    if(strMsg.equals("endnodata") || strMsg.equals("-1")) {
                        curPage = curPage - 1;
                    }
                }
                
                // By now the worker has posted its only message, so interrupting a still-alive
                // thread just ends what is left of its run.
                if(getProgramDeviceThread!=null && getProgramDeviceThread.isAlive())
                {
                    getProgramDeviceThread.interrupt();
                }
            }
        }
    };
    
    GetProgramDeviceThread getProgramDeviceThread=null;
   /**
    * Worker that fetches one page and mirrors it into tb_updateDrive; each instance reports
    * exactly one 101 message to the handler it was given.
    */
   class GetProgramDeviceThread extends Thread
    {
        private int pageIndex=0;
        private String searchKeyValue="";
        private String userID="";
        private String isEdit="";
        private Handler handler=null;
        private Context mContext;
        public GetProgramDeviceThread(Context _context,int _pageIndex,String _searchKeyValue,String _isEdit,String _userID,Handler _handler)
        {
            this.mContext=_context;
            pageIndex=_pageIndex;
            searchKeyValue=_searchKeyValue;
            isEdit=_isEdit;
            userID=_userID;
            this.handler=_handler;
        }
        
        public void run()
        {
            String strRet="";
            try
            {
                // Returns either one of the status words or the JSON array text of one page.
                strRet=WebServiceHelper.GetProgramDevice(mContext,pageIndex, searchKeyValue, isEdit, userID);
                if(strRet.equals("nodata") || strRet.equals("endnodata") || strRet.equals("-1"))
                {
                    // An empty first page clears the cache so the list shows nothing, while "-1"
                    // keeps the old rows; later pages never clear.
                    if(pageIndex==1 && !strRet.equals("-1"))//清空本地数据
                    {
                        // String literals are interned, so every block in the process that locks
                        // on "db" shares one lock, which keeps overlapping workers from writing
                        // the table at the same time.
                        synchronized("db")
                        {
                            SharpSescOpgDB sdb = new SharpSescOpgDB(mContext);
                            SQLiteDatabase db = sdb.getWritableDatabase();
                            try
                            {
                                db.execSQL("delete from tb_updateDrive");
                            }
                            catch(Exception ex)
                            {
                                
                            }
                            // The database is closed whether or not the delete threw, because the
                            // exception is swallowed just above.
                            if (db != null && db.isOpen())
                            {
                                db.close();
                            }
                        }
                    }
                }
                else 
                {
                    // Any response that is not a status word is parsed here; a parse error reaches
                    // the outer catch and reports "-1".
                    JSONArray ja=new JSONArray(strRet);//驱动列表数据
                    if(ja.length()>0)
                    {
                        synchronized("db")
                        {
                            // Set to "1" so the handler sees no status value and shows no toast.
                            // Any exception in the inserts below sets it to "-1", so the handler
                            // shows a fetch failure.
                            strRet="1";
                            SharpSescOpgDB sdb = new SharpSescOpgDB(mContext);
                            SQLiteDatabase db = sdb.getWritableDatabase();
                            try
                            {
                                // Page 1 replaces the cached rows; higher pages are appended after
                                // them.
                                if(pageIndex==1)//清空本地数据
                                {
                                    db.execSQL("delete from tb_updateDrive");
                                }
                                
                                for (int i = 0; i < ja.length(); i++)
                                {
                                    JSONObject jo = ja.getJSONObject(i);
                                    // getInt and getString throw when a key is missing, which
                                    // reports "-1". Rows inserted before the failing object stay
                                    // in the table because no transaction wraps the loop.
                                    db.execSQL("insert into tb_updateDrive(rowindex,driveGUID,driveName,driveFileName,driveSize,loadTime) values(?,?,?,?,?,?)",
                                            new Object[]{jo.getInt("rowindex"), jo.getString("driveGUID"), jo.getString("driveName"),
                                                    jo.getString("driveFileName"), jo.getString("driveSize"), jo.getString("loadTime")});
                                }
                            }
                            catch (Exception e)
                            {
                                strRet="-1";
                            }
                            if (db != null && db.isOpen())
                            {
                                db.close();
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
               strRet="-1";
            }
            // Reached on every path, including the outer catch, so the handler always gets one
            // result per request.
            handler.obtainMessage(101, strRet).sendToTarget();
            
            super.run();
        }
    }
   
   //加载本地数据
   private void LoadData()
   {
       // Rebuilds the displayed list from the whole cached table, not just the page that was
       // fetched.
       ArrayList<DriveInfo> list = SqlHelper.GetProgramList(getActivity());
       programAdapter.updateData(list);
       programAdapter.notifyDataSetChanged();
   }
   
   class ProgramAdapter extends BaseAdapter 
   {
	   ArrayList<DriveInfo> list=new ArrayList<DriveInfo>();
	   
	 public void updateData(ArrayList<DriveInfo> _list)
	 {
	     // Swaps the list reference only; callers must call notifyDataSetChanged, as LoadData
	     // does.
	     list=_list;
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
		// The position doubles as the row id, because DriveInfo supplies no numeric key here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		
		// Views are recycled: a ViewHolder is built only for a new row view, and reused rows get
		// their holder back from the tag.
		if (convertView==null)
		{
			convertView=inflater.inflate(R.layout.drivenew_item, null);
			viewHolder=new ViewHolder();
			viewHolder.txt_driveName=(TextView)convertView.findViewById(R.id.txt_driveName);
			viewHolder.txt_driveSize=(TextView)convertView.findViewById(R.id.txt_driveSize);
			viewHolder.txtTime=(TextView)convertView.findViewById(R.id.txtTime);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		viewHolder.txt_driveName.setText(list.get(position).getDriveName());
		// The raw size is shown after formatting by GlobalHelper.ConvertFileSize.
		viewHolder.txt_driveSize.setText(GlobalHelper.ConvertFileSize(getActivity(), list.get(position).getDriveSize()));
		viewHolder.txtTime.setText("录入日期："+list.get(position).getLoadTime());
		return convertView;
	}
	   
	   
	 class ViewHolder
	 {
		TextView txt_driveName;
		TextView txt_driveSize;
		TextView txtTime;
	 }  
	   
   }

	@Override
	public boolean onBackPressed()
	{
		return false;
	}
}
