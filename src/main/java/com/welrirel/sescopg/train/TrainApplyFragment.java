/*
 * An Android fragment that shows a training application form and submits it to a web service. The
 * training-type checkboxes are built from a local SQLite table. When the network is up, a worker
 * thread refreshes that table and posts message 101 so the grid is rebuilt. Checking a box adds
 * its type GUID to trainTypeList, which the grid rebuild, the checkbox listener and the save
 * button all share. Saving validates the required fields, joins the selected GUIDs with commas and
 * posts the request from a second thread, whose result comes back as message 102.
 */
package com.welrirel.sescopg.train;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.TrainTypeInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 培训申请
 */
public class TrainApplyFragment extends BackHandledFragment {

	/**
	 * Taken from the activity in onCreate; LoadTrainType uses it to inflate each checkbox row.
	 */
	private LayoutInflater inflater;
	/**
	 * Inflated once in onCreate and returned by every onCreateView call, so typed values survive
	 * view re-creation.
	 */
	private View mainView;
	private RelativeLayout rel_back;
	private EditText edit_trainApplyReason;
	private TextView txt_trainDate;
	private EditText edit_trainAddress;
	private EditText edit_trainShopMan;
	private RadioGroup rdo_trainTecturerCheck;
	private RadioButton rdo_01;
	private RadioButton rdo_02;
	private EditText edit_trainTecturer;
	private LinearLayout lin_trainType;
	private EditText edit_trainModelProvide;
	private EditText edit_trainShopNumber;
	private EditText edit_trainNetworkNumber;
	private EditText edit_trainSpecialDemo;
	private UserInfo userModel;
	/**
	 * GUID tags of the checked training types. LoadTrainType replaces it with a new empty list and
	 * discards the old checkboxes, so selections never survive a reload.
	 */
	private ArrayList<String> trainTypeList;
	/**
	 * One listener instance shared by every training-type checkbox.
	 */
	private OnCheckedChange checkedChange=new OnCheckedChange();//选项监听
	private Button btn_save;
	/**
	 * Month is zero-based as Calendar returns it. These seed the date dialog and are overwritten
	 * on each pick, so reopening the dialog shows the last chosen date.
	 */
	private int year,month,day;//日期控制
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflater=getActivity().getLayoutInflater();
		userModel=GlobalHelper.getUserShared(getActivity());
		Calendar mycalendar=Calendar.getInstance();//获取当前日期
		this.year=mycalendar.get(Calendar.YEAR);
		this.month=mycalendar.get(Calendar.MONTH);
		this.day=mycalendar.get(Calendar.DAY_OF_MONTH);
		// Inflating here rather than in onCreateView keeps a single view tree for the fragment's
		// whole life.
		mainView=inflater.inflate(R.layout.trainapplyfragment, null);
		initView();
	}

	private void initView(){
		rel_back=(RelativeLayout) mainView.findViewById(R.id.rel_back);
		edit_trainApplyReason=(EditText) mainView.findViewById(R.id.edit_trainApplyReason);
		txt_trainDate=(TextView) mainView.findViewById(R.id.txt_trainDate);
		edit_trainAddress=(EditText) mainView.findViewById(R.id.edit_trainAddress);
		edit_trainShopMan=(EditText) mainView.findViewById(R.id.edit_trainShopMan);
		rdo_trainTecturerCheck=(RadioGroup) mainView.findViewById(R.id.rdo_trainTecturerCheck);
		rdo_01=(RadioButton) mainView.findViewById(R.id.rdo_01);
		rdo_02=(RadioButton) mainView.findViewById(R.id.rdo_02);
		edit_trainTecturer=(EditText) mainView.findViewById(R.id.edit_trainTecturer);
		lin_trainType=(LinearLayout) mainView.findViewById(R.id.lin_trainType);
		edit_trainModelProvide=(EditText) mainView.findViewById(R.id.edit_trainModelProvide);
		edit_trainShopNumber=(EditText) mainView.findViewById(R.id.edit_trainShopNumber);
		edit_trainNetworkNumber=(EditText) mainView.findViewById(R.id.edit_trainNetworkNumber);
		edit_trainSpecialDemo=(EditText) mainView.findViewById(R.id.edit_trainSpecialDemo);
		btn_save=(Button) mainView.findViewById(R.id.btn_save);
		// Builds the grid from the cached table first so the form works offline; a successful
		// network refresh rebuilds it later.
		LoadTrainType();//初始化培训种类
		if(GlobalHelper.isNetworkConnected(this.getActivity())){
			GetTrainTypeListThread getTrainTypeListThread=new GetTrainTypeListThread();
			getTrainTypeListThread.start();//获取培训种类
		}	
		btn_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String trainApplyUser=userModel.getUserGUID();
				String trainApplyReason=edit_trainApplyReason.getText().toString().trim();
				String trainDate=txt_trainDate.getText().toString().trim();
				String trainAddress=edit_trainAddress.getText().toString().trim();
				String trainShopMan=edit_trainShopMan.getText().toString().trim();
				String trainTecturerCheck="";
				// rdo_01 sends "2" and anything else sends "1"; rdo_01 is also the choice that
				// reveals the lecturer field.
				if(rdo_01.isChecked()){
					trainTecturerCheck="2";
				}else{
					trainTecturerCheck="1";
				}
				String trainTecturer=edit_trainTecturer.getText().toString().trim();
				String trainModelProvide=edit_trainModelProvide.getText().toString().trim();
				String trainShopNumber=edit_trainShopNumber.getText().toString().trim();
				String trainNetworkNumber=edit_trainNetworkNumber.getText().toString().trim();
				String trainSpecialDemo=edit_trainSpecialDemo.getText().toString().trim();
				String trainTypeGUIDs="";
				// Checked first, so no field messages appear while offline.
				if(!GlobalHelper.isNetworkConnected(getActivity())){
					Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
					return;
				}
				if(trainApplyReason.equals("")){
					Toast.makeText(getActivity(), "请输入申请原因（目的）!", Toast.LENGTH_SHORT).show();
					return;
				}
				if(trainDate.equals("")){
					Toast.makeText(getActivity(), "请选择培训时间!", Toast.LENGTH_SHORT).show();
					return;
				}
				if(trainAddress.equals("")){
					Toast.makeText(getActivity(), "请输入培训地点!", Toast.LENGTH_SHORT).show();
					return;
				}
				if(trainShopMan.equals("")){
					Toast.makeText(getActivity(), "请输入认定店方召集人!", Toast.LENGTH_SHORT).show();
					return;
				}
				// Joins GUIDs with a comma after each one except the last, e.g. ["a","b","c"]
				// gives "a,b,c" and ["a"] gives "a". An empty selection stops the submit.
				if(trainTypeList.size()>0){
					for(int i=0;i<trainTypeList.size();i++){
						if(i!=trainTypeList.size()-1){
							trainTypeGUIDs+=trainTypeList.get(i).toString()+",";
						}else{
							trainTypeGUIDs+=trainTypeList.get(i).toString();
						}
					}
				}else{
					Toast.makeText(getActivity(), "请选择培训种类!", Toast.LENGTH_SHORT).show();
					return;
				}
				// Both student counts are required; either one empty blocks submission.
				if(trainShopNumber.equals("") || trainNetworkNumber.equals("")){
					Toast.makeText(getActivity(), "请输入培训学员!", Toast.LENGTH_SHORT).show();
					return;
				}
				// The thread receives a snapshot of the trimmed form values, so later edits don't
				// affect the request in flight.
				AddTrainApplyInfoThread addTrainApplyInfoThread=new AddTrainApplyInfoThread(getActivity(), trainApplyUser, trainApplyReason, trainDate, trainAddress, trainShopMan, trainTecturerCheck, trainTecturer, trainModelProvide, trainShopNumber, trainNetworkNumber, trainSpecialDemo, trainTypeGUIDs);
				addTrainApplyInfoThread.start();
			}
		});
		
		rdo_trainTecturerCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Hiding the field also clears it, so a lecturer typed under rdo_01 is not sent
				// after switching away.
				if(group.getCheckedRadioButtonId()==R.id.rdo_01){
					edit_trainTecturer.setVisibility(View.VISIBLE);//请选择讲师
				}else{
					edit_trainTecturer.setText("");
					edit_trainTecturer.setVisibility(View.GONE);//隐藏并清空数据
				}
			}
		});
		
		txt_trainDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens on the stored year, month and day, i.e. today or the last picked date.
				DatePickerDialog dpd=new DatePickerDialog(getActivity(), Datelistener, year, month, day);
				dpd.show();
			}
		});
		
		rel_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
	}
	
	private DatePickerDialog.OnDateSetListener Datelistener=new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			year=myyear;
			month=monthOfYear;
			day=dayOfMonth;
			updateDate();//更新日期
		}
		
		private void updateDate(){
			// Adds 1 because picker months are zero-based, with no zero padding: year Y,
			// monthOfYear 2, day 5 gives "Y-3-5".
			txt_trainDate.setText(new StringBuilder().append(year).append("-").append((month+1)).append("-").append(day));
		}
	};
	
	/**加载培训种类*/
	public void LoadTrainType(){
		try{
			// Clears the old rows so a reload after message 101 does not duplicate checkboxes.
			lin_trainType.removeAllViews();//清空原有内容
			trainTypeList=new ArrayList<String>();
			ArrayList<TrainTypeInfo> trainTypes=SqlHelper.GetTrainTypeList(getActivity());
			if(trainTypes.size()>0){
				int row;
				// Row count is the ceiling of size/3. For 7 types, 7%3 is 1, and integer division
				// gives 7/3 = 2 before Math.floor, so row is 3.
				if(trainTypes.size()%3==0){
					row=trainTypes.size()/3;
				}else{
					row=(int) Math.floor(trainTypes.size()/3)+1;
				}
				for(int i=0;i<row;i++){
					View item=inflater.inflate(R.layout.traintype_item, null);
					RelativeLayout rel_column01=(RelativeLayout) item.findViewById(R.id.rel_column01);
					RelativeLayout rel_column02=(RelativeLayout) item.findViewById(R.id.rel_column02);
					RelativeLayout rel_column03=(RelativeLayout) item.findViewById(R.id.rel_column03);
					for(int j=1;j<=3;j++){
						// k is the 1-based position in trainTypes. With 7 types, row i=2 gives k=7
						// for column 1 and k=8 and 9 for the others, which are skipped and leave
						// the last row partly empty.
						int k=i*3+j;
						if(k<=trainTypes.size()){
							CheckBox checkBox=new CheckBox(getActivity());
							checkBox.setTextSize(14);
							checkBox.setTextColor(Color.parseColor("#0a0a0a"));
							checkBox.setText(trainTypes.get(k-1).getTrainTypeName());
							// The tag carries the GUID that OnCheckedChange adds to or removes
							// from trainTypeList.
							checkBox.setTag(trainTypes.get(k-1).getTrainTypeGUID());
							checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
							checkBox.setButtonDrawable(R.drawable.btn_check);							
							checkBox.setOnCheckedChangeListener(checkedChange);
							switch(j){
							case 1:
								rel_column01.addView(checkBox);
								break;
							case 2:
								rel_column02.addView(checkBox);
								break;
							case 3:
								rel_column03.addView(checkBox);
								break;
							}
						}	
					}	
					lin_trainType.addView(item);
				}
			}
		}catch (Exception e) {
			// On any failure the grid and the selection are both left empty.
			lin_trainType.removeAllViews();//清空原有内容
			trainTypeList=new ArrayList<String>();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// mainView is reused, so if it is still attached to an earlier container it is detached
		// there first; a view can have only one parent.
		ViewGroup mParent = (ViewGroup) mainView.getParent();  
        if (mParent != null) {  
            mParent.removeAllViewsInLayout();  
        } 
		return mainView;
	}

	@Override
	public void onResume() {
		// Warns on every resume while offline; the form itself stays usable.
		if(!GlobalHelper.isNetworkConnected(this.getActivity())){
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	/**
	 * Receives results from both worker threads: 101 after a training-type refresh and 102 after a
	 * submit.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A result can arrive after the fragment has left its activity, so UI work is skipped
			// then.
			if(getActivity()==null){
				return;
			}
			// Both threads always send a String object, so msg.obj is never null here.
			String msgObj=msg.obj.toString();
			if(msg.what==101){
				// Rebuilds even when the refresh returned "-1", redrawing from whatever the table
				// holds and clearing current checks.
				LoadTrainType();//加载培训种类
			}
			if(msg.what==102){
				// Only "1" from the service counts as success; any other text, including "-1" from
				// a thrown exception, shows failure.
				if(msgObj.equals("1")){
					Toast.makeText(getActivity(), "提交成功！", Toast.LENGTH_SHORT).show();
					// The 1.5-second delay lets the success toast show before the back stack is
					// popped. Attachment is checked again because the fragment may be gone by
					// then.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(getActivity()!=null){
								getFragmentManager().popBackStack();
							}
						}
					}, 1500);
				}else{
					Toast.makeText(getActivity(), "提交失败！", Toast.LENGTH_SHORT).show();
				}				
			}
		}		
	};
	
	/**异步获取培训种类*/
	class GetTrainTypeListThread extends Thread{
		/**
		 * Captured when the thread object is created, before start, so run does not call
		 * getActivity from the worker.
		 */
		Context mContext=getActivity();
		@Override
		public void run() {
			String resultString="-1";
			try{
				resultString=WebServiceKBHelper.GetTrainTypeList(mContext);
				// "nodata" empties the cached table, and resultString stays "nodata" for message
				// 101.
				if(resultString.equals("nodata")){
					// A string literal is interned, so this lock is the same monitor for any code
					// that synchronizes on "db".
					synchronized("db") {
						SharpSescOpgDB sescOpgDB=new SharpSescOpgDB(mContext);
						SQLiteDatabase db=sescOpgDB.getWritableDatabase();	
						try {
							db.execSQL("delete from tb_TrainType");
						} catch (Exception ex) {							
						}
						if(db!=null && db.isOpen()){
							db.close();
						}			
					}
				}else{	
					JSONArray jArray=new JSONArray(resultString);
					synchronized("db") {
						// Set before the writes. If an insert throws, the exception is swallowed,
						// setTransactionSuccessful is skipped and endTransaction rolls back the
						// delete too, so the old rows stay while "1" is still reported.
						resultString="1";
						SharpSescOpgDB sescOpgDB=new SharpSescOpgDB(mContext);
						SQLiteDatabase db=sescOpgDB.getWritableDatabase();	
						db.beginTransaction();
						try {
							db.execSQL("delete from tb_TrainType");
							JSONObject jObject;
							// Each element needs trainTypeGUID and trainTypeName keys; getString
							// throws otherwise, which triggers the rollback described above.
							for(int i=0;i<jArray.length();i++){
								jObject=jArray.getJSONObject(i);
								db.execSQL("insert into tb_TrainType(trainTypeGUID,trainTypeName) values(?,?);",
										new Object[]{jObject.getString("trainTypeGUID"), jObject.getString("trainTypeName")});
							}
							db.setTransactionSuccessful();
						} catch (Exception ex) {							
						} finally {
							db.endTransaction();
						}
						if(db!=null && db.isOpen()){
							db.close();
						}						
					}
				}
			}catch (Exception ex) {
				// Covers network failures and an unparsable JSON response alike.
				resultString="-1";
			}			
			// Posted on every path, so the grid is always rebuilt once the refresh ends.
			handler.obtainMessage(101, resultString).sendToTarget();
			super.run();
		}		
	}
	
	/**异步提交培训申请*/
	class AddTrainApplyInfoThread extends Thread{		
		/**
		 * Holds a snapshot of the form values taken on the main thread when save was pressed.
		 */
		Context mContext;
		String trainApplyUser;
		String trainApplyReason;
	    String trainDate;
	    String trainAddress;
	    String trainShopMan;
	    String trainTecturerCheck;
	    String trainTecturer;
	    String trainModelProvide;
	    String trainShopNumber;
	    String trainNetworkNumber;
	    String trainSpecialDemo;
	    String trainTypeGUIDs;
		public AddTrainApplyInfoThread(Context mcontext,String trainApplyUser1,String trainApplyReason1,String trainDate1,String TrainAddress1,String trainShopMan1,String trainTecturerCheck1,String trainTecturer1,String trainModelProvide1,String trainShopNumber1,String trainNetworkNumber1,String trainSpecialDemo1,String trainTypeGUIDs1){
			mContext=mcontext;
			trainApplyUser=trainApplyUser1;
			trainApplyReason=trainApplyReason1;
			trainDate=trainDate1;
			trainAddress=TrainAddress1;
			trainShopMan=trainShopMan1;
			trainTecturerCheck=trainTecturerCheck1;
			trainTecturer=trainTecturer1;
			trainModelProvide=trainModelProvide1;
			trainShopNumber=trainShopNumber1;
			trainNetworkNumber=trainNetworkNumber1;
			trainSpecialDemo=trainSpecialDemo1;
			trainTypeGUIDs=trainTypeGUIDs1;
		}
		@Override
		public void run() {
			// Stays "-1" if the service call throws, which the handler reports as a failed submit.
			String resultString="-1";
			try{
				resultString=WebServiceKBHelper.AddTrainApplyInfo(mContext, trainApplyUser, trainApplyReason, trainDate, trainAddress, trainShopMan, trainTecturerCheck, trainTecturer, trainModelProvide, trainShopNumber, trainNetworkNumber, trainSpecialDemo, trainTypeGUIDs);
			}catch (Exception e) {
			}
			handler.obtainMessage(102, resultString).sendToTarget();
			super.run();
		}	
	}
	
	/**培训种类选中状态变化时更新已选列表*/
	class OnCheckedChange implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Each checkbox only alternates between checked and unchecked, so its GUID is added
			// once and removed once. Removal is by value, deleting the first matching string.
			if(isChecked){
				trainTypeList.add(buttonView.getTag().toString());
			}else{
				trainTypeList.remove(buttonView.getTag().toString());
			}
		}		
	}
}
