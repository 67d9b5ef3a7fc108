/*
 * Confirms the redemption of one library gift and submits the order to a web service. onCreate
 * reads the gift passed as "selectValue", prefills the delivery fields from the stored user and
 * keeps the total-points label in step with the quantity. On submit, local checks run in a fixed
 * order, a non-cancelable loading dialog opens and a thread calls the exchange service, whose
 * result string comes back as message 101. The handler closes the dialog, maps the code to a toast
 * and leaves the screen only on success.
 */
package com.welrirel.sescopg.book;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.DateUtils;
import com.welrirel.sescopg.blueeagle.DisplayUtil;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceBKHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.LoadingDialog;
import com.welrirel.sescopg.model.BkForLibInfo;
import com.welrirel.sescopg.model.UserInfo;

/**
 * 确认兑换礼品
 */
public class ConfirmFragment extends BackHandledFragment implements View.OnClickListener {

    /**
     * Inflated once and returned by each onCreateView call, so typed input survives a view
     * rebuild.
     */
    private View mainView;
    private LayoutInflater inflater;

    private TextView txt_orderDate, txt_forLibName, txt_forScore;
    private EditText edit_orderCount, edit_shipUserName, edit_shipAddress, edit_shipPhoneNum, edit_shipPostCode;
    private Button btn_submit;
    private RelativeLayout rel_back;
    /**
     * The gift being redeemed; its forScore is a numeric string, parsed on every quantity change
     * and again on submit.
     */
    private BkForLibInfo forLibInfo;
    private UserInfo userModel;
    /**
     * Set when a submit starts and cleared by the handler, so it is non-null only while a request
     * is out.
     */
    private LoadingDialog loading = null;
    private Toast toast = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        ViewGroup parent = (ViewGroup) mainView.getParent();
        if (parent != null)
        {
            parent.removeAllViewsInLayout();
        }
        return mainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater(savedInstanceState);
        userModel = GlobalHelper.getUserShared(getActivity());
        // The arguments must hold a BkForLibInfo under "selectValue"; without them this line
        // throws.
        forLibInfo = (BkForLibInfo) getArguments().getSerializable("selectValue");

        mainView = inflater.inflate(R.layout.confirmfragment, null);
        rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
        txt_orderDate = (TextView) mainView.findViewById(R.id.txt_orderDate);
        txt_forLibName = (TextView) mainView.findViewById(R.id.txt_forLibName);
        txt_forScore = (TextView) mainView.findViewById(R.id.txt_forScore);
        edit_orderCount = (EditText) mainView.findViewById(R.id.edit_orderCount);
        edit_shipUserName = (EditText) mainView.findViewById(R.id.edit_shipUserName);
        edit_shipAddress = (EditText) mainView.findViewById(R.id.edit_shipAddress);
        edit_shipPhoneNum = (EditText) mainView.findViewById(R.id.edit_shipPhoneNum);
        edit_shipPostCode = (EditText) mainView.findViewById(R.id.edit_shipPostCode);
        btn_submit = (Button) mainView.findViewById(R.id.btn_submit);
        
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView()
    {
        // For display only; the date is not part of the submitted order.
        txt_orderDate.setText(DateUtils.getCurrentTime());
        txt_forLibName.setText(forLibInfo.forLibName);
        txt_forScore.setText(forLibInfo.forScore + "分");
        // When is_purch is "1", the quantity cannot be edited, so whatever the field already holds
        // is submitted.
        if(forLibInfo.is_purch.equals("1")){
        	edit_orderCount.setEnabled(false);
        }
        // Name, address and phone are prefilled from the user; the postcode starts empty.
        edit_shipUserName.setText(userModel.getUserRealName());
        edit_shipAddress.setText(userModel.getUserAddress());
        edit_shipPhoneNum.setText(userModel.getUserMobile());

        btn_submit.setOnClickListener(this);
        rel_back.setOnClickListener(this);
        
        //总积分控制
        edit_orderCount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Blank text counts as 0; Integer.parseInt throws on any other text that is not an
				// integer, such as a lone "-".
				int orderCount=Integer.parseInt(edit_orderCount.getText().toString().trim().equals("")?"0":edit_orderCount.getText().toString().trim());
				// Example: a quantity of 3 with forScore "20" gives 60.0, shown as "60.0分" because
				// String.valueOf keeps the decimal.
				double forScore=orderCount * Double.parseDouble(forLibInfo.forScore); //要兑换总积分
				txt_forScore.setText(String.valueOf(forScore)+"分");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
       
    }



    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rel_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.btn_submit:
                // Values are read here on the main thread and handed to the request thread as
                // strings, so that thread never touches views.
                String forLibGUID = forLibInfo.forLibGUID;
                String userGUID = userModel.getUserGUID();
                int orderCount =  Integer.parseInt(edit_orderCount.getText().toString().trim().equals("") ? "0" : edit_orderCount.getText().toString().trim());
                String shipUserName = edit_shipUserName.getText().toString().trim();
                String shipAddress = edit_shipAddress.getText().toString().trim();
                String shipPhoneNum = edit_shipPhoneNum.getText().toString().trim();
                // The postcode is sent but never required.
                String shipPostCode = edit_shipPostCode.getText().toString().trim();
                // The checks run in this order, and the first one that fails shows a toast and
                // stops the submit.
                if(orderCount<=0){
                	showToast("兑换数量必须大于0！");
                	return;
                }
                // Example: a quantity of 2 at 150 each needs 300, which exceeds a total of "250",
                // so nothing is sent. The total is the value loaded in onCreate, and the service
                // can still refuse with "-4".
                double forScore=orderCount*Double.parseDouble(forLibInfo.forScore); //要兑换总积分
				if(forScore>Double.parseDouble(userModel.getTotalScore())){
					showToast("剩余积分不足以兑换！");
					return;
				}
                if(shipUserName.equals("")){
                	showToast("请输入收货人！");
                	return;
                }
                
