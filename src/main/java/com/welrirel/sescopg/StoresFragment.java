/*
 * Store-details form built on UserFormFragment. initView fills the name, customer code, address
 * and mobile from the stored user record. readForm copies the trimmed address and mobile, send
 * posts them with UpdateUserStore, and saved writes them back into the stored record.
 */
package com.welrirel.sescopg;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;

/**
 * 门店信息：显示所属门店，修改门店地址和联系手机后提交服务器，成功后本地同步
 */
public class StoresFragment extends UserFormFragment {
	TextView txt_name, dept;
	EditText edit_userAddress, edit_userMobile;
	String userAddress = "", userMobile = "";

	public StoresFragment() {
		super(R.layout.stores);
	}

	@Override
	void initView() {
		txt_name = (TextView) mainView.findViewById(R.id.txt_name);
		dept = (TextView) mainView.findViewById(R.id.dept);
		edit_userAddress = (EditText) mainView.findViewById(R.id.edit_userAddress);
		edit_userMobile = (EditText) mainView.findViewById(R.id.edit_userMobile);
		// userModel is loaded in the base onCreate before initView is called, so it is ready here.
		txt_name.setText(userModel.getUserCName());
		dept.setText("客户编号：" + userModel.getCustomCode());
		edit_userAddress.setText(userModel.getUserAddress());
		edit_userMobile.setText(userModel.getUserMobile());
		super.initView();
	}

	@Override
	boolean readForm() {
		userAddress = edit_userAddress.getText().toString().trim();
		userMobile = edit_userMobile.getText().toString().trim();
		// Nothing is checked: an empty address or mobile is sent as it is.
		return true;
	}

	@Override
	String send(Context mContext, String userGUID) {
		return WebServiceHelper.UpdateUserStore(mContext, userGUID, userAddress, userMobile);
	}

	@Override
	void saved() {
		// The address goes in the fifth slot and the mobile in the ninth; all other slots are
		// null.
		GlobalHelper.setUserShared(getActivity(), null, null, null, null, userAddress, null, null, null, userMobile, null, null, null, null, null, null, null, null, null, null, null);
		Toast.makeText(getActivity(), "门店信息已保存!", Toast.LENGTH_SHORT).show();
	}

	@Override
	String failMessage(String result) {
		// Every reply other than "1", "404" or "500" gets this same message.
		return "保存失败!";
	}
}
