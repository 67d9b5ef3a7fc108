/*
 * Shows the detail of one adjust setting. The setting is read from the local database by the model
 * GUID and setting GUID passed in the fragment arguments. Its code and sub-code become the title,
 * and its HTML content is rendered in a WebView. The whole view is built once in onCreate and
 * reused by onCreateView. The back row pops the fragment back stack, which returns to the list
 * that opened it.
 */
package com.welrirel.sescopg;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.welrirel.sescopg.model.AdjustSettingInfo;

@TargetApi(12)
public class AdjustSettingDetailFragment extends BackHandledFragment {
	private View mainView;
	private LayoutInflater inflater;
	private String adjustSettingGUID = "";
	private String modelGUID = "";
	private TextView txt_titleName;
	private WebView wv_adjustSettingContent;
	private RelativeLayout  rel_back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		// A missing key falls back to an empty string rather than null, so the database lookup
		// always gets a string.
		adjustSettingGUID = getArguments().getString("adjustSettingGUID", "");
		modelGUID = getArguments().getString("modelGUID", "");
		// The layout is inflated with no parent and kept in a field, so it outlives view
		// recreation; onCreateView hands back this same instance.
		mainView = inflater.inflate(R.layout.adjustsettingdetailfragment, null);
		this.txt_titleName = (TextView) mainView.findViewById(R.id.txt_titleName);
		this.wv_adjustSettingContent = (WebView) mainView.findViewById(R.id.wv_adjustSettingContent);
		this.rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		
		initView();
	}
	private void initView(){
		WebSettings webSettings = wv_adjustSettingContent.getSettings();
		// Passing true also deletes the cached files on disk, not just the in-memory cache.
		wv_adjustSettingContent.clearCache(true);
         webSettings.setSupportZoom(true);
         webSettings.setDisplayZoomControls(false);
         // Cached resources are used even when expired, and the network is only used when nothing
         // is cached.
         webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
         webSettings.setLoadWithOverviewMode(true);
         webSettings.setUseWideViewPort(true);
         webSettings.setBuiltInZoomControls(true);  
         webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
         wv_adjustSettingContent.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);  
         wv_adjustSettingContent.getSettings().setDefaultTextEncodingName("UTF-8");  
         AdjustSettingInfo	model = SqlHelper.GetAdjustSetting(getActivity(), modelGUID,adjustSettingGUID);
        // The empty-string prefix forces string concatenation, so code "A1" and sub-code "02" show
        // as "A1—02".
        txt_titleName.setText(""+model.getAdjustSettingCode()+"—"+model.getAdjustSettingSonCode());
         // The charset is given as the encoding argument. Data passed with a base URL is read as
         // plain text, not as a URL.
         wv_adjustSettingContent.loadDataWithBaseURL(null, GlobalHelper.FromHtml(model.getAdjustSettingContent()), "text/html", "UTF-8", null);  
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
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// Adding a view that already has a parent throws, so the reused view is detached from its
		// old container before being returned.
		ViewGroup parentView = (ViewGroup) mainView.getParent();
		if (parentView != null) {
			parentView.removeAllViewsInLayout();
				}
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		// The content comes from the local database, so the page still shows offline; the toast
		// only warns the user.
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
		// Returning false means this fragment does not consume the back press.
		return false;
	}
}
