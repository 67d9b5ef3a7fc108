/*
 * Shows one manual entry, chosen by the model and manual identifiers passed as arguments, in a web
 * view with a title bar and back button. The view is inflated and filled once in onCreate from the
 * first matching local database row; onCreateView only hands back that same view. The entry body
 * is rendered from stored HTML unless the row names a PDF file, in which case a URL built from the
 * pdfUrl string resource is loaded instead.
 */
package com.welrirel.sescopg;

import android.annotation.SuppressLint;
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

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ManualContentInfo;

import java.util.ArrayList;

@TargetApi(12)
public class ManualContentFragment extends BackHandledFragment{

	/**
	 * Inflated once in onCreate with no parent and reused for every onCreateView call.
	 */
	private View mainView;
	private LayoutInflater inflater;

	private TextView txt_title;
	private WebView wv_manualContent;
	private RelativeLayout rel_back;
	private String manualGUID="";
	private String modelGUID="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();

		// getArguments() must be non-null. Missing keys default to empty strings, which then match
		// only rows whose identifiers are empty.
		manualGUID=getArguments().getString("manualGUID", "");
		modelGUID=getArguments().getString("modelGUID", "");

		mainView = inflater.inflate(R.layout.manualcontent, null);

		txt_title=(TextView)mainView.findViewById(R.id.txt_title);
		wv_manualContent=(WebView)mainView.findViewById(R.id.wv_manualContent);
		rel_back=(RelativeLayout)mainView.findViewById(R.id.rel_back);
		initView();
	}

	@SuppressLint("NewApi")
	private void initView(){
		WebSettings webSettings = wv_manualContent.getSettings(); 
		// The cache is cleared first, so LOAD_CACHE_ELSE_NETWORK below only reuses resources
		// fetched after this point.
		wv_manualContent.clearCache(true);
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setSupportZoom(true);
		// Pinch zoom stays available through the built-in zoom set below while the on-screen zoom
		// buttons are hidden.
		webSettings.setDisplayZoomControls(false);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
		webSettings.setLoadWithOverviewMode(true);
		// 加载的页面自适应屏幕大小  
		webSettings.setUseWideViewPort(true);  

		webSettings.setBuiltInZoomControls(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);   
		webSettings.setDefaultTextEncodingName("UTF-8");
		wv_manualContent.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// 单引号转义，防止拼接的条件被破坏
		ArrayList<ManualContentInfo> list=SqlHelper.GetManualContentList(getActivity(), " where modelGUID='"+modelGUID.replace("'", "''")+"'and manualGUID='"+manualGUID.replace("'", "''")+"' ");
		// Only the first matching row is used; with none, the title and web view keep their
		// inflated state.
		if(list.size()>0){
			ManualContentInfo model=list.get(0);
			String itemName="";
			// Title takes the most specific non-empty level: three-type, else two-type, else
			// catalogue name; e.g. three-type "" and two-type "A" gives "A".
			if(model.getThreeType().equals("")){
				if(model.getTwoType().equals("")){
					itemName=model.getManualcataName();
				} else {
					itemName=model.getTwoType();
				}
			} else {
				itemName=model.getThreeType();
			}
			txt_title.setText(itemName);
			// A PDF name that is null, empty or the text null in any letter case counts as absent.
			if(model.getPdfFileName()==null || model.getPdfFileName().toLowerCase().equals("null") || model.getPdfFileName().equals("")){
				String ManualContent=model.getManualContent();
				wv_manualContent.loadDataWithBaseURL(null, GlobalHelper.FromHtml(ManualContent), "text/html", "UTF-8", null);
			} else {
				// The file name replaces the {0} placeholder in the pdfUrl resource.
				String url=getString(R.string.pdfUrl).replace("{0}", model.getPdfFileName());
				wv_manualContent.loadUrl(url);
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
		// Detaches the reused view from a previous container before returning it, because a view
		// can have only one parent.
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
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override 
	public boolean onBackPressed() {

		//如果还想让Activity进行处理（比如关闭Activity等），则直接返回false即可 
		return false; 
	} 
}
