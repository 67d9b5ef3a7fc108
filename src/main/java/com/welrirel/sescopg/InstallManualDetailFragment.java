/*
 * Shows one install-manual entry for the current model. The entry is chosen by the
 * InstallManualGUID argument and the model in GlobalApplication's model_up. The view is built and
 * filled once in onCreate, and onCreateView returns that same view each time. The content is a PDF
 * URL, built from a string template, when the entry has a file name, and its HTML text otherwise.
 * The back button pops the back stack.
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
import com.welrirel.sescopg.model.InstallManualInfo;
import com.welrirel.sescopg.model.ModelsInfo;

import java.util.ArrayList;

@TargetApi(12)
public class InstallManualDetailFragment extends BackHandledFragment {
    private LayoutInflater inflater;
    private View mainView;
    private RelativeLayout rel_back;
    private ModelsInfo models;
    private String InstallManualGUID = "";
    private TextView txt_title;
    private WebView wv_installmanual;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        // A missing argument becomes an empty string and is used in the query unchanged.
        InstallManualGUID = getArguments().getString("InstallManualGUID","");
        // Must already be set before this fragment is created, because initView calls getModelGUID
        // on it.
        models = GlobalApplication.getInstance().model_up;

        // Inflated without a parent, because onCreateView returns this same view later.
        mainView = inflater.inflate(R.layout.installmanualdetailfragment, null);
        txt_title = (TextView) mainView.findViewById(R.id.txt_title);
        wv_installmanual = (WebView) mainView.findViewById(R.id.wv_installmanual);
        rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
        initView();
    }

    @SuppressLint("NewApi")
    private void initView() {
            WebSettings webSettings = wv_installmanual.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Runs on every creation, so LOAD_CACHE_ELSE_NETWORK only reuses pages fetched after
            // this point.
            wv_installmanual.clearCache(true);
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            // Together with wide view port, the page is laid out at its own width and zoomed out
            // to fit the screen.
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);

            // 缩放功能
            webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
            webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NORMAL);

            webSettings.setDefaultTextEncodingName("UTF-8");
            wv_installmanual.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            StringBuffer sqlcdt = new StringBuffer();
            // Both GUIDs are written into the where clause inside single quotes, and the clause
            // text is passed to SqlHelper.GetInstallManualCondition.
            sqlcdt.append(" where modelGUID='" + models.getModelGUID() + "'");
            sqlcdt.append(" and  InstallManualGUID='" + InstallManualGUID + "' ");
            ArrayList<InstallManualInfo> list = SqlHelper.GetInstallManualCondition(getActivity(),sqlcdt.toString());
            // Only the first matching row is shown. With no match, the title and page stay blank.
            if(list.size() > 0)
            {
                InstallManualInfo model = list.get(0);

                String title = "";
                // Prefers the second-level type as the title. For example, an empty second-level
                // type falls back to the first-level type.
                if(model.getTwoType().equals(""))
                {
                    title = model.getOneType();
                }else
                {
                    title = model.getTwoType();
                }
                txt_title.setText(title);
                String PdfUrl = model.getPdfFileName();
                // A file name counts as absent when it is null, empty, or the text "null" in any
                // case, so "NULL" also falls back to the HTML content.
                if (PdfUrl != null && !PdfUrl.toLowerCase().equals("null") && !PdfUrl.equals("")) {
                    String pdfUrl = getString(R.string.pdfUrl);
                    // Every "{0}" in the pdfUrl string resource is replaced with the file name.
                    pdfUrl = pdfUrl.replace("{0}", model.getPdfFileName());
                    wv_installmanual.loadUrl(pdfUrl);
                }else
                {
                    String html = model.getInstallManualContent();
                    wv_installmanual.loadDataWithBaseURL(null, GlobalHelper.FromHtml(html), "text/html", "UTF-8", null);

                }
            }

        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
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
        // The view built in onCreate may still sit in a container from an earlier view creation.
        // All of that container's children are removed so the view can be attached again.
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
        // Returns false, so this fragment does not consume the back press itself.
        return false;
    }

}
