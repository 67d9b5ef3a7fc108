/*
 * Collects one visit record for a machine: the visit date, copy counts, paper-jam count, a note
 * and photos. The photos come from the camera or the gallery and are kept in bitmaps. The view is
 * built once in onCreate from the fragment arguments, and initView shows or hides rows and buttons
 * based on IS_SIM22_6, modelType and the selected install status. With the first status option,
 * Save starts InsertBkTrackBookThread and the handler turns its reply code into a toast. With the
 * other option, Next step puts a BkTrackBookInfo into GlobalApplication and opens FaultFragment.
 */
package com.welrirel.sescopg.book;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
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

import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.DisplayUtil;
import com.welrirel.sescopg.blueeagle.EasyPermissionUnit;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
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

public class TrackEntryFragment extends BackHandledFragment implements View.OnClickListener {
	private View mainView;
	private LayoutInflater inflater;
	private RelativeLayout rel_back;
	private int IS_SIM22_6;

	private Button btn_save;
	private Button btn_nextstep;
	private TextView txt_VisitTime;
	private Toast toast;
	private CustomDialog customDialog;

	/**
	 * Stores the picked date in year, month and day so the picker reopens on it. month is
	 * zero-based, so a monthOfYear of 0 is shown as "-1-" in the text.
	 */
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();
		}

		private void updateDate() {
			txt_VisitTime.setText(new StringBuilder().append(year).append("-").append((month + 1)).append("-").append(day));
		}
	};
	private int year;
	private int month;
	private int day;

	private String modelBookGUID = "";
	private String modelGUID = "";

	private EditText edit_copyBlackWhiteNum;
	private EditText edit_copyColorNum;
	private EditText edit_cardNum;
	private EditText edit_userBackDemo;

	private ImageButton imgbtn_photo;
	private ImageButton imgbtn_images;

	private RadioGroup rdo_installSataus;

	/**
	 * Photos in display order; a thumbnail's tag is its index in this list.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private LinearLayout lin_photo;
	private UserInfo userModel;


	private String eventNoticeGUID;


	// 机型类型（"0" 时隐藏彩色张数）
	private String modelType;
	private View v_sim226;
	private TableRow tr_sim226;
	private View v_copyColorNum;
	private TableRow tr_copyColorNum;

	/**
	 * Handles what 10002, the result message from InsertBkTrackBookThread. The loading dialog is
	 * always dismissed; each known code in obj shows its toast. Only "1" (success) leaves the
	 * screen; any other code shows nothing more.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message paramMessage) {
			if (paramMessage.what == 10002) {
				if (loading != null) {
					loading.dismiss();
					loading = null;
				}
				String msg = paramMessage.obj.toString();
				if (msg.equals("-1"))
				{
					showToast("保存报错!");
				}
				if (msg.equals("-2"))
				{
					showToast("走访日期已过跟踪时效!");
				}
				if (msg.equals("-3"))
				{
					showToast("提交信息有误!");
				}
				if (msg.equals("-6"))
				{
					showToast("照片上传失败!");
				}
				if (msg.equals("-5"))
				{
					showToast("保存失败!");
				}
				if (msg.equals("1")){
					showToast("保存成功!");
					getFragmentManager().popBackStack();
				}
			}
			super.handleMessage(paramMessage);
		}
	};

	private LoadingDialog loading;

	/**
	 * mainView is built once in onCreate and returned each time the view is created. Detaching it
	 * from any earlier parent lets it be added again when the fragment comes back from the back
	 * stack.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater(savedInstanceState);
		userModel = GlobalHelper.getUserShared(getActivity());
		// The date fields start at today, so the first picker opens on the current date.
		final Calendar myCalendar = Calendar.getInstance();
		year = myCalendar.get(Calendar.YEAR);
		month = myCalendar.get(Calendar.MONTH);
		day = myCalendar.get(Calendar.DAY_OF_MONTH);

		modelBookGUID = getArguments().getString("modelBookGUID");
		modelGUID = getArguments().getString("modelGUID");
		IS_SIM22_6 = getArguments().getInt("IS_SIM22_6");
		eventNoticeGUID = getArguments().getString("eventNoticeGUID");
		modelType = getArguments().getString("modelType");

		mainView = inflater.inflate(R.layout.trackentryfragment, null);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		txt_VisitTime = (TextView) mainView.findViewById(R.id.txt_VisitTime);
		edit_copyBlackWhiteNum = (EditText) mainView.findViewById(R.id.edit_copyBlackWhiteNum);
		edit_copyColorNum = (EditText) mainView.findViewById(R.id.edit_copyColorNum);
		edit_cardNum = (EditText) mainView.findViewById(R.id.edit_cardNum);
		edit_userBackDemo = (EditText) mainView.findViewById(R.id.edit_userBackDemo);
		imgbtn_photo = (ImageButton) mainView.findViewById(R.id.imgbtn_photo);
		imgbtn_images = (ImageButton) mainView.findViewById(R.id.imgbtn_images);

		lin_photo = (LinearLayout) mainView.findViewById(R.id.lin_photo);

		rdo_installSataus = (RadioGroup) mainView.findViewById(R.id.rdo_installSataus);
		btn_save = (Button) mainView.findViewById(R.id.btn_save);
		btn_nextstep = (Button) mainView.findViewById(R.id.btn_nextstep);

		v_sim226 = mainView.findViewById(R.id.v_sim226);
		tr_sim226 = (TableRow) mainView.findViewById(R.id.tr_sim226);


		v_copyColorNum = mainView.findViewById(R.id.v_copyColorNum);
		tr_copyColorNum = (TableRow) mainView.findViewById(R.id.tr_copyColorNum);
		initView();
	}

	/**
	 * IS_SIM22_6 of 0 hides the SIM 22.6 row, and modelType "0" hides the colour count row.
	 * Validation applies matching rules.
	 */
	private void initView() {
		if (IS_SIM22_6 == 0){
			v_sim226.setVisibility(View.GONE);
			tr_sim226.setVisibility(View.GONE);
		}else{
			v_sim226.setVisibility(View.VISIBLE);
			tr_sim226.setVisibility(View.VISIBLE);
		}

		if (modelType.equals("0")){
			v_copyColorNum.setVisibility(View.GONE);
			tr_copyColorNum.setVisibility(View.GONE);
		}else{
			v_copyColorNum.setVisibility(View.VISIBLE);
			tr_copyColorNum.setVisibility(View.VISIBLE);
		}

		rel_back.setOnClickListener(this);
		txt_VisitTime.setOnClickListener(this);

		// The listener is registered before the default check below, so that call already shows
		// Save and hides Next step.
		rdo_installSataus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				if (id == R.id.rdo_installSataus01) {
					btn_save.setVisibility(View.VISIBLE);
					btn_nextstep.setVisibility(View.GONE);
				} else {
					btn_save.setVisibility(View.GONE);
					btn_nextstep.setVisibility(View.VISIBLE);
				}
			}
		});
		rdo_installSataus.check(R.id.rdo_installSataus01);

		imgbtn_photo.setOnClickListener(TrackEntryFragment.this);
		imgbtn_images.setOnClickListener(TrackEntryFragment.this);
		initBitmap();

		btn_save.setOnClickListener(this);
		btn_nextstep.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Clears the shared track model, so a half-filled record is not carried to the next
			// screen.
			case R.id.rel_back:
				GlobalApplication.getInstance().bkTrackBookInfo = null;
				getFragmentManager().popBackStack();
				break;
			case R.id.txt_VisitTime:
				DatePickerDialog dpd = new DatePickerDialog(getActivity(),
						Datelistener,
						year,
						month,
						day);
				dpd.show();
				break;
			// Save is visible only while the first status option is selected, so faultStatus is
			// "0" in that case. The dialog cannot be cancelled, so the user waits until the
			// handler dismisses it.
			case R.id.btn_save:
				if (Validation()) {
					InsertBkTrackBookThread insertBkTrackBookThread;
					String trackBookGUID = "";
					String VisitTime = txt_VisitTime.getText().toString().trim();
					String copyBlackWhiteNum = edit_copyBlackWhiteNum.getText().toString().trim();
					String copyColorNum = edit_copyColorNum.getText().toString().trim();
					String cardNum = edit_cardNum.getText().toString().trim();
					String userBackDemo = edit_userBackDemo.getText().toString().trim();
					String userGUID = userModel.getUserGUID();
					// The first status option maps to "0" and any other to "1".
					String faultStatus = (rdo_installSataus.getCheckedRadioButtonId() == R.id.rdo_installSataus01) ? "0" : "1";
					loading = new LoadingDialog(getActivity(), R.style.loading);
					loading.setCancelable(false);
					loading.show();

					insertBkTrackBookThread = new InsertBkTrackBookThread(getActivity(), trackBookGUID, modelBookGUID, VisitTime, copyBlackWhiteNum, copyColorNum, cardNum, userBackDemo,
							bitmaps, "", userGUID, faultStatus, null, handler);
					insertBkTrackBookThread.start();
				}

				break;
			// The draft goes through GlobalApplication.bkTrackBookInfo rather than the Bundle.
			// FaultFragment gets only type 2, and the back button here clears the draft.
			case R.id.btn_nextstep:
				if (Validation()) {
					BkTrackBookInfo model = new BkTrackBookInfo();
					model.trackBookGUID = "";
					model.modelBookGUID = modelBookGUID;
					model.VisitTime = txt_VisitTime.getText().toString().trim();
					model.copyBlackWhiteNum = edit_copyBlackWhiteNum.getText().toString().trim();
					model.copyColorNum = edit_copyColorNum.getText().toString().trim();
					model.cardNum = edit_cardNum.getText().toString().trim();
					model.userBackDemo = edit_userBackDemo.getText().toString().trim();
					// Assigns the same list object, so later changes to bitmaps are also seen
					// through the model.
					model.sim226Files = bitmaps;
					model.userGUID = userModel.getUserGUID();
					model.is_fault = (rdo_installSataus.getCheckedRadioButtonId() == R.id.rdo_installSataus01) ? "0" : "1";
					model.modelGUID = modelGUID;
					model.eventNoticeGUID = eventNoticeGUID;
					GlobalApplication.getInstance().bkTrackBookInfo = model;
					FaultFragment fr = new FaultFragment();
					Bundle bl = new Bundle();
					bl.putInt("type", 2);
					fr.setArguments(bl);
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();

					ft.replace(R.id.main_framelayout, fr);
					ft.addToBackStack(null);
					ft.commit();
				}
				break;
			// Without storage permissions, a mounted SD card and a non-empty photo path, no
			// capture starts. The camera writes to that path, and onActivityResult reads it back
			// under code 10001.
			case R.id.imgbtn_photo:
				if (EasyPermissionUnit.hasPermissions(getContext())) {
					String sdStatus = Environment.getExternalStorageState();
					if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
						showToast("无SD卡无法拍照！");
						return;
					} else {
						String url = GlobalHelper.getPhotopath();
						if (!url.equals("")){
							Intent intent_capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent_capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
							Uri uri = Uri.fromFile(new File(GlobalHelper.getPhotopath()));
							intent_capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(intent_capture, 10001);
						}else{
							showToast("文件夹无法调用！");
						}
					}
				} else {
					showToast("部分权限未授权，请授权后重试！");
				}
			break;
			// The gallery result comes back under request code 10002, which is separate from the
			// handler's message code of the same number.
			case R.id.imgbtn_images:

				Intent imIntent2 = new Intent(Intent.ACTION_PICK, null);
				// 这里是所有图片类型
				imIntent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(imIntent2, 10002);
				break;
		}
	}


	/**
	 * Checks run in this order and only the first failing one shows a toast. A colour count is
	 * required only when modelType is "1", and network availability is checked last.
	 */
	public boolean Validation() {
		boolean returnBool = false;
		if (txt_VisitTime.getText().toString().trim().equals("")) {
			showToast("请选择走访日期!");
		} else if (edit_copyBlackWhiteNum.getText().toString().trim().equals("")) {
			showToast("请输入复印张数（黑白）!");
		}else if (modelType.equals("1") && edit_copyColorNum.getText().toString().trim().equals("")) {
			showToast("请输入复印张数（彩色）!");
		} else if (edit_cardNum.getText().toString().trim().equals("")) {
			showToast("请输入卡纸数!");
		} else if (!GlobalHelper.isNetworkConnected(getActivity())) {
			showToast("当前网络不可用，请检查网络...");
		} else {
			returnBool = true;
		}
		return returnBool;
	}

	@Override
	public void onResume() {
		if (!GlobalHelper.isNetworkConnected(getActivity())) {
			showToast("当前网络不可用，请检查网络...");
		}
		super.onResume();
	}

	/**
	 * One Toast is reused, so a new message replaces the current text instead of queuing behind
	 * it. It is placed 60 dp above the bottom.
	 */
	private void showToast(String tag) {
		if (toast == null) {
			toast = Toast.makeText(getActivity(), tag, Toast.LENGTH_SHORT);
		} else {
			toast.setText(tag);
			toast.setDuration(Toast.LENGTH_SHORT);
		}

		toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dip2px(getActivity(), 60.0F));
		toast.show();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results are ignored, so the photo list stays unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10001) {

				// Decodes the file the camera wrote; a null result means no usable image was saved
				// there.
				Bitmap bitmap = GlobalHelper.getBitmapFromUrl(GlobalHelper.getPhotopath());
				if (bitmap != null) {
					bitmaps.add(bitmap);
					initBitmap();
				} else {
					showToast("拍照失败！");
				}

			}

			if (requestCode == 10002) {
				ContentResolver resolver = getActivity().getContentResolver();
				try {
					//获得图片的uri
					Uri originalUri = data.getData();
					InputStream inputStream = resolver.openInputStream(originalUri);
					//将输入流解码为Bitmap对象
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					// The stream is closed after decoding. Failing to close it is ignored, since
					// the bitmap is already decoded.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
						}
					}

					if (bitmap != null) {
						bitmaps.add(bitmap);
						initBitmap();
					}

				} catch (FileNotFoundException e) {
					showToast("图片选择失败!");
				}

			}
		}

	}

	/**
	 * Rebuilds every thumbnail from bitmaps, so the layout always matches the list. Each thumbnail
	 * is a 200 by 200 pixel view with a 10 pixel left margin.
	 */
	public void initBitmap() {
		try {

			lin_photo.removeAllViews();
			if (bitmaps != null && bitmaps.size() > 0) {
				for (int j = 0; j < bitmaps.size(); j++) {
					Bitmap bitmap = bitmaps.get(j);
					if (bitmap != null) {
						ImageView img = new ImageView(getActivity());
						RecyclerView.LayoutParams imgp = new RecyclerView.LayoutParams(200, 200);
						imgp.leftMargin = 10;
						img.setLayoutParams(imgp);

						img.setBackgroundDrawable(new BitmapDrawable(bitmap));
						// The index tag tells the delete dialog which entry to remove. For
						// example, with three photos, deleting tag 1 leaves two, and the rebuild
						// tags them 0 and 1 again.
						img.setTag(j);
						img.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(final View v) {
								CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
								builder.setMessage("确定将该图片删除吗？");
								builder.setPositiveButton("确定",
										new android.content.DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// customDialog holds the open dialog so both buttons
												// can close it. Removal happens before the rebuild
												// so that the indexes stay valid.
												customDialog.cancel();
												bitmaps.remove(Integer.parseInt(v.getTag().toString()));
												initBitmap();
											}
										});

								builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												customDialog.cancel();
											}
										});

								customDialog = builder.create();
								customDialog.show();

								return false;
							}
						});

						lin_photo.addView(img);
					}
				}
			}
		} catch (Exception e) {

		}

	}
}
