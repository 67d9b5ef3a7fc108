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
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.model.UserInfo;

/**
 * 修改密码：服务器核对原密码后保存新密码，成功后本地记住新密码
 */
@SuppressLint("InflateParams")
public class PasswordFragment extends BackHandledFragment {
	LayoutInflater inflater;
	View mainView;
	RelativeLayout rel_back;
	EditText edit_oldpassword, edit_newpassword, edit_confirmpwd;
	Button btnsubmit;
	UserInfo userModel;
	String newPwd = "";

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
		mainView = inflater.inflate(R.layout.password, null);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		edit_oldpassword = (EditText) mainView.findViewById(R.id.edit_oldpassword);
		edit_newpassword = (EditText) mainView.findViewById(R.id.edit_newpassword);
		edit_confirmpwd = (EditText) mainView.findViewById(R.id.edit_confirmpwd);
		btnsubmit = (Button) mainView.findViewById(R.id.btnsubmit);
		initView();
	}

	private void initView() {
		rel_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		btnsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPwd = edit_oldpassword.getText().toString().trim();
				newPwd = edit_newpassword.getText().toString().trim();
				String confirmPwd = edit_confirmpwd.getText().toString().trim();
				if (oldPwd.equals("") || newPwd.equals("")) {
					Toast.makeText(getActivity(), "请输入原密码和新密码!", Toast.LENGTH_SHORT).show();
				} else if (!newPwd.equals(confirmPwd)) {
					Toast.makeText(getActivity(), "两次输入的新密码不一致!", Toast.LENGTH_SHORT).show();
				} else if (!GlobalHelper.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
				} else {
					btnsubmit.setEnabled(false);
					new UpdateUserPwdThread(getActivity(), userModel.getUserGUID(), oldPwd, newPwd).start();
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
					GlobalHelper.setUserShared(getActivity(), null, null, newPwd, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
					Toast.makeText(getActivity(), "密码修改成功!", Toast.LENGTH_SHORT).show();
					getFragmentManager().popBackStack();
				} else if (result.equals("-2")) {
					Toast.makeText(getActivity(), "原密码错误!", Toast.LENGTH_SHORT).show();
				} else if (result.equals("404") || result.equals("500")) {
					Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "密码修改失败!", Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onBackPressed() {
		return false;
	}

	class UpdateUserPwdThread extends Thread {
		Context mContext;
		String userGUID, oldPwd, newPwd;

		public UpdateUserPwdThread(Context mContext, String userGUID, String oldPwd, String newPwd) {
			this.mContext = mContext;
			this.userGUID = userGUID;
			this.oldPwd = oldPwd;
			this.newPwd = newPwd;
		}

		@Override
		public void run() {
			String result = WebServiceHelper.UpdateUserPwd(mContext, userGUID, oldPwd, newPwd);
			handler.obtainMessage(101, result).sendToTarget();
		}
	}
}
