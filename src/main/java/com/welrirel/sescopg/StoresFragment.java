package com.welrirel.sescopg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.model.UserInfo;

/**
 * 门店信息：显示所属门店，修改门店地址和联系手机后提交服务器，成功后本地同步
 */
@SuppressLint("InflateParams")
public class StoresFragment extends BackHandledFragment {
	LayoutInflater inflater;
	View mainView;
	RelativeLayout rel_back;
	TextView txt_name, dept;
	EditText edit_userAddress, edit_userMobile;
	Button btnsubmit;
	UserInfo userModel;
	String userAddress = "", userMobile = "";

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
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
		userModel = GlobalHelper.getUserShared(getActivity());
		mainView = inflater.inflate(R.layout.stores, null);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		txt_name = (TextView) mainView.findViewById(R.id.txt_name);
		dept = (TextView) mainView.findViewById(R.id.dept);
		edit_userAddress = (EditText) mainView.findViewById(R.id.edit_userAddress);
		edit_userMobile = (EditText) mainView.findViewById(R.id.edit_userMobile);
		btnsubmit = (Button) mainView.findViewById(R.id.btnsubmit);
		initView();
	}

	private void initView() {
		txt_name.setText(userModel.getUserCName());
		dept.setText("客户编号：" + userModel.getCustomCode());
		edit_userAddress.setText(userModel.getUserAddress());
		edit_userMobile.setText(userModel.getUserMobile());
		rel_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		btnsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userAddress = edit_userAddress.getText().toString().trim();
				userMobile = edit_userMobile.getText().toString().trim();
				if (!GlobalHelper.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
				} else {
					btnsubmit.setEnabled(false);
					new UpdateUserStoreThread(getActivity(), userModel.getUserGUID(), userAddress, userMobile).start();
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				btnsubmit.setEnabled(true);
				String result = msg.obj.toString();
				if (result.equals("1")) {
					GlobalHelper.setUserShared(getActivity(), null, null, null, null, userAddress, null, null, null, userMobile, null, null, null, null, null, null, null, null, null, null, null);
					Toast.makeText(getActivity(), "门店信息已保存!", Toast.LENGTH_SHORT).show();
					getFragmentManager().popBackStack();
				} else if (result.equals("404") || result.equals("500")) {
					Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "保存失败!", Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onBackPressed() {
		return false;
	}

	class UpdateUserStoreThread extends Thread {
		Context mContext;
		String userGUID, userAddress, userMobile;

		public UpdateUserStoreThread(Context mContext, String userGUID, String userAddress, String userMobile) {
			this.mContext = mContext;
			this.userGUID = userGUID;
			this.userAddress = userAddress;
			this.userMobile = userMobile;
		}

		@Override
		public void run() {
			String result = WebServiceHelper.UpdateUserStore(mContext, userGUID, userAddress, userMobile);
			handler.obtainMessage(101, result).sendToTarget();
		}
	}
}
