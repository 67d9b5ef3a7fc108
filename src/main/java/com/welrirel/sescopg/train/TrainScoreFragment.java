/*
 * Lists the signed-in user's training scores from the local table tb_trainScore, filters them by
 * keyword, and opens TrainScoreDetailFragment for a tapped row. onCreate shows the cached rows at
 * once, then, when online, starts GetTrainScoreThread, which downloads the scores through
 * WebServiceKBHelper, replaces the table's contents in one transaction and posts message 101 with
 * a result string. The handler reloads the list when that string is "1" and otherwise empties it
 * with a toast. The search IME action and the search button both call LoadData with the trimmed
 * text. The inflated view is kept and reattached, as in the detail fragments.
 */
package com.welrirel.sescopg.train;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.TrainScoreInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainScoreFragment extends BackHandledFragment{
    private LayoutInflater inflater;
    private View mainView;
    private RelativeLayout rel_back;
    private EditText edit_searchValue;
    private TextView txt_searchBtn;
    private ListView lv_trainScore;
    private TrainScoreAdapter trainScoreAdapter = null;
    /**
     * Loaded through GlobalHelper.getUserShared; when the network is up, initView calls
     * getUserGUID on it, so it must not be null then.
     */
    private UserInfo userModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
       	userModel = GlobalHelper.getUserShared(getActivity());
        mainView = inflater.inflate(R.layout.trainscorefragment, null);
        initView();
    }

    private void initView() {
        rel_back = (RelativeLayout)mainView.findViewById(R.id.rel_back);
        edit_searchValue = (EditText)mainView.findViewById(R.id.edit_searchValue);
        txt_searchBtn = (TextView)mainView.findViewById(R.id.txt_searchBtn);
        lv_trainScore = (ListView)mainView.findViewById(R.id.lv_trainScore);
        trainScoreAdapter = new TrainScoreAdapter();
        lv_trainScore.setAdapter(trainScoreAdapter);
        // Fills the list from the local table before any sync starts, so cached scores appear
        // while the download runs.
        LoadData("");
        if (GlobalHelper.isNetworkConnected(getActivity())) {
            //同步数据
        	GetTrainScoreThread getTrainScoreThread = new GetTrainScoreThread(getActivity(),userModel.getUserGUID(),handler);
        	// The thread is not tied to the fragment's lifecycle; its result comes back only
        	// through handler, which ignores it once the fragment has no activity.
        	getTrainScoreThread.start();
        }
        edit_searchValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        		// Only the search key runs a query, but true is returned for every action, so
        		// other editor actions are consumed as well.
        		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        			InputMethodManager imm = (InputMethodManager) edit_searchValue.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        			// Hides the keyboard before the query so the filtered list is not covered.
        			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        			String edit_like = edit_searchValue.getText().toString().trim();
        			LoadData(edit_like);
        		}
        		return true;
        	}
        });
        txt_searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String edit_like = edit_searchValue.getText().toString().trim();
				LoadData(edit_like);
			}
        });
        lv_trainScore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3){
        		// getItemAtPosition returns the adapter's getItem, which is the TrainScoreInfo at
        		// that position.
        		TrainScoreInfo model = (TrainScoreInfo)arg0.getItemAtPosition(arg2);
        		TrainScoreDetailFragment trainScoreDetailFragment = new TrainScoreDetailFragment();
        		Bundle bundle = new Bundle();
		    	bundle.putString("trainScoreGUID", model.getTrainScoreGUID());
		    	trainScoreDetailFragment.setArguments(bundle);
		    	FragmentManager fm = getFragmentManager();
		        FragmentTransaction ft = fm.beginTransaction();
		        // Replaces the content of main_framelayout and records it on the back stack, so
		        // the detail's back bar returns here and onCreateView reattaches the retained
		        // view.
		        ft.replace(R.id.main_framelayout, trainScoreDetailFragment);
		        ft.addToBackStack(null);
		        ft.commit();
        	}
        });
        rel_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                getFragmentManager().popBackStack();
            }
        });
    }
    /**
     * Queries SqlHelper.GetTrainScoreList with the key on the calling thread and swaps the
     * adapter's list; it touches the adapter, so callers here run it on the main thread:
     * listeners, initView and the handler.
     */
    public void LoadData(String keyValue){
    	trainScoreAdapter.update(SqlHelper.GetTrainScoreList(getActivity(), keyValue));
    	trainScoreAdapter.notifyDataSetChanged();
    }
    class TrainScoreAdapter extends BaseAdapter {
        private ArrayList<TrainScoreInfo> list = new ArrayList<TrainScoreInfo>();
        /**
         * Keeps the given list by reference, with no copy; later changes to that list show after
         * the next notifyDataSetChanged.
         */
        public void update(ArrayList<TrainScoreInfo> list) {
            this.list = list;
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
            // The id is just the position, so ids are not stable across reloads.
            return arg0;
        }
        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // Recycled rows are reused; the child views are still looked up on every bind.
            if (arg1 == null) {
                arg1 = inflater.inflate(R.layout.trainscore_item, null);
            }
            TextView txt_trainMan = (TextView) arg1.findViewById(R.id.txt_trainMan);
            TextView txt_trainDate = (TextView) arg1.findViewById(R.id.txt_trainDate);
            TextView txt_attendance = (TextView) arg1.findViewById(R.id.txt_attendance);
            TextView txt_evaluate = (TextView) arg1.findViewById(R.id.txt_evaluate);
            TextView txt_theory = (TextView) arg1.findViewById(R.id.txt_theory);
            TextView txt_operate = (TextView) arg1.findViewById(R.id.txt_operate);
            TextView txt_total = (TextView) arg1.findViewById(R.id.txt_total);
            txt_trainMan.setText(list.get(arg0).getUserRealName());
            txt_trainDate.setText(GlobalHelper.toDateFrom(list.get(arg0).getTrainDate()));
            txt_attendance.setText(list.get(arg0).getAttendance());
            txt_evaluate.setText(list.get(arg0).getEvaluate());
            txt_theory.setText(list.get(arg0).getTheory());
            txt_operate.setText(list.get(arg0).getOperate());
            txt_total.setText(list.get(arg0).getTotal());
            return arg1;
        } 
    }
    Handler handler = new Handler(){
    	public void handleMessage(Message msg){
    		// Only message 101 from GetTrainScoreThread is handled, and only while an activity is
    		// attached, so a result that arrives after the fragment is detached does not touch the
    		// UI. Example: a response that parsed and was stored gives "1" and reloads from the
    		// table; a network exception leaves result as "" and falls to the failure branch.
    		if(msg.what == 101 && getActivity() != null){
    			String msgObj = msg.obj.toString();
    			if(msgObj.equals("nodata")){
    				trainScoreAdapter.update(new ArrayList<TrainScoreInfo>());
    				trainScoreAdapter.notifyDataSetChanged();
    				Toast.makeText(getActivity(), "暂无成绩！", Toast.LENGTH_SHORT).show();
    			}else if(msgObj.equals("1")){
    				LoadData("");
    			}else{
    				trainScoreAdapter.update(new ArrayList<TrainScoreInfo>());
    				trainScoreAdapter.notifyDataSetChanged();
    				Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
    			}
             }
    		super.handleMessage(msg);
    	}
    };
    /**
     * Runs the sync off the main thread; it keeps the activity as its Context for the web call and
     * the database helper.
     */
    class GetTrainScoreThread extends Thread{
    	private Context mContext;
    	private String userGUID;
    	private Handler handler;
    	public GetTrainScoreThread(Context mContext,String userGUID,Handler handler){
    		this.mContext = mContext;
    		this.userGUID = userGUID;
    		this.handler = handler;
    	}
    	public void run(){
    		String result = "";
    		try{
    			result = WebServiceKBHelper.GetTrainScoreList(mContext, userGUID);
    			// "nodata" from the service takes the else branch, which wipes the table so stale
    			// scores do not stay cached.
    			if(!result.equals("nodata")){
    				JSONArray array = new JSONArray(result);
    				// String literals are interned, so this lock is shared by every block that
    				// synchronizes on the literal "db", including the one in the nodata branch.
    				synchronized ("db") {
    					// result becomes "1" as soon as the array has parsed, before any row is
    					// written. If a row fails, the writes are rolled back and "-1" is sent.
    					result = "1";
    					SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
    					SQLiteDatabase db= sescOpgDB.getWritableDatabase();
    					db.beginTransaction();
    					try{
    						// The delete and all inserts share one transaction: if any insert
    						// fails, endTransaction without setTransactionSuccessful rolls back
    						// and the earlier rows remain.
    						db.execSQL("delete from tb_trainScore");
    						for(int i=0;i< array.length();i++) {
    							JSONObject obj = array.getJSONObject(i);
    							StringBuffer sql = new StringBuffer();
    							sql.append("insert into tb_trainScore(userRealName,trainScoreGUID,trainTypeGUID,trainTypeName,trainScoreMan,trainDate,trainLecturer,trainLecturerGrade,trainAddress,attendance,theory,operate,total,evaluate,advice) values(");
    							sql.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
    							// Fifteen placeholders are bound in column order; a missing JSON
    							// key makes getString throw, which aborts the loop and sets result
    							// to "-1".
    							db.execSQL(sql.toString(), new Object[]{
    									obj.getString("userRealName"),
    									obj.getString("trainScoreGUID"),
    									obj.getString("trainTypeGUID"),
    									obj.getString("trainTypeName"),
    									obj.getString("trainScoreMan"),
    									obj.getString("trainDate"),
    									obj.getString("trainLecturer"),
    									obj.getString("trainLecturerGrade"),
    									obj.getString("trainAddress"),
    									obj.getString("attendance"),
    									obj.getString("theory"),
    									obj.getString("operate"),
    									obj.getString("total"),
    									obj.getString("evaluate"),
    									obj.getString("advice")});
    						}
    						db.setTransactionSuccessful();
    					}catch (Exception ex){
    						result = "-1";
    					}finally{
    						db.endTransaction();
    					}
						// Closed after the transaction ends, still inside the lock.
						if (db != null && db.isOpen()) {
							db.close();
						}
    				}
    			}else{
    				synchronized ("db") {
    					SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
    					SQLiteDatabase db= sescOpgDB.getWritableDatabase();
    					try{
    						db.execSQL("delete from tb_trainScore");
    					}catch(Exception ex){}
						if (db != null && db.isOpen()) {
							db.close();
						}
    				}
    			}
    		}catch(Exception ex){}
    		// Always posted, whatever the outcome, with the result string as obj; the handler
    		// calls toString on it.
    		handler.obtainMessage(101, result).sendToTarget();
			super.run();
    	}
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
    	// Because mainView is reused after returning from the detail screen, it must be removed
    	// from its old container before it is returned again.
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
	@Override
	public void onResume(){
		// Only a warning: the list still shows cached rows from the local table.
		if (!GlobalHelper.isNetworkConnected(getActivity())){
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...",Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}
}
