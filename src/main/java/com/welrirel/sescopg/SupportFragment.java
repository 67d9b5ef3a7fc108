/*
 * Builds a per-model support menu: onCreate inflates one view tree, reads the current model and
 * the signed-in user, and initView fills the sections from the local database before background
 * threads refresh them from the server. Users whose edit flag is "1" get all four content sections
 * drawn at once. Other users first get the blocks their locally stored role codes allow, and these
 * are applied again after a rights thread reports back. Every worker thread is given the shared
 * handler, which runs view code on the UI thread: it redraws a section from the database, shows an
 * error toast, updates unread badges or shows a comparison banner. Clicks on entries replace
 * main_framelayout with a detail fragment and push it onto the back stack.
 */
package com.welrirel.sescopg;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.custom.AlwaysMarqueeTextView;
import com.welrirel.sescopg.custom.AutoNextLineLinearlayout;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.CategoryInfo;
import com.welrirel.sescopg.model.ManualContentInfo;
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.PromptInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so one onClick serves both the fixed menu entries and every
 * entry inflated at runtime, dispatching on view id.
 */
public class SupportFragment extends BackHandledFragment implements View.OnClickListener{
	
	/**
	 * Inflated once in onCreate and returned by every onCreateView call, so the menus built here
	 * survive the fragment going to the back stack and returning.
	 */
	private View mainView;
	/**
	 * Model read from the application's model_up field; its GUID keys every database query and
	 * server request in this class.
	 */
	private ModelsInfo models;
	/**
	 * Signed-in user from shared storage; getIsEdit chooses between the full menu and the
	 * role-based one, and getUserType "3" skips the badge request.
	 */
	private UserInfo userInfo;
	private TextView txt_modelCode;
	private RelativeLayout rel_back;//返回
	//按权限显示的模块
	private LinearLayout lin_technologygarden;
	private LinearLayout lin_datacentre;
	private LinearLayout lin_direction;
	private LinearLayout lin_maintenance;
	/**
	 * Flow containers that get entry views inflated into them; each builder clears its container
	 * first, so redraws never pile up entries.
	 */
	private AutoNextLineLinearlayout lin_manualcata;
	private LinearLayout lin_download;
	private LinearLayout lin_case;
	private LinearLayout lin_book;
	private AutoNextLineLinearlayout lin_category;
	
	/**
	 * Badges for unread counts per section, hidden until UpdatePromptView finds a count above
	 * zero.
	 */
	private TextView v_repairtechnologyNew;
	private TextView v_technologyNew;
	private TextView v_caseNew;
	private TextView v_driveNew;
	private TextView v_InstallManualNew;
	private TextView v_optionalpartNew;
	private TextView v_maintenanceNew;
	
	private LinearLayout lin_InstallManual;
	private AutoNextLineLinearlayout lin_InstallManualValue;
	private LinearLayout lin_optionalpart;
	private AutoNextLineLinearlayout lin_optionalpartValue;
	
	/**
	 * Activity's inflater, taken in onCreate and reused by every section builder for entry views.
	 */
	private LayoutInflater inflater;
	private AlwaysMarqueeTextView txt_compare;
	
	/**
	 * References to two started threads; the shown code only assigns and starts them and never
	 * reads them again.
	 */
	private getUserRightThread getuserRightThread = null;
	private GetCompareByModelGUIDThread getCompareByModelGUIDThread = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflation happens here rather than in onCreateView, so the view and its listeners exist
		// once per fragment instance.
		inflater = getActivity().getLayoutInflater();
		models = GlobalApplication.getInstance().model_up;
		userInfo = GlobalHelper.getUserShared(this.getActivity());
		mainView = inflater.inflate(R.layout.supportfragment, null);
		
