/*
 * Loads fault groups for a record held in the application singleton, shows one editable row per
 * group, lets the user attach a camera or gallery photo to each row, and submits all rows.
 * onCreate inflates the view once and, with a network, starts GetBkFaultGroupListThread with the
 * record's eventNoticeGUID. That thread posts message 101 with a list or 102 with a code to
 * handler, which rebuilds lin_content and itemData. Photo intents use a row's tag as request code,
 * so onActivityResult sends the bitmap to itemData at that index. type picks which singleton
 * record (bkModelBook or bkTrackBookInfo) and which insert thread is used.
 */
package com.welrirel.sescopg.book;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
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
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.DisplayUtil;
import com.welrirel.sescopg.blueeagle.EasyPermissionUnit;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceBKHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.LoadingDialog;
import com.welrirel.sescopg.model.BkFaultGroupInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 故障信息录入
 *
 */

public class FaultFragment extends BackHandledFragment implements View.OnClickListener{

    /**
     * Kept so showToast reuses one Toast: a second message replaces the text of the first instead
     * of queueing behind it.
     */
    private Toast toast = null;
    private LayoutInflater inflater;
    /**
     * Read from the "type" argument; any value other than 1 or 2 starts no load, so itemData stays
     * empty and save returns at its first guard.
     */
    private int type;//1-机型台账 2-跟踪台账
    /**
     * Inflated once in onCreate and handed back by every onCreateView call, so loaded rows and
     * attached photos survive view recreation.
     */
    private View mainView;
    private RelativeLayout rel_back;
    private LinearLayout lin_content;
    private Button btn_save;

