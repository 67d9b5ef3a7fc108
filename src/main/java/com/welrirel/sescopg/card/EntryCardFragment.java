/*
 * Collects an information card from a form, checks it on the UI thread and uploads it on a
 * background thread. onCreate reads the model code and device number from the fragment arguments,
 * inflates the layout once and wires every listener in initView; onCreateView then returns that
 * same view. Two date pickers write year-month-day text into the sale and recycle date fields. The
 * camera or gallery result is decoded in onActivityResult into bitmap_photo, which a long-press
 * dialog can clear. Save copies every field and bitmap_photo into UploadCardInfoThread, whose
 * result string comes back through handler as message 101 to close the loading dialog and report
 * the outcome.
 */
package com.welrirel.sescopg.card;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.DisplayUtil;
import com.welrirel.sescopg.blueeagle.EasyPermissionUnit;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceCardHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.CustomDialog;
import com.welrirel.sescopg.custom.LoadingDialog;
import com.welrirel.sescopg.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * 信息卡录入
 */
public class EntryCardFragment extends BackHandledFragment {

	/**
	 * Layout inflated once in onCreate and returned by every onCreateView call, so text already
	 * entered stays in the same view objects for the life of this fragment instance.
	 */
	private View mainView;
	private LayoutInflater inflater;
	/**
	 * Created only when a submission starts; handler dismisses it when the upload thread reports
	 * back.
	 */
	private LoadingDialog loading;
	/**
	 * One Toast reused by showToast, so a new message replaces the text of the current one instead
	 * of queueing another toast.
	 */
	private Toast toast;

	RelativeLayout rel_back;
	private Button btn_save;
	private EditText edit_model;
	private EditText edit_devicenumber;
	private EditText edit_customer;
	private EditText edit_linkman;
	private EditText edit_phonenumber;
	private EditText edit_mobilenumber;
	private EditText edit_linkaddress;
	private EditText edit_mailcode;
	private TextView txt_saledate;
	private TextView txt_recycledate;
	private EditText edit_shopname;
	private EditText edit_networkshop;
	private EditText edit_storename;
	private EditText edit_repairshop;
	private EditText edit_couriername;
	private EditText eidt_couriernumber;
	private EditText edit_cardDesc;
	private EditText edit_choosemodel1, edit_choosemodel2, edit_choosemodelnumber1, edit_choosemodelnumber2;
	private ImageView iv_photo;
	private ImageButton imgbtn_photo, imgbtn_images;