		txt_modelCode = (TextView) mainView.findViewById(R.id.txt_modelCode);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		//按权限显示的模块
		lin_technologygarden = (LinearLayout) mainView.findViewById(R.id.lin_technologygarden);
		lin_datacentre = (LinearLayout) mainView.findViewById(R.id.lin_datacentre);
		lin_direction = (LinearLayout) mainView.findViewById(R.id.lin_direction);
		lin_maintenance = (LinearLayout) mainView.findViewById(R.id.lin_maintenance);
		lin_manualcata = (AutoNextLineLinearlayout) mainView.findViewById(R.id.lin_manualcata);
		lin_download = (LinearLayout) mainView.findViewById(R.id.lin_download);
		lin_case = (LinearLayout) mainView.findViewById(R.id.lin_case);
		lin_book = (LinearLayout) mainView.findViewById(R.id.lin_book);
		
		lin_category = (AutoNextLineLinearlayout) mainView.findViewById(R.id.lin_category);
		//安装手册
		lin_InstallManual = (LinearLayout) mainView.findViewById(R.id.lin_InstallManual);
		lin_InstallManualValue = (AutoNextLineLinearlayout) mainView.findViewById(R.id.lin_InstallManualValue);
		
		txt_drive = (TextView) mainView.findViewById(R.id.txt_drive);
		txt_technology= (TextView) mainView.findViewById(R.id.txt_technology);
		txt_repairtechnology = (TextView) mainView.findViewById(R.id.txt_repairtechnology);
		txt_modelpar = (TextView) mainView.findViewById(R.id.txt_modelpar);
		//替换件
		lin_optionalpart= (LinearLayout) mainView.findViewById(R.id.lin_optionalpart);
		lin_optionalpartValue = (AutoNextLineLinearlayout) mainView.findViewById(R.id.lin_optionalpartValue);
		//消息标记
		v_repairtechnologyNew = (TextView) mainView.findViewById(R.id.v_repairtechnologyNew);
		v_technologyNew = (TextView) mainView.findViewById(R.id.v_technologyNew);
		v_caseNew = (TextView) mainView.findViewById(R.id.v_caseNew);
		v_driveNew = (TextView) mainView.findViewById(R.id.v_driveNew);
		v_InstallManualNew = (TextView) mainView.findViewById(R.id.v_InstallManualNew);
		v_optionalpartNew = (TextView) mainView.findViewById(R.id.v_optionalpartNew);
		v_maintenanceNew = (TextView) mainView.findViewById(R.id.v_maintenanceNew);
		//版本比较结果
		txt_compare = (AlwaysMarqueeTextView) mainView.findViewById(R.id.txt_compare);
		// The banner stays hidden until a non-empty comparison result arrives as message 110.
		txt_compare.setVisibility(View.GONE);
		
