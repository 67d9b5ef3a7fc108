/*
 * Shows the specification parameters of the model stored in GlobalApplication.model_up, which
 * ModelUpFragment sets on a child tap, inside a WebView. It first renders what the local
 * tb_modelPar table holds for that model: the PDF URL when a usable pdfFileName exists, and the
 * stored HTML description otherwise. When the network is up it also starts
 * GetMachineSpecParaThread. That thread fetches fresh data from the web service, rewrites the
 * stored row, and posts message 101 with a result code. The handler then either re-renders from
 * the database or shows a toast. The thread is interrupted in onDestroy if it is still alive.
 */
package com.welrirel.sescopg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ModelParInfo;
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelParFragment extends BackHandledFragment {
	private View mainView;
	private LayoutInflater inflater;
	private WebView wv_modelpar;
	private RelativeLayout rel_back;
	private ModelsInfo model = null;
	private UserInfo userInfo;
	GetMachineSpecParaThread getMachineSpecParaThread = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		// May be null if no model was chosen, in which case initView loads nothing and starts no
		// fetch.
		model = GlobalApplication.getInstance().model_up;
		userInfo = GlobalHelper.getUserShared(getActivity());
		mainView = inflater.inflate(R.layout.modelparfragment, null);
		wv_modelpar = (WebView) mainView.findViewById(R.id.wv_modelpar);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		WebSettings webSettings = wv_modelpar.getSettings();
		// Clearing the cache first means LOAD_CACHE_ELSE_NETWORK below can only reuse resources
		// cached after this point.
		wv_modelpar.clearCache(true);
		webSettings.setJavaScriptEnabled(true);
		// 设置支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setDefaultTextEncodingName("UTF-8");
		wv_modelpar.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// A blank model GUID skips both the local render and the network refresh, leaving the
		// WebView empty.
		if (model != null && model.getModelGUID().equals("") == false) {
			ModelParInfo modelInfo = SqlHelper.GetModelParDesc(getActivity(), model.getModelGUID());
			if (modelInfo != null) {
				// The file name counts as absent when it is null, empty, or the text "null" in any
				// case. For example, "NULL" falls through to the HTML description.
				if (modelInfo.getPdfFileName() != null && modelInfo.getPdfFileName().toLowerCase().equals("null") == false && modelInfo.getPdfFileName().equals("") == false) {
					// The pdfUrl string resource holds a "{0}" placeholder, which is replaced by
					// the file name.
					String url = getString(R.string.pdfUrl).replace("{0}", modelInfo.getPdfFileName());
					wv_modelpar.loadUrl(url);
				} else {
					wv_modelpar.loadDataWithBaseURL(null, GlobalHelper.FromHtml(modelInfo.getModelParDesc()), "text/html", "UTF-8", null);
				}
			} else {
				wv_modelpar.loadData(GlobalHelper.FromHtml(""), "text/html; charset=UTF-8", null);
			}
			if (GlobalHelper.isNetworkConnected(getActivity()) == true) {
				// The user's isEdit flag is forwarded to the web service call. userInfo must be
				// non-null here.
				getMachineSpecParaThread = new GetMachineSpecParaThread(getActivity(), model.getModelGUID(), userInfo.getIsEdit(), handler);
				getMachineSpecParaThread.start();
			}
		}
		rel_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ViewGroup p = (ViewGroup) mainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onDestroy() {
		// interrupt only sets the thread's interrupt flag and does not stop a call that is in
		// progress. A late message 101 is caught by the getActivity() check in the handler.
		if (getMachineSpecParaThread != null && getMachineSpecParaThread.isAlive()) {
			getMachineSpecParaThread.interrupt();
		}
		super.onDestroy();
	}


	@Override
	public void onResume() {
		if (GlobalHelper.isNetworkConnected(getActivity()) == false) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
		}

		super.onResume();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	/**
	 * Created on the thread that constructs the fragment, so handleMessage runs there, and it may
	 * touch the WebView.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				if (getActivity() == null) {
					break;
				}
				String result = msg.obj.toString();
				// Result codes come from GetMachineSpecParaThread. "404"/"500" mean a server
				// error, "nodata" means no parameters exist, "1" means a row was stored, and
				// anything else, such as "-1", means failure.
				if (result.equals("404") == true || result.equals("500") == true) {
					Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
				} else if (result.equals("nodata") == true) {
					Toast.makeText(getActivity(), "暂无机器规格参数数据！", Toast.LENGTH_SHORT).show();
					wv_modelpar.loadData(GlobalHelper.FromHtml(""), "text/html; charset=UTF-8", null);
				} else if (result.equals("1") == true) {
					// Reads back from the database instead of from the JSON, so what is shown is
					// exactly what was stored. It uses the same PDF-or-HTML choice as initView.
					ModelParInfo modelInfo = SqlHelper.GetModelParDesc(getActivity(), model.getModelGUID());
					if (modelInfo != null) {
						if (modelInfo.getPdfFileName() != null && modelInfo.getPdfFileName().toLowerCase().equals("null") == false && modelInfo.getPdfFileName().equals("") == false) {
							String url = getString(R.string.pdfUrl).replace("{0}", modelInfo.getPdfFileName());
							wv_modelpar.loadUrl(url);
						} else {
							wv_modelpar.loadDataWithBaseURL(null, GlobalHelper.FromHtml(modelInfo.getModelParDesc()), "text/html", "UTF-8", null);
						}
					} else {
						wv_modelpar.loadData(GlobalHelper.FromHtml(""), "text/html; charset=UTF-8", null);
					}
				} else {
					Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	class GetMachineSpecParaThread extends Thread {
		private Context mContext;
		private String modelGUID;
		private String isEdit;
		private Handler handler;

		public GetMachineSpecParaThread(Context c, String modelGUID, String isEdit, Handler h) {
			mContext = c;
			this.modelGUID = modelGUID;
			this.handler = h;
			this.isEdit = isEdit;
		}

		public void run() {
			// Stays "-1" unless a later step changes it. If the service's reply is not a JSON
			// array (e.g. "404"), parsing throws, the outer catch runs, and that raw reply is what
			// gets posted.
			String result = "-1";
			try {
				result = WebServiceKBHelper.MachineSpecParaNew(mContext, modelGUID, isEdit);
				// A "nodata" reply also deletes the stored row (else branch), so the result stays
				// "nodata" and the handler blanks the view.
				if (result.equals("nodata") == false) {
					JSONArray array = new JSONArray(result);
					// String literals are interned, so this lock is shared with any other code in
					// the process that synchronizes on the literal "db", serialising their
					// database writes.
					synchronized ("db") {
						SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
						SQLiteDatabase db = sescOpgDB.getWritableDatabase();
						db.beginTransaction();
						try {
							// Deleting before inserting keeps at most one row per model GUID here,
							// because only the first array element is inserted.
							db.execSQL("delete from tb_modelPar where modelGUID=?", new Object[] { modelGUID });
							if (array.length() > 0) {
								result = "1";
								JSONObject obj = array.getJSONObject(0);
								StringBuffer sql = new StringBuffer();
								sql.append("insert into tb_modelPar(parGUIDmodelParGUID,modelGUID,modelParDesc,sendTime,isSend,pdfFileName) values(");
								sql.append("?,?,?,?,?,?);");
								db.execSQL(sql.toString(), new Object[] {
										obj.getString("parGUIDmodelParGUID"),
										obj.getString("modelGUID"),
										obj.getString("modelParDesc"),
										obj.getString("sendTime"),
										obj.getString("isSend"),
										obj.getString("pdfFileName") });
							} else {
								result = "nodata";
							}
							// Reached only if the delete and the insert succeed. Any exception
							// skips it and sets "-1", so endTransaction rolls back and the old row
							// stays.
							db.setTransactionSuccessful();
						} catch (Exception ex) {
							result = "-1";
						} finally {
							db.endTransaction();
						}
						if (db != null && db.isOpen()) {
							db.close();
						}
					}
				} else {
					synchronized ("db") {
						SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
						SQLiteDatabase db = sescOpgDB.getWritableDatabase();
						try {
							db.execSQL("delete from tb_modelPar where modelGUID=?", new Object[] { modelGUID });
						} catch (Exception ex) {
						}
						if (db != null && db.isOpen()) {
							db.close();
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (handler != null) {
				// Message 101 is posted on every path, failures included. Only a null handler
				// suppresses it.
				handler.obtainMessage(101, result).sendToTarget();
			}
			super.run();
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

}
