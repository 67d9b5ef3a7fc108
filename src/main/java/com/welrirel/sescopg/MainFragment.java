/*
 * Builds the app's home screen: a banner carousel, a category grid, a grid of the user's liked
 * models, a latest-news line, a search box and a scan button. The whole view is inflated and wired
 * once in onCreate. onCreateView hands back that same view each time, so onCreate must run before
 * onCreateView and onResume. When the network is up, background threads are started and report
 * back through the handler; message 101 reloads the news line and 102 reloads the categories, both
 * from the local database. Grid taps, search hits and scan results all navigate by replacing
 * main_framelayout with a detail fragment and adding the change to the back stack.
 */
package com.welrirel.sescopg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mining.app.zxing.util.MipcaActivityCapture;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.CustomGridView;
import com.welrirel.sescopg.custom.ImageCycleView;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.HomeSearchInfo;
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.NewsInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Every inflation in this class passes a null parent, which is the case this lint check reports.
 */
@SuppressLint("InflateParams")
public class MainFragment extends BackHandledFragment {

	private ImageCycleView ivCycleView;
	private ImageView iv_scan;
	EditText edit_search;

	/**
	 * Replaced with a fresh list in initView, so the value set here is never shown.
	 */
	ArrayList<Integer> imglist = new ArrayList<Integer>();

