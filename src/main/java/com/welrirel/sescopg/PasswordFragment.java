/*
 * Change-password form built on UserFormFragment. readForm checks the three fields and keeps the
 * trimmed old and new passwords, send passes both to UpdateUserPwd on the worker thread, and on a
 * "1" reply saved writes the new password into the stored user record.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;

/**
 * 修改密码：服务器核对原密码后保存新密码，成功后本地记住新密码
 */
public class PasswordFragment extends UserFormFragment {
	EditText edit_oldpassword, edit_newpassword, edit_confirmpwd;
	/**
	 * Set by readForm on the main thread and read later by send and saved, so they must hold the
	 * values from the click until the reply arrives.
	 */
	String oldPwd = "", newPwd = "";

	public PasswordFragment() {
		super(R.layout.password);
	}

	@Override
	void initView() {
		edit_oldpassword = (EditText) mainView.findViewById(R.id.edit_oldpassword);
		edit_newpassword = (EditText) mainView.findViewById(R.id.edit_newpassword);
		edit_confirmpwd = (EditText) mainView.findViewById(R.id.edit_confirmpwd);
		super.initView();
	}

	@Override
	boolean readForm() {
		oldPwd = edit_oldpassword.getText().toString().trim();
		newPwd = edit_newpassword.getText().toString().trim();
		String confirmPwd = edit_confirmpwd.getText().toString().trim();
		// Values are trimmed first, so a field holding only spaces counts as empty and nothing is
		// sent.
		if (oldPwd.equals("") || newPwd.equals("")) {
			Toast.makeText(getActivity(), "请输入原密码和新密码!", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!newPwd.equals(confirmPwd)) {
			Toast.makeText(getActivity(), "两次输入的新密码不一致!", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	String send(Context mContext, String userGUID) {
		return WebServiceHelper.UpdateUserPwd(mContext, userGUID, oldPwd, newPwd);
	}

	@Override
	void saved() {
		// Only the third slot carries a value; every other slot is passed as null.
		GlobalHelper.setUserShared(getActivity(), null, null, newPwd, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
		Toast.makeText(getActivity(), "密码修改成功!", Toast.LENGTH_SHORT).show();
	}

	@Override
	String failMessage(String result) {
		// "404" and "500" never reach here because the base handler answers them first.
		return result.equals("-2") ? "原密码错误!" : "密码修改失败!";
	}
}
