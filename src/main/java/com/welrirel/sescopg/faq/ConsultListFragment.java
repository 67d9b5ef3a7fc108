/*
 * Shows consultation categories in a list and, when the user taps one, connects them to an online
 * support agent through RongIM private chat. Categories are first loaded from the local
 * tb_consultType table, then refreshed from the server on each resume and written back in one
 * transaction. A tap runs a chain of worker threads that post results to one main-thread handler
 * keyed by message code: 104 checks for an unfinished session, 102 picks an agent, 103 delivers a
 * chat token, and 105 ends an old session. foundCloud then steps through token, connect and
 * open-chat stages, sharing ConsultTypeID, ConsultID and token on the GlobalApplication instance.
 */
package com.welrirel.sescopg.faq;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.cloud.FormatType;
import com.welrirel.sescopg.cloud.SdkHttpResult;
import com.welrirel.sescopg.cloud.getTokenThread;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.CustomDialog;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ConsultTypeInfo;
import com.welrirel.sescopg.model.UserInfo;
import com.lanravan.http.HttpTransport;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线咨询
 * 
 */
public class ConsultListFragment extends BackHandledFragment {
	private LayoutInflater inflater;
	private UserInfo userModel = null;
	/**
	 * Inflated once in onCreate and returned again by every onCreateView, so the list and its
	 * adapter outlive view recreation.
	 */
	private View mainView;
	private ListView lv_consult=null;
	private ConsultListAdapter adapter = null;
	private TextView txt_nodata = null;
	/**
	 * Worker threads are kept in fields so onDestroy can interrupt any that are still running.
	 */
	private GetConsultTypeList getConsultTypeList = null;
	private GetChatConsultThread getChatConsultThread = null;
	private GetNotChatRecordGroupThread getNotChatRecordGroupThread = null;
	/**
	 * Held so the dialog's own button and the 105 result can cancel it later.
	 */
	private CustomDialog customDialog=null;  //上次咨询未结束时的提示对话框
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater=this.getActivity().getLayoutInflater();
		userModel = GlobalHelper.getUserShared(getActivity());
		// The view is inflated here rather than in onCreateView, so initView can fill the list
		// before any view is requested.
		mainView = inflater.inflate(R.layout.consultlistfragment, null);
		lv_consult=(ListView)mainView.findViewById(R.id.lv_consult);
		txt_nodata=(TextView)mainView.findViewById(R.id.txt_nodata);
		initView();
	}

	private void initView(){
		adapter = new ConsultListAdapter();
		lv_consult.setAdapter(adapter);
		// Shows the last cached categories at once; onResume replaces them once the server
		// answers.
		ArrayList<ConsultTypeInfo> list = SqlHelper.getConsultTypeList(getActivity());
		adapter.updateData(list);
		adapter.notifyDataSetChanged();
		
		lv_consult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!GlobalHelper.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
				} else {
					ConsultTypeInfo model = (ConsultTypeInfo)parent.getItemAtPosition(position);
					// Stored globally because the 104 branch of the handler reads it later to ask
					// for an agent in this category.
					GlobalApplication.getInstance().ConsultTypeID = model.getConsultTypeGUID();
					//获取未结束的会话
					getNotChatRecordGroupThread = new GetNotChatRecordGroupThread(getActivity(),userModel.getUserGUID(),handler);
					getNotChatRecordGroupThread.start();
				}
			}
		});
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// A view can have only one parent, so the reused mainView is detached from its previous
		// container before it is returned; removeAllViewsInLayout clears every child of that
		// container.
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onDestroy() {
		// Interrupting only sets the flag; a thread that still finishes posts its message, and the
		// handler drops it once getActivity() returns null.
		if (getConsultTypeList != null && getConsultTypeList.isAlive()) {
			getConsultTypeList.interrupt();
		}
		if (getChatConsultThread != null && getChatConsultThread.isAlive()) {
			getChatConsultThread.interrupt();
		}
		if (getNotChatRecordGroupThread != null && getNotChatRecordGroupThread.isAlive()) {
			getNotChatRecordGroupThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		if (!GlobalHelper.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
		}
		// Every resume starts a new refresh thread, whose result arrives as message 101; with no
		// network the cached list stays.
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			getConsultTypeList = new GetConsultTypeList(getActivity(),handler);
			getConsultTypeList.start();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onBackPressed() {
		// Returning false leaves back handling to the host.
		return false;
	}
	
	
	
	class ConsultListAdapter extends BaseAdapter {
		private ArrayList<ConsultTypeInfo> list = null;

		public ConsultListAdapter() {
			list = new ArrayList<ConsultTypeInfo>();
		}

		/**
		 * The empty-text view is toggled here, so callers need only call notifyDataSetChanged
		 * afterwards; after the swap the adapter holds the caller's list itself.
		 */
		public void updateData(ArrayList<ConsultTypeInfo> list) {
			this.list.clear();
			this.list = list;
			if (list.size() == 0) {
				txt_nodata.setVisibility(View.VISIBLE);
			} else {
				txt_nodata.setVisibility(View.GONE);
			}
		}

		public void clear() {
			list.clear();
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows through the tag-stored holder, so each row layout is inflated and searched
		 * once.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.consult_item, null);
				viewHolder.textView = (TextView)convertView.findViewById(R.id.textView);
				viewHolder.tv_consultSize = (TextView)convertView.findViewById(R.id.tv_consultSize);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(list.get(position).getConsultTypeName());
			viewHolder.tv_consultSize.setText("客服在线:" + list.get(position).getOnlinenumber());
			return convertView;
		}

		class ViewHolder {
			TextView textView;
			TextView tv_consultSize;
		}

	}

	/**
	 * Refreshes the cached categories and reports "1", "nodata" or "-1" as message 101.
	 */
	class GetConsultTypeList extends Thread {
		private Context mContext;
		private Handler handler;
		public GetConsultTypeList(Context mContext, Handler handler) {
			this.mContext = mContext;
			this.handler = handler;
		}

		@Override
		public void run() {
			String result = "";
			try {
				result = WebServiceKBHelper.GetConsultTypeList(mContext);
				// "nodata" empties the table and is passed on unchanged, so the handler shows an
				// empty list rather than an error.
				if (result.equals("nodata")) {
					// A string literal is interned, so both blocks in this thread lock the same
					// object, and two refresh threads never write the table at once.
					synchronized ("db") {
						SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
						SQLiteDatabase db = sescOpgDB.getWritableDatabase();
						try {
							db.execSQL("delete from tb_consultType");
						} catch (Exception ex) {
						}
						if (db != null && db.isOpen()) {
							db.close();
						}
					}
				} else {
					// A reply that is neither "nodata" nor a JSON array throws here, and the outer
					// catch reports "-1" without touching the table.
					JSONArray array = new JSONArray(result);
					synchronized ("db") {
						// From here on, the result is "1" unless the delete or an insert fails
						// inside the inner catch, which rolls both back and reports "-1".
						result = "1";
						SharpSescOpgDB facDB = new SharpSescOpgDB(mContext);
						SQLiteDatabase db = facDB.getWritableDatabase();
						
						try {
							// The delete and all inserts share one transaction, so a bad element
							// leaves the old rows intact; for example, a reply with three objects
							// where the third lacks "onlinenumber" inserts nothing.
							db.beginTransaction();
							//清空咨询类别
							String sql = "delete from tb_consultType";
							db.execSQL(sql);
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								StringBuffer temp = new StringBuffer();
								temp.append("insert into tb_consultType(consultTypeGUID,consultTypeName,onlinenumber) values(?,?,?);");
								db.execSQL(temp.toString(), new Object[] {
										obj.getString("consultTypeGUID"),
										obj.getString("consultTypeName"),
										obj.getString("onlinenumber") });
							}
							db.setTransactionSuccessful();
						} catch (Exception ex) {
							result = "-1";
						} finally {
							// endTransaction without setTransactionSuccessful rolls back, which is
							// how the catch path undoes the delete.
							if (db.inTransaction())
								db.endTransaction();
						}
						if (db != null && db.isOpen()) {
							db.close();
						}
					}
				}
			} catch (Exception e) {
				result = "-1";
			}
			// Sent after the lock is released, so the handler's reload from SQLite sees the
			// finished write.
			handler.obtainMessage(101, result).sendToTarget();
			super.run();
		}
	}
	
	/**
	 * Asks the server for an agent in one category and posts message 102 with the agent id,
	 * "nodata" when none is online, or "-1" on any failure.
	 */
	class GetChatConsultThread extends Thread{
		private Context mContext;
		private String consultTypeGUID;
		private String askUserID;
		private Handler handler;
		public GetChatConsultThread(Context mContext, String consultTypeGUID, String askUserID,Handler handler) {
			this.mContext = mContext;
			this.consultTypeGUID=consultTypeGUID;
			this.askUserID = askUserID;
			this.handler = handler;
		}
		@Override
		public void run() {
			String result="-1";
			// The ids are appended without URL encoding, so they are expected to hold only
			// URL-safe characters.
			String inputXML="?consultTypeGUID="+consultTypeGUID+"&askUserID="+askUserID;
			String url = mContext.getString(R.string.getChatConsult)+inputXML;
			try{
				result = HttpTransport.callHander(url);
				// For a reply such as {"id":"X"} the message carries X, which the handler then
				// uses as the chat target.
				if(!result.equals("nodata")){
					JSONObject json = new JSONObject(result);
					result = json.getString("id");
				}
			}catch(Exception e){
				result="-1";
			}
			handler.obtainMessage(102, result).sendToTarget();
			super.run();
		}
	}
	
	/**以下属性为融云中的实现方法*/
	/**
	 * 找到当前用户融云AppKey对应的Token
	 */
	private void foundCloud(int tag) {
		// Stages run 1 to 3: 1 makes sure a token exists, 2 connects with it, 3 opens the chat;
		// async results re-enter through the handler or the connect callback.
		if (userModel==null) {
			Toast.makeText(getActivity(), "当前用户不可用！", Toast.LENGTH_SHORT).show();
		} else {
			if (tag == 1)//token重新获取接口
			{
				// An empty token fetches a new one, whose reply arrives as message 103 and
				// continues at stage 2; a stored token skips straight to connecting.
				if (GlobalApplication.getInstance().token.equals(""))
				{
					String userGUID=userModel.getUserGUID();
					String userName=userModel.getUserRealName();
					getTokenThread getToken = new getTokenThread(getActivity(), this.getResources().getString(R.string.AppKey), getString(R.string.AppSecret), userGUID, userName, "", FormatType.json, handler);
					getToken.start();
				}
				else
				{
					foundCloud(2);
				}
			} else if (tag == 2)//融云连接服务
			{
				RongIM.connect(GlobalApplication.getInstance().token, new RongIMClient.ConnectCallback() {

					@Override
					public void onTokenIncorrect() {
						// Clearing the token before going back to stage 1 forces a fresh token
						// request instead of reconnecting with the rejected one.
						GlobalApplication.getInstance().token="";
						foundCloud(1);
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						// On any other error the failure is shown; the next tap on a category
						// connects again with the same token.
						Toast.makeText(getActivity(), "连接客服失败！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(String userId) {
						foundCloud(3);
					}

				});
			} else if (tag == 3)//跳转聊天
			{
				
				String ConsultID = GlobalApplication.getInstance().ConsultID;
				// Messages with this agent are cleared before the chat opens, so each consultation
				// starts with an empty conversation.
				RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, ConsultID);
				RongIM.getInstance().startPrivateChat(getActivity(), ConsultID, "在线客服");
			}
		}
	}
	/**以上数据为融云方法*/
	
	private void AlertNotChatDialog(final String askUserID,final String lastUserID){
		// Offers to resume the unfinished session with lastUserID or to end it; the dialog stays
		// open on "结束" until message 105 reports success.
		String msg="上次咨询未结束，无法进行第二次咨询，是否进入上次咨询？";
		CustomDialog.Builder builder=new CustomDialog.Builder(getActivity());
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				customDialog.cancel();
				// Resuming targets the previous agent, so no new agent is requested for the tapped
				// category.
				GlobalApplication.getInstance().ConsultID = lastUserID;
				foundCloud(1);
			}
			
		});
		builder.setNegativeButton("结束", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The server call runs off the main thread; message 105 closes the dialog on "1"
				// or shows a failure toast.
				EndNotChatRecordGroupThread endNotChatRecordGroupThread =  new EndNotChatRecordGroupThread(getActivity(),askUserID,lastUserID,handler);
				endNotChatRecordGroupThread.start();
			}
			
		});
		customDialog=builder.create();
        customDialog.show();
	}
	
	/**
	 * Posts message 104 with the server's unfinished sessions for the user, or "-1" when the call
	 * throws.
	 */
	class GetNotChatRecordGroupThread extends Thread{

		private Context mContext;
		private String askUserID;
		private Handler handler;
		public GetNotChatRecordGroupThread(Context mContext,String askUserID, Handler handler) {
			this.mContext = mContext;
			this.askUserID=askUserID;
			this.handler = handler;
		}
		
		@Override
		public void run() {
			String result="-1";
			try {
				result = WebServiceKBHelper.GetNotChatRecordGroup(mContext, askUserID);
			} catch (Exception e) {
			}
			handler.obtainMessage(104,result).sendToTarget();
			super.run();
		}
	}
	
	/**
	 * Ends the unfinished session between askUserID and targetID and posts the server's reply as
	 * message 105.
	 */
	class EndNotChatRecordGroupThread extends Thread{
		private Context mContext;
		private String askUserID;
		private String targetID;
		private Handler handler;
		public EndNotChatRecordGroupThread(Context mContext,String askUserID, String targetID, Handler handler) {
			this.mContext = mContext;
			this.askUserID=askUserID;
			this.targetID=targetID;
			this.handler = handler;
		}
		
		@Override
		public void run() {
			String result="-1";
			try {
				result = WebServiceKBHelper.EndNotChatRecordGroup(mContext, askUserID, targetID);
			} catch (Exception e) {
			}
			handler.obtainMessage(105,result).sendToTarget();
			super.run();
		}
	}
	
	
	/**
	 * Created with no Looper argument, so messages are handled on the thread that constructs the
	 * fragment, where UI and dialog calls are allowed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Results that arrive after the fragment has detached are dropped, because every
			// branch needs an activity for toasts, dialogs or SQLite.
			if (getActivity() == null) {
				return;
			}
			String result="";
			switch (msg.what) {
			case 101:
				result = msg.obj.toString();
				// "1" means the table was rewritten, so the list is reloaded from SQLite rather
				// than from the reply itself.
				if (result.equals("1")) {
					ArrayList<ConsultTypeInfo> list = SqlHelper.getConsultTypeList(getActivity());
					adapter.updateData(list);
					adapter.notifyDataSetChanged();
				} else if(result.equals("nodata")){
					adapter.updateData(new ArrayList<ConsultTypeInfo>());
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 102:
				result = msg.obj.toString();
				// "-1" comes from a failed request or a reply without "id"; any other value is
				// taken as the agent id.
				if(result.equals("-1")){
					Toast.makeText(getActivity(), "获取客服失败！", Toast.LENGTH_SHORT).show();
				}else if(result.equals("nodata")){
					Toast.makeText(getActivity(), "该类别当前无客服在线！", Toast.LENGTH_SHORT).show();
				}else {
					GlobalApplication.getInstance().ConsultID=result;
					foundCloud(1);
				}
				break;
			case 103:
				try {
					// The token thread was handed this handler and its result is cast to
					// SdkHttpResult; a wrong type lands in the catch below.
					SdkHttpResult res=(SdkHttpResult)msg.obj;
					if (res==null||TextUtils.isEmpty(res.getResult()))
					{
						GlobalApplication.getInstance().token="";
						Toast.makeText(getActivity(), "连接客服失败！", Toast.LENGTH_SHORT).show();
					}
					else
					{
						JSONObject json=new JSONObject(res.getResult());
						// Only code "200" is treated as a valid token. Any other code, empty
						// result or parse error clears the token and shows the failure; the next
						// tap on a category requests a new one.
						if (json.getString("code").equals("200"))
						{
							GlobalApplication.getInstance().token=json.getString("token");
							foundCloud(2);
						}
						else
						{
							GlobalApplication.getInstance().token="";
							Toast.makeText(getActivity(), "连接客服失败！", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					GlobalApplication.getInstance().token="";
					Toast.makeText(getActivity(), "连接客服失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 104:
				result = msg.obj.toString();
				try{
					// "nodata" means nothing is unfinished, so the agent request for the tapped
					// category goes ahead; endNotChat records which path was taken.
					if(result.equals("nodata")){
						GlobalApplication.getInstance().endNotChat=0;
						if(!GlobalApplication.getInstance().ConsultTypeID.equals("")){
							getChatConsultThread = new GetChatConsultThread(getActivity(),GlobalApplication.getInstance().ConsultTypeID,userModel.getUserGUID(),handler);
							getChatConsultThread.start();
						}
					}else{
						// A failure value of "-1" is not a JSON array, so the parse throws into
						// the catch and the tap has no visible effect; an empty array likewise
						// does nothing.
						JSONArray arrays = new JSONArray(result);
						if(arrays.length()>0){
							GlobalApplication.getInstance().endNotChat=1;
							// Only the first unfinished session is offered, even when the reply
							// lists several.
							JSONObject json = arrays.getJSONObject(0);
							String askUserID = json.getString("askUserID");
							String lastUserID = json.getString("lastUserID");
							AlertNotChatDialog(askUserID,lastUserID);
						}
					}
				}catch(JSONException e){
					
				}
				break;
			case 105:
				result = msg.obj.toString();
				// Only "1" closes the dialog; the user must then tap a category again to start a
				// new consultation.
				if(result.equals("1")){
					customDialog.cancel();
				}else{
					Toast.makeText(getActivity(), "上次未完成，结束失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
