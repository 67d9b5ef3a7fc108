/*
 * Shows one fault code's stored details from the local database and, when the device is online,
 * adds links to related cases and technical articles. onCreate inflates a single view once, caches
 * its widgets, hides the three link sections and calls initView, which fills the text fields and
 * starts the link fetch with this fragment's handler. The handler's 112 case turns a list of
 * FaultCodeLinkInfo into clickable rows, each tagged with its link object. The shared
 * BaseOnClickListener reads that tag to push the matching detail fragment onto the back stack. The
 * fetch thread is kept in a field so onDestroy can interrupt it.
 */
package com.welrirel.sescopg;

import android.annotation.TargetApi;
import android.os.Build;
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

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.FaultCodeInfo;
import com.welrirel.sescopg.model.FaultCodeLinkInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;

//故障代码详细页面Fragment
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class FaultCodeDetailFragment extends BackHandledFragment{

	/**
	 * Built once in onCreate and returned from every onCreateView, so the filled text and link
	 * rows survive a return from the back stack.
	 */
	private View mainView;
	private TextView txt_faultCheckRepair, txt_faultCodeReason, txt_interfixContent,
			txt_faultCodeContent,txt_title;
	private RelativeLayout rel_back;

	private LinearLayout lin_case,lin_caseContent,lin_technology1,lin_technologyContent1,lin_technology2,
			lin_technologyContent2;

	private String faultCodeGUID = "";
	private String modelGUID = "";

	private LayoutInflater inflater;

	private UserInfo userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		userInfo = GlobalHelper.getUserShared(getActivity());
		// getArguments() is read without a null check, so the fragment must be created with a
		// bundle, as FaultCodeFragment.OnCheckChild does; a missing key becomes an empty string.
		faultCodeGUID = getArguments().getString("faultCodeGUID","");
		modelGUID = getArguments().getString("modelGUID","");

		mainView = inflater.inflate(R.layout.faultcodedetailfragment, null);
		txt_title = (TextView)mainView.findViewById(R.id.txt_title);
		txt_faultCheckRepair = (TextView) mainView.findViewById(R.id.txt_faultCheckRepair);
		txt_faultCodeReason = (TextView) mainView.findViewById(R.id.txt_faultCodeReason);
		txt_interfixContent = (TextView) mainView.findViewById(R.id.txt_interfixContent);
		txt_faultCodeContent = (TextView) mainView.findViewById(R.id.txt_faultCodeContent);

		rel_back = (RelativeLayout)mainView.findViewById(R.id.rel_back);

		lin_case = (LinearLayout) mainView.findViewById(R.id.lin_case);
		lin_caseContent = (LinearLayout) mainView.findViewById(R.id.lin_caseContent);
		lin_technology1 = (LinearLayout) mainView.findViewById(R.id.lin_technology1);
		lin_technologyContent1 = (LinearLayout) mainView.findViewById(R.id.lin_technologyContent1);
		lin_technology2 = (LinearLayout) mainView.findViewById(R.id.lin_technology2);
		lin_technologyContent2 = (LinearLayout) mainView.findViewById(R.id.lin_technologyContent2);

		// The link sections start hidden and only the handler makes them visible, when at least
		// one link of their type arrives, so an offline device shows none of them.
		lin_case.setVisibility(View.GONE);
		lin_technology1.setVisibility(View.GONE);
		lin_technology2.setVisibility(View.GONE);
		initView();

	}
	private void initView() {

		// The record is read synchronously on the calling thread by model and code GUID before any
		// text is set.
		FaultCodeInfo model = SqlHelper.GetFaultCode(getActivity(), modelGUID, faultCodeGUID);
		txt_faultCheckRepair.setText(model.getFaultCheckRepair());
		txt_faultCodeReason.setText(model.getFaultCodeReason());
		txt_interfixContent.setText(model.getInterfixContent());
		txt_faultCodeContent.setText(model.getFaultCodeContent());
		// Code and sub-code are joined with an em dash, so code "P01" with sub-code "3" reads
		// "P01—3".
		txt_title.setText(model.getFaultCode()+"\u2014"+model.getFaultSonCode());
		// The link fetch starts only if a network is connected at creation; coming online later
		// does not start it, and onResume only shows a toast.
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			getFaultCodeLinkThread = new GetFaultCodeLinkThread(getActivity(), faultCodeGUID, userInfo.getIsEdit(), handler);
			getFaultCodeLinkThread.start();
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
		// A View can have only one parent, so the cached view is detached before being returned
		// again; removeAllViewsInLayout clears every child of that old container, not only this
		// view.
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	private GetFaultCodeLinkThread getFaultCodeLinkThread = null;
	@Override
	public void onDestroy() {
		if (getFaultCodeLinkThread != null) {
			if (getFaultCodeLinkThread.isAlive()) {
				// interrupt only sets the thread's flag or wakes it from an interruptible wait, so
				// the thread ends early only if its code reacts to that.
				getFaultCodeLinkThread.interrupt();
			}
		}
		super.onDestroy();
	}
	@Override
	public void onResume() {
		if (!GlobalHelper.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * One instance serves every link row: linkType 1 opens OnlineCaseDetailFragment with caseGUID,
	 * 2 opens TechnologyDetailFragment with type 1, and 3 opens it with type 0, each passing the
	 * link's ID.
	 */
	class BaseOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			FaultCodeLinkInfo info = (FaultCodeLinkInfo) v.getTag();
			// linkType must parse as an int; a value other than 1 to 3 matches no case, so nothing
			// is committed and the tap does nothing.
			switch (Integer.parseInt(info.linkType)){
				case 1:
					Bundle b1 = new Bundle();
					b1.putString("caseGUID", info.ID);
					OnlineCaseDetailFragment onlineCaseDetailFragment = new OnlineCaseDetailFragment();
					onlineCaseDetailFragment.setArguments(b1);
					ft.replace(R.id.main_framelayout, onlineCaseDetailFragment);
					ft.addToBackStack(null);
					ft.commit();
					break;
				case 2:
					TechnologyDetailFragment technologyDetailFragment = new TechnologyDetailFragment();
					Bundle b2 = new Bundle();
					b2.putInt("type", 1);
					b2.putString("technologyGUID", info.ID);
					technologyDetailFragment.setArguments(b2);
					ft.replace(R.id.main_framelayout, technologyDetailFragment);
					ft.addToBackStack(null);
					ft.commit();
					break;
				case 3:
					TechnologyDetailFragment technologyDetailFragment3 = new TechnologyDetailFragment();
					Bundle b3 = new Bundle();
					b3.putInt("type", 0);
					b3.putString("technologyGUID", info.ID);
					technologyDetailFragment3.setArguments(b3);
					ft.replace(R.id.main_framelayout, technologyDetailFragment3);
					ft.addToBackStack(null);
					ft.commit();
					break;
			}

		}
	}

	BaseOnClickListener listener = new BaseOnClickListener();

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment,
	 * which here is the UI thread, so handleMessage may touch the views.
	 */
	Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 112:
					// All three containers are emptied first so a repeated 112 message replaces
					// the rows instead of appending duplicates.
					lin_caseContent.removeAllViews();
					lin_technologyContent1.removeAllViews();
					lin_technologyContent2.removeAllViews();
					ArrayList<FaultCodeLinkInfo> list = (ArrayList<FaultCodeLinkInfo>) msg.obj;
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
						// Each link goes to the section of its type; for types "1", "3", "3" the
						// case section gets one row, the second technology section two, and the
						// first stays hidden.
						switch (Integer.parseInt(list.get(i).linkType)) {
							case 1:
								lin_case.setVisibility(View.VISIBLE);
								View v1 = inflater.inflate(R.layout.text_item, null);
								TextView txtView1 = (TextView) v1.findViewById(R.id.txt_view);
								txtView1.setText(list.get(i).Name);
								// The tag is what BaseOnClickListener reads back to learn which
								// link was tapped.
								txtView1.setTag(list.get(i));
								txtView1.setOnClickListener(listener);
								lin_caseContent.addView(v1);
								break;
							case 2:
								lin_technology1.setVisibility(View.VISIBLE);
								View v2 = inflater.inflate(R.layout.text_item, null);
								TextView txtView2 = (TextView) v2.findViewById(R.id.txt_view);
								txtView2.setText(list.get(i).Name);
								txtView2.setTag(list.get(i));
								txtView2.setOnClickListener(listener);
								lin_technologyContent1.addView(v2);
								break;
							case 3:
								lin_technology2.setVisibility(View.VISIBLE);
								View v3 = inflater.inflate(R.layout.text_item, null);
								TextView txtView3 = (TextView) v3.findViewById(R.id.txt_view);
								txtView3.setText(list.get(i).Name);
								txtView3.setTag(list.get(i));
								txtView3.setOnClickListener(listener);
								lin_technologyContent2.addView(v3);
								break;
						}
				}
			}
				break;
			}
		}
	};
}