	/**
	 * Prefilled model and serial values from the fragment arguments; both default to an empty
	 * string when the key is missing.
	 */
	private String modelCode, deviceNumber;
	/**
	 * Date at creation time; both pickers always open on this date, and picking a date does not
	 * update these fields.
	 */
	private int year, month, day;
	private UserInfo userModel;
	/**
	 * Image to upload; null means no image, and the upload thread then sends an empty image
	 * string.
	 */
	private Bitmap bitmap_photo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		// getArguments() is dereferenced directly, so the fragment must be created with an
		// arguments Bundle.
		modelCode = getArguments().getString("modelCode", "");
		deviceNumber = getArguments().getString("deviceNumber", "");
		// Read once here; the save handler takes the creator name from it.
		userModel = GlobalHelper.getUserShared(getActivity());
		Calendar mycalendar = Calendar.getInstance();
		year = mycalendar.get(Calendar.YEAR);
		month = mycalendar.get(Calendar.MONTH);
		day = mycalendar.get(Calendar.DAY_OF_MONTH);
		// Inflated without a parent; onCreateView attaches it and handles reattachment.
		mainView = inflater.inflate(R.layout.entrycardfragment, null);
		initView();
	}

	private void initView() {
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		btn_save = (Button) mainView.findViewById(R.id.btn_save);
		edit_model = (EditText) mainView.findViewById(R.id.edit_model);
		edit_devicenumber = (EditText) mainView.findViewById(R.id.edit_devicenumber);
		edit_customer = (EditText) mainView.findViewById(R.id.edit_customer);
		edit_linkman = (EditText) mainView.findViewById(R.id.edit_linkman);
		edit_phonenumber = (EditText) mainView.findViewById(R.id.edit_phonenumber);
		edit_mobilenumber = (EditText) mainView.findViewById(R.id.edit_mobilenumber);
		edit_linkaddress = (EditText) mainView.findViewById(R.id.edit_linkaddress);
		edit_mailcode = (EditText) mainView.findViewById(R.id.edit_mailcode);
		txt_saledate = (TextView) mainView.findViewById(R.id.txt_saledate);
		txt_recycledate = (TextView) mainView.findViewById(R.id.txt_recycledate);
		edit_shopname = (EditText) mainView.findViewById(R.id.edit_shopname);
		edit_networkshop = (EditText) mainView.findViewById(R.id.edit_networkshop);
		edit_storename = (EditText) mainView.findViewById(R.id.edit_storename);
		edit_repairshop = (EditText) mainView.findViewById(R.id.edit_repairshop);
		edit_couriername = (EditText) mainView.findViewById(R.id.edit_couriername);
		eidt_couriernumber = (EditText) mainView.findViewById(R.id.eidt_couriernumber);
		edit_choosemodel1 = (EditText) mainView.findViewById(R.id.edit_choosemodel1);
		edit_choosemodelnumber1 = (EditText) mainView.findViewById(R.id.edit_choosemodelnumber1);
		edit_choosemodel2 = (EditText) mainView.findViewById(R.id.edit_choosemodel2);
		edit_choosemodelnumber2 = (EditText) mainView.findViewById(R.id.edit_choosemodelnumber2);
		edit_cardDesc = (EditText) mainView.findViewById(R.id.edit_cardDesc);
		iv_photo = (ImageView) mainView.findViewById(R.id.iv_photo);
		imgbtn_images = (ImageButton) mainView.findViewById(R.id.imgbtn_images);
		imgbtn_photo = (ImageButton) mainView.findViewById(R.id.imgbtn_photo);

		edit_model.setText(modelCode);
		edit_devicenumber.setText(deviceNumber);

		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// All inputs are read and trimmed here on the UI thread, so the worker thread only
				// receives plain strings and never touches views.
				final String CreateInfoMan = userModel.getUserCName();
				final String CustomName = edit_customer.getText().toString().trim();
				final String CustomRelator = edit_linkman.getText().toString().trim();
				final String PostCode = edit_mailcode.getText().toString().trim();
				final String LinkAddress = edit_linkaddress.getText().toString().trim();
				final String LinkPhone = edit_phonenumber.getText().toString().trim();
				final String LinkMobile = edit_mobilenumber.getText().toString().trim();
				final String SaleStore = edit_shopname.getText().toString().trim();
				final String ModelName = edit_model.getText().toString().trim();
				final String serialNumber = edit_devicenumber.getText().toString().trim();
				final String SaleDate = txt_saledate.getText().toString().trim();
				final String SaleStoreName = edit_storename.getText().toString().trim();
				final String EnterDate = txt_recycledate.getText().toString().trim();
				final String SubStoreID = edit_networkshop.getText().toString().trim();
				final String RepairStoreName = edit_repairshop.getText().toString().trim();
				final String CardDesc = edit_cardDesc.getText().toString().trim();
				final String ExpressCompany = edit_couriername.getText().toString().trim();
				final String ExpressCode = eidt_couriernumber.getText().toString().trim();
				final String OptionalModel1 = edit_choosemodel1.getText().toString().trim();
				final String OptionalNum1 = edit_choosemodelnumber1.getText().toString().trim();
				final String OptionalModel2 = edit_choosemodel2.getText().toString().trim();
				final String OptionalNum2 = edit_choosemodelnumber2.getText().toString().trim();

				// Checks run in order and stop at the first failure, so one message shows per tap.
				// The serial must be exactly 8 characters after trimming: "1234567" fails,
				// "12345678" passes. Postcode, address, mobile, network shop, description, courier
				// and optional model fields are not checked.
				if (TextUtils.isEmpty(ModelName)) {
					showToast("请输入机型！");
				} else if (serialNumber.length() != 8) {
					showToast("请确认输入机号为8位！");
				} else if (TextUtils.isEmpty(CustomName)) {
					showToast("请输入顾客名称！");
				} else if (TextUtils.isEmpty(CustomRelator)) {
					showToast("请输入联系人！");
				} else if (TextUtils.isEmpty(LinkPhone)) {
					showToast("请输入联系电话！");
				} else if (TextUtils.isEmpty(SaleDate)) {
					showToast("请选择销售日期！");
				} else if (TextUtils.isEmpty(EnterDate)) {
					showToast("请选择回收日期！");
				} else if (TextUtils.isEmpty(SaleStore)) {
					showToast("请输入认定店名称！");
				} else if (TextUtils.isEmpty(SaleStoreName)) {
					showToast("请输入销售店名！");
				} else if (TextUtils.isEmpty(RepairStoreName)) {
					showToast("请输入维修店！");
				} else if (!GlobalHelper.isNetworkConnected(getActivity())) {
					showToast("当前网络不可用，请检查网络...");
				} else {
					// A non-cancelable loading dialog stays up while the thread runs; the
					// message-101 branch of handler dismisses it.
					loading = new LoadingDialog(getActivity(), R.style.loading);
					loading.setCancelable(false);
					loading.show();
					UploadCardInfoThread uploadCardInfoThread = new UploadCardInfoThread(getActivity(), CreateInfoMan, CustomName,
							CustomRelator, PostCode, LinkAddress, LinkPhone, LinkMobile, SaleStore, ModelName, serialNumber, SaleDate,
							SaleStoreName, EnterDate, SubStoreID, RepairStoreName, CardDesc, ExpressCompany, ExpressCode, OptionalModel1,
							OptionalNum1, OptionalModel2, OptionalNum2, bitmap_photo, handler);
					uploadCardInfoThread.start();
				}
			}
		});

		// 选择销售日期
		txt_saledate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens on the creation-day date, not on a date picked earlier; the result goes to
				// SaleDateDatelistener.
				DatePickerDialog dpd = new DatePickerDialog(getActivity(), SaleDateDatelistener, year, month, day);
				dpd.show();
			}
		});
		// 选择回收日期
		txt_recycledate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DatePickerDialog dpd = new DatePickerDialog(getActivity(), RecycleDateDatelistener, year, month, day);
				dpd.show();
			}
		});
		// 关闭当前页面
		rel_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getFragmentManager().popBackStack();
			}
		});

		// 点击拍照按钮
		imgbtn_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Three gates in order: permissions, mounted external storage, and a non-empty
				// photo path; each failure shows its own toast.
				if (EasyPermissionUnit.hasPermissions(getContext())) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						if (!GlobalHelper.getPhotopath().equals("")) {
							Intent intent_capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent_capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
							// The camera writes the full image to this file under request code 1;
							// onActivityResult reads it back from the same path rather than from
							// the returned intent.
							File out = new File(GlobalHelper.getPhotopath());
							Uri uri = Uri.fromFile(out);

							intent_capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(intent_capture, 1);
						} else {
							showToast("文件夹无法调用！");
						}
					} else {
						showToast("无SD卡无法拍照！");
					}
				} else {
					showToast("部分权限未授权，请授权后重试！");
				}
			}
		});

		// 点击选择图片按钮
		imgbtn_images.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Gallery pick under request code 2; onActivityResult opens the returned content
				// URI.
				Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
				albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(albumIntent, 2);

			}
		});

		// 长按删除图片
		iv_photo.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
				builder.setMessage("确定删除该图片？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing the bitmap means the next save sends no image.
						bitmap_photo = null;
						iv_photo.setVisibility(View.GONE);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.create().show();
				return false;
			}
		});
	}

	/**
	 * The picker's month is zero-based, hence +1, and no zero padding is added: month 0 and day 7
	 * give year-1-7. The checks in the save handler only test for non-empty text.
	 */
	private DatePickerDialog.OnDateSetListener SaleDateDatelistener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
			txt_saledate.setText(new StringBuilder().append(myyear).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth)
					.toString());
		}
	};

	/**
	 * Same format as the sale date listener, written into the recycle date field.
	 */
	private DatePickerDialog.OnDateSetListener RecycleDateDatelistener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
			txt_recycledate.setText(new StringBuilder().append(myyear).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth)
					.toString());
		}
	};

	/**
	 * Built on the main thread with the no-argument constructor, so it is bound to that thread's
	 * looper and messages posted from the upload thread run on the UI thread, where views and the
	 * toast can be used.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				loading.dismiss();
				String msgObj = msg.obj.toString();
				// "-1" is also the thread's default when the upload throws, so exceptions land in
				// this failure branch. "ok" is matched case-insensitively; any other text from the
				// service is shown as is.
				if (msgObj.equals("-1") || msgObj.equals("") || msgObj.equals("500") || msgObj.equals("404")) {
					showToast("提交失败！");
				} else {
					if (msgObj.toLowerCase().equals("ok")) {
						showToast("提交成功！");
						// Leaves the page only on success, so on failure the entered data stays
						// for a retry.
						getFragmentManager().popBackStack();
					} else {
						showToast(msgObj);
					}
				}
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The same mainView is returned each time and may still be attached to an earlier
		// container; clearing that parent's children detaches it so the view can be added again.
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
		// Only warns; the save handler checks the network again before uploading.
		if (!GlobalHelper.isNetworkConnected(getActivity())) {
			showToast("当前网络不可用，请检查网络...");
		}
		super.onResume();
	}

	private void showToast(String msg) {
		// The first call creates the toast and later calls reuse it; the bottom offset of 60 dp is
		// converted to pixels for the current screen.
		if (toast == null) {
			toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dip2px(getActivity(), 60));
		toast.show();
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 decodes the camera file from the photo path; request 2 decodes the picked
		// content URI. Results other than RESULT_OK leave the current image unchanged.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// A null bitmap, for example when the camera wrote nothing, clears the image and
				// shows a failure toast.
				Bitmap bitmap = GlobalHelper.getBitmapFromUrl(GlobalHelper.getPhotopath());
				if (bitmap != null) {
					bitmap_photo = bitmap;
					iv_photo.setImageBitmap(bitmap_photo);
					iv_photo.setVisibility(View.VISIBLE);
				} else {
					bitmap_photo = null;
					showToast("拍照失败！");
					iv_photo.setVisibility(View.GONE);
				}
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				ContentResolver resolver = getActivity().getContentResolver();
				try {
					// The stream is closed in finally whether or not decoding succeeds, and close
					// errors are ignored. decodeStream returns null for data it cannot decode,
					// which hides the preview without a message.
					InputStream inputStream = resolver.openInputStream(data.getData());
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(inputStream);
					} finally {
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException e) {

							}
						}
					}
					if (bitmap != null) {
						bitmap_photo = bitmap;
						iv_photo.setImageBitmap(bitmap_photo);
						iv_photo.setVisibility(View.VISIBLE);
					} else {
						bitmap_photo = null;
						iv_photo.setVisibility(View.GONE);
					}

				} catch (FileNotFoundException e) {
					// A URI that cannot be opened clears any earlier image and hides the preview
					// before the toast.
					bitmap_photo = null;
					iv_photo.setVisibility(View.GONE);

					showToast("图片选择失败!");
				}
			}
		}
	}

	/**
	 * Carries the snapshot taken by the save handler, runs one upload and posts exactly one
	 * message 101 to the handler it was given.
	 */
	class UploadCardInfoThread extends Thread {
		private Context mContext;
		private String CreateInfoMan, CustomName, CustomRelator, PostCode, LinkAddress, LinkPhone, LinkMobile, SaleStore, ModelName,
				serialNumber, SaleDate, SaleStoreName, EnterDate, SubStoreID, RepairStoreName,
				CardDesc, ExpressCompany, ExpressCode, OptionalModel1, OptionalNum1, OptionalModel2, OptionalNum2;
		private Bitmap bitmap;
		private Handler handler;

		public UploadCardInfoThread(Context mContext, String CreateInfoMan, String CustomName, String CustomRelator, String PostCode,
				String LinkAddress, String LinkPhone, String LinkMobile, String SaleStore, String ModelName, String serialNumber,
				String SaleDate, String SaleStoreName, String EnterDate, String SubStoreID, String RepairStoreName, String CardDesc,
				String ExpressCompany, String ExpressCode, String OptionalModel1, String OptionalNum1, String OptionalModel2,
				String OptionalNum2, Bitmap bitmap, Handler handler) {
			this.mContext = mContext;
			this.CreateInfoMan = CreateInfoMan;
			this.CustomName = CustomName;
			this.CustomRelator = CustomRelator;
			this.PostCode = PostCode;
			this.LinkAddress = LinkAddress;
			this.LinkPhone = LinkPhone;
			this.LinkMobile = LinkMobile;
			this.SaleStore = SaleStore;
			this.ModelName = ModelName;
			this.serialNumber = serialNumber;
			this.SaleDate = SaleDate;
			this.SaleStoreName = SaleStoreName;
			this.EnterDate = EnterDate;
			this.SubStoreID = SubStoreID;
			this.RepairStoreName = RepairStoreName;
			this.CardDesc = CardDesc;
			this.ExpressCompany = ExpressCompany;
			this.ExpressCode = ExpressCode;
			this.OptionalModel1 = OptionalModel1;
			this.OptionalNum1 = OptionalNum1;
			this.OptionalModel2 = OptionalModel2;
			this.OptionalNum2 = OptionalNum2;
			this.bitmap = bitmap;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Stays "-1" if conversion or upload throws, which the handler treats as failure.
			String result = "-1";
			try {
				String imageInfo = "";
				// The image is optional; with no bitmap an empty string is sent.
				if (bitmap != null) {
					imageInfo = ConvertImage(bitmap);
				}
				result = WebServiceCardHelper.UploadCardInfo(mContext, CreateInfoMan, CustomName, CustomRelator, PostCode, LinkAddress,
						LinkPhone, LinkMobile, SaleStore, ModelName, serialNumber, SaleDate, SaleStoreName, EnterDate, SubStoreID,
						RepairStoreName, CardDesc, ExpressCompany, ExpressCode, OptionalModel1, OptionalNum1, OptionalModel2,
						OptionalNum2, imageInfo);
			} catch (Exception ex) {

			}
			// Posted on success and failure alike, so the loading dialog is always dismissed once
			// the thread finishes.
			handler.obtainMessage(101, result).sendToTarget();
			super.run();
		}

		/**
		 * Compresses to JPEG at quality 30 and returns the bytes as Base64 text; Base64.DEFAULT
		 * inserts line breaks into long output. Returns an empty string for null input or on any
		 * exception.
		 */
		private String ConvertImage(Bitmap bitmap) {
			String imageOut = "";
			if (bitmap != null) {
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
					imageOut = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
				} catch (Exception ex) {

				}
			}
			return imageOut;
		}
	}
}