                if(shipAddress.equals("")){
                	showToast("请输入收货地址！");
                	return;
                }
                if(shipPhoneNum.equals("")){
                	showToast("请输入联系电话！");
                	return;
                }
                
                if (!GlobalHelper.isNetworkConnected(getActivity()))
                {
                    showToast("当前网络不可用，请检查网络...");
                    return;
                }
                else
                {
                    // The dialog is not cancelable, so the button can't be pressed again until the
                    // handler dismisses it.
                    loading = new LoadingDialog(getActivity(), R.style.loading);
                    loading.setCancelable(false);
                    loading.show();

                    ExChangeForLibThread exChangeForLibThread = new ExChangeForLibThread(getActivity(), forLibGUID, userGUID, String.valueOf(orderCount), shipUserName, shipAddress, shipPhoneNum, shipPostCode, handler);
                    exChangeForLibThread.start();
                }

                break;
        }
    }

    /**
     * Bound to the thread that constructs the fragment, so result handling and UI updates run
     * there rather than on the request thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            // Codes "-1" to "-7" each show a message. Only "1" leaves this screen. Any other value
            // just closes the dialog. A fragment already gone from its activity shows nothing.
            if (msg.what == 101 && getActivity() != null)
            {
                String result = msg.obj.toString();
                // Dismissed before any toast, whatever the code.
                if (loading != null)
                {
                    loading.dismiss();
                    loading = null;
                }
                if(result.equals("-1")){
                	showToast("提交失败！");
                }
                if(result.equals("-2")){
                	showToast("提交数据有误，请检查...");
                }
                if(result.equals("-3")){
                	showToast("兑换礼品已过截止日期！");
                }
                if(result.equals("-4")){
                	showToast("您的剩余积分不足，无法兑换...");
                }
                if(result.equals("-5")){
                	showToast("兑换礼品剩余数量不足...");
                }
                if(result.equals("-6")){
                	showToast("该礼品为限购，您已兑换...");
                }
                if(result.equals("-7")){
                	showToast("提交失败！");
                }
                
                if(result.equals("1")){
                	showToast("提交成功！");
                	// Only success leaves the screen; after any error, the form stays filled for
                	// another try.
                	getFragmentManager().popBackStack();
                }
            }
        }
    };
    
    
    @Override
    public void onResume()
    {
        // Only warns; nothing else on this screen depends on the network at this point.
        super.onResume();
        if (!GlobalHelper.isNetworkConnected(getActivity()))
        {
            showToast("当前网络不可用，请检查网络...");
        }
        
    }
    
    /**
     * Reuses one Toast so a new message replaces the current one; it sits 60 dp above the bottom
     * edge.
     */
    private void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dip2px(getActivity(), 60.0F));
        toast.show();
    }

    //兑换图书馆礼品
    class ExChangeForLibThread extends Thread{
        /**
         * Each field holds a form value as read at submit time.
         */
        private Context mContext;
        private String forLibGUID;
        private String userGUID;
        private String orderCount;
        private String shipUserName;
        private String shipAddress;
        private String shipPhoneNum;
        private String shipPostCode;
        private Handler handler;

        public ExChangeForLibThread(Context mContext,String forLibGUID,String userGUID,String orderCount,String shipUserName,String shipAddress,String shipPhoneNum,String shipPostCode,Handler handler)
        {
            this.mContext = mContext;
            this.forLibGUID = forLibGUID;
            this.userGUID = userGUID;
            this.orderCount = orderCount;
            this.shipUserName =shipUserName;
            this.shipAddress = shipAddress;
            this.shipPhoneNum = shipPhoneNum;
            this.shipPostCode = shipPostCode;
            this.handler = handler;
        }

        @Override
        public void run()
        {
            // Stays "-1" when the call throws, which the handler reports as a failed submit.
            String result = "-1";
            try {
                result = WebServiceBKHelper.ExChangeForLib(mContext, forLibGUID, userGUID, orderCount, shipUserName, shipAddress, shipPhoneNum, shipPostCode);
            } catch (Exception ex)
            {
            }
            // Sent as message 101 with the service's string as obj, whatever its value.
            handler.obtainMessage(101, result).sendToTarget();
            super.run();
        }
    }
    
    @Override
	public boolean onBackPressed() {
		// Returns false for every back press.
		return false;
	}
}
