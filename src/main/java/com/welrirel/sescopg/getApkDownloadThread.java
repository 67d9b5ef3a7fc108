/*
 * Downloads the APK named by the apk_url string resource into /sdcard/sharp under the apkname
 * resource, on this thread, while a notification shows progress, then opens the package installer
 * on the file. A Timer posts updateProgress to the handler every 500 ms; the handler reads
 * totalSize and realSize, which the copy loop writes, and redraws a custom down_notification
 * layout. Success is posted directly and errors go through callback, and both branches stop the
 * timer. run() calls initNofication before handlerTask because every handler branch uses the
 * notification objects it creates.
 */
package com.welrirel.sescopg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class getApkDownloadThread extends Thread {
	private Context mContext;
	private NotificationManager notificationManager;
	private RemoteViews notificationViews;
	private NotificationCompat.Builder mBuilder;
	/**
	 * Fixed per instance in the constructor; every notify call uses it, so each update replaces
	 * the same notification instead of adding another.
	 */
	private int notificationID = 0;
	private final int updateProgress = 1;
	private final int downloadSuccess = 2;
	private final int downloadError = 3;
	private int totalSize = 0;//已下载好的文件大小
	/**
	 * Taken from getContentLength, which returns -1 when the server sends no length; the handler
	 * then shows an indeterminate bar.
	 */
	private int realSize = 0;//完整文件的大小
	/**
	 * Created by handlerTask, then cancelled and set to null by the success or error branch of the
	 * handler.
	 */
	private Timer timer;
	private TimerTask task;
	private Random random = new Random();
	
	public getApkDownloadThread(Context context)
	{
		mContext = context;
		notificationID = random.nextInt(10000);
	}
	/**
	 * Must run before the first timer tick, since the handler uses notificationManager,
	 * notificationViews and mBuilder without null checks.
	 */
	private void initNofication()
	{
		notificationManager = (NotificationManager) mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE); 
		notificationViews = new RemoteViews(mContext.getPackageName(),R.layout.down_notification); 
		notificationViews.setImageViewResource(R.id.download_icon, R.drawable.icon1); 
		mBuilder = new NotificationCompat.Builder(mContext);
		mBuilder.setWhen(System.currentTimeMillis()).setContentIntent(GlobalHelper.getDefalutIntent(mContext,0))
		.setOngoing(false).setSmallIcon(R.drawable.icon1);
		
		
	}   
	/**
	 * The TimerTask runs on the Timer's own thread, so it only posts a message; the first tick
	 * comes after 500 ms and then one every 500 ms.
	 */
	private void handlerTask()
	{
		timer = new Timer(); 
    	task = new TimerTask() { 
	        public void run() 
	        {  
	        	handler.sendEmptyMessage(updateProgress);
	        } 
	    }; 
	    timer.schedule(task, 500, 500);  

	}
	@Override
	public void run() {
		initNofication();
		//启动循环，定时更新状态栏
		handlerTask();
		//创建文件下载目录
		File tmpFile = new File("/sdcard/sharp");
		if(!tmpFile.exists())
		{
			tmpFile.mkdir();
		}
		// The success branch rebuilds this same path from apkname to make the install Uri, so the
		// two must stay in step.
		File file = new File("/sdcard/sharp/"+mContext.getResources().getString(R.string.apkname));
		//下载文件代码，如果下载完成，发送message：downloadSuccess
		try {
			URL url = new URL(mContext.getResources().getString(R.string.apk_url));
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				conn = (HttpURLConnection)url.openConnection();
				conn.connect();
				realSize = conn.getContentLength();
				is = conn.getInputStream();
				fos = new FileOutputStream(file);
				byte[] buf = new byte[256];
				
				double count = 0;
				// Codes below 400 copy the body; 400 and above report an error through callback
				// instead.
				if(conn.getResponseCode()<400){
					while(count <=100 && is != null )
					{
						int numRead = is.read(buf);
						// read returns -1 at end of stream; a return of 0 also ends the copy.
						if(numRead <=0)
						{
							break;
						}
						else{
							fos.write(buf,0,numRead);
							totalSize+=numRead;//记录下载好的文件大小
						}
					}
				}else{
					Toast.makeText(mContext, "连接超时", Toast.LENGTH_SHORT).show();//连接超时
					//发送下载失败通知
					callback.downloadError("下载失败");
				}
			
				conn.disconnect();
				fos.close();
				is.close();
				//发送下载完成通知
				handler.sendEmptyMessage(downloadSuccess);
			} catch (IOException e) {
				// On an IOException the streams are closed quietly and the connection dropped if
				// it was opened, then the error is reported.
				GlobalHelper.closeQuietly(fos);
				GlobalHelper.closeQuietly(is);
				if(conn != null)
				{
					conn.disconnect();
				}
				//发送下载失败通知
				callback.downloadError("下载失败");
			}
		} catch (MalformedURLException e) {
			//发送下载失败通知
			callback.downloadError("下载失败");
		}
	}
	
	//处理接收的回调函数
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==updateProgress)
			{
	            int realSizetemp = realSize;//完成文件的大小
	            int filesize = totalSize;//已下载文件的大小
	            if(filesize>0){
	                // For example, 512 of 2048 bytes gives 25.0 and a bar at 25; with realSize -1
	                // the percent is 0.
	                float percent = realSizetemp > 0 ? filesize*100.0f/realSizetemp : 0;//计算百分比
	                
	               notificationViews.setViewVisibility(R.id.progressTv, View.GONE);
	               // The last argument makes the bar indeterminate when the full size is unknown.
	               notificationViews.setProgressBar(R.id.progressBar, 100, (int)percent, realSizetemp <= 0); 
	       	   
	               
	               mBuilder.setContent(notificationViews)
	               .setContentIntent(GlobalHelper.getDefalutIntent(mContext,0))
	               .setTicker("下载更新");
	               Notification nitify = mBuilder.build();
	               nitify.contentView = notificationViews;
	               notificationManager.notify(notificationID, nitify);
	            }
			}
			else if(msg.what == downloadSuccess)
			{
				//下载完成之后，开始安装程序
				Uri uri = Uri.fromFile(new File("/sdcard/sharp/",mContext.getResources().getString(R.string.apkname)));
				// ACTION_VIEW with the APK MIME type hands the file to the system package
				// installer.
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(uri, "application/vnd.android.package-archive");  
               
				notificationViews.setViewVisibility(R.id.progressTv, View.VISIBLE);
               notificationViews.setViewVisibility(R.id.progressBar, View.GONE);
               notificationViews.setProgressBar(R.id.progressBar, 100, 100, false); 
               
               
               // Tapping the finished notification launches the same install intent.
               PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, install, 0);
               mBuilder.setContent(notificationViews)
               .setContentIntent(contentIntent)
               .setTicker("下载完成");
               Notification nitify = mBuilder.build();
               nitify.contentView = notificationViews;
               notificationManager.notify(notificationID, nitify);
               
               //停止定时更新
               if(timer!=null&&task!=null)
               {
            	    // Stopping the timer keeps later progress ticks from redrawing over the final
            	    // state.
            	    timer.cancel(); 
            	    task.cancel();
            	    timer = null;
            	    task = null;
               }
               
               mContext.startActivity(install);
			}
			else if(msg.what == downloadError)
			{
               notificationViews.setViewVisibility(R.id.progressTv, View.VISIBLE);
               notificationViews.setViewVisibility(R.id.progressBar, View.GONE);
               notificationViews.setProgressBar(R.id.progressBar, 100, 100, false); 
               notificationViews.setTextViewText(R.id.progressTv, "下载失败！");
               mBuilder.setContent(notificationViews)
               .setContentIntent(GlobalHelper.getDefalutIntent(mContext,0))
               .setTicker("下载失败");
               Notification nitify = mBuilder.build();
               nitify.contentView = notificationViews;
               notificationManager.notify(notificationID, nitify);
               
             //停止定时更新
               if(timer!=null&&task!=null)
               {
             	    timer.cancel(); 
             	    task.cancel();
             	    timer = null;
             	    task = null;
               }
				
			}
		}
	};
	/**
	 * Lets run() report failures as a downloadError message, so the notification change happens on
	 * the handler's thread rather than the download thread.
	 */
	DownloadFileCallback callback = new DownloadFileCallback() {
		
		@Override
		public void downloadError(String result) {
			handler.sendEmptyMessage(downloadError);
		}
	};

}