		// initView needs every lookup above already done, since it sets text and listeners and may
		// run the section builders immediately.
		initView();
	}
	
	private void initView()
	{
		txt_modelCode.setText(models.getModelCode());
		rel_back.setOnClickListener(this);
		txt_drive.setOnClickListener(this);
		txt_technology.setOnClickListener(this);
		txt_repairtechnology.setOnClickListener(this);
		txt_modelpar.setOnClickListener(this);
		// The comparison request runs for every user type when online; offline, the banner simply
		// stays hidden.
		if(GlobalHelper.isNetworkConnected(getActivity())){
			//获取版本比较结果
			getCompareByModelGUIDThread = new GetCompareByModelGUIDThread(getActivity(),models.getModelGUID(),userInfo.getUserGUID(),userInfo.getIsEdit(),handler);
			getCompareByModelGUIDThread.start();	
		}
		//判断是不是管理员
		if(userInfo.getIsEdit().equals("1")){
			//案例分类   维修指南  安装手册   替换件
			CaseCategory();
			// These builders read cached database rows, so the sections show even offline;
			// UserRoleMenu is not called on this path, so block visibility stays as the layout
			// defines it.
			Manualcate();
			InstallManual();
			OptionalPart();
			//网络连接下去请求消息
			if(GlobalHelper.isNetworkConnected(getActivity())){
				//零件案例
				getCaseAnalyseThread getcaseAnalyseThread = new getCaseAnalyseThread(getActivity(),models.getModelGUID(),userInfo.getUserGUID(),userInfo.getIsEdit(),handler);
				// The four threads may finish in any order; handler cases 102 to 105 each redraw
				// only their own section, so the order does not matter.
				getcaseAnalyseThread.start();
				//维修指南
				getManualcataContentThread getmanualcataContentThread = new getManualcataContentThread(getActivity(),models.getModelGUID(),userInfo.getUserGUID(),userInfo.getIsEdit(),handler);
				getmanualcataContentThread.start();
				//安装手册
				getInstallManualListThread getinstallManualListThread = new getInstallManualListThread(getActivity(),models.getModelGUID(),userInfo.getUserGUID(),userInfo.getIsEdit(),handler);
				getinstallManualListThread.start();
				//替换件
				getOptionalPartListThread getoptionalPartListThread = new getOptionalPartListThread(getActivity(),models.getModelGUID(),userInfo.getUserGUID(),userInfo.getIsEdit(),handler);
				getoptionalPartListThread.start();
			}
		}else{
			// Passing init 0 applies local roles without starting fetches; the rights thread below
			// leads to UserRoleMenu(1) through handler case 101, which both redraws and fetches.
			UserRoleMenu (0);
			//net
			if(GlobalHelper.isNetworkConnected(getActivity())){
				getuserRightThread = new getUserRightThread(getActivity(),userInfo.getUserGUID(),handler);
				getuserRightThread.start();
			}
		}
	}

	/**
	 * Hides all nine role-controlled blocks, then shows those whose numeric code appears in the
	 * stored role list. For codes with content sections, the section is redrawn from the database,
	 * and when init is 1 and the device is online a fetch thread is also started. Example: roles
	 * ["110103", "110201"] leave only the download and case blocks visible, and with init 1 one
	 * case thread starts. Codes with no matching case are ignored.
	 */
	private void UserRoleMenu (int init){
		//获取权限
		ArrayList<String> roleList = SqlHelper.GetUserRoleMenuCode(getActivity(), userInfo.getUserGUID());
		
		lin_technologygarden.setVisibility(View.GONE);
		lin_datacentre.setVisibility(View.GONE);
		lin_direction.setVisibility(View.GONE);;
		lin_maintenance.setVisibility(View.GONE);
		lin_InstallManual.setVisibility(View.GONE);
		lin_download.setVisibility(View.GONE);
		lin_case.setVisibility(View.GONE);
		lin_book.setVisibility(View.GONE);
		lin_optionalpart.setVisibility(View.GONE);
		
		for (String manualMenu : roleList) {
			try {
				// Codes are stored as strings; parseInt turns each into the switch key, and a
				// NumberFormatException drops only that one entry through the catch below.
				switch(Integer.parseInt(manualMenu)){
				case 1101://实验室（隐藏，维修指南显示）
					lin_datacentre.setVisibility(View.VISIBLE);
					break;
				case 1102://科技中心（隐藏，维修指南显示）
					lin_technologygarden.setVisibility(View.VISIBLE);
					break;
				case 110101://产品指导书
					lin_direction.setVisibility(View.VISIBLE);
					break;
				case 110102://维修指南
					Manualcate();
					// Only the pass triggered by handler case 101 (init 1) fetches, so the first
					// pass from initView starts no requests of its own.
					if(init==1){
						if(GlobalHelper.isNetworkConnected(getActivity())){
							getManualcataContentThread getmanualcataContentThread = new getManualcataContentThread(getActivity(),models.getModelGUID(),userInfo.getUserGUID(),userInfo.getIsEdit(),handler);
							getmanualcataContentThread.start();	
						}
					}
					lin_maintenance.setVisibility(View.VISIBLE);
					break;
				case 110103://驱动下载
					lin_download.setVisibility(View.VISIBLE);
					break;
				case 110104://安装手册
					InstallManual();
					if(init==1){
						if(GlobalHelper.isNetworkConnected(getActivity())){
							getInstallManualListThread getinstallManualListThread = new getInstallManualListThread(getActivity(),models.getModelGUID(),userInfo.getUserGUID(),userInfo.getIsEdit(),handler);
							getinstallManualListThread.start();	
						}
					}
					lin_InstallManual.setVisibility(View.VISIBLE);
					break;
				case 110105://替换件
					OptionalPart();
					if(init==1){
						if(GlobalHelper.isNetworkConnected(getActivity())){
							getOptionalPartListThread getoptionalPartListThread = new getOptionalPartListThread(getActivity(),models.getModelGUID(),userInfo.getUserGUID(),userInfo.getIsEdit(),handler);
							getoptionalPartListThread.start();
						}
					}
					lin_optionalpart.setVisibility(View.VISIBLE);
					break;
				case 110201://零件案例
					CaseCategory();
					if(init==1){
						if(GlobalHelper.isNetworkConnected(getActivity())){
						//请求分类消息数据
							getCaseAnalyseThread getcaseAnalyseThread = new getCaseAnalyseThread(getActivity(),models.getModelGUID(),userInfo.getUserGUID(),userInfo.getIsEdit(),handler);
							getcaseAnalyseThread.start();
						}
					}
					lin_case.setVisibility(View.VISIBLE);
					break;
				case 110202://维修技巧
					lin_book.setVisibility(View.VISIBLE);
					break;
				}
			} catch (Exception e) {
			}
		}
	}
	
	//案例分类
	private void CaseCategory (){
			//显示
			ArrayList<CategoryInfo> list = SqlHelper.GetCategoryList(SupportFragment.this.getActivity(),models.getModelGUID(),"0");
			// Shows at most three categories; when there are more, a fourth "......" entry with an
			// empty tag is added. Example: five categories give three named entries plus the
			// ellipsis, four views in all. An empty list leaves the container empty; a null list
			// fails at the size check after the container is already cleared, and the exception is
			// swallowed.
			try {
				ArrayList<CategoryInfo> caseList = list;
				lin_category.removeAllViews();
				if(caseList.size()>0){
					for (int i = 0; i < (caseList.size()>3 ? 3:caseList.size()); i++) {
						CategoryInfo categoryone = (CategoryInfo) caseList.get(i);
						
						View categoryView = inflater.inflate(R.layout.category_view, null);
						TextView txt_categroy = (TextView) categoryView.findViewById(R.id.txt_categroy);
						txt_categroy.setText(categoryone.getCategoryName());
						// The GUID tag is what onClick passes to CategoryFragment as categoryGUID.
						txt_categroy.setTag(categoryone.getCategoryGUID());
						txt_categroy.setOnClickListener(this);
						
						lin_category.addView(categoryView);
					}
					
					//绑定点击事件
					if(caseList.size()>3){
						View categoryView = inflater.inflate(R.layout.category_view, null);
						TextView txt_categroy = (TextView) categoryView.findViewById(R.id.txt_categroy);
						txt_categroy.setText("......");
						// The ellipsis shares the txt_categroy id, so onClick passes this empty
						// tag on as categoryGUID.
						txt_categroy.setTag("");
						txt_categroy.setOnClickListener(SupportFragment.this);
						lin_category.addView(categoryView);
					}
				}
			} catch (Exception e) {
			}
	}
	
	//维修指南
	private void Manualcate(){
				//显示
				ArrayList<ManualContentInfo> list = SqlHelper.GetManualContentByOneList(SupportFragment.this.getActivity(), models.getModelGUID());
				// Same pattern as CaseCategory with a cap of five: seven chapters give five
				// entries plus "......", six views. Each tag carries the chapter GUID that onClick
				// sends to ManualcataOneFragment.
				try {
					ArrayList<ManualContentInfo> manualList = list;
					lin_manualcata.removeAllViews();
					if(manualList.size()>0){
						for (int i = 0; i < (manualList.size()>5 ? 5:manualList.size()); i++) {
							ManualContentInfo installone = (ManualContentInfo) manualList.get(i);
							
							View installView = inflater.inflate(R.layout.manualcate_view, null);
							TextView txt_manualcate = (TextView) installView.findViewById(R.id.txt_manualcate);
							txt_manualcate.setText(installone.getManualcataName());
							txt_manualcate.setTag(installone.getManualcataGUID());
							txt_manualcate.setOnClickListener(this);
							
							lin_manualcata.addView(installView);
						}
						
						//绑定点击事件
						if(manualList.size()>5){
							View installView = inflater.inflate(R.layout.manualcate_view, null);
							TextView txt_manualcate = (TextView) installView.findViewById(R.id.txt_manualcate);
							txt_manualcate.setText("......");
							txt_manualcate.setTag("");
							txt_manualcate.setOnClickListener(SupportFragment.this);
							lin_manualcata.addView(installView);
						}
					}
				} catch (Exception e) {
				}
	}
	//安装手册
	private void InstallManual(){
		//显示
		ArrayList<String> list = SqlHelper.GetInstallManualOneList(SupportFragment.this.getActivity(), models.getModelGUID());
		// There is no size check before the loop: an empty list runs zero iterations and leaves
		// the cleared container. Each string serves as both label and tag, and the tag becomes the
		// oneType argument in onClick.
		try {
			ArrayList<String> manualList = list;
			lin_InstallManualValue.removeAllViews();
			for (int i = 0; i < (manualList.size()>5 ? 5:manualList.size()); i++) {
				View installView = inflater.inflate(R.layout.installmanual_view, null);
				TextView txt_installmanual = (TextView) installView.findViewById(R.id.txt_installmanual);
				txt_installmanual.setText(manualList.get(i).toString());
				txt_installmanual.setTag(manualList.get(i).toString());
				txt_installmanual.setOnClickListener(this);
				lin_InstallManualValue.addView(installView);
			}
			
			//绑定点击事件
			if(manualList.size()>5){
				View installView = inflater.inflate(R.layout.installmanual_view, null);
				TextView txt_installmanual = (TextView) installView.findViewById(R.id.txt_installmanual);
				txt_installmanual.setText("......");
				txt_installmanual.setTag("");
				txt_installmanual.setOnClickListener(SupportFragment.this);
				lin_InstallManualValue.addView(installView);
			}
		} catch (Exception e) {
		}
	}
	//替换件
	private void OptionalPart(){
	
		// Unlike the other builders, the database read sits inside the try, so a failing query is
		// swallowed before removeAllViews runs and the old entries stay. Each part code is both
		// label and tag; the tag becomes optionalPartNo.
		try {
			//显示
			ArrayList<String> partList = SqlHelper.GetOptionalPartCode(getActivity(), models.getModelGUID());
			lin_optionalpartValue.removeAllViews();
			for (int i = 0; i < (partList.size()>5 ? 5:partList.size()); i++) {
				View installView = inflater.inflate(R.layout.optionalpart_view, null);
				TextView txt_optionalpart = (TextView) installView.findViewById(R.id.txt_optionalpart);
				
				txt_optionalpart.setText(partList.get(i).toString());
				txt_optionalpart.setTag(partList.get(i).toString());
				txt_optionalpart.setOnClickListener(this);
				
				lin_optionalpartValue.addView(installView);
			}
			
			//绑定点击事件
			if(partList.size()>5){
				View installView = inflater.inflate(R.layout.optionalpart_view, null);
				TextView txt_optionalpart = (TextView) installView.findViewById(R.id.txt_optionalpart);
				txt_optionalpart.setText("......");
				txt_optionalpart.setTag("");
				txt_optionalpart.setOnClickListener(SupportFragment.this);
				lin_optionalpartValue.addView(installView);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	/**
	 * Declared here but assigned in onCreate; initView wires these four fixed entries to onClick.
	 */
	private TextView txt_drive;
	private TextView txt_technology;
	private TextView txt_repairtechnology;
	private TextView txt_modelpar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// mainView is reused across calls, so on a later onCreateView it may still sit in its old
		// container; clearing that parent first prevents adding a view that already has a parent,
		// which throws.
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
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		
		// Connectivity is checked on every resume, so the toast appears each time the screen
		// returns while offline.
		if(!GlobalHelper.isNetworkConnected(this.getActivity())){
			Toast.makeText(this.getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
		}
		//消息标记
		if(GlobalHelper.isNetworkConnected(this.getActivity()) && !userInfo.getUserType().equals("3")){
			
			//获取型号消息标记状态
			GetPromptStateThread getPromptStateThread = new GetPromptStateThread(getActivity(),models.getModelGUID(),userInfo.getUserGUID(),handler);
			getPromptStateThread.start();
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

	
	@SuppressLint("Recycle")
	@Override
	public void onClick(View v) {
		// A transaction is begun before the id is known and is committed only in the branches that
		// open a fragment.
		FragmentManager fm = SupportFragment.this.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction(); 
		switch (v.getId()) {
		// Back pops the previous entry from the back stack instead of using the transaction.
		case R.id.rel_back:
			getFragmentManager().popBackStack();
			break;
		//案例分类  点击后
		case R.id.txt_categroy:
			// Dynamic entries share one id per section, so the view's tag is what tells which
			// category, chapter, manual or part was clicked.
			CategoryFragment categoryFragment = new CategoryFragment();
			 Bundle cateBundle = new Bundle();
			 cateBundle.putString("categoryGUID", v.getTag().toString());
			 categoryFragment.setArguments(cateBundle);
			// replace plus addToBackStack lets back return here, where onCreateView hands out the
			// kept mainView with its built menus.
			ft.replace(R.id.main_framelayout, categoryFragment);
			ft.addToBackStack(null);
			ft.commit();
			break;
			//维修指南（点击后事件）
		case R.id.txt_manualcate:
			ManualcataOneFragment manualcataFragment = new ManualcataOneFragment();
			 Bundle manualcataBundle = new Bundle();
			 manualcataBundle.putString("manualcataGUID", v.getTag().toString());
			 manualcataFragment.setArguments(manualcataBundle);
			ft.replace(R.id.main_framelayout, manualcataFragment);
			ft.addToBackStack(null);
			ft.commit();
			break;
		//安装手册（点击后事件）
		case R.id.txt_installmanual:
			InstallManualFragment installManualFragment = new InstallManualFragment();
			Bundle installmanualBundle = new Bundle();
			installmanualBundle.putString("oneType", v.getTag().toString());
			installManualFragment.setArguments(installmanualBundle);
			ft.replace(R.id.main_framelayout, installManualFragment);
			ft.addToBackStack(null);
			ft.commit();
			break;
		//替换件点击后事件
		case R.id.txt_optionalpart:
			OptionalPartCodeListFragment optionalPartCodeListFragment = new OptionalPartCodeListFragment();
			Bundle optionBundle = new Bundle();
			optionBundle.putString("optionalPartNo", v.getTag().toString());
			optionalPartCodeListFragment.setArguments(optionBundle);
			ft.replace(R.id.main_framelayout, optionalPartCodeListFragment);
			ft.addToBackStack(null);
			ft.commit();
			break;
		//型号零件图
		case R.id.txt_modelpar:
			ModelParFragment modelParFragment = new ModelParFragment();
			ft.replace(R.id.main_framelayout, modelParFragment);
			ft.addToBackStack(null);
			ft.commit();
			break;
		//驱动下载点击事件
		case R.id.txt_drive:
			DriveFragment driveFragment = new DriveFragment();
			ft.replace(R.id.main_framelayout, driveFragment);
			ft.addToBackStack(null);
			ft.commit();
			break;
		//科技中心（显示用户权限）
		case R.id.txt_technology:
			TechnologyFragment technologyFragment = new TechnologyFragment();
			Bundle bundle = new Bundle();   
			// The technology and repair entries open the same TechnologyFragment, told apart only
			// by type 1 or 0.
			bundle.putInt("type", 1);
			technologyFragment.setArguments(bundle);
			ft.replace(R.id.main_framelayout, technologyFragment);
			ft.addToBackStack(null);
			ft.commit();
			break;
			//维修指南（显示用户权限APP）
		case R.id.txt_repairtechnology:
			TechnologyFragment repairFragment = new TechnologyFragment();
			Bundle repairbundle = new Bundle(); 
			repairbundle.putInt("type", 0);
			repairFragment.setArguments(repairbundle);
			ft.replace(R.id.main_framelayout, repairFragment);
			ft.addToBackStack(null);
			ft.commit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment, so worker threads can hand
	 * their results to view code through it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Threads may finish after the fragment is detached; without an activity the database
			// reads and toasts below would fail, so the message is dropped.
			if(getActivity() == null){
				return;
			}
			switch (msg.what) {
			//获取用户权限（模块）
			case 101:
				// Cases 101 to 105 share one status scheme: "1" or "nodata" redraw from the
				// database, "404" or "500" show an error toast, and any other value is ignored.
				// msg.obj must be non-null, or toString throws.
				String strUser = msg.obj.toString();
				if(strUser.equals("1") || strUser.equals("nodata")){
					// init 1 reapplies visibility from the roles now stored and starts the refresh
					// thread for each content section the user may see.
					UserRoleMenu (1);
				}else if(strUser.equals("404") || strUser.equals("500")){
					Toast.makeText(getActivity(),"服务器异常!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 102://案例分类
				String strcategory = msg.obj.toString();
				if(strcategory.equals("1") || strcategory.equals("nodata")){
					CaseCategory();
				}else if(strcategory.equals("404") || strcategory.equals("500")){
					Toast.makeText(getActivity(),"服务器异常!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 103://维修指南
				String strmanualcate = msg.obj.toString();
				if(strmanualcate.equals("1") || strmanualcate.equals("nodata")){
					Manualcate();
				}else if(strmanualcate.equals("404") || strmanualcate.equals("500")){
					Toast.makeText(getActivity(),"服务器异常!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 104://安装手册
				String strinstallManual = msg.obj.toString();
				if(strinstallManual.equals("1") || strinstallManual.equals("nodata")){
					InstallManual();
				}else if(strinstallManual.equals("404") || strinstallManual.equals("500")){
					Toast.makeText(getActivity(),"服务器异常!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 105://替换件
				String optionalpart = msg.obj.toString();
				if(optionalpart.equals("1") || optionalpart.equals("nodata")){
					OptionalPart();
				}else if(optionalpart.equals("404") || optionalpart.equals("500")){
					Toast.makeText(getActivity(),"服务器异常!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 106://消息标记
				String flag = msg.obj.toString();
				// Only "1" redraws the badges; any other value leaves the earlier badges in place.
				if(flag.equals("1")){
					//显示数据
					UpdatePromptView();
				}
				break;
			case 110:
				//版本比较结果
				txt_compare.setVisibility(View.GONE);
				String initem = msg.obj.toString();
				if(!initem.equals("")){
					txt_compare.setText(initem);
					txt_compare.setVisibility(View.VISIBLE);
				}
				break;
			}
		};
	};
	
	//更新消息标记数据
	public void UpdatePromptView (){
		// Clears every badge, then for each stored prompt row maps its ID (1 to 7) to one badge
		// and shows the unread count if it is above zero. Example: a row with ID 4 and count 3
		// shows "3" on v_caseNew. Rows with other IDs, or with a count of zero, leave their badge
		// hidden; a later row with the same ID and a positive count overwrites the text.
		try {
			v_repairtechnologyNew.setVisibility(View.GONE);
			v_technologyNew.setVisibility(View.GONE);
			v_caseNew.setVisibility(View.GONE);
			v_driveNew.setVisibility(View.GONE);
			v_InstallManualNew.setVisibility(View.GONE);
			v_optionalpartNew.setVisibility(View.GONE);
			v_maintenanceNew.setVisibility(View.GONE);
			
			
			List<PromptInfo> list = SqlHelper.GetPromptList(getActivity(), models.getModelGUID());
			if(list.size()>0){
				for (int i = 0; i < list.size(); i++) {
					PromptInfo promptInfo = (PromptInfo) list.get(i);
					switch(promptInfo.getID()){
					case 1:
						if(promptInfo.getNotNumber()>0){
							//维修指南
							v_maintenanceNew.setText(String.valueOf(promptInfo.getNotNumber()));
							v_maintenanceNew.setVisibility(View.VISIBLE);
						}
						break;
					case 2:
						if(promptInfo.getNotNumber()>0){
							//安装手册
							v_InstallManualNew.setText(String.valueOf(promptInfo.getNotNumber()));
							v_InstallManualNew.setVisibility(View.VISIBLE);
						}
						break;
					case 3:
						if(promptInfo.getNotNumber()>0){
							//替换件
							v_optionalpartNew.setText(String.valueOf(promptInfo.getNotNumber()));
							v_optionalpartNew.setVisibility(View.VISIBLE);
						}
						break;
					case 4:
						if(promptInfo.getNotNumber()>0){
							//零件案例
							v_caseNew.setText(String.valueOf(promptInfo.getNotNumber()));
							v_caseNew.setVisibility(View.VISIBLE);
						}
						break;
					case 5:
						if(promptInfo.getNotNumber()>0){
							//科创中心
							v_technologyNew.setText(String.valueOf(promptInfo.getNotNumber()));
							v_technologyNew.setVisibility(View.VISIBLE);
						}
						break;
					case 6:
						if(promptInfo.getNotNumber()>0){
							//实验室
							v_repairtechnologyNew.setText(String.valueOf(promptInfo.getNotNumber()));
							v_repairtechnologyNew.setVisibility(View.VISIBLE);
						}
						break;
					case 7:
						if(promptInfo.getNotNumber()>0){
							//驱动
							v_driveNew.setText(String.valueOf(promptInfo.getNotNumber()));
							v_driveNew.setVisibility(View.VISIBLE);
						}
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	//获取版本比较结果
	class GetCompareByModelGUIDThread extends Thread{
		/**
		 * Fetches the version-comparison text for the model off the UI thread and posts it to the
		 * handler as message 110.
		 */
		private Context mContext;
		private String modelGUID;
		private String userGUID;
		private String isEdit;
		private Handler handler;
		public GetCompareByModelGUIDThread(Context mContext,String modelGUID,String userGUID,String isEdit,Handler handler){
			this.mContext = mContext;
			this.modelGUID = modelGUID;
			this.userGUID = userGUID;
			this.isEdit = isEdit;
			this.handler = handler;
		}
		@Override
		public void run() {
			// Starts empty, so any failure in the web call, the JSON parsing or the Content lookup
			// ends as "" and leaves the banner hidden.
			String result ="";
			try {
				String answer = WebServiceHelper.GetCompareByModelGUID(mContext, modelGUID, userGUID, isEdit);
				// Example: an answer of {"Content":"text"} sends "text", while a non-JSON answer
				// throws and sends "".
				JSONObject jsonObj = new JSONObject(answer);
				result = jsonObj.getString("Content");
			} catch (Exception e) {
			}
			int w = 110;
			// obtainMessage with sendToTarget queues the result on the handler's thread, where
			// case 110 reads it as msg.obj.
			handler.obtainMessage(w, result).sendToTarget();
			// Thread.run with no Runnable does nothing, so this call has no effect after the send.
			super.run();
		}
	}
}
