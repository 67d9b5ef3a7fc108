/*
 * Stand-in for the camera QR/barcode scanner activity (a device: no camera here).
 * The scanned text is typed into a field; "确定" returns it as extra "result" with RESULT_OK.
 */
package com.mining.app.zxing.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welrirel.sescopg.R;

public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.return_scan_result).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("result", ((EditText) findViewById(R.id.preview_view)).getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
