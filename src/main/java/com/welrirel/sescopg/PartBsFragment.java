/*
 * Shows the parts list for one component: a title, the component's image and a list of parts read
 * from the local tb_bs_parts table, filtered by the text in edit_row. Every view is inflated and
 * found once in onCreate, then initView wires the list, swipe menu, drawer, back button and search
 * box, so it must run after those lookups. When the network is up, a worker thread fetches the
 * component's parts from the server, replaces the stored rows in one transaction and posts code
 * 101 to the handler, which reloads the list or shows a toast. Swiping a row offers one action
 * that sends the part's code and name to WeChat as a text message.
 */
package com.welrirel.sescopg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.GestureImageView;
import com.welrirel.sescopg.custom.SwipeMenu;
import com.welrirel.sescopg.custom.SwipeMenuCreator;
import com.welrirel.sescopg.custom.SwipeMenuItem;
import com.welrirel.sescopg.custom.SwipeMenuListView;
import com.welrirel.sescopg.custom.WrapSlidingDrawer;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.BsPartsInfo;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartBsFragment extends BackHandledFragment implements IWXAPIEventHandler {
	RelativeLayout rel_back, ico_up;
	TextView tv_title;
	GestureImageView iv_pic;
	SwipeMenuListView lvlist;
	WrapSlidingDrawer slidingdrawer;
	EditText edit_row;
	/**
	 * All three come from the fragment arguments in onCreate; componentPic must be non-null, and
	 * an empty value means no image is loaded.
	 */
	String title, componentGUID, componentPic;
	/**
	 * Replaced wholesale by each query; the adapter only sees a new list after updateData is
	 * called.
	 */
	ArrayList<BsPartsInfo> list;
	BsPartsAdapter adapter;
	View mainView;
	LayoutInflater inflater;
	/**
	 * Kept as a field so onDestroy can interrupt a fetch that is still running.
	 */
	GetPartBsListByComponetGUIDThread getPartBsListByComponetGUIDThread;
	/**
	 * Created and registered in onCreate and used only by sendWx.
	 */
	private IWXAPI api;

	/**
	 * WeChat request and response callbacks are ignored; nothing here reacts to the result of a
	 * share.
	 */
	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// mainView is built once in onCreate, so a recreated fragment view would hand the same
		// view to a second parent, which Android rejects. Detaching it from the old parent first
		// avoids that. removeAllViewsInLayout clears every child of that parent, not just
		// mainView.
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}

		return mainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app id from resources both creates and registers the API before any share can be
		// sent.
		api = WXAPIFactory.createWXAPI(getActivity(), getActivity().getString(R.string.wxAppID));
		api.registerApp(getActivity().getString(R.string.wxAppID));
		title = getArguments().getString("title");
		componentGUID = getArguments().getString("componentGUID");
		componentPic = getArguments().getString("componentPic");
		this.inflater = getActivity().getLayoutInflater();
		// Inflated with no parent during onCreate, before onCreateView runs, so all the lookups
		// below and initView happen before the view is shown.
		mainView = inflater.inflate(R.layout.parts_bs, null);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		tv_title = (TextView) mainView.findViewById(R.id.tv_title);
		iv_pic = (GestureImageView) mainView.findViewById(R.id.iv_pic);
		lvlist = (SwipeMenuListView) mainView.findViewById(R.id.lvlist);
		slidingdrawer = (WrapSlidingDrawer) mainView.findViewById(R.id.slidingdrawer);
		ico_up = (RelativeLayout) mainView.findViewById(R.id.ico_up);
		edit_row = (EditText) mainView.findViewById(R.id.edit_row);
		initView();
	}

	public void initView() {
		tv_title.setText(title);
		// An empty URL skips the image load and leaves iv_pic as it is.
		if (!componentPic.equals(""))
			ImageLoader.getInstance().displayImage(componentPic, iv_pic, GlobalApplication.options);
		// Cached rows are shown at once with an empty filter; the server copy replaces them later
		// through the handler.
		list = SqlHelper.getPartsBsListByComponentGUID(getActivity(), componentGUID, "");
		// With no connection, no fetch is started and only the local rows are shown.
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			getPartBsListByComponetGUIDThread = new GetPartBsListByComponetGUIDThread(getActivity(), componentGUID);
			getPartBsListByComponetGUIDThread.start();
		}
		adapter = new BsPartsAdapter(list);
		lvlist.setAdapter(adapter);

		// Builds a single menu item, which is index 0 in the click listener: red, 90 dp wide, with
		// a white 16-size title meaning "share to WeChat".
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "share" item
				SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xD8, 0x18, 0x00)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle("分享微信");
				// set item title fontsize
				openItem.setTitleSize(16);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		// set creator
		lvlist.setMenuCreator(creator);
		lvlist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Reads the item through the adapter, so the position matches the list as it is
				// currently filtered.
				BsPartsInfo info = (BsPartsInfo) lvlist.getAdapter().getItem(position);
				switch (index) {
				case 0:

					// For partsCode "A1" and partsName "Bolt", this builds " 部品编号：A1;部品名称：Bolt。"
					String wxMessage = " 部品编号："+info.getPartsCode()+";部品名称："+info.getPartsName()+"。";
					sendWx(wxMessage);
					break;
				}
				return false;
			}
		});

		// The drawer's up icon is hidden while the drawer is open and shown again when it closes.
		slidingdrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				ico_up.setVisibility(View.GONE);
			}
		});
		slidingdrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				ico_up.setVisibility(View.VISIBLE);
			}
		});
		rel_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		edit_row.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search action hides the keyboard and runs the same trimmed-text query as the
				// text watcher. Any other action returns false, so its default handling still
				// runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager inputMethodManager = (InputMethodManager)edit_row.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String row = edit_row.getText().toString().trim();
					list = SqlHelper.getPartsBsListByComponentGUID(getActivity(), componentGUID, row);
					adapter.updateData(list);
					adapter.notifyDataSetChanged();
					return true;
				} else {
					return false;
				}
			}
		});
		// Every edit re-queries the database with the trimmed text, so the list follows typing
		// without the search key.
		edit_row.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String row = edit_row.getText().toString().trim();
				list = SqlHelper.getPartsBsListByComponentGUID(getActivity(), componentGUID, row);
				adapter.updateData(list);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * The same text is used as the message body and its description, and it is sent to the
	 * chat-session scene.
	 */
	private void sendWx(String wxMessage) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = wxMessage;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = wxMessage;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the type, so "text" at 12345 ms becomes
		// "text12345". A null type yields only the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Interrupts the fetch only if it is still alive when the fragment is destroyed.
		if (getPartBsListByComponetGUIDThread != null && getPartBsListByComponetGUIDThread.isAlive())
			getPartBsListByComponetGUIDThread.interrupt();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Warns on every resume while the device is offline; the view itself is left unchanged.
		if (!GlobalHelper.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				// The fragment may already be detached when the message arrives, and without an
				// activity there is no context for toasts or queries.
				if (getActivity() == null)
					return;
				// Only "1" reloads the list. "nodata", "404" and "500" get their own toasts, and
				// every other value reports that fetching the data failed.
				String result = msg.obj.toString();
				if (result.equals("nodata")) {
					Toast.makeText(getActivity(), "无部品数据!", Toast.LENGTH_SHORT).show();
				}
				else if (result.equals("404") || result.equals("500")) {
					Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
				}
				else if(result.equals("-1")||result.equals("")||result.equals("0"))
				{
					Toast.makeText(getActivity(), "数据获取失败!", Toast.LENGTH_SHORT).show();
				}
				else if(result.equals("1")){
					// Reloads with an empty filter, so whatever text is in edit_row is not applied
					// to the refreshed list.
					list = SqlHelper.getPartsBsListByComponentGUID(getActivity(), componentGUID, "");
					adapter.updateData(list);
					adapter.notifyDataSetChanged();
				}
				else
				{
					Toast.makeText(getActivity(), "数据获取失败!", Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onBackPressed() {
		return false;
	}

	private int dp2px(int dp) {
		// Converts dp to pixels with the screen density; 90 dp at density 2.0 gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	class GetPartBsListByComponetGUIDThread extends Thread {
		String componetGUID;
		Context mContext;

		public GetPartBsListByComponetGUIDThread(Context mContext, String componetGUID) {
			this.mContext = mContext;
			this.componetGUID = componetGUID;
		}

		@Override
		public void run() {
			// result stays "-1" when the request or JSON parse throws or the array is empty; it
			// becomes "1" when a non-empty array arrives and goes back to "-1" if a later insert fails.
			String result = "-1";
			try {
				// The response is parsed as a JSON array. A failed request or a reply that is not
				// an array throws into the outer catch, leaving result at "-1".
				String xmlkey = WebServiceHelper.GetPartBsListByComponetGUID(mContext, componetGUID);
				JSONArray json = new JSONArray(xmlkey);
				if (json.length() > 0) {
					result = "1";
					// Locks on the interned literal "db", so every block in the app that
					// synchronizes on the literal "db" shares this lock.
					synchronized ("db") {
						SharpSescOpgDB db2 = new SharpSescOpgDB(mContext);
						SQLiteDatabase myDatabase2 = db2.getWritableDatabase();
						myDatabase2.beginTransaction();
						try {
							// The component's rows are deleted before the server's set is
							// inserted, in one transaction, so an insert that throws keeps the
							// old rows.
							String deleteSql = "delete from tb_bs_parts where componentGUID=?";
							myDatabase2.execSQL(deleteSql, new Object[] { componetGUID });
							for (int t = 0; t < json.length(); t++) {
								JSONObject data = json.getJSONObject(t);
								StringBuffer sb = new StringBuffer();
								sb.append("insert into tb_bs_parts(partsGUID,componentGUID,partsNo,partsCode,partsName,partsPrice) values(?,?,?,?,?,?);");
								myDatabase2.execSQL(sb.toString(), new Object[] {
										data.getString("partsGUID"),
										data.getString("componentGUID"),
										data.getString("partsNo"),
										data.getString("partsCode"),
										data.getString("partsName"),
										data.getString("partsPrice") });
							}
							myDatabase2.setTransactionSuccessful();
						} catch (Exception e) {
							result = "-1";
						}
						// endTransaction commits only if setTransactionSuccessful was reached;
						// otherwise the delete and any inserts are rolled back.
						myDatabase2.endTransaction();
						if (myDatabase2 != null && myDatabase2.isOpen())
							myDatabase2.close();
					}
				} else
					result = "-1";

			} catch (Exception e) {
			}
			// The result always reaches the handler, including after a caught exception. super.run
			// does nothing here because no Runnable was given.
			handler.obtainMessage(101, result).sendToTarget();
			super.run();
		}
	}

	class BsPartsAdapter extends BaseAdapter {
		ArrayList<BsPartsInfo> list;

		public BsPartsAdapter(ArrayList<BsPartsInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Only swaps the reference; each caller shown follows this with notifyDataSetChanged so
		 * the list redraws.
		 */
		public void updateData(ArrayList<BsPartsInfo> list) {
			this.list = list;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids are not stable across filtering.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once with the fragment's inflater and their TextViews are cached
			// in the tag. A recycled row reuses its holder and only has its text reset.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.parts_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_row = (TextView) convertView.findViewById(R.id.tv_row);
				viewHolder.tv_partsCode = (TextView) convertView.findViewById(R.id.tv_partsCode);
				viewHolder.tv_partsName = (TextView) convertView.findViewById(R.id.tv_partsName);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			BsPartsInfo info = list.get(position);
			viewHolder.tv_row.setText(info.getPartsNo());
			viewHolder.tv_partsCode.setText(info.getPartsCode());
			viewHolder.tv_partsName.setText(info.getPartsName());
			return convertView;
		}

		class ViewHolder {
			TextView tv_row;
			TextView tv_partsCode;
			TextView tv_partsName;
		}
	}

}
