/*
 * Shows the details of one case, looked up by the "caseGUID" fragment argument, and lets the user
 * follow its image, attached file and links. onCreate inflates the layout once and calls initView,
 * which starts GetCaseInfoThread off the main thread. That thread posts its JSON text to handler
 * with what 111; handler fills the views, shows the first image, and reveals only the optional
 * link views whose fields are non-empty. All taps on those views go to one BaseOnClickListener,
 * which branches on view id. The operation link starts getManualcataContentByIDThread with the
 * same handler, and handler's case 101 acts on its string result.
 */
package com.welrirel.sescopg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.model.UserInfo;

import java.io.File;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class OnlineCaseDetailFragment extends BackHandledFragment {
	private LayoutInflater inflater;
	private String caseGUID = "";
	private TextView txt_groupName, txt_childName, txt_caseName,
	txt_caseFeatrue, txt_caseReason, txt_caseMethod,
	txt_caeOpertion, txt_caseMethodLink, txt_caseOpertionFile,
	txt_caseOpertionLink;
	private ImageView img_caseImage;
	/**
	 * These two fields are set only when a case response has both a non-empty caseOpertionLink and
	 * a non-empty caseOpertionModel; the operation-link click and the 101 reply both read them.
	 */
	private String caseOpertionLinkBase = "";
	private String caseOpertionModelBase = "";
	private UserInfo userInfo;
	private RelativeLayout rel_back;
	private BaseOnClickListener listener = new BaseOnClickListener();
	private View mainView;
	
	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		caseGUID = this.getArguments().getString("caseGUID");
		userInfo = GlobalHelper.getUserShared(getActivity());
		// The view tree is built here rather than in onCreateView, so the fields exist before
		// initView starts the fetch, and the same tree is reused each time the view is recreated.
		mainView = inflater.inflate(R.layout.casedetailfragment, null);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		txt_groupName = (TextView) mainView.findViewById(R.id.txt_groupName);
		txt_childName = (TextView) mainView.findViewById(R.id.txt_childName);
		txt_caseName = (TextView) mainView.findViewById(R.id.txt_caseName);
		txt_caseFeatrue = (TextView) mainView.findViewById(R.id.txt_caseFeatrue);
		img_caseImage = (ImageView) mainView.findViewById(R.id.img_caseImage);
		txt_caseReason = (TextView) mainView.findViewById(R.id.txt_caseReason);
		txt_caseMethod = (TextView) mainView.findViewById(R.id.txt_caseMethod);
		txt_caeOpertion = (TextView) mainView.findViewById(R.id.txt_caeOpertion);
		txt_caseMethodLink = (TextView) mainView.findViewById(R.id.txt_caseMethodLink);
		// The three link views start hidden, and the 111 reply shows each one only if its field
		// has content.
		txt_caseMethodLink.setVisibility(View.GONE);
		txt_caseOpertionFile = (TextView) mainView.findViewById(R.id.txt_caseOpertionFile);
		txt_caseOpertionFile.setVisibility(View.GONE);
		txt_caseOpertionLink = (TextView) mainView.findViewById(R.id.txt_caseOpertionLink);
		txt_caseOpertionLink.setVisibility(View.GONE);
		initView();
	}

	/**
	 * Each tapped view carries its data in its tag, which the 111 reply sets, so the tag is read
	 * back here and not from fields.
	 */
	class BaseOnClickListener implements OnClickListener {

		@SuppressLint("NewApi") @Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.img_caseImage:
				// The tag holds the whole comma-separated caseImage string, so the dialog gets
				// every URL even though the page shows only the first.
				String url = v.getTag().toString();
				PicDialog picDialog = new PicDialog(getActivity(), R.style.dialog_help, url);
				picDialog.show();
				break;
			case R.id.txt_caseMethodLink:
				String itemGUID = v.getTag().toString();
				TechnologyDetailFragment technologyDetailFragment = new TechnologyDetailFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				bundle.putString("technologyGUID", itemGUID);
				technologyDetailFragment.setArguments(bundle);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.main_framelayout, technologyDetailFragment);
				ft.addToBackStack(null);
				ft.commit();
				break;
			case R.id.txt_caseOpertionLink:
				if (!GlobalHelper.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(), "当前网络不可用，请检查网络...",
							Toast.LENGTH_SHORT).show();
					return;
				}else {
					getManualcataContentByIDThread getmanualcataContentByIDThread = new getManualcataContentByIDThread(
							getActivity(), caseOpertionLinkBase,
							caseOpertionModelBase,
							userInfo.getIsEdit(), handler);
					getmanualcataContentByIDThread.start();
				}
				break;
			case R.id.txt_caseOpertionFile:
				String strUrl = v.getTag().toString();
				String filename;
				try {
					filename = strUrl.substring(
							strUrl.lastIndexOf("/") + 1,
							strUrl.length());
					File file = new File("/sdcard/sharp/" + filename);
					// 如果当前附件已存在则直接打开
					if (file.exists()) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file),
								"application/msword");
						startActivity(intent);
						// This break leaves the switch, so a file that already exists is opened
						// and never downloaded again.
						break;
					}
				} catch (Exception e) {
				}
				// 如果当前附件不存在则下载
				if (!GlobalHelper.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(), "当前网络不可用，请检查网络...",
							Toast.LENGTH_SHORT).show();
				} else {
					getDownloadThread getdownloadThread = new getDownloadThread(
							getActivity(), "附件下载", strUrl, true);
					getdownloadThread.start();
				}
			
			default:
				break;
			}
		}
		
	}
	
	private void initView()
	{
		// Without a network no fetch is started, so the page keeps its empty, hidden-link state;
		// onResume shows the same warning.
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			GetCaseInfoThread getCaseInfoThread = new GetCaseInfoThread(getActivity(), caseGUID, handler);
			getCaseInfoThread.start();
		}
		
		rel_back.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("NewApi") @Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// mainView outlives its views: when the fragment comes back from the back stack, the old
		// container may still hold it. Android rejects adding a child that already has a parent,
		// so it is detached first.
		ViewGroup p = (ViewGroup) mainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("NewApi") @Override
	public void onResume() {
		if (!GlobalHelper.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...",
					Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	class GetCaseInfoThread extends Thread {
		private Context mContext;
		private String caseGUID;
		private Handler handler;

		public GetCaseInfoThread(Context context, String caseGUID, Handler handler) {
			this.mContext = context;
			this.caseGUID = caseGUID;
			this.handler = handler;
		}

		@SuppressLint("NewApi") @Override
		public void run() {
			// The result stays "-1" if the call throws. The 111 case then fails to parse "-1" as a
			// JSON object and shows the failure toast.
			String result = "-1";
			try {
				result = WebServiceKBHelper.GetCaseInfo(mContext,caseGUID);

			} catch (Exception e) {
			}
			handler.obtainMessage(111, result).sendToTarget();
			super.run();
		}
	}
	
	@SuppressLint("NewApi") 
	Handler handler = new Handler() {
		@SuppressLint("NewApi") @Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// A reply can arrive after the fragment has left its activity, so it is dropped
				// when getActivity() returns null.
				if (getActivity() == null) {
					break;
				}
				String resultData = msg.obj.toString();
				if (resultData.equals("nodata")) {
					Toast.makeText(getActivity(), "暂无超链接数据!",
							Toast.LENGTH_SHORT).show();
				} else if (resultData.equals("1")) {
					// sqlEscapeString quotes each value and doubles any single quotes inside it,
					// so a GUID such as a'b becomes 'a''b' inside the where clause.
					GlobalHelper.NewFragment(getActivity(), " where modelGUID="
							+ DatabaseUtils.sqlEscapeString(caseOpertionModelBase) + " and manualGUID="
							+ DatabaseUtils.sqlEscapeString(caseOpertionLinkBase) + " ", getFragmentManager());
				} else if (resultData.equals("404") || resultData.equals("500")) {
					Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT)
					.show();
				} else {
					Toast.makeText(getActivity(), "获取超链接数据失败!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 111:
				try {
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					// The value is discarded, but getString throws if the key is absent. A reply
					// without caseGUID therefore goes to the failure toast before any view is
					// changed.
					jsonObj.getString("caseGUID");
					String caseName = jsonObj.getString("caseName");
					String caseFeatrue = jsonObj.getString("caseFeatrue");
					String caseImage = jsonObj.getString("caseImage");
					String caseReason = jsonObj.getString("caseReason");
					String caseMethod = jsonObj.getString("caseMethod");
					String caeOpertion = jsonObj.getString("caeOpertion");
					String caseMethodLink = jsonObj.getString("caseMethodLink");
					String caseOpertionFile = jsonObj.getString("caseOpertionFile");
					String caseOpertionLink = jsonObj.getString("caseOpertionLink");
					String caseOpertionModel = jsonObj.getString("caseOpertionModel");
					String categoryName = jsonObj.getString("categoryName");
					String parentCategoryName = jsonObj.getString("parentCategoryName");
					txt_groupName.setText(parentCategoryName);
					txt_childName.setText(categoryName);
					txt_caseName.setText(caseName);
					txt_caseFeatrue.setText(caseFeatrue);
					if (!caseImage.equals("")) {
						try {
							// Only the first URL is displayed. The length check covers input such
							// as "," whose split yields an empty array.
							String[] imgarray = caseImage.split(",");
							if (imgarray.length > 0) {
								ImageLoader.getInstance()
								.displayImage(imgarray[0], img_caseImage,
										GlobalApplication.options);
								img_caseImage.setTag(caseImage);
								img_caseImage.setOnClickListener(listener);
							}
						} catch (Exception e) {
						}
					}
					txt_caseReason.setText(caseReason);
					txt_caseMethod.setText(caseMethod);
					txt_caeOpertion.setText(caeOpertion);
					if (!caseMethodLink.equals("")) {
						txt_caseMethodLink.setVisibility(View.VISIBLE);
						txt_caseMethodLink.setTag(caseMethodLink);						
						txt_caseMethodLink.setOnClickListener(listener);
					}
					if (!caseOpertionFile.equals("")) {
						txt_caseOpertionFile.setVisibility(View.VISIBLE);
						txt_caseOpertionFile.setTag(caseOpertionFile);						
						txt_caseOpertionFile.setOnClickListener(listener);
					}
					// Both values are needed because the 101 reply builds its query from the model
					// and manual GUIDs together; if either is empty the link stays hidden and the
					// fields keep their previous values.
					if (!caseOpertionLink.equals("")&&!caseOpertionModel.equals("")) {
						txt_caseOpertionLink.setVisibility(View.VISIBLE);
						caseOpertionLinkBase=caseOpertionLink;
						caseOpertionModelBase=caseOpertionModel;	
						txt_caseOpertionLink.setOnClickListener(listener);
					}
				} catch (Exception e) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "获取接数据失败!",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@SuppressLint("NewApi") @Override
	public boolean onBackPressed() {
		// The method returns false on every back press.
		return false;
	}
}