    /**
     * Non-cancelable dialog shown while a load or save runs; each handler branch dismisses it and
     * sets it to null.
     */
    private LoadingDialog loading;
    /**
     * Rows in the same order as lin_content's children; a row's position here is also the request
     * code onActivityResult uses to find it.
     */
    List<FaultItemView> itemData = new ArrayList<FaultItemView>();
    /**
     * One listener instance of each kind is shared by every row; they tell rows apart only through
     * the clicked view's tag.
     */
    FaultPicClickListener faultPicClickListener = new FaultPicClickListener();
    FaultImgClickListener faultImgClickListener = new FaultImgClickListener();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View that still has a parent cannot be added again, so when the fragment returns from
        // the back stack the cached view is detached from its old container before being returned.
        ViewGroup parent = (ViewGroup) mainView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }

        return mainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and carry "type" here, otherwise this line throws before
        // any view exists.
        inflater = this.getLayoutInflater(savedInstanceState);
        type = this.getArguments().getInt("type");
        mainView = inflater.inflate(R.layout.faultfragment,null);

        rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
        lin_content = (LinearLayout) mainView.findViewById(R.id.lin_content);
        btn_save = (Button) mainView.findViewById(R.id.btn_save);

        initView();
    }

    private void initView(){
        rel_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        // Without a network nothing is loaded and no toast is shown here; the warning comes from
        // onResume.
        if(GlobalHelper.isNetworkConnected(getActivity())){
            loading = new LoadingDialog(getActivity(), R.style.loading);
            loading.setCancelable(false);
            loading.show();

            // The singleton record for this type must already be set when the fragment is created,
            // or reading eventNoticeGUID throws.
            if(type == 1){
                GetBkFaultGroupListThread getBkFaultGroupListThread = new GetBkFaultGroupListThread(getActivity(), GlobalApplication.getInstance().bkModelBook.eventNoticeGUID,handler);
                getBkFaultGroupListThread.start();

            }

            if(type == 2){
                GetBkFaultGroupListThread getBkFaultGroupListThread = new GetBkFaultGroupListThread(getActivity(), GlobalApplication.getInstance().bkTrackBookInfo.eventNoticeGUID,handler);
                getBkFaultGroupListThread.start();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // Clears the shared record for this type before popping one back stack entry, so a
            // later screen does not reuse it.
            case R.id.rel_back:
                if(type == 1){
                    GlobalApplication.getInstance().bkModelBook=null;
                    getFragmentManager().popBackStack();
                }
                if(type == 2){
                    GlobalApplication.getInstance().bkTrackBookInfo=null;
                    getFragmentManager().popBackStack();
                }
                break;

            case R.id.btn_save:

                // Returns silently when the record was already cleared, for example after a
                // successful type 1 save, or when no rows were loaded.
                if((type == 1 && GlobalApplication.getInstance().bkModelBook == null) || (type == 2 && GlobalApplication.getInstance().bkTrackBookInfo == null) || itemData == null || itemData.size() <= 0){
                    return;
                }

                if(!GlobalHelper.isNetworkConnected(getActivity())){
                    showToast("当前网络不可用，请检查网络...");
                    return;
                }


                List<BkFaultGroupInfo> faultData = new ArrayList<BkFaultGroupInfo>();

                // One BkFaultGroupInfo per row, in display order, including the fixed trailing
                // entry the loader appends.
                for(int i = 0; i < itemData.size(); i++){
                    faultData.add(itemData.get(i).getData());
                }

                if(faultData != null && faultData.size() > 0){
                    loading = new LoadingDialog(getActivity(), R.style.loading);
                    loading.setCancelable(false);
                    loading.show();

                    if(type == 1){
                        // Fields are passed positionally from bkModelBook; on result "1" the
                        // handler's 10001 branch clears bkModelBook.
                        InsertBkModelBookThread insertBkModelBookThread = new InsertBkModelBookThread(getActivity(),
                                GlobalApplication.getInstance().bkModelBook.modelBookGUID,
                                GlobalApplication.getInstance().bkModelBook.modelGUID,
                                GlobalApplication.getInstance().bkModelBook.modelCode,
                                GlobalApplication.getInstance().bkModelBook.makeNum,
                                GlobalApplication.getInstance().bkModelBook.userNature,
                                GlobalApplication.getInstance().bkModelBook.userEnvironment,
                                GlobalApplication.getInstance().bkModelBook.copyBlackWhiteNum,
                                GlobalApplication.getInstance().bkModelBook.copyColorNum,
                                GlobalApplication.getInstance().bkModelBook.cardNum,
                                GlobalApplication.getInstance().bkModelBook.installTime,
                                GlobalApplication.getInstance().bkModelBook.optionalData,
                                GlobalApplication.getInstance().bkModelBook.visitType,
                                GlobalApplication.getInstance().bkModelBook.installSataus,
                                GlobalApplication.getInstance().bkModelBook.paperBrandFiles,
                                "",
                                GlobalApplication.getInstance().bkModelBook.sim226Files,
                                "",
                                GlobalApplication.getInstance().bkModelBook.userGUID,
                                faultData,
                                handler,
                                GlobalApplication.getInstance().bkModelBook.eventNoticeGUID);
                        insertBkModelBookThread.start();
                    }

                    if(type == 2){
                        // Fields come from bkTrackBookInfo; on result "1" the handler's 10002
                        // branch clears it and empties the back stack.
                        InsertBkTrackBookThread insertBkTrackBookThread = new InsertBkTrackBookThread(getActivity(),
                                GlobalApplication.getInstance().bkTrackBookInfo.trackBookGUID,
                                GlobalApplication.getInstance().bkTrackBookInfo.modelBookGUID,
                                GlobalApplication.getInstance().bkTrackBookInfo.VisitTime,
                                GlobalApplication.getInstance().bkTrackBookInfo.copyBlackWhiteNum,
                                GlobalApplication.getInstance().bkTrackBookInfo.copyColorNum,
                                GlobalApplication.getInstance().bkTrackBookInfo.cardNum,
                                GlobalApplication.getInstance().bkTrackBookInfo.userBackDemo,
                                GlobalApplication.getInstance().bkTrackBookInfo.sim226Files,
                                "",
                                GlobalApplication.getInstance().bkTrackBookInfo.userGUID,
                                GlobalApplication.getInstance().bkTrackBookInfo.is_fault,
                                faultData,
                                handler);
                        insertBkTrackBookThread.start();
                    }

                }


                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. A gallery pick returns a content Uri in data; a camera
        // capture given EXTRA_OUTPUT may return no data, so the else branch reads the output file
        // instead.
        if(resultCode == Activity.RESULT_OK){


            if(data != null && data.getData() != null){//相册选取

                ContentResolver cr = getActivity().getContentResolver();
                InputStream inputStream = null;
                try {
                    // decodeStream returns null for content it cannot decode; then the row keeps
                    // its old photo and no message is shown.
                    inputStream = cr.openInputStream(data.getData());
                    //将图片流解析成Bitmap对象
                    Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                    if(bmp != null){
                        itemData.get(requestCode).setPhoto(bmp);
                    }
                } catch (FileNotFoundException e) {
                    showToast("图片选择失败!");
                } finally {
                    // The stream is closed whether or not decoding succeeded; a failure while
                    // closing is ignored.
                    if(inputStream != null){
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }

            }else{//拍照获得，从拍照输出文件读取
                // Reads the same path FaultPicClickListener passed as EXTRA_OUTPUT, so both must
                // call getPhotopath and get the same value.
                Bitmap bmp = GlobalHelper.getBitmapFromUrl(GlobalHelper.getPhotopath());
                if(bmp != null){
                    itemData.get(requestCode).setPhoto(bmp);
                }else{
                    showToast("拍照失败！");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns on each resume; it does not retry a load that was skipped for lack of
        // network.
        if(!GlobalHelper.isNetworkConnected(getActivity())){
            showToast("当前网络不可用，请检查网络...");
        }
    }

    /*
      * 说明：显示toast提示信息
      * @param msg
      */
    private void showToast(String msg){
        if(toast == null){
            toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        }
        else{
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // Placed 60dp above the bottom edge, converted to pixels for the current screen density.
        toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dip2px(getActivity(),60));
        toast.show();
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Launches the camera for one row; the clicked view's tag must be the row index as text, since
     * a non-numeric tag makes parseInt throw.
     */
    class FaultPicClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Checks run in order: permissions, mounted external storage, then a non-empty photo
            // path; each failure shows its own toast and launches nothing.
            if(EasyPermissionUnit.hasPermissions(getContext())){
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//首先要检查SD卡是否存在

                    Intent intent_capture;

                    if(!GlobalHelper.getPhotopath().equals("")){

                        intent_capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent_capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        File out = new File(GlobalHelper.getPhotopath());
                        Uri uri = Uri.fromFile(out);
                        intent_capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        // The parsed tag becomes the request code; support-library fragments
                        // accept only codes that fit in the lower 16 bits, far above any row
                        // count.
                        startActivityForResult(intent_capture, Integer.parseInt(v.getTag().toString()));
                    }else{
                        showToast("文件夹无法调用！");
                    }
                }else{
                    showToast("无SD卡无法拍照！");
                }

            }else{
                showToast("部分权限未授权，请授权后重试！");
            }

        }
    }

    /**
     * Opens the gallery for one row using the same tag-to-request-code scheme, with no permission
     * or storage check.
     */
    class FaultImgClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent imIntent = new Intent(Intent.ACTION_PICK, null);
            imIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(imIntent, Integer.parseInt(v.getTag().toString()));
        }
    }

    /**
     * Created during field initialization on the main thread, so messages posted from the worker
     * threads run on the UI thread where views may be changed.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            // Message 101: clearing itemData and lin_content first keeps a second load from adding
            // duplicate rows.
            if (msg.what == 101) {

                if (loading != null) {
                    loading.dismiss();
                    loading = null;
                }

                itemData.clear();
                lin_content.removeAllViews();
                btn_save.setVisibility(View.VISIBLE);

                ArrayList<BkFaultGroupInfo> list = (ArrayList<BkFaultGroupInfo>) msg.obj;

                if(list != null && list.size() > 0){

                    FaultItemView faultItemView;
                    // One LayoutParams instance is shared by every row.
                    RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    for(int i=0;i < list.size(); i++ ){
                        faultItemView = new FaultItemView(getActivity());
                        BkFaultGroupInfo info = list.get(i);
                        // index is set to the row's position, the same position it takes in
                        // itemData, which onActivityResult reads by request code.
                        info.index = i;
                        faultItemView.setData(info);
                        faultItemView.setOnPhotoClickListener(faultPicClickListener);
                        faultItemView.setOnFaultImgClickListener(faultImgClickListener);
                        faultItemView.setLayoutParams(params);
                        lin_content.addView(faultItemView);
                        itemData.add(faultItemView);
                    }

                }

            }

            // Message 102: no rows and the save button hidden; only "nodata" and "-1" show a
            // toast, so a code such as "[]" from an empty array dismisses the dialog silently.
            if (msg.what == 102) {

                if (loading != null) {
                    loading.dismiss();
                    loading = null;
                }

                itemData.clear();
                lin_content.removeAllViews();
                btn_save.setVisibility(View.GONE);
                if(msg.obj.toString().equals("nodata")){
                    showToast("暂无故障项类别!");
                }
                if(msg.obj.toString().equals("-1")){
                    showToast("故障项获取失败!");
                }

            }


            // Message 10001 (model-book save): the result is trimmed before comparison; codes not
            // listed only dismiss the dialog. On "1" the record is cleared and bkModelBook01 is
            // clicked, leaving navigation to that view's listener.
            if (msg.what == 10001) {
                if (loading != null) {
                    loading.dismiss();
                    loading = null;
                }

                String resuit = msg.obj.toString();
                if(resuit.trim().equals("-1")){
                    showToast("保存报错!");
                }
                if(resuit.trim().equals("-3")){
                    showToast("提交信息有误!");
                }

                if(resuit.trim().equals("-4")){
                    showToast("该机器您已提交!");
                }

                if(resuit.trim().equals("-5")){
                    showToast("保存失败!");
                }

                if(resuit.trim().equals("-6")){
                    showToast("照片上传失败!");
                }

                if(resuit.trim().equals("1")){
                    GlobalApplication.getInstance().bkModelBook=null;
                    showToast("保存成功!");
                    GlobalApplication.getInstance().bkModelBook01.performClick();
                }

            }

            // Message 10002 (track-book save): compared without trimming; on "1" popBackStack with
            // a null name and POP_BACK_STACK_INCLUSIVE pops every entry.
            if (msg.what == 10002) {
                if (loading != null) {
                    loading.dismiss();
                    loading = null;
                }

                String resuit = msg.obj.toString();
                if(resuit.equals("-1")){
                    showToast("保存报错!");
                }

                if(resuit.equals("-2")){
                    showToast("走访日期已过跟踪时效!");
                }

                if(resuit.equals("-3")){
                    showToast("提交信息有误!");
                }

                if(resuit.equals("-6")){
                    showToast("照片上传失败!");
                }
                if(resuit.equals("-5")){
                    showToast("保存失败!");
                }
                if(resuit.equals("1")){
                    showToast("保存成功!");
                    GlobalApplication.getInstance().bkTrackBookInfo=null;
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        }
    };

    //获取数据
    class GetBkFaultGroupListThread extends Thread {

        /**
         * Context handed to WebServiceBKHelper; the handler is passed in so results reach the UI
         * thread.
         */
        private Context mContext;
        private String eventNoticeGUID;
        private Handler handler;

        public GetBkFaultGroupListThread(Context context, String eventNoticeGUID, Handler handler) {
            mContext = context;
            this.eventNoticeGUID = eventNoticeGUID;
            this.handler = handler;
        }

        public void run() {

            // Becomes "1" only when a non-empty JSON array is parsed; otherwise it ends as the
            // service's own reply or "-1", which is sent with 102.
            String resuit = "";
            ArrayList<BkFaultGroupInfo> list = new ArrayList<BkFaultGroupInfo>();

            try {

                resuit = WebServiceBKHelper.GetBkFaultGroupList(mContext, eventNoticeGUID);
                // "-1" and "nodata" pass through unchanged as the 102 payload.
                if(resuit.equals("-1") || resuit.equals("nodata")){
                }else{
                    // A reply that is not a JSON array throws here, and the catch turns it into
                    // "-1".
                    JSONArray jsonArr = new JSONArray(resuit);
                    // An empty array leaves resuit as the raw text "[]" with an empty list, so 102
                    // is sent with a code the handler shows no toast for.
                    if(jsonArr.length() > 0){
                        resuit = "1";
                        for(int i = 0 ; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            BkFaultGroupInfo model = new BkFaultGroupInfo();
                            // getString throws when a key is missing, so one bad element fails the
                            // whole load as "-1" and no partial list is sent.
                            model.faultGroupGUID = jsonObj.getString("faultGroupGUID");
                            model.faultGroupName = jsonObj.getString("faultGroupName");
                            model.ItemSetName = jsonObj.getString("ItemSetName");
                            model.itemNames = jsonObj.getString("itemNames");
                            model.is_FaultDemo = jsonObj.getString("is_FaultDemo");
                            model.is_FaultPic = jsonObj.getString("is_FaultPic");
                            model.elucidation = jsonObj.getString("elucidation");
                            list.add(model);
                        }
                        // Appends a fixed last group named 处理过程 with an empty GUID and both flags
                        // "0"; for example, three groups from the service give four rows.
                        list.add(new BkFaultGroupInfo() {{
                            faultGroupGUID = "";
                            faultGroupName = "处理过程";
                            ItemSetName = "";
                            itemNames = "";
                            is_FaultDemo = "0";
                            is_FaultPic = "0";
                            elucidation = "";
                        }});
                    }
                }

            } catch (Exception e) {
                resuit = "-1";
            }

            // Message 101 carries the parsed list; 102 carries the result string for the handler
            // to map to a toast.
            if(resuit == "1"){
                handler.obtainMessage(101,list).sendToTarget();
            }
            else
            {
                handler.obtainMessage(102, resuit).sendToTarget();
            }
        }

    }

}
