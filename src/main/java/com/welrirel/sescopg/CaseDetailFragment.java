/*
 * Shows the details of one case read from the local database, identified by the caseGUID argument
 * under the model held in GlobalApplication's model_up. onCreate inflates the view once and fills
 * it, and onCreateView only hands back that same view. Optional rows for a linked technology
 * entry, an attached document and a hyperlink stay hidden unless the case has data for them.
 * Tapping them opens TechnologyDetailFragment, opens or downloads the file, or starts a lookup
 * thread whose answer comes back through the handler.
 */
package com.welrirel.sescopg;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.CaseInfo;
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.io.File;

//案例详情
public class CaseDetailFragment extends BackHandledFragment implements View.OnClickListener{
	private LayoutInflater inflater;
	private View mainView;
	private UserInfo userInfo;
	private RelativeLayout rel_back;//返回键
	private TextView txt_groupName,txt_childName,txt_caseName,txt_caseFeatrue,txt_caseReason,txt_caseMethod,txt_caeOpertion;
	private TextView txt_caseMethodLink,txt_caseOpertionFile,txt_caseOpertionLink;
	private ImageView img_caseImage;
	private String caseGUID="";
	private String groupName="";
	private String childName="";
	private ModelsInfo models;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must set the caseGUID, groupName and childName arguments, and model_up must
		// already be set, since initView reads its model GUID.
		inflater = getActivity().getLayoutInflater();
		userInfo = GlobalHelper.getUserShared(getActivity());

        caseGUID=getArguments().getString("caseGUID"); 
        groupName=getArguments().getString("groupName"); 
        childName=getArguments().getString("childName");
        models=GlobalApplication.getInstance().model_up;
		
		// The view is built once here and kept in mainView, so onCreateView reuses it each time
		// the fragment's view is recreated.
		mainView = inflater.inflate(R.layout.casedetailfragment, null );
		
		rel_back=(RelativeLayout)mainView.findViewById(R.id.rel_back);
		txt_groupName=(TextView)mainView.findViewById(R.id.txt_groupName);
		txt_childName=(TextView)mainView.findViewById(R.id.txt_childName);
		txt_caseName=(TextView)mainView.findViewById(R.id.txt_caseName);
		txt_caseFeatrue=(TextView)mainView.findViewById(R.id.txt_caseFeatrue);
		img_caseImage=(ImageView)mainView.findViewById(R.id.img_caseImage);
		txt_caseReason=(TextView)mainView.findViewById(R.id.txt_caseReason);
		txt_caseMethod=(TextView)mainView.findViewById(R.id.txt_caseMethod);
		txt_caeOpertion=(TextView)mainView.findViewById(R.id.txt_caeOpertion);
		
		txt_caseMethodLink=(TextView)mainView.findViewById(R.id.txt_caseMethodLink);
		// The three link rows start hidden; initView reveals each one only when the case has a
		// value for it.
		txt_caseMethodLink.setVisibility(View.GONE);
		txt_caseOpertionFile=(TextView)mainView.findViewById(R.id.txt_caseOpertionFile);
		txt_caseOpertionFile.setVisibility(View.GONE);
		txt_caseOpertionLink=(TextView)mainView.findViewById(R.id.txt_caseOpertionLink);
		txt_caseOpertionLink.setVisibility(View.GONE);
		
