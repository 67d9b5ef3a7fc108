/*
 * Holds app-wide state that several screens read and write through getInstance(), and sets up the
 * shared image loader. onCreate stores the instance and starts RongIM and ImageLoader. It also
 * builds the display options that adapters pass to displayImage. Activities register through
 * addActivity so that exit() can finish them all at once.
 */
package com.welrirel.sescopg;

import android.app.Activity;
import android.app.Application;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welrirel.sescopg.model.BkFaultBookInfo;
import com.welrirel.sescopg.model.BkModelBookInfo;
import com.welrirel.sescopg.model.BkTrackBookInfo;
import com.welrirel.sescopg.model.ModelsInfo;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application：保存各模块共用的状态，初始化图片加载，登出时关闭所有界面
 */
public class GlobalApplication extends Application {
	/**
	 * Set in onCreate; getInstance() returns null before the Application has been created.
	 */
	private static GlobalApplication instance;
	/**
	 * One set of options for all image views: the launcher icon while loading and on failure,
	 * cached in memory and on disk.
	 */
	public static DisplayImageOptions options;

	private List<Activity> activityList = new ArrayList<Activity>();

	/**当前技术支持机型*/
	public ModelsInfo model_up;
	/**扫码下载的文件路径*/
	public String DownUrl = "";
	/**咨询类别GUID*/
	public String ConsultTypeID = "";
	/**客服ID*/
	public String ConsultID = "";
	/**聊天token*/
	public String token = "";
	/**是否有未结束的会话*/
	public int endNotChat = 0;

	/**蓝鹰维修书：安机单、跟机单、故障项*/
	public BkModelBookInfo bkModelBook;
	public BkTrackBookInfo bkTrackBookInfo;
	public List<BkFaultBookInfo> bkFaultBooks;
	/**维修书第一个菜单*/
	public RelativeLayout bkModelBook01;

	public static GlobalApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		RongIM.init(this);
		// ImageLoader must be initialised here, before any screen calls displayImage.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true).build();
	}

	public void addActivity(Activity activity) {
		// Activities already finishing are dropped first. The loop runs backwards so each removal
		// does not shift the indices still to be visited.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing()) {
				activityList.remove(i);
			}
		}
		activityList.add(activity);
	}

	/**退出：关闭所有界面*/
	public void exit() {
		// Every registered activity is finished and the list emptied, so a later addActivity
		// starts from nothing.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
