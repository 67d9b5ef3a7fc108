/*
 * Shows one simulation code entry read from the local database using the modelGUID and
 * simulationCodeGUID arguments. The title shows the code and its sub code, and the entry's content
 * is converted by GlobalHelper.FromHtml and rendered as HTML in a WebView. Everything is built
 * once in onCreate, so arguments must be set before the fragment is created. The back row pops the
 * back stack.
 */
package com.welrirel.sescopg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.SimulationCodeInfo;

@SuppressLint("NewApi")

public class SimulationCodeDetailFragment extends BackHandledFragment {

	private LayoutInflater inflater;
	private View mainView;
	private TextView txt_titleName;
	private RelativeLayout rel_back;
	private WebView wv_simulationCodeCon;
	private String simulationCodeGUID = "";
	private String modelGUID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		// A missing key falls back to the empty string, and that value is passed unchanged to the
		// database lookup.
		simulationCodeGUID = getArguments().getString("simulationCodeGUID", "");
		modelGUID = getArguments().getString("modelGUID", "");
		mainView = inflater.inflate(R.layout.simulationcodedetailfragment, null);
		txt_titleName = (TextView) mainView.findViewById(R.id.txt_titleName);
		wv_simulationCodeCon = (WebView) mainView
				.findViewById(R.id.wv_simulationCodeCon);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		initView();
	}

	private void initView() {
		WebSettings webSettings = wv_simulationCodeCon.getSettings();
		// Clears the WebView cache, including its disk files, before cache mode is set below, so
		// no stale cached resources are reused.
		wv_simulationCodeCon.clearCache(true);
		webSettings.setSupportZoom(true);
		webSettings.setDisplayZoomControls(false);
		// Uses cached resources whenever they exist, even expired ones, and goes to the network
		// only when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setLoadWithOverviewMode(true);
		// Wide viewport with overview mode scales wide HTML content to fit the screen width
		// initially, and built-in zoom lets the user enlarge it.
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		wv_simulationCodeCon.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wv_simulationCodeCon.getSettings().setDefaultTextEncodingName("UTF-8");

		SimulationCodeInfo model = SqlHelper.GetSimulationCode(getActivity(),
				modelGUID, simulationCodeGUID);

		txt_titleName.setText(model.getSimulationCode() + "—"
				+ model.getSimulationSonCode());

		// The UTF-8 encoding lets non-ASCII text display correctly. The data is passed as plain
		// text, not percent-encoded or base64.
		wv_simulationCodeCon.loadDataWithBaseURL(null,
				GlobalHelper.FromHtml(model.getSimulationCodeCon()),
				"text/html", "UTF-8", null);

		rel_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getFragmentManager();
				fm.popBackStack();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view inflated once in onCreate is detached from any earlier parent before being
		// returned again.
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

	@Override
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

	@Override
	public boolean onBackPressed() {
		return false;
	}

}