		initView();
	}
	private void initView(){
		//绑定一系列控件
		txt_groupName.setText(groupName);
		txt_childName.setText(childName);
		// A null CaseInfo leaves the case fields blank but still wires up the back button.
		CaseInfo info=SqlHelper.GetCaseByID(getActivity(), models.getModelGUID(), caseGUID);
		if(info != null){
			txt_caseName.setText(info.getCaseName());
			txt_caseFeatrue.setText(info.getCaseFeatrue());
			if(!info.getCaseImage().equals("")){
				try {
					// The image field may hold several comma-separated addresses. Only the first
					// is displayed, e.g. "a.jpg,b.jpg" shows a.jpg, while the whole string is kept
					// as the tag handed to PicDialog on tap.
					String[] imgarray=info.getCaseImage().split(",");
					if(imgarray.length>0){
						ImageLoader.getInstance().displayImage(imgarray[0], img_caseImage, GlobalApplication.options);
						img_caseImage.setTag(info.getCaseImage());
						img_caseImage.setOnClickListener(this);
					}
				} catch (Exception e) {
				}
			}
			
			txt_caseReason.setText(info.getCaseReason());
			txt_caseMethod.setText(info.getCaseMethod());
			txt_caeOpertion.setText(info.getCaeOpertion());
			
			//判断是否有关联的技术信息
			if(!info.getCaseMethodLink().equals("")){
				txt_caseMethodLink.setVisibility(View.VISIBLE);
				txt_caseMethodLink.setTag(info.getCaseMethodLink());
				txt_caseMethodLink.setOnClickListener(this);
			}
			//判断是否有Office 附件
			if(!info.getCaseOpertionFile().equals("")){
				txt_caseOpertionFile.setVisibility(View.VISIBLE);
				txt_caseOpertionFile.setTag(info.getCaseOpertionFile());
				txt_caseOpertionFile.setOnClickListener(this);
				
			}
			//判断是否有超链接
			if(!info.getCaseOpertionLink().equals("")&&!info.getCaseOpertionModel().equals("")){
				txt_caseOpertionLink.setVisibility(View.VISIBLE);
				// The hyperlink row needs both the link and its model. They go into fields rather
				// than the tag because the lookup thread and the handler's where clause both use
				// them.
				caseOpertionLink=info.getCaseOpertionLink();
				caseOpertionModel=info.getCaseOpertionModel();
				txt_caseOpertionLink.setOnClickListener(this);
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // mainView outlives the fragment's view, so on return from the back stack it may still sit
        // in its old parent. Removing it there lets the framework attach it again, since a view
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
		
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_caseImage:
			String url=v.getTag().toString();
			PicDialog picDialog=new PicDialog(getActivity(), R.style.dialog_help, url);
			picDialog.show();
			break;
		case R.id.txt_caseMethodLink:
			String itemGUID=v.getTag().toString();
			TechnologyDetailFragment technologyDetailFragment=new TechnologyDetailFragment();
			Bundle bundle=new Bundle();
			bundle.putInt("type", 1);// 1表示从案例进入
			bundle.putString("technologyGUID", itemGUID);
			technologyDetailFragment.setArguments(bundle);
	        // Adding the transaction to the back stack lets back, or the back button's
	        // popBackStack, return to this case.
	        FragmentManager fm=getFragmentManager();
	        FragmentTransaction ft=fm.beginTransaction();
	        ft.replace(R.id.main_framelayout, technologyDetailFragment);
	        ft.addToBackStack(null);
	        ft.commit();
			break;
		case R.id.txt_caseOpertionLink:
			if (!GlobalHelper.isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
			} else {		
				// This fragment's handler is passed to the thread, and the handler below acts on
				// what 101 messages.
				getManualcataContentByIDThread getmanualcataContentByIDThread=new getManualcataContentByIDThread(getActivity(),caseOpertionLink,caseOpertionModel, userInfo.getIsEdit(),handler);
				getmanualcataContentByIDThread.start();
			}
			break;
		case R.id.txt_caseOpertionFile:
			String       strUrl=           v.getTag().toString();
	        try {
            	//文件名
            	String filename=strUrl.substring(strUrl.lastIndexOf("/")+1,strUrl.length());
            	// The file name is the text after the last slash, e.g. "docs/manual.doc" gives
            	// "manual.doc". A copy already under /sdcard/sharp is opened directly, and the
            	// break leaves the switch so no download starts.
            	File file=new File("/sdcard/sharp/"+filename);
            	if(file.exists()){
            		Intent intent = new Intent();
                	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	intent.setAction(android.content.Intent.ACTION_VIEW);
                	intent.setDataAndType(Uri.fromFile(file), "application/msword");
                	startActivity(intent);
            		break;
            	}
			} catch (Exception e) {
			}
	        // This is reached when no local copy exists or building the path or intent threw; the
	        // file is then downloaded, or the lack of a network is reported.
	        if(!GlobalHelper.isNetworkConnected(getActivity())){
				Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
			}else{
				getDownloadThread getdownloadThread=new getDownloadThread(getActivity(),"附件下载", strUrl, true);
				getdownloadThread.start();
			}
			break;
		default:
			break;
		}
	}
    //关联的超链接信息
    private String caseOpertionLink="";
    private String caseOpertionModel="";
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// getActivity() is null once the fragment is detached, and the toasts and
				// navigation below need it, so a late reply is dropped.
				if (getActivity() == null) {
					break;
				}
				String result=msg.obj.toString();
				// "nodata" means there is no link data, and 404 or 500 is a server error. "1"
				// opens the linked manual entry through GlobalHelper.NewFragment, with both values
				// passed through sqlEscapeString so they are quoted in the where clause (abc
				// becomes 'abc'). Anything else is reported as a failure.
				if(result.equals("nodata")){
					Toast.makeText(getActivity(), "暂无超链接数据!", Toast.LENGTH_SHORT).show();
				}else if(result.equals("1")){
					//跳转到详情页
					GlobalHelper.NewFragment(getActivity(), " where modelGUID="+DatabaseUtils.sqlEscapeString(caseOpertionModel)+" and manualGUID="+DatabaseUtils.sqlEscapeString(caseOpertionLink)+" ", getFragmentManager());
				}else if(result.equals("404") ||result.equals("500") ){
					Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), "获取超链接数据失败!", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
