/*
 * Loads a list of fault groups from a web service for one of two records held in the application
 * singleton: bkModelBook when type is 1, bkTrackBookInfo when type is 2. It shows one
 * FaultItemView per group, lets the user fill each one and attach a photo from the gallery or the
 * camera, and submits them together with the record. onCreate inflates the layout once and, when
 * online, starts GetBkFaultGroupListThread, which posts message 101 or 102 to handler. The handler
 * builds the items into both lin_content and itemData. Photo listeners start activities whose
 * request code is the tapped view's tag, and onActivityResult uses that code as an index into
 * itemData. The handler also maps the 10001 and 10002 result strings to toasts; on "1" it clears
 * the shared record and empties the back stack.
 */
package com.welrirel.sescopg.book.edit;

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
import com.welrirel.sescopg.book.FaultItemView;
import com.welrirel.sescopg.book.InsertBkModelBookThread;
import com.welrirel.sescopg.book.InsertBkTrackBookThread;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.LoadingDialog;
import com.welrirel.sescopg.model.BkFaultBookInfo;
import com.welrirel.sescopg.model.BkFaultGroupInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* 功能描述：添加故障
* */
public class EditFaultFragment extends BackHandledFragment implements View.OnClickListener {

    /**
     * Inflated once in onCreate and returned by every onCreateView call, so the loaded items
     * survive when the view is recreated.
     */
    private View mainView;
    private LayoutInflater inflater;
    /**
     * Chooses which application-held record drives the screen: 1 uses bkModelBook, 2 uses
     * bkTrackBookInfo. Any other value fetches and saves nothing.
     */
    private int type;// 1=建模故障2=维护故障
    /**
     * Previously saved fault entries, read once in onCreate and used only to prefill matching
     * items when the group list arrives.
     */
    private List<BkFaultBookInfo> faults;

    private RelativeLayout rel_back;
    /**
     * Each handler branch dismisses the dialog and sets it to null, so a later message never
     * dismisses the same dialog twice.
     */
    private LoadingDialog loading;
    /**
     * A single reused toast, so a new message replaces the text of the current one instead of
     * queuing behind it.
     */
    private Toast toast = null;

