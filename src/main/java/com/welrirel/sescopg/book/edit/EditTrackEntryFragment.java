/*
 * Edits a follow-up record taken from GlobalApplication.bkTrackBookInfo. onCreate inflates one
 * reused view, wires the listeners and calls initView to fill the fields and thumbnails from that
 * record. Two image lists are kept: bitmaps holds photos newly taken or picked, and imgs holds
 * file names already uploaded. Each list is drawn into its own row and can be trimmed by
 * long-press deletion. The radio group picks the exit, and Validation runs first on both paths:
 * the first option shows Save, which starts InsertBkTrackBookThread and reads its result code in
 * handler; any other choice shows Next, which stores a new record globally and opens
 * EditFaultFragment.
 */
package com.welrirel.sescopg.book.edit;

import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.DisplayUtil;
import com.welrirel.sescopg.blueeagle.EasyPermissionUnit;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.book.InsertBkTrackBookThread;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.CustomDialog;
import com.welrirel.sescopg.custom.LoadingDialog;
import com.welrirel.sescopg.model.BkTrackBookInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 跟踪单录入编辑的Fragment
 */
public class EditTrackEntryFragment extends BackHandledFragment implements View.OnClickListener{
	
	private LayoutInflater inflater;// 布局装载器对象
	
	private RelativeLayout rel_back;//返回按钮
	private View mainView;//主布局
	private TextView txt_VisitTime;//走访日期
	private EditText edit_copyBlackWhiteNum;//复印张数(黑白)
	private EditText edit_copyColorNum;//复印张数(彩色)
	private EditText edit_cardNum;//卡纸数
	private TableRow tr_copyColorNum;//复印张数(彩色)父布局
	private View v_copyColorNum;//复印张数(彩色)分割线
	private TableRow tr_sim226;//彩通226父布局
	private View v_sim226;//彩通226分割线
	
	private ImageButton imgbtn_photo;//拍摄照片按钮
	private LinearLayout lin_photo;//照片图片容器
	
	private ImageButton imgbtn_images;//相册
	private LinearLayout lin_ImgPhoto;//已上传图片容器
	
	private EditText edit_userBackDemo;//客户回访说明
	private RadioGroup rdo_installSataus;//是否正常
	private Button btn_save;//保存按钮
	private Button btn_nextstep;//下一页按钮
	
	/**
	 * Seed values for the date picker; month keeps Calendar's zero-based numbering, so January is
	 * 0, and the display adds 1.
	 */
	private int year;
	private int month;
	private int day;
	
	private Toast toast;// 提示框对象
	
	private LoadingDialog loading;
	private CustomDialog customDialog;
	
	/**
	 * Shared with other screens through GlobalApplication; it is cleared there on back and after a
	 * successful save.
	 */
	private BkTrackBookInfo editModel;//跟踪单对象
	private UserInfo userModel;// 用户信息对象
	
	 /**
	  * bitmaps holds new photos sent as images on save; imgs holds names of already uploaded
	  * images, sent joined by commas.
	  */
	 private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	 private List<String> imgs = new ArrayList<String>();
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// mainView is built once in onCreate and returned on every onCreateView, so it must first
		// be detached from any earlier parent, because a view can have only one parent.
		ViewGroup p = (ViewGroup) mainView.getParent();
		if (null != p) {
			p.removeAllViewsInLayout();
		}
		return mainView;
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater(savedInstanceState);
		userModel = GlobalHelper.getUserShared(getActivity());// 获取用户登录信息
		editModel = GlobalApplication.getInstance().bkTrackBookInfo;//获取跟踪单对象
		Calendar mycalendar = Calendar.getInstance();// 获取日历对象
		year = mycalendar.get(Calendar.YEAR);// 获取年份
		month = mycalendar.get(Calendar.MONTH);// 获取月份
		day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取日期
		
