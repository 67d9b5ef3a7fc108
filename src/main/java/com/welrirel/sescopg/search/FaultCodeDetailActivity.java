/*
 * Shows the stored details of one fault code and, when online, lists links to related cases and
 * technology documents. onCreate reads faultCode, faultSonCode and modelCode from the arguments,
 * inflates the layout once and calls initView, which loads the matching search record through
 * SqlHelper and starts GetFaultCodeLinkThread. The handler turns a message with what 112 into one
 * clickable row per link under the section for that link's type. Tapping a row passes its tagged
 * FaultCodeLinkInfo to BaseOnClickListener, which replaces main_framelayout with the matching
 * detail fragment and puts it on the back stack.
 */
package com.welrirel.sescopg.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.OnlineCaseDetailFragment;
import com.welrirel.sescopg.GetFaultCodeLinkThread;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.TechnologyDetailFragment;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.FaultCodeLinkInfo;
import com.welrirel.sescopg.model.SearchKBInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;

/**
 * 故障代码查询明细页面
 */
public class FaultCodeDetailActivity extends BackHandledFragment {

	/**
	 * Built once in onCreate and returned by every onCreateView, so the filled labels and link
	 * rows are still there when this fragment comes back from the back stack.
	 */
	private View mainView;// 主视图

	/**
	 * Taken from the activity in onCreate and kept so handler can inflate link rows later.
	 */
	private LayoutInflater inflater;
	private TextView txt_faultCodeModel, txt_faultCode, txt_faultSonCode,
			txt_faultCodeContent, txt_interfixContent, txt_faultCodeReason,
			txt_faultCheckRepair;
	private LinearLayout lin_case, lin_caseContent, lin_technology1,
			lin_technologyContent1, lin_technology2, lin_technologyContent2;

	private String faultCode = "", faultSonCode = "", modelCode = "";

	private UserInfo userInfo;

	/**
	 * Held so onDestroy can interrupt a fetch that is still running.
	 */
	private GetFaultCodeLinkThread getFaultCodeLinkThread = null;

	private RelativeLayout rel_back;

	/**
	 * A view can have only one parent, and adding one that still has a parent throws, so the old
	 * container is emptied before the same mainView is handed back.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ViewGroup mViewGroup = (ViewGroup) mainView.getParent();
		if (mViewGroup != null) {
			mViewGroup.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();

		userInfo = GlobalHelper.getUserShared(getActivity());

		// Inflated with no parent here rather than in onCreateView, so the view and its filled
		// data are created once per fragment instance.
		mainView = inflater.inflate(R.layout.search_faultcodedetail, null);

		faultCode = getArguments().getString("faultCode");
		faultSonCode = getArguments().getString("faultSonCode");
		modelCode = getArguments().getString("modelCode");

		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);

		txt_faultCodeModel = (TextView) mainView
				.findViewById(R.id.txt_faultCodeModel);
		txt_faultCode = (TextView) mainView.findViewById(R.id.txt_faultCode);
		txt_faultSonCode = (TextView) mainView
				.findViewById(R.id.txt_faultSonCode);
		txt_faultCodeContent = (TextView) mainView
				.findViewById(R.id.txt_faultCodeContent);
		txt_interfixContent = (TextView) mainView
				.findViewById(R.id.txt_interfixContent);
		txt_faultCodeReason = (TextView) mainView
				.findViewById(R.id.txt_faultCodeReason);
		txt_faultCheckRepair = (TextView) mainView
				.findViewById(R.id.txt_faultCheckRepair);

		lin_case = (LinearLayout) mainView.findViewById(R.id.lin_case);
		lin_caseContent = (LinearLayout) mainView
				.findViewById(R.id.lin_caseContent);
		lin_technology1 = (LinearLayout) mainView
				.findViewById(R.id.lin_technology1);
		lin_technologyContent1 = (LinearLayout) mainView
				.findViewById(R.id.lin_technologyContent1);
		lin_technology2 = (LinearLayout) mainView
				.findViewById(R.id.lin_technology2);
		lin_technologyContent2 = (LinearLayout) mainView
				.findViewById(R.id.lin_technologyContent2);

		// Sections stay hidden until handler meets a link of their type, so a category with no
		// links never shows.
		lin_case.setVisibility(View.GONE);
		lin_technology1.setVisibility(View.GONE);
		lin_technology2.setVisibility(View.GONE);

		initView();
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		// For example A'B becomes A''B, which the database reads back as A'B.
		return value == null ? null : value.replace("'", "''");
	}

	private void initView() {
		// Any failure in this block is reported with a toast. The labels keep their layout text
		// and no link fetch starts.
		try {
			// With faultCode E1, faultSonCode 02 and modelCode M1 the clause reads: where
			// columnText1='E1' and columnText2='02' and modelCode='M1'.
			SearchKBInfo info = SqlHelper.GetSearchKBModelInfo(
					getActivity(),
					" where columnText1='" + escapeSql(faultCode) + "' and columnText2='"
							+ escapeSql(faultSonCode) + "' and modelCode='" + escapeSql(modelCode)
							+ "' ");
			// Columns follow the insert order in GetSearchFaultCodeThread: columnText1 to
			// columnText6 hold the code, sub code, content, related content, reason and
			// check-and-repair text.
			txt_faultCodeModel.setText(info.getModelCode());
			txt_faultCode.setText(info.getColumnText1());
			txt_faultSonCode.setText(info.getColumnText2());
			txt_faultCodeContent.setText(info.getColumnText3());
			txt_interfixContent.setText(info.getColumnText4());
			txt_faultCodeReason.setText(info.getColumnText5());
			txt_faultCheckRepair.setText(info.getColumnText6());

			if (GlobalHelper.isNetworkConnected(getActivity())) {
				// info.getId() is the row id, which GetSearchFaultCodeThread fills from
				// faultCodeGUID; offline no fetch starts and the link sections stay hidden.
				getFaultCodeLinkThread = new GetFaultCodeLinkThread(
						getActivity(), info.getId(), userInfo.getIsEdit(),
						handler);
				getFaultCodeLinkThread.start();
			}
		} catch (Exception ex) {
			Toast.makeText(getActivity(), "未能读取故障代码信息",
					Toast.LENGTH_SHORT).show();
		}

		// Set outside the try so the back button works even when loading failed.
		rel_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getFragmentManager().popBackStack();
			}
		});
	}

	/**
	 * One shared instance serves every link row; each row tells it which link it stands for
	 * through its tag.
	 */
	BaseOnClickListener listener = new BaseOnClickListener();

