/*
 * Shows the detail of one notice: the id and title come from the fragment arguments, and a worker
 * thread fetches the notice through the web service helper and parses the JSON reply. The thread
 * posts message 101 with an InformInfo on success, or 102 with the raw result string otherwise.
 * The handler runs on the main thread, fills the content text and adds one clickable row per
 * model. Tapping a row whose isHandle is "1" stores that model on the application object and
 * replaces the main frame with a SupportFragment on the back stack.
 */
package com.welrirel.sescopg.inform;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.SupportFragment;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.model.InformInfo;
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformInfoFragment extends BackHandledFragment {
	private RelativeLayout rel_back;
	private TextView txt_title, txt_content;
	private LinearLayout lin_model;
	private String id = "", title = "";

	private UserInfo userModel;
	private LayoutInflater inflater;
	private View mainView;
	private GetInformNewsByInformNewsIDThread getInformNewsByInformNewsIDThread=null;
	BaseOnClickListener listener = new BaseOnClickListener();
	/**
	 * Receives the worker thread's result; it is created on the main thread, so UI work here runs
	 * there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The fragment may already be detached when the reply arrives, and getActivity would
			// then be null.
			if (getActivity() == null) {
				return;
			}
			// Clears earlier content first, so a failure reply leaves the page empty rather than
			// stale.
			txt_content.setText("");
			lin_model.removeAllViews();
			switch (msg.what) {
			case 101:
				InformInfo info = (InformInfo) msg.obj;
				txt_content.setText(info.getContent());
				// A reply with an empty or missing model list leaves lin_model empty.
				if (info.getList() != null&&info.getList().size()>0) {
					for (InformInfo.Model item : info.getList()) {
						View itemView = inflater.inflate(R.layout.informinfo_item, null);
						TextView txt_text=(TextView)itemView.findViewById(R.id.txt_text);
						txt_text.setText(item.modelCode);
						itemView.setOnClickListener(listener);
						// The row carries its model as its tag so the shared listener can tell
						// rows apart.
						itemView.setTag(item);
						lin_model.addView(itemView);
					}
				}
				break;
			// The result string is "nodata" for an empty reply and "-1" for a service or parsing
			// failure.
			case 102:
				if (msg.obj.toString().equals("nodata")) {
					Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			// The thread may still be finishing run when its message is handled, so it is stopped
			// and dropped here.
			if(getInformNewsByInformNewsIDThread!=null&&getInformNewsByInformNewsIDThread.isAlive()){
				getInformNewsByInformNewsIDThread.interrupt();
				getInformNewsByInformNewsIDThread=null;
			}
		};
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// 当Fragment被回收后，再重新显示时，会执行onCreateView方法，但执行此处代码前，Fragment的布局已经被加载，所以在此处要先执行移除操作，再返回
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must not be null; missing keys fall back to empty strings.
		id = getArguments().getString("id", "");
		title = getArguments().getString("title", "");
		userModel = GlobalHelper.getUserShared(getActivity());
		inflater = getActivity().getLayoutInflater();
		mainView = inflater.inflate(R.layout.informinfofragment, null);
		initView();
	}

	private void initView() {
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		txt_title = (TextView) mainView.findViewById(R.id.txt_title);
		txt_content = (TextView) mainView.findViewById(R.id.txt_content);
		lin_model = (LinearLayout) mainView.findViewById(R.id.lin_model);

		txt_title.setText(title);
		// Without a network no request is made, so only the title shows; onResume then shows the
		// toast.
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			getInformNewsByInformNewsIDThread=new GetInformNewsByInformNewsIDThread(getActivity(), id, userModel.getUserGUID(), userModel.getIsEdit(), handler);
			getInformNewsByInformNewsIDThread.start();
		}
		rel_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFragmentManager().popBackStack();
			}
		});
	}

	@Override
	public void onResume() {
		if (!GlobalHelper.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stops a request still in flight when the fragment is destroyed; a message already queued
		// is still caught by the handler's null-activity check.
		if(getInformNewsByInformNewsIDThread!=null&&getInformNewsByInformNewsIDThread.isAlive()){
			getInformNewsByInformNewsIDThread.interrupt();
			getInformNewsByInformNewsIDThread=null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Walks up the parent chain to the outermost fragment; it needs at least one parent fragment,
	 * because getParentFragment is dereferenced in the loop.
	 */
	private Fragment getRootFragment() {
		Fragment fragment = getParentFragment();
		while (fragment.getParentFragment() != null) {
			fragment = fragment.getParentFragment();
		}
		return fragment;
	}

	class BaseOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			InformInfo.Model info = (InformInfo.Model) arg0.getTag();
			// Only models marked "1" may be opened; any other value shows a no-permission toast.
			if (info.isHandle.equals("1")) {
				ModelsInfo modelInfo = new ModelsInfo();
				modelInfo.setModelGUID(info.modelGUID);
				modelInfo.setModelCode(info.modelCode);
				// The model code fills both the code and the name.
				modelInfo.setModelName(info.modelCode);
				// SupportFragment is given the model through this application-wide field rather
				// than through arguments, so it must be set before the transaction commits.
				GlobalApplication.getInstance().model_up=modelInfo;
				SupportFragment fragment=new SupportFragment();
				FragmentManager manager=getFragmentManager();
				FragmentTransaction transaction=manager.beginTransaction();
				transaction.replace(R.id.main_framelayout,fragment);
				// Back returns to this notice, whose view onCreateView reuses.
				transaction.addToBackStack(null);
				transaction.commit();
			} else {
				Toast.makeText(getActivity(), "对不起，该机型无查看权限！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetches and parses one notice off the main thread and reports through the handler it was
	 * given.
	 */
	class GetInformNewsByInformNewsIDThread extends Thread {
		private Context mContext;
		private String informNewsID;
		private String userGUID;
		private String isEdit;
		private Handler handler;

		public GetInformNewsByInformNewsIDThread(Context mContext, String informNewsID, String userGUID, String isEdit, Handler handler) {
			this.mContext = mContext;
			this.informNewsID = informNewsID;
			this.userGUID = userGUID;
			this.isEdit = isEdit;
			this.handler = handler;
		}

		@Override
		public void run() {
			InformInfo info = new InformInfo();
			String result;
			try {
				result = WebServiceHelper.GetInformNewsByInformNewsID(mContext, informNewsID, userGUID, isEdit);
				// "-1" and "nodata" skip parsing and are passed on unchanged as message 102.
				if (result.equals("-1") || result.equals("nodata")) {
				} else {
					JSONObject jsonObject = new JSONObject(result);
					// Set as soon as the reply parses as a JSON object; a missing key below
					// throws, and the catch resets it to "-1".
					result = "1";
					info.setId(jsonObject.getString("id"));
					info.setContent(jsonObject.getString("content"));
					// modelList is read as a string and parsed again, so it must be a JSON array
					// or text holding one; an empty array leaves the list unset.
					JSONArray array = new JSONArray(jsonObject.getString("modelList"));
					if (array.length() > 0) {
						ArrayList<InformInfo.Model> list = new ArrayList<InformInfo.Model>();
						for (int i = 0; i < array.length(); i++) {
							InformInfo.Model model = new InformInfo.Model();
							JSONObject obj = array.getJSONObject(i);
							model.modelGUID = obj.getString("modelGUID");
							model.modelCode = obj.getString("modelCode");
							model.isHandle = obj.getString("isHandle");
							list.add(model);
						}
						info.setList(list);
					}
				}
			} catch (Exception ex) {
				// Any failure, including a null result or a missing key, is reported as "-1".
				result = "-1";
			}
			// Only a fully parsed reply sends 101 with the InformInfo; every other case sends 102
			// with the result string.
			if (result.equals("1")) {
				handler.obtainMessage(101, info).sendToTarget();
			} else {
				handler.obtainMessage(102, result).sendToTarget();
			}
			super.run();
		}
	}
}
