/*
 * Downloads the file at a URL into /sdcard/sharp on this thread while showing its progress in a
 * notification. run() builds the notification and starts a 500 ms timer that posts progress
 * messages. It then streams the response into the file and adds each chunk to totalSize. The
 * Handler is created with the object, so it is bound to the looper of the constructing thread; it
 * turns those messages into progress, completion or failure views, and the callback routes errors
 * to it as the downloadError message. realSize and totalSize are written here and read by the
 * handler, and the success or failure message stops the timer.
 */
package com.welrirel.sescopg;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class getDownloadThread extends Thread{
	private Context mContext;
	private String name;
	private String strUrl;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder mBuilder;
	private RemoteViews notificationViews;
	/**
	 * Drawn from 0 to 9999 in the constructor, so separate downloads usually get separate
	 * notifications, though two downloads can draw the same number and share one.
	 */
	private int notificationID = 0;
	/**
	 * Message codes the handler dispatches on through msg.what.
	 */
	private final int updateProgress = 1;
	private final int downloadSuccess = 2;
	private final int downloadError = 3;
	/**
	 * Bytes written so far; the handler divides it by realSize to set the progress bar.
	 */
	private int totalSize = 0;
	/**
	 * Content length reported by the server, or -1 when unknown, in which case the handler never
	 * posts a progress notification.
	 */
	private int realSize = 0;
	private Timer timer;
	private TimerTask task;
	private Random random = new Random();
	private boolean isOpenFile=false;
	private File file=null;
	public getDownloadThread(Context context,String name,String strurl, boolean isOpenFile)
	{
		mContext = context;
		this.name=name;
		this.strUrl = strurl;
		this.isOpenFile=isOpenFile;
		notificationID = random.nextInt(10000);
	}
	//初始化notification
	private void initNofication(){    
        // Runs first in run(), because every handler branch uses the notificationViews, mBuilder
        // and notificationManager set here.
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);    
         notificationViews = new RemoteViews(mContext.getPackageName(), R.layout.down_notification);    
         
         notificationViews.setTextViewText(R.id.tv_title, name); 
         mBuilder = new NotificationCompat.Builder(mContext);    
         mBuilder.setWhen(System.currentTimeMillis())    
                 .setContentIntent(GlobalHelper.getDefalutIntent(mContext,0))  
                 .setOngoing(false)  
                 .setSmallIcon(R.drawable.icon1);             
     } 
	//定时显示进度
	private void handlerTask(){
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(updateProgress);
			}
		};
		// First tick after 500 ms, then every 500 ms until the success or error message cancels
		// the timer.
		timer.schedule(task, 500, 500);
	}
	
	@Override
	public void run() {
		initNofication();
		
		handlerTask();

		File f= new File("/sdcard/sharp");
		if(!f.exists()) {
			f.mkdir();
		}
		FileOutputStream output=null;
		InputStream is=null;
		HttpURLConnection conn=null;
		try{	
			String filename=strUrl.substring(strUrl.lastIndexOf("/")+1, strUrl.length());
			 file=new File("/sdcard/sharp/"+filename);
			
			//url超混中的特殊字符处理，对于这些特殊字符，URL识别不了,进行编码处理	
			String cururl = URLEncoder.encode(strUrl, "UTF-8");
			// 替换+ , :  等字符
			cururl = cururl.replaceAll("\\+", "%20");
			// 替换 :
			cururl = cururl.replaceAll("%3A", ":");
			cururl = cururl.replaceAll("%2F", "/");

			URL url = new URL(cururl);
			
			try{
				conn= (HttpURLConnection)url.openConnection();	
				conn.connect();
				//读取文件
				realSize = conn.getContentLength();
				is= conn.getInputStream();
				output=new FileOutputStream(file);
				
				//byte数组
				byte[] buf=new byte[256];
				
				double count=0;
				
				// Only a status below 400 is read; the loop copies 256-byte chunks and ends when
				// read returns 0 or -1 at end of stream.
				if (conn.getResponseCode() < 400) {
					while (count<=100&&is!=null) {
						 int numRead=is.read(buf);
						 
						 if(numRead<=0){
							  break;
						  }
						  output.write(buf,0,numRead);
						  totalSize += numRead;
					}
				} else {
					Toast.makeText(mContext, "连接超时", Toast.LENGTH_SHORT).show();
					callback.downloadError("下载失败");
				}
				conn.disconnect();
				output.close();
				is.close();
				// Posted after the streams close, so the completion view and any file opening come
				// after the file is fully written.
				handler.sendEmptyMessage(downloadSuccess);
			}catch(Exception e){		
				// Any I/O failure here, such as a failed connect or write, posts the error message
				// through the callback; finally then closes whatever was opened.
				callback.downloadError("下载失败");
			}finally{
				try{ if(output!=null) output.close(); }catch(Exception ex){}
				try{ if(is!=null) is.close(); }catch(Exception ex){}
				if(conn!=null) conn.disconnect();
			}	
		}catch(Exception e){		
			// Catches failures before a connection exists, such as an unsupported encoding or a
			// malformed URL.
			callback.downloadError("下载失败");
		}	
	}
	
	/**
	 * Runs on the looper of the thread that built this object, not on the download thread, so the
	 * RemoteViews and notification calls happen there.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == updateProgress) {				
				try {
					int fileSize =realSize;	
					int total = totalSize;					
					if (total > 0 && fileSize > 0) {
						// For example, 512 of 2048 bytes gives 25.0, shown as 25 on a 0 to 100
						// bar; nothing is posted until both sizes are positive.
						float result = total * 100.0f / fileSize;
						
						notificationViews.setViewVisibility(R.id.progressTv, View.GONE);
						notificationViews.setProgressBar(R.id.progressBar, 100,
								(int) result, false);
						mBuilder.setContent(notificationViews)    
					         .setContentIntent(GlobalHelper.getDefalutIntent(mContext,0))    
					         .setTicker("下载更新");   
						 Notification nitify =mBuilder.build(); 
						 nitify.contentView = notificationViews;
						// Reposting under the same ID replaces the earlier notification rather
						// than adding one.
						notificationManager.notify(notificationID,	nitify);
					}
				} catch (Exception e) {
					
				}

			} else if (msg.what == downloadSuccess) {				
				try{
              	   notificationViews.setViewVisibility(R.id.progressTv, View.VISIBLE);
              	   // Swaps the bar for the text line, so the finished notification shows only the
              	   // completion message.
              	   notificationViews.setViewVisibility(R.id.progressBar, View.GONE);
              	   
              	   notificationViews.setProgressBar(R.id.progressBar, 100, 100, false);
              	   notificationViews.setTextViewText(R.id.progressTv, "下载完成！");
              	   
              	   mBuilder.setContent(notificationViews)    
                     .setContentIntent(GlobalHelper.getDefalutIntent(mContext,0))    
                     .setTicker("下载完成");
              	 
              	 Notification nitify =mBuilder.build();
  				 nitify.contentView = notificationViews;
				 notificationManager.notify(notificationID,nitify);
              	 // Stops the timer so no later progress message overwrites the completion view;
              	 // nulling the fields makes a second stop skip this block.
              	 if (timer!=null&&task!=null) {
               		timer.cancel();
               		task.cancel();
               		timer=null;
               		task=null;
					}
              	 if (isOpenFile) {
             	   	Intent intent1=new Intent();//跳转到打开界面 用try包围，遇到没有对应打开类型，不会崩溃
					// NEW_TASK is needed because the context starting the activity may not be an
					// Activity.
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.setAction(Intent.ACTION_VIEW);
					// The file is always handed over with a Word document type, whatever its
					// extension.
					intent1.setDataAndType(Uri.fromFile(file),"application/msword");
					mContext.startActivity(intent1);
					// If startActivity throws, this line is skipped and the completion
					// notification stays.
					notificationManager.cancel(notificationID);
				}
              
				}catch(Exception ex){
					
				}
			} else if (msg.what == downloadError) {
				try{
					// Same view swap as on success but with the failure text, and the timer is
					// stopped for the same reason.
					notificationViews.setViewVisibility(R.id.progressTv, View.VISIBLE);
					notificationViews.setViewVisibility(R.id.progressBar, View.GONE);
					notificationViews.setProgressBar(R.id.progressBar, 100, 100, false);
					notificationViews.setTextViewText(R.id.progressTv, "下载失败！");    
					mBuilder.setContent(notificationViews)    
					 .setContentIntent(GlobalHelper.getDefalutIntent(mContext,0))    
					 .setTicker("下载失败");
					
					Notification nitify =mBuilder.build();
					nitify.contentView = notificationViews;
					notificationManager.notify(notificationID,nitify);
					if (timer!=null&&task!=null) {
					timer.cancel();
					task.cancel();
					timer=null;
					task=null;
					}
				}catch(Exception ex){
					
				}
			}

		}
	};
	
	//下载操作
	DownloadFileCallback callback = new DownloadFileCallback() {			
		@Override
		public void downloadError(String result) {
			// Only posts the message, so the result text is ignored and the failure UI work stays
			// on the handler's thread.
			handler.sendEmptyMessage(downloadError);
		}
	};
}