    private LinearLayout lin_content;
    private Button btn_save;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // mainView may still be attached to the container from an earlier onCreateView. A view can
        // have only one parent, so it is detached before it is returned.
        ViewGroup parent = (ViewGroup) mainView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return mainView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here rather than in onCreateView so it exists once per fragment
        // instance. The arguments must be present and carry "type", or this method throws.
        inflater = getLayoutInflater(savedInstanceState);
        type = getArguments().getInt("type");
        faults = GlobalApplication.getInstance().bkFaultBooks;
        mainView = inflater.inflate(R.layout.faultfragment, null);
        rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
        lin_content = (LinearLayout) mainView.findViewById(R.id.lin_content);
        btn_save = (Button) mainView.findViewById(R.id.btn_save);
        initView();
    }

    private void initView() {
        rel_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        // The fetch runs only when online. When offline, lin_content and itemData stay empty and
        // the save button does nothing.
        if (GlobalHelper.isNetworkConnected(getActivity())) {
            loading = new LoadingDialog(getActivity(), R.style.loading);
            loading.setCancelable(false);
            loading.show();
            // Both branches differ only in which record supplies the event notice GUID, so the
            // record for the current type must already be non-null.
            if (type == 1) {
                GetBkFaultGroupListThread getBkFaultGroupListThread = new GetBkFaultGroupListThread(getActivity(),
                        GlobalApplication.getInstance().bkModelBook.eventNoticeGUID,
                        handler);
                getBkFaultGroupListThread.start();
            }
            if (type == 2) {
                GetBkFaultGroupListThread getBkFaultGroupListThread = new GetBkFaultGroupListThread(getActivity(),
                        GlobalApplication.getInstance().bkTrackBookInfo.eventNoticeGUID,
                        handler);
                getBkFaultGroupListThread.start();
            }
        }
    }

    // 当前页面的监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_back://返回
                // Clears the shared record for this type and the fault list before popping, so
                // those application fields no longer hold this entry.
                if (type == 1) {
                    GlobalApplication.getInstance().bkModelBook = null;
                    GlobalApplication.getInstance().bkFaultBooks = null;
                    getFragmentManager().popBackStack();
                }
                if (type == 2) {
                    GlobalApplication.getInstance().bkTrackBookInfo = null;
                    GlobalApplication.getInstance().bkFaultBooks = null;
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.btn_save:
                // Proceeds unless the record for the current type is null. For example, type 1
                // with bkModelBook set passes even when bkTrackBookInfo is null.
                if (!(type == 1 && GlobalApplication.getInstance().bkModelBook == null) && !(type == 2
                        && GlobalApplication.getInstance().bkTrackBookInfo == null)) {
                    // An empty itemData, because the list was never loaded or the load failed,
                    // makes save a no-op.
                    if (itemData != null && itemData.size() > 0) {
                        if (!GlobalHelper.isNetworkConnected(getActivity())) {// 检查网络状态
                            showToast("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc...");
                            break;
                        }
                        // faultData follows the order of itemData, which is the server's group
                        // order followed by the appended group.
                        List<BkFaultGroupInfo> faultData = new ArrayList<BkFaultGroupInfo>();
                        for (int i = 0; i < itemData.size(); i++) {
                            faultData.add(itemData.get(i).getData());
                        }
                        // This is always true at this point, since itemData was checked to be
                        // non-empty and contributes one entry per item.
                        if (faultData != null && faultData.size() > 0) {
                            loading = new LoadingDialog(getActivity(), R.style.loading);
                            loading.setCancelable(false);
                            loading.show();
                            if (type == 1) {
                                // Passes every field of bkModelBook along with the collected
                                // groups and this fragment's handler.
                                InsertBkModelBookThread insertBkModelBookThread = new InsertBkModelBookThread(
                                        getActivity(),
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
                                        GlobalApplication.getInstance().bkModelBook.strPaperBrandFiles,
                                        GlobalApplication.getInstance().bkModelBook.sim226Files,
                                        GlobalApplication.getInstance().bkModelBook.strSim226Files,
                                        GlobalApplication.getInstance().bkModelBook.userGUID,
                                        faultData, handler,
                                        GlobalApplication.getInstance().bkModelBook.eventNoticeGUID);
                                insertBkModelBookThread.start();
                            }
                            if (type == 2) {
                                // Passes every field of bkTrackBookInfo along with the collected
                                // groups and the same handler.
                                InsertBkTrackBookThread insertBkTrackBookThread = new InsertBkTrackBookThread(
                                        getActivity(),
                                        GlobalApplication.getInstance().bkTrackBookInfo.trackBookGUID,
                                        GlobalApplication.getInstance().bkTrackBookInfo.modelBookGUID,
                                        GlobalApplication.getInstance().bkTrackBookInfo.VisitTime,
                                        GlobalApplication.getInstance().bkTrackBookInfo.copyBlackWhiteNum,
                                        GlobalApplication.getInstance().bkTrackBookInfo.copyColorNum,
                                        GlobalApplication.getInstance().bkTrackBookInfo.cardNum,
                                        GlobalApplication.getInstance().bkTrackBookInfo.userBackDemo,
                                        GlobalApplication.getInstance().bkTrackBookInfo.sim226Files,
                                        GlobalApplication.getInstance().bkTrackBookInfo.strSim226Files,
                                        GlobalApplication.getInstance().bkTrackBookInfo.userGUID,
                                        GlobalApplication.getInstance().bkTrackBookInfo.is_fault,
                                        faultData, handler);
                                insertBkTrackBookThread.start();
                            }
                        }
                    }
                }
                break;
        }
    }

    // Handler处理函数
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 101 carries the parsed group list. itemData and lin_content are both rebuilt
            // from scratch so that position i in itemData is the i-th child view.
            if (msg.what == 101) {//获取故障项类别成功
                if (loading != null) {
                    loading.dismiss();
                    loading = null;
                }
                itemData.clear();
                lin_content.removeAllViews();
                btn_save.setVisibility(View.VISIBLE);
                ArrayList<BkFaultGroupInfo> list = (ArrayList<BkFaultGroupInfo>) msg.obj;
                if (list != null && list.size() > 0) {
                    RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                    for (int i = 0; i < list.size(); i++) {
                        FaultItemView faultItemView = new FaultItemView(getActivity());
                        BkFaultGroupInfo info = list.get(i);
                        // Records the item's position. onActivityResult reads itemData slot i for
                        // request code i, so position and slot must match.
                        info.index = i;
                        faultItemView.setData(info);
                        // 点击监听
                        faultItemView.setOnPhotoClickListener(faultPicClickListener);
                        faultItemView.setOnFaultImgClickListener(faultImgClickListener);
                        //设置获取的值
                        outer:
                        if (faults != null && faults.size() > 0) {
                            for (BkFaultBookInfo model : faults) {
                                if (model.faultBookTypeName.trim().equals(info.faultGroupName)) {
                                    faultItemView.setValue(model.ItemSetValue, model.faultDemo, model.faultBook_filepath);
                                    break outer;
                                }
                            }
                        }
                        faultItemView.setLayoutParams(params);
                        lin_content.addView(faultItemView);
                        itemData.add(faultItemView);
                    }
                }
            }
            // Message 102 carries the failure string, and the save button is hidden. "-1" and
            // "nodata" produce toasts; any other string, such as "[]" from an empty array, only
            // clears the list.
            if (msg.what == 102) {
                if (loading != null) {
                    loading.dismiss();
                    loading = null;
                }
                itemData.clear();
                lin_content.removeAllViews();
                btn_save.setVisibility(View.GONE);
                if (msg.obj.toString().equals("nodata")) {
                    showToast("\u6682\u65e0\u6545\u969c\u9879\u7c7b\u522b!");
                }
                if (msg.obj.toString().equals("-1")) {
                    showToast("\u6545\u969c\u9879\u83b7\u53d6\u5931\u8d25!");
                }
            }
            // Save result strings are trimmed before comparison. On "1" this branch clears
            // bkModelBook and the fault list, then leaves the screen.
            if (msg.what == 10001) {//保存后获取数据
                if (loading != null) {
                    loading.dismiss();
                    loading = null;
                }
                String obj = msg.obj.toString();
                if (obj.trim().equals("-1")) {
                    showToast("\u4fdd\u5b58\u62a5\u9519!");
                }
                if (obj.trim().equals("-3")) {
                    showToast("\u63d0\u4ea4\u4fe1\u606f\u6709\u8bef!");
                }
                if (obj.trim().equals("-4")) {
                    showToast("\u8be5\u673a\u5668\u60a8\u5df2\u63d0\u4ea4!");
                }
                if (obj.trim().equals("-5")) {
                    showToast("\u4fdd\u5b58\u5931\u8d25!");
                }
                if (obj.trim().equals("-6")) {
                    showToast("\u7167\u7247\u4e0a\u4f20\u5931\u8d25!");
                }
                if (obj.trim().equals("1")) {
                    showToast("\u4fdd\u5b58\u6210\u529f!");
                    GlobalApplication.getInstance().bkModelBook = null;
                    GlobalApplication.getInstance().bkFaultBooks = null;
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on this manager's
                    // back stack.
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);//清空栈
                }
            }
            // Works like 10001 but compares untrimmed strings, adds "-2", has no "-4", and on
            // success clears bkTrackBookInfo instead.
            if (msg.what == 10002) {
                if (loading != null) {
                    loading.dismiss();
                    loading = null;
                }
                String obj = msg.obj.toString();
                if (obj.equals("-1")) {
                    showToast("\u4fdd\u5b58\u62a5\u9519!");
                }
                if (obj.equals("-2")) {
                    showToast("\u8d70\u8bbf\u65e5\u671f\u5df2\u8fc7\u8ddf\u8e2a\u65f6\u6548!");
                }
                if (obj.equals("-3")) {
                    showToast("\u63d0\u4ea4\u4fe1\u606f\u6709\u8bef!");
                }
                if (obj.equals("-6")) {
                    showToast("\u7167\u7247\u4e0a\u4f20\u5931\u8d25!");
                }
                if (obj.equals("-5")) {
                    showToast("\u4fdd\u5b58\u5931\u8d25!");
                }
                if (obj.equals("1")) {
                    showToast("\u4fdd\u5b58\u6210\u529f!");
                    GlobalApplication.getInstance().bkTrackBookInfo = null;
                    GlobalApplication.getInstance().bkFaultBooks = null;
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);//清空栈
                }
            }
        }
    };

    private void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // 60 dp is converted to pixels for the current screen density, so the offset keeps the
        // same physical height.
        toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dip2px(getActivity(), 60.0F));
        toast.show();
    }

    // 获取故障项
    class GetBkFaultGroupListThread extends Thread {
        private Context mContext;
        private String eventNoticeGUID;
        private Handler handler;

        public GetBkFaultGroupListThread(Context mContext, String eventNoticeGUID, Handler handler) {
            this.mContext = mContext;
            this.eventNoticeGUID = eventNoticeGUID;
            this.handler = handler;
        }

        @Override
        public void run() {
            ArrayList<BkFaultGroupInfo> list = new ArrayList<BkFaultGroupInfo>();
            String result = "";
            try {
                result = WebServiceBKHelper.GetBkFaultGroupList(mContext, eventNoticeGUID);
                // "-1" and "nodata" skip parsing and are reported unchanged as message 102.
                if (!(result.equals("-1") || result.equals("nodata"))) {
                    JSONArray array = new JSONArray(result);
                    // result becomes "1" only for a non-empty array. An empty array leaves the raw
                    // text in result, and any JSON error, including a missing key, becomes "-1" in
                    // the catch.
                    if (array.length() > 0) {
                        result = "1";
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObj = array.getJSONObject(i);
                            BkFaultGroupInfo model = new BkFaultGroupInfo();
                            model.faultGroupGUID = jsonObj.getString("faultGroupGUID");
                            model.faultGroupName = jsonObj.getString("faultGroupName");
                            model.ItemSetName = jsonObj.getString("ItemSetName");
                            model.itemNames = jsonObj.getString("itemNames");
                            model.is_FaultDemo = jsonObj.getString("is_FaultDemo");
                            model.is_FaultPic = jsonObj.getString("is_FaultPic");
                            model.elucidation = jsonObj.getString("elucidation");
                            list.add(model);
                        }
                        // Appends one extra group with an empty GUID and both flags "0", so three
                        // server groups produce four items.
                        list.add(new BkFaultGroupInfo() {{
                            faultGroupGUID = "";
                            faultGroupName = "\u5904\u7406\u8fc7\u7a0b";
                            ItemSetName = "";
                            itemNames = "";
                            is_FaultDemo = "0";
                            is_FaultPic = "0";
                            elucidation = "";
                        }});
                    }
                }
            } catch (Exception ex) {
                result = "-1";
            }
            // This is a reference comparison against the literal. It holds only when result was
            // assigned that same "1" literal above.
            if (result == "1")
                handler.obtainMessage(101, list).sendToTarget();
            else
                handler.obtainMessage(102, result).sendToTarget();
        }
    }

    // 从相册中获取图片
    class FaultImgClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // ACTION_PICK over external images returns the chosen image's content URI in the
            // result data, which onActivityResult opens.
            Intent imIntent = new Intent(Intent.ACTION_PICK, null);
            imIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // The request code is the tapped view's tag parsed as an int; a non-numeric tag throws
            // NumberFormatException.
            startActivityForResult(imIntent, Integer.parseInt(view.getTag().toString()));
        }
    }

    // 拍照
    class FaultPicClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Three checks run in order: storage permission, mounted external storage, and a
            // non-empty photo path. Each failure shows its own toast and starts nothing.
            if (EasyPermissionUnit.hasPermissions(getContext())) {//如果存储权限获取成功，执行拍照事件
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))// 判断sdcard是否存在
                {
                    if (!GlobalHelper.getPhotopath().equals("")) {
                        // 创建Intent，用于打开android内置的相机
                        Intent intent_capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        intent_capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

                        File out = new File(GlobalHelper.getPhotopath());

                        // With EXTRA_OUTPUT the camera writes the image to this file, so
                        // onActivityResult falls back to reading the same path when the result has
                        // no data URI.
                        Uri uri = Uri.fromFile(out);

                        // 指定拍照的输出路径
                        intent_capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        // Uses the same tag-based request code as the gallery listener, so either
                        // result lands on the same item.
                        startActivityForResult(intent_capture, Integer.parseInt(view.getTag().toString()));
                    } else {
                        showToast("\u6587\u4ef6\u5939\u65e0\u6cd5\u8c03\u7528\uff01");
                    }
                } else {
                    showToast("\u65e0SD\u5361\u65e0\u6cd5\u62cd\u7167\uff01");
                }
            } else {
                showToast("\u90e8\u5206\u6743\u9650\u672a\u6388\u6743\uff0c\u8bf7\u6388\u6743\u540e\u91cd\u8bd5\uff01");
            }

        }
    }

    //拍照和选择后获取结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelled picks and captures change nothing. A result with
        // a data URI takes the gallery branch; otherwise the photo path is read.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                ContentResolver resolver = getActivity().getContentResolver();
                InputStream inputStream = null;
                try {
                    inputStream = resolver.openInputStream(data.getData());
                    // decodeStream returns null for content it cannot decode, which leaves the
                    // item unchanged without a toast.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    if (bitmap != null) {
                        // requestCode must be a valid itemData index, since get throws for
                        // anything out of range.
                        itemData.get(requestCode).setPhoto(bitmap);
                    }
                } catch (FileNotFoundException e) {
                    showToast("\u56fe\u7247\u9009\u62e9\u5931\u8d25!");
                } finally {
                    // The stream is closed in finally on both success and failure. A close error
                    // is ignored because decoding has already finished.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
            } else {
                // Camera branch: reads back the file the capture intent was told to write. A null
                // bitmap means nothing usable was written.
                Bitmap bitmap = GlobalHelper.getBitmapFromUrl(GlobalHelper.getPhotopath());
                if (bitmap != null) {
                    itemData.get(requestCode).setPhoto(bitmap);
                } else {
                    showToast("\u62cd\u7167\u5931\u8d25\uff01");
                }
            }
        }
    }

    // 每次加载页面都检查网络是否可用
    @Override
    public void onResume() {
        super.onResume();
        // Only warns on each resume; the group list is not reloaded here.
        if (!GlobalHelper.isNetworkConnected(getActivity())) {// 检查网络状态
            showToast("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc...");
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Initialized at declaration so it exists before onCreate. The handler keeps it aligned with
     * lin_content's children, and save and onActivityResult both index it.
     */
    List<FaultItemView> itemData=new ArrayList<FaultItemView>();//存储故障配置项
    /**
     * One instance each is shared by every item view, and they tell items apart only by the
     * clicked view's tag.
     */
    FaultPicClickListener faultPicClickListener = new FaultPicClickListener();
    FaultImgClickListener faultImgClickListener = new FaultImgClickListener();
}
