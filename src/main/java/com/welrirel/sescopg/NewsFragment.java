/*
 * Shows the locally stored news through SqlHelper.getNewsList. If the device is online at
 * creation, it starts getCurNewsListThread, which reports back to handler as message 101. A "1" or
 * "nodata" reply makes the handler re-read the local list and refresh the adapter. Tapping an item
 * opens a dialog with that item's title, date and full content. The view is built once in onCreate
 * and reused by onCreateView.
 */
package com.welrirel.sescopg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.NewsInfo;

import java.util.ArrayList;

/**
 * 新闻公告：本地tb_news列表，联网时刷新；点一条显示全文
 */
@SuppressLint("InflateParams")
public class NewsFragment extends BackHandledFragment {
	LayoutInflater inflater;
	View mainView;
	RelativeLayout rel_back;
	ListView lvnews;
	ArrayList<NewsInfo> list;
	NewsAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// mainView is created once in onCreate, so it is detached from any earlier parent before
		// it is returned; a view can have only one parent.
		ViewGroup p = (ViewGroup) mainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		mainView = inflater.inflate(R.layout.news, null);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		lvnews = (ListView) mainView.findViewById(R.id.lvnews);
		initView();
	}

	private void initView() {
		list = SqlHelper.getNewsList(getActivity());
		adapter = new NewsAdapter(list);
		lvnews.setAdapter(adapter);
		// When the device is offline, the list shows only what is already stored and no refresh is
		// attempted.
		if (GlobalHelper.isNetworkConnected(getActivity())) {
			new getCurNewsListThread(getActivity(), handler).start();
		}
		lvnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsInfo info = (NewsInfo) parent.getItemAtPosition(position);
				// Each tap builds a new dialog, and the dialog's own back button dismisses it
				// without leaving this fragment.
				final Dialog dialog = new Dialog(getActivity(), R.style.dialog_help);
				dialog.setContentView(R.layout.newinfo);
				((TextView) dialog.findViewById(R.id.txt_title)).setText(info.getNewsTitle());
				((TextView) dialog.findViewById(R.id.tv_time)).setText(info.getNewsDate());
				((TextView) dialog.findViewById(R.id.tv_content)).setText(info.getNewContents());
				dialog.findViewById(R.id.rel_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		rel_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
	}

	@Override
	public void onResume() {
		// The toast appears on every resume while offline, including when the user comes back from
		// the back stack.
		if (!GlobalHelper.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				// The reply can arrive after the fragment is detached, when getActivity is null;
				// returning here stops the database read and the toast from using a null context.
				if (getActivity() == null)
					return;
				String result = msg.obj.toString();
				// "nodata" also reloads, so the list shows whatever is stored locally. Any other
				// reply, such as "-1", shows the failure toast and leaves the list as it was.
				if (result.equals("1") || result.equals("nodata")) {
					list = SqlHelper.getNewsList(getActivity());
					adapter.updateData(list);
					adapter.notifyDataSetChanged();
				} else {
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

	class NewsAdapter extends ItemListAdapter<NewsInfo> {

		public NewsAdapter(ArrayList<NewsInfo> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and only its title and date are overwritten.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.news_item, null);
			}
			NewsInfo info = list.get(position);
			((TextView) convertView.findViewById(R.id.txt_title)).setText(info.getNewsTitle());
			((TextView) convertView.findViewById(R.id.tv_time)).setText(info.getNewsDate());
			return convertView;
		}
	}
}
