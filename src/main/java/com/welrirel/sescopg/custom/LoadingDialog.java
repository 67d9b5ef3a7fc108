/*
 * Dialog that shows only the loading layout. The theme passed in styles the window, and the
 * content is set in onCreate.
 */
package com.welrirel.sescopg.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.welrirel.sescopg.R;

/**
 * 加载中对话框：只有一个转动的进度圈
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
	}
}
