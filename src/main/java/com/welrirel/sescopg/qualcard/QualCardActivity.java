/*
 * Shows the current user's qualification card and lets the user save it to the photo gallery.
 * onCreate reads the user record and binds the views. If the network is up, it shows a loading
 * dialog, hides the card and starts GetSynchronizationThread with the user GUID. That thread posts
 * message 101 to the shared handler, which parses the JSON reply, fills the header fields and
 * photo, and builds one row per certification entry. Saving renders ll_content into a bitmap,
 * SaveBitmapThread writes it as a PNG and posts message 102, and the handler then registers the
 * file with the media store.
 */
package com.welrirel.sescopg.qualcard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.DisplayUtil;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.custom.CustomDialog.Builder;
import com.welrirel.sescopg.custom.LoadingDialog;
import com.welrirel.sescopg.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualCardActivity extends Activity {
	
	private TextView txt_repairerName;//维修工程师名称
	
	private TextView txt_repairerCode;//维修工程师代码
	
	private TextView txt_dealerSimpleName;//经销商
	
	private ImageView iv_conosleRepairerPhoto;//头像
	
	private LinearLayout ll_content;//认证数据内容-列表
	
	private ImageButton btn_save;//保存
	
	private LinearLayout ll_lvlicontent;//认证项目-列表
	
	private LinearLayout ll_lvli;//认证项目-容器
	
	private UserInfo userModel; //用戶類
	
	private LayoutInflater inflater;
	
	//资格卡数据获取线程
	private GetSynchronizationThread getSynchronizationThread = null;
	//加載条
	private LoadingDialog loading = null;
	/**
	 * Photo decoded from the server reply and kept so onDestroy can recycle it; it stays null when
	 * the reply's photo string is empty.
	 */
	private Bitmap decodedByte=null;
	
	
	/** 自定义Toast */
	private Toast toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qualcard);
		//取得用戶信息
		userModel = GlobalHelper.getUserShared(this);
		getLayoutInflater();
		// This inflater builds one row per certification entry when the reply is handled.
		this.inflater =LayoutInflater.from(this);
		this.initView();
	}
	
	private void initView(){
		txt_repairerName=(TextView)this.findViewById(R.id.txt_repairerName);
		txt_repairerCode=(TextView)this.findViewById(R.id.txt_repairerCode);
		txt_dealerSimpleName=(TextView)this.findViewById(R.id.txt_dealerSimpleName);
		iv_conosleRepairerPhoto=(ImageView)this.findViewById(R.id.iv_conosleRepairerPhoto);
		ll_content=(LinearLayout)this.findViewById(R.id.ll_content);
		btn_save=(ImageButton)this.findViewById(R.id.btn_save);
		ll_lvlicontent=(LinearLayout)this.findViewById(R.id.ll_lvlicontent);
		ll_lvli=(LinearLayout)this.findViewById(R.id.ll_lvli);
		/**
		 * 截图长按事件获取
		 */
		ll_content.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showTip();
				// Returning false reports the long press as not consumed, after the confirmation
				// dialog has already been shown.
				return false;
			}
		});
		
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTip();
			}
		});
		
		
		//数据加载
		if(GlobalHelper.isNetworkConnected(this)){
			// The handler sets loading back to null when the result arrives, so a non-null dialog
			// means a request is still in flight.
			if(loading == null){
				loading = new LoadingDialog(QualCardActivity.this, R.style.loading);
				// The dialog can't be cancelled, so it stays up until message 101 arrives, and the
				// handler is the only place that dismisses it.
				loading.setCancelable(false);
				loading.show();
				// Both sections stay hidden until the reply is parsed: ll_content reappears only
				// for a non-empty array, and ll_lvli only for a non-empty Dealer list.
				ll_content.setVisibility(View.GONE);
				ll_lvli.setVisibility(View.GONE);
				getSynchronizationThread=new GetSynchronizationThread(QualCardActivity.this,userModel.getUserGUID(),handler);
				getSynchronizationThread.start();
			}
		}
	}
	
	/**
	 * On confirm, if both storage permissions are already granted, the card is captured and saved
	 * at once. Otherwise the permissions are requested with code 1, and onRequestPermissionsResult
	 * repeats the capture and save.
	 */
	private void showTip(){
		Builder builder = new Builder(this);
		builder.setMessage("是否将资格卡保存相册？");
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					if (ActivityCompat.checkSelfPermission(QualCardActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(QualCardActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						// The bitmap is captured before the thread starts, so the worker only
						// compresses and writes. If ll_content has zero width or height,
						// Bitmap.createBitmap throws, and the catch below prints the stack trace.
						SaveBitmapThread saveBitmapThread=new SaveBitmapThread("AuthCode",createViewBitmap(ll_content),handler);
						saveBitmapThread.start();
					} else {
					   ActivityCompat.requestPermissions(QualCardActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
					}
				} catch (Exception e) {
						e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates it, here
	 * the main thread, so both workers post here and every view update runs in handleMessage.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//资格卡数据加载
			if (msg.what == 101) {
				// The dialog is dismissed and cleared first, so it closes whatever the outcome and
				// the null check in initView sees no load in progress.
				loading.dismiss();
				loading = null;
				if (msg.obj.toString().equals("-1")
						|| msg.obj.toString().equals("-2")) {// 错误
					showToast("加载资格卡失败!");
				} else {
					try {
						JSONArray jsonArray = new JSONArray(msg.obj.toString());
						// Only the first array element is shown; an empty array leaves both
						// sections hidden and shows no message.
						if(jsonArray.length()>0){
							ll_content.setVisibility(View.VISIBLE);
							JSONObject json =jsonArray.getJSONObject(0);
							// getString throws JSONException when a key is missing, which leads to
							// the failure toast, while ll_content has already been made visible.
							String repairerName=json.getString("repairerName");
							String repairerCode=json.getString("repairerCode");
							String dealerSimpleName=json.getString("dealerSimpleName");
							String conosleRepairerPhoto=json.getString("conosleRepairerPhoto");
							txt_repairerName.setText(repairerName.trim());
							txt_repairerCode.setText(repairerCode.trim());
							txt_dealerSimpleName.setText(dealerSimpleName.trim());
							// An empty photo string skips decoding and leaves the layout's own
							// image; otherwise the Base64 text becomes bytes and then a bitmap.
							if(!conosleRepairerPhoto.equals("")){
								byte[] decodedString = Base64.decode(conosleRepairerPhoto, Base64.DEFAULT);
								decodedByte= BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
								iv_conosleRepairerPhoto.setImageBitmap(decodedByte);
							}
							//认证项目
							JSONArray jsonArrayDealer=json.getJSONArray("Dealer");
							if(jsonArrayDealer.length()>0){
								// Old rows are removed first so a repeated 101 message does not
								// duplicate entries; each Dealer object becomes one row showing
								// its trainKindName and trainPlanDemo.
								ll_lvlicontent.removeAllViews();
								ll_lvli.setVisibility(View.VISIBLE);
								for(int i=0;i<jsonArrayDealer.length();i++){
									JSONObject jsondealer=jsonArrayDealer.getJSONObject(i);
									// With a null parent the row root's own layout attributes are
									// not applied, and addView gives it the container's default
									// parameters.
									View view = inflater.inflate(R.layout.qualcard_item, null);
									TextView txt_name=(TextView)view.findViewById(R.id.txt_name);
									TextView txt_demo=(TextView)view.findViewById(R.id.txt_demo);
									txt_name.setText(jsondealer.getString("trainKindName").trim());
									txt_demo.setText(jsondealer.getString("trainPlanDemo").trim());
									ll_lvlicontent.addView(view);
								}
							}
						}
					} catch (JSONException e) {
						showToast("加载资格卡失败!");
					}
				}
			}
			//保存到相册
			if(msg.what==102){
				String path=(String)msg.obj;
				// The gallery title is the last path segment; for example, ".../AuthCode.png"
				// gives "AuthCode.png".
				String[] str=path.split("/");
				String name=str[str.length-1];
				try {
					// insertImage adds a copy of the file to the media store. A
					// FileNotFoundException is caught without action, and the broadcast and
					// success toast still follow.
					MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(),
			                   path, name, null);
				} catch (FileNotFoundException e) {
					
				}
				// This broadcast also asks the media scanner to index the file at its own path.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
			              Uri.parse("file://" + path)));
				
				showToast("资格卡保存相册成功！");
			}
		}
	};
	
	//资格卡数据获取线程
	class GetSynchronizationThread extends Thread {
		private Context mContext = null;

		private String userGUID = "";

		private Handler handler = null;

		public GetSynchronizationThread(Context context, String userGUID,
				Handler handler) {
			mContext = context;
			this.userGUID = userGUID;
			this.handler = handler;
		}

		/**
		 * The web service call runs off the main thread. If it throws an Exception, result stays
		 * "-1", so each run posts exactly one 101 message and the loading dialog can close.
		 */
		@Override
		public void run() {
			super.run();
			String result = "-1";
			try {
				result = WebServiceHelper.GetSynchronization(
						mContext, userGUID);
			} catch (Exception e) {

			}
			handler.obtainMessage(101, result).sendToTarget();
		}
	}
	
	/**
	 * Writes the captured bitmap as bitName.png in a fixed folder under the external storage root,
	 * then posts that path as message 102.
	 */
	class SaveBitmapThread extends Thread{
		private String bitName="";
		private Bitmap bitmap=null;
		private Handler handler=null;
		public SaveBitmapThread(String bitName,Bitmap bitmap, Handler handler) {
			this.bitName = bitName;
			this.bitmap = bitmap;
			this.handler = handler;
		}
		
		@Override
		public void run() {
			super.run();
			String filePath=Environment.getExternalStorageDirectory().getPath();
			File file=new File(filePath+"/SHARP_CARD/"+bitName+".png");
			File dicFile=new File(filePath+"/SHARP_CARD/");
			try{
				// The folder is created on the first save. Later saves reuse the same file name,
				// and FileOutputStream replaces the old content.
				if(!dicFile.exists()){
					dicFile.mkdir();
				}
				file.createNewFile();  
			    FileOutputStream fOut = new FileOutputStream(file);  
			    // PNG is lossless, so the quality argument 100 does not change the output.
			    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);  
			    fOut.flush();  
			    fOut.close();
				// The path is built the same way as the written file, so the handler receives the
				// exact file location.
				handler.obtainMessage(102, filePath+"/SHARP_CARD/"+bitName+".png").sendToTarget();
			}catch(Exception e){
			
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader is interrupted only while it is still running; the reference is then cleared
		// either way.
		if (getSynchronizationThread != null
				&& getSynchronizationThread.isAlive()) {
			getSynchronizationThread.interrupt();
			getSynchronizationThread = null;
		}
		// The recycled check stops the photo bitmap from being recycled twice.
		if(decodedByte!=null&&!decodedByte.isRecycled()){
			decodedByte.recycle();
			System.gc();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// This check runs on every resume, so the warning repeats each time the activity returns
		// without a network.
		if(! GlobalHelper.isNetworkConnected(this)){
			showToast("当前网络不可用，请检查网络...");
		}
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * One Toast instance is reused, and later calls only update its text and duration. It sits at
	 * the bottom, raised by 60 dp converted to pixels with DisplayUtil.dip2px.
	 */
	private void showToast(String msg){
		if(toast == null){
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		}else{
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dip2px(this, 60));
		toast.show();
	}
	
	/** 
     * 将view创建一个bitmap  
     * @param v 
     * @return 
     */  
    public Bitmap createViewBitmap(View v) {  
        // The bitmap matches the view's current size; for example, a 720 by 1100 pixel view gives
        // an ARGB_8888 bitmap of 720 × 1100 × 4 = 3,168,000 bytes, and drawing onto the Canvas
        // renders the view and its children as they look now.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),  
                Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(bitmap);  
        v.draw(canvas);  
        return bitmap;  
    }
    
	@Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        // Code 1 matches the request in showTip. The check reads only grantResults[0], which
        // belongs to READ_EXTERNAL_STORAGE because that permission is listed first.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
						SaveBitmapThread saveBitmapThread=new SaveBitmapThread("AuthCode",createViewBitmap(ll_content),handler);
						saveBitmapThread.start();
					} catch (Exception e) {

					}
                } else {
                    showToast("请授予相关权限！");
                }
                break;
            }
            default:
                break;
        }
    }
	
}
