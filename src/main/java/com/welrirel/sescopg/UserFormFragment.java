/*
 * Shared base for the personal-centre forms. onCreate loads the stored user, inflates the subclass
 * layout once and calls initView, which subclasses extend after binding their fields. A submit
 * click calls readForm and then, when online, disables the button and runs send on a SubmitThread.
 * The reply returns as message 101 to the main-thread handler, which calls saved and pops the back
 * stack on "1", and otherwise shows a server-error toast or the subclass's failMessage.
 */
package com.welrirel.sescopg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.model.UserInfo;

/**
 * 个人中心表单的共同部分：读表单，联网时在子线程提交服务器，"1"时本地保存并返回；子类给布局、表单、提交和结果文字
 */
@SuppressLint("InflateParams")
public abstract class UserFormFragment extends BackHandledFragment {
	/**
	 * Given by each subclass constructor and inflated in onCreate.
	 */
	private final int layoutId;
	LayoutInflater inflater;
	View mainView;
	RelativeLayout rel_back;
	Button btnsubmit;
	UserInfo userModel;

	UserFormFragment(int layoutId) {
		this.layoutId = layoutId;
	}

	// Reads the form into fields; false (after a toast) when it can't be sent
	abstract boolean readForm();

	// The web call, on the worker thread
	abstract String send(Context mContext, String userGUID);

	// Keeps the sent values locally and says so
	abstract void saved();

	// The toast for any other reply
	abstract String failMessage(String result);

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// mainView is built once in onCreate and returned each time the view is recreated, so it
		// is first detached from any earlier parent.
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
		userModel = GlobalHelper.getUserShared(getActivity());
		// Inflated before initView, so subclass lookups through mainView find their widgets.
		mainView = inflater.inflate(layoutId, null);
		rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		btnsubmit = (Button) mainView.findViewById(R.id.btnsubmit);
		initView();
	}

	void initView() {
		rel_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		btnsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!readForm()) {
					return;
				}
				if (!GlobalHelper.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
				} else {
					// Stays disabled until message 101 arrives, so a second click can't start a
					// second request meanwhile.
					btnsubmit.setEnabled(false);
					new SubmitThread(getActivity(), userModel.getUserGUID()).start();
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity is dropped here.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == 101) {
				btnsubmit.setEnabled(true);
				String result = msg.obj.toString();
				if (result.equals("1")) {
					saved();
					getFragmentManager().popBackStack();
				} else if (result.equals("404") || result.equals("500")) {
					Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), failMessage(result), Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onBackPressed() {
		return false;
	}

	class SubmitThread extends Thread {
		Context mContext;
		String userGUID;

		public SubmitThread(Context mContext, String userGUID) {
			this.mContext = mContext;
			this.userGUID = userGUID;
		}

		@Override
		public void run() {
			// Runs off the main thread; the result is only handed back through the handler, never
			// touched here.
			String result = send(mContext, userGUID);
			handler.obtainMessage(101, result).sendToTarget();
		}
	}
}
