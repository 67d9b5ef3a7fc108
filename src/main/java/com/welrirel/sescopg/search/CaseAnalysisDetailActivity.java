/*
 * Shows one fault case from the local search knowledge base, found by the case name, category name
 * and model code passed in the fragment arguments. onCreate reads those arguments, inflates and
 * binds the view once, then initView runs the database lookup, fills the text fields and shows
 * each optional image, link or file view only when its column has data. onClick handles taps on
 * those views: it opens a picture dialog, pushes a technology detail fragment, starts a background
 * fetch whose result comes back through handler, or opens or downloads an attachment.
 * caseOpertionLink and caseOpertionModel are set in initView and read later by both onClick and
 * handler.
 */
package com.welrirel.sescopg.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.PicDialog;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.TechnologyDetailFragment;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.getManualcataContentByIDThread;
import com.welrirel.sescopg.getDownloadThread;
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.SearchKBInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.io.File;

/**
 * @Title: CaseAnalysisDetailActivity.java
 * @Description: 案例分析
 */
public class CaseAnalysisDetailActivity extends BackHandledFragment implements
        View.OnClickListener {

    private LayoutInflater inflater;
    private TextView txt_groupName;
    private TextView txt_childName;
    private TextView txt_caseName;
    private TextView txt_caseFeatrue;
    private ImageView img_caseImage;
    private TextView txt_caseReason;
    private TextView txt_caseMethod;
    private TextView txt_caeOpertion;
    private TextView txt_caseMethodLink;
    private TextView txt_caseOpertionFile;
    private TextView txt_caseOpertionLink;

    private View mainView;
    private String caseName = "";
    private String categoryName = "";
    private String modelCode = "";
    /**
     * Filled from columnText9 and columnText10 only when both are non-empty, so while they stay ""
     * the link view is hidden and never clicked.
     */
    private String caseOpertionLink = "";
    private String caseOpertionModel = "";
    private RelativeLayout rel_back;
    private UserInfo userInfo;
    /**
     * Receives the result of getManualcataContentByIDThread as a message with what 101 and a
     * status string in obj. Other what values are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The background thread can finish after the fragment has left its activity, and the
            // toasts and fragment switch below need an attached activity.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
            case 101:
                // obj must be non-null, or toString throws here.
                String temp = msg.obj.toString();
                // "nodata" means the link has no content, and "1" means the fetch succeeded. "404"
                // and "500" are reported as server errors, and any other value is reported as a
                // failed fetch.
                if (temp.equals("nodata")) {
                    Toast.makeText(
                            CaseAnalysisDetailActivity.this.getActivity(),
                            "暂无超链接数据!", Toast.LENGTH_SHORT).show();
                } else if (temp.equals("1")) {
                    // Opens the linked manual page with a where clause built from the two stored
                    // GUIDs, for example modelGUID='M1' and manualGUID='L1'.
                    GlobalHelper
                            .NewFragment(
                                    CaseAnalysisDetailActivity.this
                                            .getActivity(),
                                    " where modelGUID='"
                                            + caseOpertionModel
                                            + "' and manualGUID='"
                                            + caseOpertionLink + "' ",
                                    getFragmentManager());
                } else if (temp.equals("404") || temp.equals("500")) {
                    Toast.makeText(
                            CaseAnalysisDetailActivity.this.getActivity(),
                            "服务器异常!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            CaseAnalysisDetailActivity.this.getActivity(),
                            "获取超链接数据失败!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null. A missing key gives null, and string concatenation in
        // initView turns that into the text null, so the query looks for columnText1='null'.
        caseName = getArguments().getString("caseName");
        categoryName = getArguments().getString("categoryName");
        modelCode = getArguments().getString("modelCode");
        // The view is inflated here in onCreate rather than in onCreateView, so one view and its
        // filled-in data survive when this fragment comes back from the back stack.
        inflater = getActivity().getLayoutInflater();
        userInfo = GlobalHelper.getUserShared(getActivity());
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
        txt_caseMethodLink = (TextView) mainView
                .findViewById(R.id.txt_caseMethodLink);
        // The three optional views start hidden, and initView reveals each one only when its data
        // exists, so with no matching record they stay hidden.
        txt_caseMethodLink.setVisibility(View.GONE);
        txt_caseOpertionFile = (TextView) mainView
                .findViewById(R.id.txt_caseOpertionFile);
        txt_caseOpertionFile.setVisibility(View.GONE);
        txt_caseOpertionLink = (TextView) mainView
                .findViewById(R.id.txt_caseOpertionLink);
        txt_caseOpertionLink.setVisibility(View.GONE);
        initView();
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private void initView() {
        txt_groupName.setText("故障类别");
        // Each value is escaped before it is quoted, for example a case name O'Ring becomes
        // columnText1='O''Ring'.
        SearchKBInfo model = SqlHelper.GetSearchKBModelInfo(
                CaseAnalysisDetailActivity.this.getActivity(),
                " where columnText1='" + escapeSql(caseName) + "' and columnText11='"
                        + escapeSql(categoryName) + "' and modelCode='" + escapeSql(modelCode) + "' ");
        if (model != null) {
            // Stores a ModelsInfo built from the record on the application singleton. The model
            // code is used as both name and code.
            ModelsInfo models = new ModelsInfo();
            models.setModelGUID(model.getModelGUID());
            models.setModelName(model.getModelCode());
            models.setModelCode(model.getModelCode());
            GlobalApplication.getInstance().model_up = models;
            txt_childName.setText(model.getColumnText11());
            txt_caseName.setText(model.getColumnText1());
            txt_caseFeatrue.setText(model.getColumnText2());
            // The columns are compared with equals(""), so the record is expected to hold non-null
            // strings.
            if (!model.getColumnText3().equals("")) {
                try {
                    // columnText3 holds comma-separated image addresses, and only the first is
                    // shown. For example, "a.jpg,b.jpg" displays a.jpg, and the whole string is
                    // kept on the tag for the picture dialog.
                    String[] imgarray = model.getColumnText3().split(",");
                    if (imgarray.length > 0) {
                        ImageLoader.getInstance().displayImage(imgarray[0],
                                img_caseImage, GlobalApplication.options);
                        img_caseImage.setTag(model.getColumnText3());
                        img_caseImage.setOnClickListener(this);
                    }
                } catch (Exception e) {
                }
            }
            txt_caseReason.setText(model.getColumnText4());
            txt_caseMethod.setText(model.getColumnText5());
            txt_caeOpertion.setText(model.getColumnText6());
            // columnText7 holds the technology GUID, which onClick reads from the tag.
            if (!model.getColumnText7().equals("")) {
                txt_caseMethodLink.setVisibility(View.VISIBLE);
                txt_caseMethodLink.setTag(model.getColumnText7());
                txt_caseMethodLink.setOnClickListener(this);
            }
            // columnText8 holds the attachment URL, which onClick reads from the tag.
            if (!model.getColumnText8().equals("")) {
                txt_caseOpertionFile.setVisibility(View.VISIBLE);
                txt_caseOpertionFile.setTag(model.getColumnText8());
                txt_caseOpertionFile.setOnClickListener(this);
            }
            // The jump to the operation needs both the manual GUID and the model GUID.
            if (!model.getColumnText9().equals("")
                    && !model.getColumnText10().equals("")) {
                txt_caseOpertionLink.setVisibility(View.VISIBLE);
                caseOpertionLink = model.getColumnText9();
                caseOpertionModel = model.getColumnText10();
                txt_caseOpertionLink.setOnClickListener(this);
            }
        }

        // 返回
        rel_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Popping the back stack returns to whichever fragment pushed this one.
                getFragmentManager().popBackStack();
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
        // Because mainView is reused, it may still be attached to the old container. Detaching it
        // avoids the error Android raises when a child already has a parent, but
        // removeAllViewsInLayout clears every child of that parent.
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
        // Reports the back press as not handled here.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each listener was registered in initView only when its data was present, so the tags
        // read below were set.
        switch (v.getId()) {
        case R.id.img_caseImage://查看图片
            // The tag holds the whole comma-separated list, so the dialog gets every image and not
            // just the first.
            String url = v.getTag().toString();
            PicDialog picDialog = new PicDialog(getActivity(),
                    R.style.dialog_help, url);
            picDialog.show();
            break;
        case R.id.txt_caseMethodLink://详细方法
            String itemGUID = v.getTag().toString();
            TechnologyDetailFragment technologyDetailFragment = new TechnologyDetailFragment();
            Bundle bundle = new Bundle();
            // type 1 together with technologyGUID tells TechnologyDetailFragment which record to
            // show.
            bundle.putInt("type", 1);
            bundle.putString("technologyGUID", itemGUID);
            technologyDetailFragment.setArguments(bundle);

            // Replacing the content of main_framelayout and adding the change to the back stack
            // lets the back button return here, where onCreateView reattaches the retained view.
            FragmentManager fm = getFragmentManager();
            // 开启Fragment事务
            FragmentTransaction ft = fm.beginTransaction();
            // 向容器内加入Fragment
            ft.replace(R.id.main_framelayout, technologyDetailFragment);
            // 页面跳转
            ft.addToBackStack(null);
            ft.commit();
            break;
        case R.id.txt_caseOpertionLink://跳转到操作
            // The fetch runs off the main thread and reports back through handler with what 101.
            if (!GlobalHelper.isNetworkConnected(getActivity())) {
                Toast.makeText(getActivity(), "当前网络不可用，请检查网络...",
                        Toast.LENGTH_SHORT).show();
            } else {
                getManualcataContentByIDThread getmanualcataContentByIDThread = new getManualcataContentByIDThread(
                        getActivity(), caseOpertionLink, caseOpertionModel,
                        userInfo.getIsEdit(), handler);
                getmanualcataContentByIDThread.start();
            }
            break;
        case R.id.txt_caseOpertionFile://预览
            String strUrl = v.getTag().toString();
            try {
                // Takes the text after the last slash as the file name, for example files/a.doc
                // gives a.doc. With no slash, lastIndexOf returns -1 and the whole string is used.
                String filename = strUrl.substring(strUrl.lastIndexOf("/") + 1,
                        strUrl.length());
                // A copy already in the local directory is opened in an external viewer as a Word
                // document, and no download happens. FLAG_ACTIVITY_NEW_TASK is added to the
                // intent.
                File file = new File("/sdcard/sharp/" + filename);
                if (file.exists()) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file),
                            "application/msword");
                    startActivity(intent);
                    // This break leaves the switch, so the download below runs only when there is
                    // no local copy or the lookup throws.
                    break;
                }
            } catch (Exception e) {
            }
            // When online, the attachment is downloaded on a background thread, and "附件下载" is
            // passed as a label.
            if (!GlobalHelper.isNetworkConnected(getActivity())) {
                Toast.makeText(getActivity(), "当前网络不可用，请检查网络...",
                        Toast.LENGTH_SHORT).show();
            } else {
                getDownloadThread getdownloadThread = new getDownloadThread(
                        CaseAnalysisDetailActivity.this.getActivity(), "附件下载",
                        strUrl, true);
                getdownloadThread.start();
            }
            break;
        }
    }
}