	class BaseOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			FaultCodeLinkInfo info = (FaultCodeLinkInfo) arg0.getTag();
			// linkType 1 opens the case detail, 2 and 3 open the technology detail with type 1 and
			// 0; any other number commits nothing, and a non-numeric value throws
			// NumberFormatException.
			switch (Integer.parseInt(info.linkType)) {
			case 1:
				Bundle bundle = new Bundle();
				bundle.putString("caseGUID", info.ID);

				OnlineCaseDetailFragment onlineCaseDetailFragment = new OnlineCaseDetailFragment();
				onlineCaseDetailFragment.setArguments(bundle);

				ft.replace(R.id.main_framelayout, onlineCaseDetailFragment);
				// Added to the back stack so back returns here, where onCreateView hands back the
				// same filled mainView.
				ft.addToBackStack(null);
				ft.commit();

				break;
			case 2:
				TechnologyDetailFragment technologyDetailFragment1 = new TechnologyDetailFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putInt("type", 1);
				bundle1.putString("technologyGUID", info.ID);

				technologyDetailFragment1.setArguments(bundle1);

				ft.replace(R.id.main_framelayout, technologyDetailFragment1);
				ft.addToBackStack(null);
				ft.commit();
				break;
			case 3:
				TechnologyDetailFragment technologyDetailFragment2 = new TechnologyDetailFragment();
				Bundle bundle2 = new Bundle();
				bundle2.putInt("type", 0);
				bundle2.putString("technologyGUID", info.ID);

				technologyDetailFragment2.setArguments(bundle2);

				ft.replace(R.id.main_framelayout, technologyDetailFragment2);
				ft.addToBackStack(null);
				ft.commit();
				break;
			}
		}

	}

	/**
	 * The no-argument constructor binds to the Looper of the thread that creates this fragment,
	 * and handleMessage runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 112:
				// Old rows are cleared first so a repeated 112 message does not list the same
				// links twice.
				lin_caseContent.removeAllViews();
				lin_technologyContent1.removeAllViews();
				lin_technologyContent2.removeAllViews();

				ArrayList<FaultCodeLinkInfo> list = (ArrayList<FaultCodeLinkInfo>) msg.obj;
				if (null != list && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						switch (Integer.parseInt(list.get(i).linkType)) {
						case 1:
							lin_case.setVisibility(View.VISIBLE);

							View view = inflater.inflate(R.layout.text_item,
									null);
							TextView txt_view = (TextView) view
									.findViewById(R.id.txt_view);
							txt_view.setText(list.get(i).Name);
							// The tag carries the link to BaseOnClickListener, which reads
							// linkType and ID from it.
							txt_view.setTag(list.get(i));
							txt_view.setOnClickListener(listener);
							lin_caseContent.addView(view);
							break;
						case 2:
							lin_technology1.setVisibility(View.VISIBLE);
							View view1 = inflater.inflate(R.layout.text_item,
									null);
							TextView txt_view1 = (TextView) view1
									.findViewById(R.id.txt_view);
							txt_view1.setText(list.get(i).Name);
							txt_view1.setTag(list.get(i));
							txt_view1.setOnClickListener(listener);
							lin_technologyContent1.addView(view1);
							break;
						case 3:
							lin_technology2.setVisibility(View.VISIBLE);
							View view2 = inflater.inflate(R.layout.text_item,
									null);
							TextView txt_view2 = (TextView) view2
									.findViewById(R.id.txt_view);
							txt_view2.setText(list.get(i).Name);
							txt_view2.setTag(list.get(i));
							txt_view2.setOnClickListener(listener);
							lin_technologyContent2.addView(view2);
							break;
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onDestroy() {
		// Skipped when no fetch was started, as when the device was offline in initView.
		if (null != getFaultCodeLinkThread && getFaultCodeLinkThread.isAlive()) {
			getFaultCodeLinkThread.interrupt();
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Runs on every resume, including a return from a detail fragment, so the warning can
		// repeat.
		if (!GlobalHelper.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...",
					Toast.LENGTH_SHORT).show();
		}

		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
}