	/**
	 * Banner clicks are received but do nothing.
	 */
	private ImageCycleView.ImageCycleViewListener CycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		public void onImageClick(int position, View imageView) {
		}

	};

	private View mainView;
	TextView txtnews;

	LayoutInflater inflater;
	/**
	 * Pixel size of the default display, read once in onCreate. It sets the banner height and the
	 * size of the like-grid images.
	 */
	int screenWidth, screenHeight;

	CustomGridView gvMenu = null;
	CustomGridView gvLike = null;
	ArrayList<ModelsInfo> arrayList;

	LikeAdapter likeAdapter;
	MenuAdapter menuAdapter;
	private UserInfo userModel;

	/**
	 * Formats the news date as year-month-day in the device's default locale.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Matched in onActivityResult to recognise the scanner's result.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = getActivity().getLayoutInflater();

		// Read once; initView uses its GUID for the models thread.
		userModel = GlobalHelper.getUserShared(getActivity());

		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		mainView = inflater.inflate(R.layout.mainfragment, null);

		txtnews = (TextView) mainView.findViewById(R.id.txtnews);
		iv_scan = (ImageView) mainView.findViewById(R.id.iv_scan);
		ivCycleView = (ImageCycleView) mainView.findViewById(R.id.ad_view);
		gvMenu = (CustomGridView) mainView.findViewById(R.id.gvMenu);
		gvLike = (CustomGridView) mainView.findViewById(R.id.gvlike);
		edit_search = (EditText) mainView.findViewById(R.id.edit_search);

		gvLike.setVerticalSpacing(10);
		gvLike.setHorizontalSpacing(10);

		// Needs every view field looked up above to be non-null.
		initView();
	}

	/**
	 * Fills the static parts of the screen from local data, starts the network threads and
	 * installs all listeners.
	 */
	private void initView() {

		imglist = new ArrayList<Integer>();
		imglist.add(R.drawable.banner1);
		imglist.add(R.drawable.banner2);
		imglist.add(R.drawable.banner3);

		ViewGroup.LayoutParams lp = ivCycleView.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		// The banner is a quarter of the screen height, for example 1920 px high gives a 480 px
		// banner.
		lp.height = screenHeight / 4;
		ivCycleView.setLayoutParams(lp);
		ivCycleView.setImageResources(imglist, CycleViewListener);

		// Filled synchronously from the database; handler message 102 runs the same query again
		// after the network refresh.
		menuAdapter = new MenuAdapter(SqlHelper.getModelGrade(getActivity(),
				"", "0"));
		gvMenu.setAdapter(menuAdapter);

		// Starts empty; onResume loads the liked models before the grid is shown.
		arrayList = new ArrayList<ModelsInfo>();
		likeAdapter = new LikeAdapter(arrayList);
		gvLike.setAdapter(likeAdapter);

		NewsInfo newsInfo = SqlHelper.getNewsInfoTop(getActivity());
		// If there is no news row, or its fields fail, the exception is swallowed and the text
		// keeps its layout default. Otherwise it shows the contents, three spaces, then the date
		// as yyyy-MM-dd.
		try {
			txtnews.setText(newsInfo.getNewContents() + "   "
					+ sdf.format(new Date(newsInfo.getNewsDate())));
		} catch (Exception e) {
		}

		// Offline, the screen shows only what is already stored locally.
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			getModelsListThread thread = new getModelsListThread(getActivity(),
					userModel.getUserGUID(), handler);
			thread.start();

			// Given no handler, so this thread's completion never reaches the UI here.
			getOptionalListThread optionalThread = new getOptionalListThread(
					getActivity(), null);
			optionalThread.start();

			getCurNewsListThread newsThread = new getCurNewsListThread(
					getActivity(), handler);
			newsThread.start();
		}

		gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The item comes from MenuAdapter's current list, so it reflects the latest 102
				// refresh.
				ModelsInfo item = (ModelsInfo) arg0.getItemAtPosition(arg2);

				ModelListFragment subFrag = new ModelListFragment();

				Bundle bdl = new Bundle();
				bdl.putString("menuID", item.getModelGrade());
				bdl.putString("menuName", item.getModelGradeName());
				subFrag.setArguments(bdl);

				FragmentManager fragManager = getFragmentManager(); // 获取管理器
				FragmentTransaction transaction = fragManager
						.beginTransaction();// 获取事务
				transaction.replace(R.id.main_framelayout, subFrag);
				// Back returns to this fragment, and onCreateView then reuses the kept mainView.
				transaction.addToBackStack(null);
				transaction.commit();// 启动事务
			}
		});

		gvLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ModelsInfo item = (ModelsInfo) arg0.getItemAtPosition(arg2);
				// The data type picks the detail screen. Type "1" also gets empty optional-part
				// arguments; type "2" gets none; any other value does nothing.
				if (item.getDataType().equals("1")) {
					SwitchComponentFragment subFrag = new SwitchComponentFragment();
					Bundle bdl = new Bundle();
					bdl.putString("ModelGUID", item.getModelGUID());
					bdl.putString("ModelCode", item.getModelCode());
					bdl.putString("ModelName", item.getModelName());
					bdl.putString("ModelGrade", item.getModelGrade());
					bdl.putString("ModelPic", item.getModelPic());
					bdl.putString("optionalGUID", "");
					bdl.putString("optionalName", "");

					subFrag.setArguments(bdl);

					FragmentManager fragManager = getFragmentManager(); // 获取管理器
					FragmentTransaction transaction = fragManager
							.beginTransaction();// 获取事务
					transaction.replace(R.id.main_framelayout, subFrag);
					transaction.addToBackStack(null);
					transaction.commit();// 启动事务
				} else if (item.getDataType().equals("2")) {
					SwitchComponentBSFragment subFrag = new SwitchComponentBSFragment();
					Bundle bdl = new Bundle();
					bdl.putString("ModelGUID", item.getModelGUID());
					bdl.putString("ModelCode", item.getModelCode());
					bdl.putString("ModelName", item.getModelName());
					bdl.putString("ModelGrade", item.getModelGrade());
					bdl.putString("ModelPic", item.getModelPic());

					subFrag.setArguments(bdl);

					FragmentManager fragManager = getFragmentManager(); // 获取管理器
					FragmentTransaction transaction = fragManager
							.beginTransaction();// 获取事务
					transaction.replace(R.id.main_framelayout, subFrag);
					transaction.addToBackStack(null);
					transaction.commit();// 启动事务
				}
			}
		});

		edit_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard's search action is handled; returning false for others
						// leaves them to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager imm = (InputMethodManager) edit_search
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getActivity()
									.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

							// Trimmed and upper-cased with Locale.ROOT so matching ignores the
							// device language, e.g. " ab12 " becomes "AB12".
							String edit_like = edit_search.getText()
									.toString().trim().toUpperCase(Locale.ROOT);
							HomeSearchInfo item = SqlHelper.getLikeHomeSearch(
									getActivity(), edit_like, "0");
							// No hit gives a toast and the screen stays put.
							if (item == null) {
								Toast.makeText(getActivity(), "未查询到机型或选购件！",
										Toast.LENGTH_SHORT).show();
							} else if (item.getDataType().equals("1")) {
								SwitchComponentFragment subFrag = new SwitchComponentFragment();
								Bundle bdl = new Bundle();
								bdl.putString("ModelGUID", item.getModelGUID());
								bdl.putString("ModelCode", item.getModelCode());
								bdl.putString("ModelName", item.getModelName());
								bdl.putString("ModelGrade", item.getModelGrade());
								bdl.putString("ModelPic", item.getModelPic());
								// Unlike the grid path, a search hit passes on the optional part
								// it matched.
								bdl.putString("optionalGUID",
										item.getOptionalGUID());
								bdl.putString("optionalName",
										item.getOptionalName());

								subFrag.setArguments(bdl);

								FragmentManager fragManager = getFragmentManager(); // 获取管理器
								FragmentTransaction transaction = fragManager
										.beginTransaction();// 获取事务
								transaction.replace(R.id.main_framelayout,
										subFrag);
								transaction.addToBackStack(null);
								transaction.commit();// 启动事务
							} else if (item.getDataType().equals("2")) {
								SwitchComponentBSFragment subFrag = new SwitchComponentBSFragment();
								Bundle bdl = new Bundle();
								bdl.putString("ModelGUID", item.getModelGUID());
								bdl.putString("ModelCode", item.getModelCode());
								bdl.putString("ModelName", item.getModelName());
								bdl.putString("ModelGrade", item.getModelGrade());
								bdl.putString("ModelPic", item.getModelPic());

								subFrag.setArguments(bdl);

								FragmentManager fragManager = getFragmentManager(); // 获取管理器
								FragmentTransaction transaction = fragManager
										.beginTransaction();// 获取事务
								transaction.replace(R.id.main_framelayout,
										subFrag);
								transaction.addToBackStack(null);
								transaction.commit();// 启动事务
							}

							// Consumes the search action whether or not a match was found.
							return true;
						}
						return false;
					}
				});

		iv_scan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 打开扫描界面扫描条形码或二维码
				Intent intent = new Intent();
				intent.setClass(getActivity(), MipcaActivityCapture.class);
				// Started from the fragment so the result is delivered to this fragment's
				// onActivityResult with SCANNIN_GREQUEST_CODE.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Because mainView is reused, it may still be attached to the container of an earlier
		// onCreateView. Android refuses to add a view that already has a parent, so the old parent
		// is emptied first.
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Reloaded on every resume so changes made on detail screens show up on return. The
		// adapter is given the new list reference, then told to redraw.
		arrayList = SqlHelper.getHobbyList(getActivity());
		likeAdapter.updateData(arrayList);
		likeAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Keeps its own list reference. updateData only swaps that reference, so callers must call
	 * notifyDataSetChanged afterwards.
	 */
	private class LikeAdapter extends BaseAdapter {
		private ArrayList<ModelsInfo> arrayList;

		public LikeAdapter(ArrayList<ModelsInfo> arrayList) {
			this.arrayList = arrayList;
		}

		public void updateData(ArrayList<ModelsInfo> arrayList) {
			this.arrayList = arrayList;
		}

		public int getCount() {
			return arrayList.size();
		}

		public Object getItem(int arg0) {
			return arrayList.get(arg0);
		}

		public long getItemId(int arg0) {
			// The position doubles as the id, so ids are not stable across data changes.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every field below is reset on each call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.like_item, null);
			}

            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            // Square images a third of the screen wide minus 15 px, e.g. 1080 px gives 345 x 345.
            lp.width = screenWidth / 3 - 15;
            lp.height = screenWidth / 3 - 15;
            image.setLayoutParams(lp);
            TextView text = (TextView) convertView.findViewById(R.id.text);

			text.setText(arrayList.get(position).getModelCode());

			// An empty picture path loads nothing, so a recycled row has its image cleared.
			if (!arrayList.get(position).getModelPic().equals("")) {
				ImageLoader.getInstance().displayImage(
						getResources().getString(R.string.img_url)
								+ arrayList.get(position).getModelPic(), image,
						GlobalApplication.options);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(image);
				image.setImageDrawable(null);
			}

			return convertView;
		}
	}

	/**
	 * Serves the category grid; update swaps the list and needs a following notifyDataSetChanged,
	 * as in handler case 102.
	 */
	private class MenuAdapter extends BaseAdapter {
		private ArrayList<ModelsInfo> list = null;

		public MenuAdapter(ArrayList<ModelsInfo> arrayList) {
			list = arrayList;
		}

		public void update(ArrayList<ModelsInfo> arrayList) {
			list = arrayList;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.menu_item, null);
			}

            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            TextView text = (TextView) convertView.findViewById(R.id.text);
			text.setText(list.get(position).getModelGradeName());
			// A picture is loaded only when the path is neither empty nor the text "null" in any
			// case. Otherwise the image is made INVISIBLE, which keeps its space so the labels
			// stay aligned.
			if (!list.get(position).getModelGradePic().equals("")
					&& !list.get(position).getModelGradePic().toLowerCase()
							.equals("null")) {
				ImageLoader.getInstance().displayImage(
						getString(R.string.img_url)
								+ list.get(position).getModelGradePic(), image,
						GlobalApplication.options);
				image.setVisibility(View.VISIBLE);
			} else {
				image.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so these updates run on that
	 * thread. Unknown message codes fall through untouched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) { // 接收消息并且去更新UI线程上的控件内容
			switch (msg.what) {
			case 101:
				// The news line is refreshed only when the message object reads "1".
				if (msg.obj.toString().equals("1")) {
					NewsInfo newsInfo = SqlHelper.getNewsInfoTop(getActivity());
					try {
						txtnews.setText(newsInfo.getNewContents() + "   "
								+ sdf.format(new Date(newsInfo.getNewsDate())));
					} catch (Exception e) {
					}
				}
				break;
			// Re-reads the categories that a background thread has stored and redraws the menu
			// grid.
			case 102:
				menuAdapter.update(SqlHelper.getModelGrade(getActivity(), "",
						"0"));
				menuAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onBackPressed() {
		// Back presses are never consumed here, so default back handling applies.
		return  false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for any other request code are ignored.
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Only a successful scan is handled. A result containing "SharpOpgScanLogin" goes to
			// the login flow. Any other result is passed on only when GlobalHelper.CharCount
			// with ',' returns at least 2, and is otherwise ignored.
			if (resultCode == getActivity().RESULT_OK) {

				// The scanner returns its decoded text in the "result" extra.
				String result = data.getExtras().getString("result");
				if (result.contains("SharpOpgScanLogin")) {
					GlobalHelper.SharpOpgScanLogin(getActivity(), result);
				} else {
					if (GlobalHelper.CharCount(result, ',') >= 2)
						GlobalHelper.SharpScanMachine(getActivity(), result,
								"0", getFragmentManager());
				}
			}
			break;
		}
	}

}
