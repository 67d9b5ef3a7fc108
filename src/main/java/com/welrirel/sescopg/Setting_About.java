/*
 * Dialog that shows the app's current version, as returned by GlobalHelper.getCurVersion, in the
 * about layout; its btnsubmit button dismisses it.
 */
package com.welrirel.sescopg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrirel.sescopg.blueeagle.GlobalHelper;

/**
 * 关于：应用名称与当前版本
 */
public class Setting_About extends Dialog {

	public Setting_About(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		// The text is set once in onCreate, when the dialog is first shown.
		tv_content.setText("当前版本：" + GlobalHelper.getCurVersion(getContext()));
		findViewById(R.id.btnsubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