		mainView = inflater.inflate(R.layout.trackentryfragment, null);// 获取布局对象
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);//返回按钮
		txt_VisitTime = (TextView) mainView.findViewById(R.id.txt_VisitTime);//走访日期
		edit_copyBlackWhiteNum = (EditText) mainView.findViewById(R.id.edit_copyBlackWhiteNum);//复印张数(黑白)
		edit_copyColorNum = (EditText) mainView.findViewById(R.id.edit_copyColorNum);//复印张数(彩色)
		edit_cardNum = (EditText) mainView.findViewById(R.id.edit_cardNum);//卡纸数
		edit_userBackDemo = (EditText) mainView.findViewById(R.id.edit_userBackDemo);//客户回访说明
		imgbtn_photo = (ImageButton) mainView.findViewById(R.id.imgbtn_photo);//拍摄照片按钮
		imgbtn_images = (ImageButton) mainView.findViewById(R.id.imgbtn_images);
		lin_photo = (LinearLayout) mainView.findViewById(R.id.lin_photo);//照片图片容器
		rdo_installSataus = (RadioGroup) mainView.findViewById(R.id.rdo_installSataus);//是否正常
		btn_save = (Button) mainView.findViewById(R.id.btn_save);//保存按钮
		btn_nextstep = (Button) mainView.findViewById(R.id.btn_nextstep);//下一页按钮
		
		v_sim226 = mainView.findViewById(R.id.v_sim226);//彩通226分割线
		tr_sim226 = (TableRow) mainView.findViewById(R.id.tr_sim226);//彩通226父布局
		v_copyColorNum = mainView.findViewById(R.id.v_copyColorNum);//复印张数(彩色)分割线
		tr_copyColorNum = (TableRow) mainView.findViewById(R.id.tr_copyColorNum);//复印张数(彩色)父布局
		
		lin_ImgPhoto=(LinearLayout)mainView.findViewById(R.id.lin_Imgphoto);
		
		//绑定事件 
		rel_back.setOnClickListener(this);
		txt_VisitTime.setOnClickListener(this);
		// Check changes drive button visibility: only the first option shows Save, and any other
		// option shows Next. The listener is set before initView, so the check() calls there
		// already switch the buttons to match the loaded status.
		rdo_installSataus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if (arg1 == R.id.rdo_installSataus01) {
					btn_save.setVisibility(View.VISIBLE);
					btn_nextstep.setVisibility(View.GONE);
				} else {
					btn_save.setVisibility(View.GONE);
					btn_nextstep.setVisibility(View.VISIBLE);
				}
			}
		});
		imgbtn_photo.setOnClickListener(this);//拍摄照片按钮的点击事件
		imgbtn_images.setOnClickListener(this);
		btn_save.setOnClickListener(this);//保存按钮的点击事件
		btn_nextstep.setOnClickListener(this);//下一页按钮的点击事件
		
		initView();//绑定数据
	}
	
	/**
	 * 绑定数据
	 */
	private void initView(){
		// With no record in GlobalApplication nothing is filled and every row keeps its layout
		// defaults.
		if(editModel!=null){
			// The 226 row is hidden only when IS_SIM22_6 is 0, and the color count row only when
			// modelType is 0; any other value shows them.
			if(editModel.IS_SIM22_6 == 0){
				v_sim226.setVisibility(View.GONE);
				tr_sim226.setVisibility(View.GONE);
			}else{
				v_sim226.setVisibility(View.VISIBLE);
				tr_sim226.setVisibility(View.VISIBLE);
			}
			if(editModel.modelType == 0){
				v_copyColorNum.setVisibility(View.GONE);
				tr_copyColorNum.setVisibility(View.GONE);
			}else{
				v_copyColorNum.setVisibility(View.VISIBLE);
				tr_copyColorNum.setVisibility(View.VISIBLE);
			}
			txt_VisitTime.setText(editModel.VisitTime);
			edit_copyBlackWhiteNum.setText(editModel.copyBlackWhiteNum);
			edit_copyColorNum.setText(editModel.copyColorNum);
			edit_cardNum.setText(editModel.cardNum);
			edit_userBackDemo.setText(editModel.userBackDemo);
			// Only the exact texts 正常 and 故障 preselect a button; any other value leaves the group
			// unchecked.
			if(editModel.is_fault.equals("正常") ){
				rdo_installSataus.check(R.id.rdo_installSataus01);
			}
			if(editModel.is_fault.equals("故障")){
				rdo_installSataus.check(R.id.rdo_installSataus02);
			}
			initBitmap();

			//初始化图片集合数据
			if(editModel.strSim226Files!=null&&editModel.strSim226Files.length()>0){
				// Splitting "a,,b" gives "a", "" and "b"; empty pieces are skipped, so imgs gets
				// two names and no blank thumbnail.
				String[] array = editModel.strSim226Files.split(",");
				if(array!=null&&array.length>0){
					for (String item:array) {
						if(!item.equals("")){
							imgs.add(item);
						}
					}
					initBitmapImg();
				}
			}
		}
	}
	
	/**
	 * 监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 返回
			case R.id.rel_back://返回按钮的点击事件
				// Clears the shared record so the next screen to open it does not find stale data,
				// then pops one back-stack entry.
				GlobalApplication.getInstance().bkTrackBookInfo = null;
				getFragmentManager().popBackStack();
				break;
				
			// 时间选择
			case R.id.txt_VisitTime://走访日期的点击事件
	            DatePickerDialog dpd = new DatePickerDialog(getActivity(), Datelistener, year, month, day);
	            dpd.show();// 显示DatePickerDialog组件
				break;
				
				// 保存
			case R.id.btn_save://保存按钮
				if (Validation()) {//必填项验证
					//获取数据
					String trackBookGUID = editModel.trackBookGUID;//跟踪单GUID
					String modelBookGUID = editModel.modelBookGUID;//主任务GUID
					String VisitTime = txt_VisitTime.getText().toString().trim();//走访日期
					String copyBlackWhiteNum = edit_copyBlackWhiteNum.getText().toString().trim();//复印张数（黑白）
					String copyColorNum = edit_copyColorNum.getText().toString().trim();//复印张数（彩色）
					String cardNum = edit_cardNum.getText().toString().trim();//翻盖卡纸数
					String userBackDemo = edit_userBackDemo.getText().toString().trim();//客户回访说明
					String userGUID = userModel.getUserGUID();// 用户Id
					String is_fault = "";// 是否正常
					// The saved status is "0" only for the first radio button and "1" for every
					// other state, including nothing checked.
					if (rdo_installSataus.getCheckedRadioButtonId() == R.id.rdo_installSataus01) {
						is_fault = "0";
					} else {
						is_fault = "1";
					}
					
					// Joins the remaining uploaded names with commas, e.g. ["a","b"] gives "a,b"
					// and an empty list gives "", so names deleted by long press are left out.
					String strSim226Files="";
					if(imgs!=null&&imgs.size()>0){
						for (String item:imgs) {
							if(strSim226Files.equals("")){
								strSim226Files+=item;
							}else{
								strSim226Files+=","+item;
							}
						}
					}
					
					// The loading dialog cannot be cancelled; only handler dismisses it once the
					// thread posts what 10002.
					loading = new LoadingDialog(getActivity(), R.style.loading);// 创建LoadingDialog
					loading.setCancelable(false);// 设置不允许cancel
					loading.show();// 显示LoadingDialog
					InsertBkTrackBookThread insertBkTrackBookThread = new InsertBkTrackBookThread(this.getActivity(),
							trackBookGUID,modelBookGUID,VisitTime, copyBlackWhiteNum, copyColorNum, cardNum, userBackDemo,
							bitmaps,strSim226Files,userGUID,is_fault,null,handler);
					insertBkTrackBookThread.start();
				}
				break;
			/** 下一页按钮 **/
			case R.id.btn_nextstep:
				if (Validation()) {//必填项验证
					BkTrackBookInfo model = new BkTrackBookInfo();
					//获取数据
					model.eventNoticeGUID = editModel.eventNoticeGUID;//事故Id
					model.trackBookGUID = editModel.trackBookGUID;//跟踪单GUID
					model.modelBookGUID = editModel.modelBookGUID;//主任务GUID
					model.VisitTime = txt_VisitTime.getText().toString().trim();//走访日期
					model.copyBlackWhiteNum = edit_copyBlackWhiteNum.getText().toString().trim();//复印张数（黑白）
					model.copyColorNum = edit_copyColorNum.getText().toString().trim();//复印张数（彩色）
					model.cardNum = edit_cardNum.getText().toString().trim();//翻盖卡纸数
					model.userBackDemo = edit_userBackDemo.getText().toString().trim();//客户回访说明
					// The new record shares the same bitmaps list object rather than a copy, so
					// later changes here show there too.
					model.sim226Files  = bitmaps;//226照片集合
					model.userGUID = userModel.getUserGUID();// 用户Id
					model.is_fault = rdo_installSataus.getCheckedRadioButtonId() == R.id.rdo_installSataus01 ? "0":"1";//是否正常
					model.modelGUID = editModel.modelGUID;//体机GUID
					String strSim226Files="";
					if(imgs!=null&&imgs.size()>0){
						for (String item:imgs) {
							if(strSim226Files.equals("")){
								strSim226Files+=item;
							}else{
								strSim226Files+=","+item;
							}
						}
					}
					model.strSim226Files=strSim226Files;
					// Hands the form and the existing fault list to EditFaultFragment through
					// GlobalApplication; the bundle carries only type 2.
					GlobalApplication.getInstance().bkTrackBookInfo = model;//跟踪单对象
					GlobalApplication.getInstance().bkFaultBooks = editModel.faults;//故障集合
					EditFaultFragment editFaultFragment = new EditFaultFragment();
					Bundle bundle = new Bundle();//定义一个Bundle
					bundle.putInt("type", 2);//向Bundle中存放数据
					editFaultFragment.setArguments(bundle);//向Fragment传递数据
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.main_framelayout, editFaultFragment);
					// Adding to the back stack lets back return to this fragment, whose reused
					// mainView keeps the entered values.
					ft.addToBackStack(null);
					ft.commit();
				}
				break;
			// 拍摄照片的点击事件
			case R.id.imgbtn_photo:
				// Capture needs granted permissions, mounted external storage and a non-empty
				// photo path, tested in that order; each failure shows its own toast.
				if (EasyPermissionUnit.hasPermissions(getContext())) {
					String sdStatus = Environment.getExternalStorageState();// 获取外部存储器状态
					if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {// 判断SD卡是否存在
						String url = GlobalHelper.getPhotopath();// 获取图片路径
						if(!url.equals("")){
							Intent intent_capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent_capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
							// The camera writes to the file at getPhotopath, and onActivityResult
							// reads that path again for request 10001.
							Uri uri = Uri.fromFile(new File(GlobalHelper.getPhotopath()));
							intent_capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(intent_capture, 10001);
						}else{
							showToast("文件夹无法调用！");
						}
					} else {
						showToast("无SD卡无法拍照！");
					}
				}else{
					showToast("部分权限未授权，请授权后重试！");
				}
				break;
			case R.id.imgbtn_images:
				// Picks any image from external media; the result arrives as a content Uri under
				// request 10002.
				Intent imIntent2 = new Intent(Intent.ACTION_PICK, null);
				// 所有图片
				imIntent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(imIntent2, 10002);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 必填项验证
	 */
	public boolean Validation() {
		// Checks run in order and stop at the first failure, showing one toast. The color count is
		// required only when modelType is 1, and the network check comes last.
		boolean validationResult = false;
		if (txt_VisitTime.getText().toString().trim().equals("")) {
			showToast("请选择走访日期!");
		}else if (edit_copyBlackWhiteNum.getText().toString().trim().equals("")) {
			showToast("请输入复印张数（黑白）!");
		}else if (editModel.modelType == 1&&edit_copyColorNum.getText().toString().trim().equals("")) {
			showToast("请输入复印张数（彩色）!");
		}else if (edit_cardNum.getText().toString().trim().equals("") ) {
			showToast("请输入卡纸数!");
		}else if(!GlobalHelper.isNetworkConnected(getActivity())){
			showToast("当前网络不可用，请检查网络...");
		}else{
			validationResult = true;	
		}
		return validationResult;
	}
	
	/**
	 * 日期选择器
	 */
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();
		}
		// 当DatePickerDialog关闭时，更新日期显示
		private void updateDate() {
			// No zero padding: year, month index 2 and day 5 are shown as year-3-5.
			txt_VisitTime.setText( 
				new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day));
		}
	};
	
	/**
	 * 处理保存结果
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			// Handles only result messages posted by the save thread; the loading dialog is
			// dismissed for any result code.
			if (msg.what == 10002) {
			
				if (loading != null) {
					loading.dismiss();
					loading = null;
				}
				// Each known code shows its message and unknown codes show nothing. Only "1"
				// clears the shared record and pops the whole back stack, inclusive of the first
				// entry.
				String obj = msg.obj.toString();
				if (obj.equals("-1")) {
					showToast("保存报错!");
				}
				if(obj.equals("-2")){
					showToast("走访日期已过跟踪时效!");
				}
				if (obj.equals("-3")) {
					showToast("提交信息有误!");
				}
				if (obj.equals("-6")) {
					showToast("照片上传失败!");
				}
				if (obj.equals("-5")) {
					showToast("保存失败!");
				}
				if (obj.equals("1")) {
					showToast("保存成功!");
					GlobalApplication.getInstance().bkTrackBookInfo = null;
					getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onResume() {
		if (!GlobalHelper.isNetworkConnected(getActivity())) {// 判断当前网络是否可用
			showToast("当前网络不可用，请检查网络...");
		}
		super.onResume();
	}
	
	/**
	 * 自定义提示框
	 * @param msg
	 */
	private void showToast(String msg){
		// One Toast is reused, so a new message replaces the shown one instead of queueing. It
		// sits 60dp above the bottom.
		if (toast == null) {// 判断Toast是否为空
			toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);// 如果为空，设置Toast的内容
		} else {
			toast.setText(msg);// 否则则添加内容
			toast.setDuration(Toast.LENGTH_SHORT);// 设置显示时间
		}
		toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dip2px(getActivity(), 60));// 设置显示位置
		toast.show();// 显示Toast	
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so neither list changes.
		if (resultCode == android.app.Activity.RESULT_OK) {// 判断拍摄结果是否成功
			if (requestCode== 10001) {
				Bitmap bitmap = GlobalHelper.getBitmapFromUrl(GlobalHelper.getPhotopath());// 获得拍出的图片
				if (bitmap != null) {
					bitmaps.add(bitmap);
					initBitmap();
				}else{
					showToast("拍照失败！");
				}
			}
			if(requestCode==10002){
				ContentResolver resolver = getActivity().getContentResolver();
				InputStream inputStream = null;
				try {
					// Decodes the picked image through the content resolver. A null bitmap is
					// dropped without a message, and the stream is closed in finally on every
					// path.
					inputStream = resolver.openInputStream(data.getData());
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					if(bitmap!=null){
						bitmaps.add(bitmap);
						initBitmap();
					}
				} catch (FileNotFoundException e) {
					showToast("图片选择失败!");
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}	
	}
	
	/**
	 * 初始化报修图片显示
	 */
	public void initBitmap() {
		try{
			// Rebuilds every thumbnail from bitmaps so that tags always equal current list
			// positions.
			lin_photo.removeAllViews();// 删除所有子视图
			if(bitmaps != null&&bitmaps.size()>0){
				
				for (int j = 0; j < bitmaps.size(); j++) {
					Bitmap bitmap = bitmaps.get(j);
					if(bitmap != null){
						ImageView img = new ImageView(getActivity());// 创建ImageView对象
						RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(200, 200);// ImageView的宽高
						params.leftMargin = 10;// 设置左边界
						img.setLayoutParams(params);// 设置ImageView的布局参数
						img.setBackgroundDrawable(new BitmapDrawable(bitmap));// 设置ImageView的背景
						// The tag is the list index. After a delete the row is rebuilt, so with
						// three photos, removing tag 1 leaves two whose tags are 0 and 1.
						img.setTag(j);// 设置ImageView的标记
						img.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(final View v) {
								CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
								builder.setMessage("确定将该图片删除吗？");// 自定义提示框的消息
								builder.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(
									android.content.DialogInterface dialog,
									int which) {
										// customDialog holds the most recently created dialog,
										// which is the one this callback belongs to.
										customDialog.cancel();
										// The tag is parsed into an int so that remove(int)
										// deletes by position rather than by object equality.
										bitmaps.remove(Integer.parseInt(v.getTag().toString()));
										initBitmap();
									}
								});
								builder.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(android.content.DialogInterface dialog, int which) {
										customDialog.cancel();// 取消
									}
								});
								customDialog = builder.create();// 生成对话框
								customDialog.show();// 显示对话框
								return false;
							}
						});
						lin_photo.addView(img);//添加ImageView
					}
				}
			}
		}catch(Exception ex) {
			
		}
	}
	
	/**
	 * 初始化已上传图片显示
	 */
	public void initBitmapImg() {
		try{
			// Each thumbnail URL is the imgbk_url string plus "/" plus the stored name, loaded
			// asynchronously by ImageLoader.
			String url = getActivity().getString(R.string.imgbk_url);
			lin_ImgPhoto.removeAllViews();// 删除所有子视图
			if(imgs != null&&imgs.size()>0){
				for (int j = 0; j < imgs.size(); j++) {
					String imgStr = url+"/"+imgs.get(j);
					ImageView img = new ImageView(getActivity());
					RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(200, 200);// ImageView的宽高
					params.leftMargin = 10;// 设置左边界
					img.setLayoutParams(params);// 设置ImageView的布局参数
					img.setTag(j);
					img.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(final View v) {
							CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
							builder.setMessage("确定将该图片删除吗？");// 自定义提示框的消息
							builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(
								android.content.DialogInterface dialog,
								int which) {
									customDialog.cancel();
									// Removing the name here only drops it from the comma list
									// sent on the next save or next step.
									imgs.remove(Integer.parseInt(v.getTag().toString()));
									initBitmapImg();
								}
							});
							builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(android.content.DialogInterface dialog, int which) {
									customDialog.cancel();// 取消
								}
							});
							customDialog = builder.create();// 生成对话框
							customDialog.show();// 显示对话框
							return false;
						}
					});
					ImageLoader.getInstance().displayImage(imgStr, img);
					lin_ImgPhoto.addView(img);
				}
			}
		}catch(Exception ex) {
		}
	}
	
	
}
