/*
 * Shows an edit form for one copier record taken from GlobalApplication.bkModelBook, and either
 * saves it or passes it on to a fault-entry screen. onCreate builds the whole view once and wires
 * the listeners. When the device is online and a record exists, it also starts two worker threads
 * that copy the model list and the optional-part list from the web service into local SQLite
 * tables. They report back through the handler as messages 101 and 102; a successful 101 loads the
 * model spinner and then runs initData to fill the fields. Photos live in two pairs of lists: new
 * bitmaps (bitmaps1/2) and retained server file names (editBitmaps1/2), redrawn by initBitmap and
 * initEditBitmap. Save and Next step both call Validation first; Save hands everything to
 * InsertBkModelBookThread, which answers with message 10001.
 */
package com.welrirel.sescopg.book.edit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.DisplayUtil;
import com.welrirel.sescopg.blueeagle.EasyPermissionUnit;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceBKHelper;
import com.welrirel.sescopg.book.InsertBkModelBookThread;
import com.welrirel.sescopg.book.RecyclerViewAdapter;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.custom.CustomDialog;
import com.welrirel.sescopg.custom.LoadingDialog;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.BkModelBookInfo;
import com.welrirel.sescopg.model.BkModelInfo;
import com.welrirel.sescopg.model.RVItemInfo;
import com.welrirel.sescopg.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.angmarch.views.NiceInfo;
import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加复印机
 */
public class EditBookEntryFragment extends BackHandledFragment implements View.OnClickListener{
        //框架
        private View mainView;
        //标题
        private RelativeLayout rel_back;

        /**
         * Divider and row for the SIM22-6 photos; visible only when the selected model's
         * IS_SIM22_6 flag is not 0.
         */
        private View line_sim226;
        private TableRow tr_sim226;
        /**
         * Divider and row for the colour copy count; hidden when the model type is "0" (black and
         * white), shown for any other type.
         */
        private View v_copyColorNum;
        private TableRow tr_copyColorNum;
        //机器型号
        private NiceSpinner spinner_modelCode;
        //型号查找
        private EditText edit_modelLike;
        //制造编号
        private EditText edit_makeNum;
        //用户性质
        private NiceSpinner spinner_userNature;
        //用户环境
        private NiceSpinner spinner_userEnvironment;
        //复印张数(黑白)
        private EditText edit_copyBlackWhiteNum;
        //复印张数(彩色)
        private EditText edit_copyColorNum;
        //卡纸数
        private EditText edit_cardNum;
        //装机日期
        private TextView txt_installTime;
        //可选部件
        private TextView txt_optionalData;
        //装机状态
        private RadioGroup rdo_installSataus;
        //访问类别
        private RadioGroup rdoVisitTypeList;
        //保存按钮
        private Button btn_save;
        //下一步
        private Button btn_nextstep;
        //纸张品牌内；左照片/添加(拍照)
        private ImageButton imgbtn_photo1;
        //纸张品牌内；右照片/添加(相册)
        private ImageButton imgbtn_images1;
        //纸张品牌内；中间照片展示区
        private LinearLayout lin_photo1;
        //SIM22-6；左照片/添加
        private ImageButton imgbtn_photo2;
        //SIM22-6；右照片/添加
        private ImageButton imgbtn_images2;
        //SIM22-6；中间照片展示区
        private LinearLayout lin_photo2;
        //编辑纸张品牌照片区域
        private LinearLayout lin_editPhoto1;
        //编辑Sim22-6照片区域
        private LinearLayout lin_editPhoto2;
        //上下文LayoutInflater对象
        private LayoutInflater inflater;
        //等待层
        private LoadingDialog loading;
        //弹窗对象
        private CustomDialog customDialog;
        //Toast对象
        private Toast toast;
        //记录可选部件
        private List<RVItemInfo> optionalData = null;
        //操作用户对象
        private UserInfo userModel;
        //拍照存在对象
        private List<Bitmap> bitmaps1 = null;
        //拍照存在对象
        private List<Bitmap> bitmaps2 = null;
        //拍照存在对象
        private List<String> editBitmaps1 = new ArrayList<>();
        //拍照存在对象
        private List<String> editBitmaps2 = new ArrayList<>();

        /**
         * Record being edited, read once in onCreate from GlobalApplication. When it is null, no
         * data is fetched and initData never runs; Save and Next step read its GUIDs and faults
         * list.
         */
        private BkModelBookInfo editModel;

        //当前年份
        private int year;
        //当前月份
        private int month;
        //当前日期
        private int day;

        /**
         * Returns the view built in onCreate instead of inflating a new one, so typed values and
         * photo strips survive when the fragment comes back from the back stack.
         */
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // A reused view may still be attached to its old container, and adding it again would
            // fail. removeAllViewsInLayout empties that whole parent, not only mainView.
            ViewGroup p = (ViewGroup) mainView.getParent();
            if (p != null) {
                p.removeAllViewsInLayout();
            }
            return mainView;
        }

        /**
         * Builds the UI here rather than in onCreateView, so it runs once for each fragment
         * instance. The order matters: editModel must be read before the fetch threads start, and
         * the photo lists must exist before initBitmap runs.
         */
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            inflater = getLayoutInflater(savedInstanceState);
            userModel = GlobalHelper.getUserShared(getActivity());

            // Shared object that a list screen fills before opening this fragment; Back and a
            // successful save set it to null.
            editModel = GlobalApplication.getInstance().bkModelBook;
            // Seeds the date picker with today. Calendar.MONTH is zero-based, which is why
            // updateDate adds 1 before showing it.
            Calendar mycalendar = Calendar.getInstance();
            year=mycalendar.get(Calendar.YEAR);
            month=mycalendar.get(Calendar.MONTH);
            day=mycalendar.get(Calendar.DAY_OF_MONTH);

            // Inflated with no parent here; onCreateView attaches it to the container it is given.
            mainView = inflater.inflate(R.layout.bookentryfragment, null);
            //标题
            rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
            // The title bar area acts as the back button; onClick handles it.
            rel_back.setOnClickListener(this);

            line_sim226 = mainView.findViewById(R.id.line_sim226);
            tr_sim226 = (TableRow) mainView.findViewById(R.id.tr_sim226);
            v_copyColorNum = mainView.findViewById(R.id.v_copyColorNum);
            tr_copyColorNum = (TableRow) mainView.findViewById(R.id.tr_copyColorNum);
            //机器型号
            spinner_modelCode = (NiceSpinner) mainView.findViewById(R.id.spinner_modelCode);
            //型号查找
            edit_modelLike = (EditText) mainView.findViewById(R.id.edit_modelLike);
            //制造编号
            edit_makeNum = (EditText) mainView.findViewById(R.id.edit_makeNum);
            //用户性质
            spinner_userNature = (NiceSpinner) mainView.findViewById(R.id.spinner_userNature);
            //用户环境
            spinner_userEnvironment = (NiceSpinner) mainView.findViewById(R.id.spinner_userEnvironment);
            //装机日期
            txt_installTime = (TextView) mainView.findViewById(R.id.txt_installTime);
            //可选部件
            txt_optionalData = (TextView) mainView.findViewById(R.id.txt_optionalData);


            //装机状态
            rdo_installSataus = (RadioGroup) mainView.findViewById(R.id.rdo_installSataus);
            //复印张数(黑白)
            edit_copyBlackWhiteNum = (EditText) mainView.findViewById(R.id.edit_copyBlackWhiteNum);
            //复印张数(彩色)
            edit_copyColorNum = (EditText) mainView.findViewById(R.id.edit_copyColorNum);
            //卡纸数
            edit_cardNum = (EditText) mainView.findViewById(R.id.edit_cardNum);
            //访问类别
            rdoVisitTypeList = (RadioGroup) mainView.findViewById(R.id.rdoVisitTypeList);
            //保存按钮
            btn_save = (Button) mainView.findViewById(R.id.btn_save);
            //下一步
            btn_nextstep = (Button) mainView.findViewById(R.id.btn_nextstep);
            //纸张品牌内；左照片/添加(拍照)
            imgbtn_photo1 = (ImageButton) mainView.findViewById(R.id.imgbtn_photo1);
            //纸张品牌内；右照片/添加(相册)
            imgbtn_images1 = (ImageButton) mainView.findViewById(R.id.imgbtn_images1);
            //纸张品牌内；中间照片展示区
            lin_photo1 = (LinearLayout) mainView.findViewById(R.id.lin_photo1);

            //SIM22-6；左照片/添加
            imgbtn_photo2 = (ImageButton) mainView.findViewById(R.id.imgbtn_photo2);
            //SIM22-6；右照片/添加
            imgbtn_images2 = (ImageButton) mainView.findViewById(R.id.imgbtn_images2);
            //SIM22-6；中间照片展示区
            lin_photo2 = (LinearLayout) mainView.findViewById(R.id.lin_photo2);

            //编辑纸张品牌照片区域
            lin_editPhoto1 = (LinearLayout) mainView.findViewById(R.id.lin_editPhoto1);
            //编辑Sim22-6照片区域
            lin_editPhoto2 = (LinearLayout) mainView.findViewById(R.id.lin_editPhoto2);

            //保存按钮
            btn_save.setOnClickListener(this);
            btn_nextstep.setOnClickListener(this);
            //装机日期
            txt_installTime.setOnClickListener(this);
            //可选部件
            txt_optionalData.setOnClickListener(this);

            //纸张品牌内；左照片/添加(拍照)
            imgbtn_photo1.setOnClickListener(this);
            //纸张品牌内；右照片/添加(相册)
            imgbtn_images1.setOnClickListener(this);

            //SIM22-6；左照片/添加
            imgbtn_photo2.setOnClickListener(this);
            //SIM22-6；右照片/添加
            imgbtn_images2.setOnClickListener(this);


            // Chooses which of the two action buttons is visible. Visit type 02 always shows Next
            // step. Otherwise install status 01 shows Save and any other status shows Next step.
            // For example, visit 01 with status 02 hides Save and shows Next step.
            rdoVisitTypeList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (rdoVisitTypeList.getCheckedRadioButtonId() == R.id.rdoVisitTypeList02) {
                        btn_save.setVisibility(View.GONE);
                        btn_nextstep.setVisibility(View.VISIBLE);
                    } else {
                        if (rdo_installSataus.getCheckedRadioButtonId() == R.id.rdo_installSataus01) {
                            btn_save.setVisibility(View.VISIBLE);
                            btn_nextstep.setVisibility(View.GONE);
                        } else {
                            btn_save.setVisibility(View.GONE);
                            btn_nextstep.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // Applies the same rule as the visit-type listener, so changing either radio group
            // re-evaluates both and the buttons stay consistent.
            rdo_installSataus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (rdoVisitTypeList.getCheckedRadioButtonId() == R.id.rdoVisitTypeList02) {
                        btn_save.setVisibility(View.GONE);
                        btn_nextstep.setVisibility(View.VISIBLE);
                    } else {
                        if (rdo_installSataus.getCheckedRadioButtonId() == R.id.rdo_installSataus01) {
                            btn_save.setVisibility(View.VISIBLE);
                            btn_nextstep.setVisibility(View.GONE);
                        } else {
                            btn_save.setVisibility(View.GONE);
                            btn_nextstep.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            //机器型号
            spinner_modelCode.addOnItemClickListener(new AdapterView.OnItemClickListener() {
                // On a pick, the row's Data object (a BkModelInfo) decides which optional rows
                // appear. Items without Data, such as the placeholder, leave the rows unchanged.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NiceInfo info = spinner_modelCode.getSelectedItem();
                    if (info.Data != null) {
                        BkModelInfo model = (BkModelInfo) info.Data;
                        // Here the flag is the string form, trimmed before the compare; initData
                        // uses the numeric form on BkModelBookInfo instead.
                        if (model.IS_SIM22_6.trim().equals("0")) {
                            line_sim226.setVisibility(View.GONE);
                            tr_sim226.setVisibility(View.GONE);
                        } else {
                            line_sim226.setVisibility(View.VISIBLE);
                            tr_sim226.setVisibility(View.VISIBLE);
                        }
                        // Model type "0" means black-and-white, so the colour count row is hidden.
                        // This compare is not trimmed, unlike the one in initData.
                        if (model.modelType.equals("0")) {
                            //黑白
                            v_copyColorNum.setVisibility(View.GONE);
                            tr_copyColorNum.setVisibility(View.GONE);
                        } else {
                            v_copyColorNum.setVisibility(View.VISIBLE);
                            tr_copyColorNum.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            //型号查找
            edit_modelLike.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Runs on every keystroke: it queries the local model table with the trimmed text
                // as a filter and replaces the spinner's whole data source.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String searchValue = edit_modelLike.getText().toString().trim();
                    spinner_modelCode.attachDataSource(SqlHelper.GetBkModelList(getActivity(), searchValue));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The keyboard search key hides the soft keyboard, then runs the same local filter as
            // typing does. It returns true for every action, so the editor consumes them all.
            edit_modelLike.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager) edit_modelLike.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // 隐藏软键盘
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        String searchValue = edit_modelLike.getText().toString().trim();
                        spinner_modelCode.attachDataSource(SqlHelper.GetBkModelList(getActivity(), searchValue));
                    }
                    return true;
                }
            });

            //用户性质
            ArrayList<NiceInfo> dataNature = new ArrayList<NiceInfo>() {{
                // Placeholder row with an empty ID. Validation rejects an empty ID, so the user
                // must pick a real nature. The other rows use the label as both ID and Name.
                add(new NiceInfo() {{
                    ID = "";
                    Name = "请选择";
                }});
                add(new NiceInfo() {{
                    ID = "政府";
                    Name = "政府";
                }});
                add(new NiceInfo() {{
                    ID = "学校";
                    Name = "学校";
                }});
                add(new NiceInfo() {{
                    ID = "企业";
                    Name = "企业";
                }});
                add(new NiceInfo() {{
                    ID = "工矿";
                    Name = "工矿";
                }});
                add(new NiceInfo() {{
                    ID = "建筑";
                    Name = "建筑";
                }});
                add(new NiceInfo() {{
                    ID = "医院";
                    Name = "医院";
                }});
                add(new NiceInfo() {{
                    ID = "文印店";
                    Name = "文印店";
                }});
                add(new NiceInfo() {{
                    ID = "文印中心";
                    Name = "文印中心";
                }});
            }};
            // When saving, the selected Name (the label) is read, not the ID; for these rows the
            // two are equal.
            spinner_userNature.attachDataSource(dataNature);

            //用户环境
            ArrayList<NiceInfo> dataEnvironment = new ArrayList<NiceInfo>() {{
                // Empty-ID placeholder; Validation rejects it in the same way as for user nature.
                add(new NiceInfo() {{
                    ID = "";
                    Name = "请选择";
                }});
                add(new NiceInfo() {{
                    ID = "办公室";
                    Name = "办公室";
                }});
                add(new NiceInfo() {{
                    ID = "门市";
                    Name = "门市";
                }});
                add(new NiceInfo() {{
                    ID = "车间";
                    Name = "车间";
                }});
                add(new NiceInfo() {{
                    ID = "工棚";
                    Name = "工棚";
                }});
            }};
            spinner_userEnvironment.attachDataSource(dataEnvironment);

            // Both threads share one loading dialog. Whichever reply reaches the handler first
            // dismisses it and sets it to null, and the second finds it already null.
            if(GlobalHelper.isNetworkConnected(getActivity()) && editModel != null){
                loading = new LoadingDialog(getActivity(), R.style.loading);
                loading.setCancelable(false);
                loading.show();
                //获取纸张机型
                GetBkModelListThread getBkModelListThread = new GetBkModelListThread(getActivity(), editModel.eventNoticeGUID, handler);
                getBkModelListThread.start();
                //获取可选部件数据
                GetBkOptionalListThread getBkOptionalListThread = new GetBkOptionalListThread(getActivity(), editModel.eventNoticeGUID, handler);
                getBkOptionalListThread.start();
            }

            // The lists are created before initBitmap runs. On first creation they are empty, so
            // the calls just clear the strips.
            bitmaps1 = new ArrayList<>();
            initBitmap(1);
            bitmaps2 = new ArrayList<>();
            initBitmap(2);
        }

        /**
         * Fills the form from editModel. It is called only after message 101 succeeds, once the
         * model spinner has data, so setSelectValue can find modelCode. Visit type and status are
         * matched against the Chinese labels; any other value leaves that radio group untouched.
         */
        private void initData(){
            if(editModel !=null){
                spinner_modelCode.setSelectValue(editModel.modelCode);
                edit_makeNum.setText(editModel.makeNum);
                spinner_userNature.setSelectValue(editModel.userNature);
                spinner_userEnvironment.setSelectValue(editModel.userEnvironment);
                edit_copyBlackWhiteNum.setText(editModel.copyBlackWhiteNum);
                edit_copyColorNum.setText(editModel.copyColorNum);
                edit_cardNum.setText(editModel.cardNum);
                txt_installTime.setText(editModel.installTime);
                txt_optionalData.setText(editModel.optionalData);

                // check() fires the radio listeners, so the Save and Next step buttons update to
                // match the restored choice.
                if(editModel.visitType.equals("装机")){
                    rdoVisitTypeList.check(R.id.rdoVisitTypeList01);
                }
                if(editModel.visitType.equals("维修")){
                    rdoVisitTypeList.check(R.id.rdoVisitTypeList02);
                }
                if(editModel.visitType.equals("保养")){
                    rdoVisitTypeList.check(R.id.rdoVisitTypeList03);
                }

                if(editModel.installSataus.equals("正常")){
                    rdo_installSataus.check(R.id.rdo_installSataus01);
                }
                if(editModel.installSataus.equals("故障")){
                    rdo_installSataus.check(R.id.rdo_installSataus02);
                }

                // Unlike the spinner listener, this compare trims modelType before testing for
                // "0".
                if(editModel.modelType.trim().equals("0")){
                    v_copyColorNum.setVisibility(View.GONE);
                    tr_copyColorNum.setVisibility(View.GONE);
                }else {
                    v_copyColorNum.setVisibility(View.VISIBLE);
                    tr_copyColorNum.setVisibility(View.VISIBLE);
                }

                // Here the SIM22-6 flag is numeric; 0 hides the row and any other value shows it.
                if (editModel.IS_SIM22_6 == 0) {
                    line_sim226.setVisibility(View.GONE);
                    tr_sim226.setVisibility(View.GONE);
                } else {
                    line_sim226.setVisibility(View.VISIBLE);
                    tr_sim226.setVisibility(View.VISIBLE);
                }

                // Splits the stored comma list and keeps non-empty names. For example,
                // "a.jpg,,b.jpg" yields ["a.jpg", "", "b.jpg"] and two names are added. Save joins
                // them back with commas.
                if(editModel.strPaperBrandFiles != null && editModel.strPaperBrandFiles.length() >0){
                    String[] array = editModel.strPaperBrandFiles.split(",");
                    if(array !=null && array.length >0){
                        for(String item:array){
                            if(!item.equals("")){
                                editBitmaps1.add(item);
                            }
                        }
                        initEditBitmap(1);
                    }
                }

                // Same split-and-filter as for the paper-brand list, filling the SIM22-6 retained
                // names.
                if(editModel.strSim226Files != null && editModel.strSim226Files.length() > 0){
                    String[] array = editModel.strSim226Files.split(",");
                    if(array !=null && array.length >0){
                        for(String item:array){
                            if(!item.equals("")){
                                editBitmaps2.add(item);
                            }
                        }
                        initEditBitmap(2);
                    }
                }
            }
        }

        /**
         * Built with no Looper, so it runs on the thread that constructs the fragment. The worker
         * threads post results here so that all view changes happen on that thread.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 101 and 102 come from the two fetch threads and 10001 from
                // InsertBkModelBookThread. Activity request codes are a separate channel, so
                // reusing 10001 there does not clash.
                switch (msg.what) {
                    //获取纸张机型
                    case 101:
                        if (loading != null) {
                            loading.dismiss();
                            loading = null;
                        }
                        // The reply codes are checked one after another. A value matching none of
                        // them, such as an unparsed reply, only closes the dialog.
                        if (msg.obj.toString().equals("-1")) {
                            showToast("机器型号初始化失败！");
                        }
                        if (msg.obj.toString().equals("nodata")) {
                            showToast("暂无机器型号数据！");
                        }

                        // Only on "1" is the spinner reloaded from the freshly written table with
                        // no filter, and the record applied through initData.
                        if (msg.obj.toString().equals("1")) {
                            spinner_modelCode.attachDataSource(SqlHelper.GetBkModelList(getActivity(),""));
                            initData();
                        }
                        break;
                    //获取可选部件
                    case 102:
                        // The optional-part reply only reports problems; the parts themselves are
                        // read from the local table when the selection dialog opens.
                        if (loading != null) {
                            loading.dismiss();
                            loading = null;
                        }
                        if (msg.obj.toString().equals("-1")) {
                            showToast("选购件初始化失败！");
                        }
                        if (msg.obj.toString().equals("nodata")) {
                            showToast("暂无选购件数据！");
                        }

                        break;
                    //添加复印机
                    case 10001:
                        if (loading != null) {
                            loading.dismiss();
                            loading = null;
                        }
                        // Maps the insert thread's trimmed reply code to a message; only "1"
                        // leaves the screen.
                        String result = msg.obj.toString();
                        if (result.trim().equals("-1")) {
                            showToast("保存报错!");
                        }
                        if (result.trim().equals("-3")) {
                            showToast("提交信息有误!");
                        }
                        if (result.trim().equals("-4")) {
                            showToast("该机器您已提交!");
                        }
                        if (result.trim().equals("-5")) {
                            showToast("保存失败!");
                        }
                        if (result.trim().equals("-6")) {
                            showToast("照片上传失败!");
                        }
                        // On success the shared record is cleared and the back stack is popped
                        // with a null name and the INCLUSIVE flag, which removes every entry.
                        if (result.trim().equals("1")) {
                            showToast("保存成功!");
                            GlobalApplication.getInstance().bkModelBook = null;
                            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        break;
                }
            }
        };

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // Back clears the shared record so the next screen does not see stale data, then
                // pops one back-stack entry.
                case R.id.rel_back:
                    GlobalApplication.getInstance().bkModelBook = null;
                    getFragmentManager().popBackStack();
                    break;
                case R.id.txt_installTime:
                    // Opens at year/month/day: today at first, then the last date picked.
                    new DatePickerDialog(getActivity(),
                            Datelistener,
                            year, month, day).show();
                    break;
                case R.id.txt_optionalData:
                    //定义底部标签弹出框
                    final WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    if (manager != null) {
                        manager.getDefaultDisplay().getMetrics(dm);
                    }
                    // Cancel is turned off, yet setCanceledOnTouchOutside(true) below still lets a
                    // tap outside close it whenever a window exists.
                    final Dialog datePickerDialog = new Dialog(getActivity(), R.style.bottom_Dialog);
                    datePickerDialog.setCancelable(false);
                    datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    datePickerDialog.setContentView(R.layout.rv_select_layout);
                    final RecyclerView rv_view = (RecyclerView) datePickerDialog.findViewById(R.id.rv_view);
                    Button btn_ok = (Button) datePickerDialog.findViewById(R.id.btn_ok);
                    // Overridden so each row gets the RecyclerView's full width; by default it
                    // would wrap its content.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
                        @Override
                        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                        }
                    };
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    rv_view.setLayoutManager(layoutManager);
                    ViewGroup.LayoutParams rv_Params = rv_view.getLayoutParams();
                    // Half the screen height; for example, a display 1920 pixels tall gives a
                    // 960-pixel list. If the WindowManager was null, the metrics stay zero and so
                    // does the height.
                    rv_Params.height = dm.heightPixels / 2;
                    rv_view.setLayoutParams(rv_Params);
                    final RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(getActivity());
                    rv_view.setAdapter(recyclerViewAdapter);
                    Window window = datePickerDialog.getWindow();
                    if (window != null) {
                        window.setGravity(Gravity.BOTTOM);
                        datePickerDialog.setCanceledOnTouchOutside(true);
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = dm.widthPixels;
                        window.setAttributes(lp);
                    }
                    datePickerDialog.show();
                    // Keeps the selection in optionalData and writes the names joined by ";" into
                    // the field. For example, A, B and C give "A;B;C"; no selection writes "" and
                    // clears the field.
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            optionalData = recyclerViewAdapter.getSelectData();
                            String optionalCodes = "";
                            if (optionalData != null && optionalData.size() > 0) {
                                for (int i = 0; i < optionalData.size(); i++) {
                                    if (i == 0) {
                                        optionalCodes += optionalData.get(i).Name;
                                    } else {
                                        optionalCodes += ";" + optionalData.get(i).Name;
                                    }
                                }
                            }
                            txt_optionalData.setText(optionalCodes);
                            datePickerDialog.dismiss();
                        }
                    });
                    break;
                // The camera path needs permissions, mounted external storage and a non-empty
                // photo path, and it checks them in that order. Each failure shows its own
                // message.
                case R.id.imgbtn_photo1:
                    if (EasyPermissionUnit.hasPermissions(this.getContext())) {
                        String sdStatus1 = Environment.getExternalStorageState();
                        if (sdStatus1.equals(Environment.MEDIA_MOUNTED)) {
                            String url = GlobalHelper.getPhotopath();
                            if (!url.equals("")) {
                                //调用系统相机拍照
                                Intent intent_capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent_capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                                // The camera writes to the file at getPhotopath(), and
                                // onActivityResult reads that path again, so the helper must
                                // return the same path on every call.
                                Uri uri = Uri.fromFile(new File(GlobalHelper.getPhotopath()));
                                intent_capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                // Request code 10001 routes the result to the paper-brand list in
                                // onActivityResult.
                                startActivityForResult(intent_capture, 10001);
                            } else {
                                showToast("文件夹无法调用！");
                            }
                        } else {
                            showToast("无SD卡无法拍照！");
                        }
                    } else {
                        showToast("部分权限未授权，请授权后重试！");
                    }
                    break;
                // A gallery pick for the paper-brand photos; unlike the camera, it runs no
                // permission or storage check first. Code 10003 routes the result.
                case R.id.imgbtn_images1:
                    Intent imIntent1 = new Intent(Intent.ACTION_PICK, null);
                    imIntent1.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(imIntent1, 10003);
                    break;
                // Same checks as the paper-brand camera; code 10002 sends the photo to the SIM22-6
                // list.
                case R.id.imgbtn_photo2:
                    if (EasyPermissionUnit.hasPermissions(this.getContext())) {
                        String sdStatus = Environment.getExternalStorageState();
                        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                            String url = GlobalHelper.getPhotopath();
                            if (!url.equals("")) {
                                //调用系统相机拍照
                                Intent intent_capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent_capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                                Uri uri = Uri.fromFile(new File(GlobalHelper.getPhotopath()));
                                intent_capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent_capture, 10002);
                            } else {
                                showToast("文件夹无法调用！");
                            }
                        } else {
                            showToast("无SD卡无法拍照！");
                        }
                    } else {
                        showToast("部分权限未授权，请授权后重试！");
                    }

                    break;
                case R.id.imgbtn_images2:
                    Intent imIntent2 = new Intent(Intent.ACTION_PICK, null);
                    imIntent2.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    // Code 10004 sends the picked image to the SIM22-6 list.
                    startActivityForResult(imIntent2, 10004);
                    break;
                case R.id.btn_save:
                    // Validation has to run first: for models without SIM22-6 it replaces both
                    // SIM22-6 lists with empty ones, so nothing stale is sent.
                    if (Validation()) {
                        String eventNoticeGUID = editModel.eventNoticeGUID;

                        String modelBookGUID = editModel.modelBookGUID;
                        // Each spinner's ID and Name are read separately. For models, the ID is
                        // the GUID and the Name is the model code.
                        String modelGUID = spinner_modelCode.getSelectedItem().ID;
                        String modelCode = spinner_modelCode.getSelectedItem().Name;
                        String makeNum = edit_makeNum.getText().toString().trim();
                        String userNature = spinner_userNature.getSelectedItem().Name;
                        String userEnvironment = spinner_userEnvironment.getSelectedItem().Name;
                        String copyBlackWhiteNum = edit_copyBlackWhiteNum.getText().toString().trim();
                        String copyColorNum = edit_copyColorNum.getText().toString().trim();
                        String cardNum = edit_cardNum.getText().toString().trim();
                        String installTime = txt_installTime.getText().toString().trim();
                        String optionalData = txt_optionalData.getText().toString().trim();
                        // Encodes the visit type as "0" for button 01, "1" for 02 and "2" for
                        // anything else. Install status is "0" for 01 and "1" otherwise.
                        String visitType = rdoVisitTypeList.getCheckedRadioButtonId() == R.id.rdoVisitTypeList01 ? "0" :
                                (rdoVisitTypeList.getCheckedRadioButtonId() == R.id.rdoVisitTypeList02 ? "1" : "2");
                        String installSataus = rdo_installSataus.getCheckedRadioButtonId() == R.id.rdo_installSataus01 ? "0" : "1";
                        String userGUID = userModel.getUserGUID();

                        // Joins the retained names with commas, the inverse of the split in
                        // initData. For example, ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg" and an
                        // empty list becomes "".
                        String strPaperBrandFiles = "";
                        if(editBitmaps1 != null && editBitmaps1.size() > 0){
                            for(int i=0;i<editBitmaps1.size();i++){
                                if(i == 0){
                                    strPaperBrandFiles += editBitmaps1.get(i);
                                }else {
                                    strPaperBrandFiles += "," + editBitmaps1.get(i);
                                }
                            }
                        }
                        String strSim226Files = "";
                        if (editBitmaps2 != null && editBitmaps2.size() > 0) {
                            for (int i = 0; i < editBitmaps2.size(); i++) {
                                if (i == 0) {
                                    strSim226Files += editBitmaps2.get(i);
                                } else {
                                    strSim226Files += "," + editBitmaps2.get(i);
                                }
                            }
                        }

                        // The dialog cannot be cancelled; it closes when the handler gets message
                        // 10001.
                        loading = new LoadingDialog(getActivity(), R.style.loading);
                        loading.setCancelable(false);
                        loading.show();

                        // Sends both the new bitmaps and the retained name lists for each photo
                        // group; the reply comes back to the handler as message 10001.
                        InsertBkModelBookThread insertBkModelBookThread = new InsertBkModelBookThread(getActivity(),
                                modelBookGUID, modelGUID, modelCode, makeNum, userNature, userEnvironment, copyBlackWhiteNum, copyColorNum, cardNum, installTime,
                                optionalData, visitType, installSataus, bitmaps1, strPaperBrandFiles, bitmaps2, strSim226Files, userGUID, null, handler, eventNoticeGUID);
                        insertBkModelBookThread.start();
                    }
                    break;
                // Builds a new record from the form instead of saving it, stores it in
                // GlobalApplication, and opens the fault screen in its place. A back-stack entry
                // lets the user return to this form.
                case R.id.btn_nextstep:
                    if (Validation()) {
                        BkModelBookInfo model = new BkModelBookInfo();
                        model.modelBookGUID = editModel.modelBookGUID;
                        model.eventNoticeGUID = editModel.eventNoticeGUID;
                        model.modelGUID = spinner_modelCode.getSelectedItem().ID;
                        model.modelCode = spinner_modelCode.getSelectedItem().Name;
                        model.makeNum = edit_makeNum.getText().toString().trim();
                        model.userNature = spinner_userNature.getSelectedItem().Name;
                        model.userEnvironment = spinner_userEnvironment.getSelectedItem().Name;
                        model.copyBlackWhiteNum = edit_copyBlackWhiteNum.getText().toString().trim();
                        model.copyColorNum = edit_copyColorNum.getText().toString().trim();
                        model.cardNum = edit_cardNum.getText().toString().trim();
                        model.installTime = txt_installTime.getText().toString().trim();
                        model.optionalData = txt_optionalData.getText().toString().trim();
                        // Uses the same codes as Save: visit "0"/"1"/"2" and status "0"/"1".
                        model.visitType = rdoVisitTypeList.getCheckedRadioButtonId() == R.id.rdoVisitTypeList01 ? "0" : (rdoVisitTypeList.getCheckedRadioButtonId() == R.id.rdoVisitTypeList02 ? "1" : "2");
                        model.installSataus = rdo_installSataus.getCheckedRadioButtonId() == R.id.rdo_installSataus01 ? "0" : "1";
                        // Assigns the list objects themselves, so photos removed or added here
                        // after returning also change the stored record.
                        model.paperBrandFiles = bitmaps1;
                        model.sim226Files = bitmaps2;
                        model.userGUID = userModel.getUserGUID();

                        String strPaperBrandFiles = "";
                        if (editBitmaps1 != null && editBitmaps1.size() > 0) {
                            for (int i = 0; i < editBitmaps1.size(); i++) {
                                if (i == 0) {
                                    strPaperBrandFiles += editBitmaps1.get(i);
                                } else {
                                    strPaperBrandFiles += "," + editBitmaps1.get(i);
                                }
                            }
                        }
                        String strSim226Files = "";
                        if (editBitmaps2 != null && editBitmaps2.size() > 0) {
                            for (int i = 0; i < editBitmaps2.size(); i++) {
                                if (i == 0) {
                                    strSim226Files += editBitmaps2.get(i);
                                } else {
                                    strSim226Files += "," + editBitmaps2.get(i);
                                }
                            }
                        }
                        model.strPaperBrandFiles = strPaperBrandFiles;
                        model.strSim226Files = strSim226Files;
                        // Replaces the shared record. editModel here still points to the object
                        // read in onCreate, so its GUIDs and faults keep being used.
                        GlobalApplication.getInstance().bkModelBook = model;
                        // The faults attached to the original record go along for the fault
                        // screen.
                        GlobalApplication.getInstance().bkFaultBooks = editModel.faults;
                        EditFaultFragment editFaultFragment = new EditFaultFragment();
                        Bundle bundle = new Bundle();
                        // Argument read by EditFaultFragment; its meaning is defined there.
                        bundle.putInt("type", 1);
                        editFaultFragment.setArguments(bundle);
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.main_framelayout, editFaultFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                    break;
                default:
                    break;
            }

        }

        /**
         * Stores the picked date so the next dialog opens on it, then writes it to the
         * install-date field.
         */
        private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
                year = myyear;
                month = monthOfYear;
                day = dayOfMonth;
                updateDate();
            }

            // 更新日期显示
            private void updateDate() {
                // Adds 1 to the zero-based month and does not zero-pad, so month and day can be a
                // single digit. Validation's "yyyy-MM-dd" parse still accepts that form.
                txt_installTime.setText(new StringBuilder().append(year).append("-")
                        .append(month + 1).append("-").append(day));

            }
        };

        /**
         * Checks the form in a fixed order and stops at the first failure with a toast. It returns
         * true only when every check passes and the network is up. It also has side effects: it
         * empties the SIM22-6 lists for models without SIM22-6 and clears the colour count for
         * black-and-white models.
         */
        public boolean Validation() {
            boolean result = false;
            NiceInfo modelNice = spinner_modelCode.getSelectedItem();
            // Rejects the placeholder; an empty trimmed ID means no real model is selected.
            if (modelNice.ID.trim().equals("")) {
                showToast("请选择机器型号!");
            } else if (edit_makeNum.getText().toString().trim().equals("")) {
                showToast("请输入制造编号!");
            }  else if (edit_makeNum.getText().toString().trim().length() != 8) {
                showToast("制造编号长度应为8!");
            } else if (spinner_userNature.getSelectedItem().ID.trim().equals("")) {
                showToast("请选择用户性质!");
            } else if (spinner_userEnvironment.getSelectedItem().ID.trim().equals("")) {
                showToast("请选择用户环境!");
            } else if (edit_copyBlackWhiteNum.getText().toString().trim().equals("")) {
                showToast("请输入复印张数（黑白）!");
            } else if (edit_cardNum.getText().toString().trim().equals("")) {
                showToast("请输入卡纸数!");
            } else if (txt_installTime.getText().toString().trim().equals("")) {
                showToast("请选择装机日期!");
            } else if (bitmaps1.size() <= 0 && editBitmaps1.size() <= 0) {
                showToast("请对纸张品牌克数拍照!");
            } else {
                // Reached only with a non-empty model ID, whose spinner row carries its
                // BkModelInfo in Data.
                BkModelInfo model = (BkModelInfo)modelNice.Data;
                // SIM22-6 photos are required only when the flag is "1"; as with paper brand,
                // either list may supply them.
                if (model.IS_SIM22_6.trim().equals("1") && bitmaps2.size() <= 0 && editBitmaps2.size() <= 0) {
                    showToast("请对SIM22-6第一页拍照!");
                } else {
                    // Replaces the lists rather than clearing them; the strips on screen are not
                    // redrawn here.
                    if (model.IS_SIM22_6.trim().equals("0")){
                        bitmaps2 = new ArrayList<Bitmap>();
                        editBitmaps2 = new ArrayList<String>();
                    }
                    // A colour count is required only for model type "1". For type "0", the field
                    // is emptied so nothing is sent.
                    if (model.modelType.equals("1") && edit_copyColorNum.getText().toString().trim().equals("")) {
                        showToast("请输入复印张数（彩色）!");
                    } else {
                        if (model.modelType.equals("0")) {
                            edit_copyColorNum.setText("");
                        }
                        // When the model restricts install dates, the picked date must fall
                        // between start and end. before() and after() are strict, so the start and
                        // end days themselves pass.
                        if (model.is_install.trim().equals("1")) {
                            try {
                                String installTime = txt_installTime.getText().toString().trim();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                Date startDate = new Date(model.installSatrtDate);
                                Date endDate = new Date(model.installEndDate);
                                // If any of the three dates fails to parse, the empty catch skips
                                // the range check and validation carries on.
                                Date curDate = sdf.parse(installTime);
                                if (curDate.before(startDate) || curDate.after(endDate)) {
                                    showToast("装机日期不在限定以内!");
                                    return result;
                                }
                            } catch (Exception ex) {

                            }
                        }

                        // The network check comes last, so it is reached only once the form itself
                        // is complete.
                        if (!GlobalHelper.isNetworkConnected(getActivity())) {
                            showToast("当前网络不可用，请检查网络...");
                        } else {
                            result = true;
                        }
                    }
                }
            }
            return result;
        }


        //图片加载编辑
        public void initEditBitmap(final int type) {
            String path = getActivity().getString(R.string.imgbk_url);
            try {
                if (type == 1) {
                    // The strip is cleared first, so each call redraws it from the list and no
                    // thumbnail appears twice.
                    lin_editPhoto1.removeAllViews();
                    if(editBitmaps1 !=null && editBitmaps1.size() >0){
                        for (int i=0;i<editBitmaps1.size();i++) {
                            String filePath = path + "/" + editBitmaps1.get(i);
                            ImageView img = new ImageView(getActivity());
                            // A fixed 200 by 200 pixel thumbnail with a 10-pixel left gap.
                            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(200, 200);
                            params.leftMargin = 10;
                            img.setLayoutParams(params);
                            // The tag holds the list index used for deletion. After a delete the
                            // strip is rebuilt, so the tags are renumbered.
                            img.setTag(i);
                            img.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(final View v) {
                                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                                    builder.setMessage("确定将该图片删除吗？");
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // customDialog holds the dialog created below, so both
                                            // buttons can close it; only the latest dialog is
                                            // kept.
                                            customDialog.cancel();
                                            // parseInt yields an int, so List.remove(int) deletes
                                            // by index, not by value. For example, removing index
                                            // 1 from [a, b, c] leaves [a, c].
                                            editBitmaps1.remove(Integer.parseInt(v.getTag().toString()));
                                            initEditBitmap(1);
                                        }
                                    });
                                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            customDialog.cancel();
                                        }
                                    });
                                    customDialog = builder.create();
                                    customDialog.show();
                                    // Returns false, so the long press is reported as not
                                    // consumed.
                                    return false;
                                }
                            });
                            ImageLoader.getInstance().displayImage(filePath, img);
                            lin_editPhoto1.addView(img);
                        }
                    }
                }
                // Same as type 1, but for the SIM22-6 names and strip.
                if(type==2){
                    lin_editPhoto2.removeAllViews();
                    if(editBitmaps2 != null && editBitmaps2.size() >0){
                        for(int i=0;i<editBitmaps2.size();i++){
                            String filePath = path + "/" + editBitmaps2.get(i);
                            ImageView img = new ImageView(getActivity());
                            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(200, 200);
                            params.leftMargin = 10;
                            img.setLayoutParams(params);
                            img.setTag(i);
                            img.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(final View v) {
                                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                                    builder.setMessage("确定将该图片删除吗？");
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            customDialog.cancel();
                                            // Removes by index from the SIM22-6 list, then
                                            // rebuilds that strip.
                                            editBitmaps2.remove(Integer.parseInt(v.getTag().toString()));
                                            initEditBitmap(2);
                                        }
                                    });
                                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            customDialog.cancel();
                                        }
                                    });
                                    customDialog = builder.create();
                                    customDialog.show();
                                    return false;
                                }
                            });
                            ImageLoader.getInstance().displayImage(filePath, img);
                            lin_editPhoto2.addView(img);
                        }
                    }
                }
            }catch (Exception ex){

            }
        }


        //图片初始化
        public void initBitmap(final int type) {
            try {
                if (type == 1) {
                    lin_photo1.removeAllViews();
                    if (bitmaps1 != null && bitmaps1.size() > 0) {
                        for (int i = 0; i < bitmaps1.size(); i++) {
                            Bitmap bitmap = bitmaps1.get(i);
                            if (bitmap != null) {
                                ImageView img = new ImageView(getActivity());
                                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(200, 200);
                                params.leftMargin = 10;
                                img.setLayoutParams(params);
                                // Shows the bitmap as the view's background, so it is stretched to
                                // the 200 by 200 box.
                                img.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                img.setTag(i);
                                img.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(final View v) {
                                        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                                        builder.setMessage("确定将该图片删除吗？");
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                customDialog.cancel();
                                                // Deletes by index (the int overload) and redraws,
                                                // which renumbers the remaining tags.
                                                bitmaps1.remove(Integer.parseInt(v.getTag().toString()));
                                                initBitmap(1);
                                            }
                                        });
                                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                customDialog.cancel();
                                            }
                                        });
                                        customDialog = builder.create();
                                        customDialog.show();
                                        return false;
                                    }
                                });
                                lin_photo1.addView(img);
                            }
                        }
                    }
                }
                // Same as type 1, but for bitmaps2 and the SIM22-6 strip.
                if (type == 2) {
                    lin_photo2.removeAllViews();
                    if (bitmaps2 != null && bitmaps2.size() > 0) {
                        for (int i = 0; i < bitmaps2.size(); i++) {
                            Bitmap bitmap = bitmaps2.get(i);
                            if (bitmap != null) {
                                ImageView img = new ImageView(getActivity());
                                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(200, 200);
                                params.leftMargin = 10;
                                img.setLayoutParams(params);
                                img.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                img.setTag(i);
                                img.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(final View v) {
                                        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                                        builder.setMessage("确定将该图片删除吗？");
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                customDialog.cancel();
                                                // Deletes from the SIM22-6 bitmaps by index and
                                                // redraws that strip.
                                                bitmaps2.remove(Integer.parseInt(v.getTag().toString()));
                                                initBitmap(2);
                                            }
                                        });
                                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                customDialog.cancel();
                                            }
                                        });
                                        customDialog = builder.create();
                                        customDialog.show();
                                        return false;
                                    }
                                });
                                lin_photo2.addView(img);
                            }
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }


        /**
         * Only RESULT_OK is handled, so a cancelled camera or gallery changes nothing. 10001 and
         * 10002 read back the file the camera wrote; 10003 and 10004 decode the picked content
         * URI.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                //纸张品牌拍照
                if (requestCode == 10001) {
                    // Reads the photo from the same path given to the camera as EXTRA_OUTPUT; a
                    // null bitmap means nothing usable was written.
                    Bitmap bitmap = GlobalHelper.getBitmapFromUrl(GlobalHelper.getPhotopath());
                    if (bitmap != null) {
                        bitmaps1.add(bitmap);
                        initBitmap(1);
                    } else {
                        showToast("拍照失败！");
                    }
                }
                //SIM22-6拍照
                if (requestCode == 10002) {
                    Bitmap bitmap = GlobalHelper.getBitmapFromUrl(GlobalHelper.getPhotopath());
                    if (bitmap != null) {
                        bitmaps2.add(bitmap);
                        initBitmap(2);
                    } else {
                        showToast("拍照失败！");
                    }
                }
                ContentResolver resolver;
                //纸张品牌相册
                if (requestCode == 10003) {
                    resolver = getActivity().getContentResolver();
                    try {
                        // Opens the picked image through the ContentResolver. A missing file shows
                        // a toast, while a stream that decodes to null is skipped without a
                        // message.
                        InputStream inputStream = resolver
                                .openInputStream(data.getData());
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        // Closes the stream once decoding ends, whether or not it produced a
                        // bitmap.
                        GlobalHelper.closeQuietly(inputStream);
                        if (bitmap != null) {
                            bitmaps1.add(bitmap);
                            initBitmap(1);
                        }
                    } catch (FileNotFoundException e) {
                        showToast("图片选择失败!");
                    }
                }
                //SIM22-6相册
                if (requestCode == 10004) {
                    resolver = getActivity().getContentResolver();
                    try {
                        InputStream inputStream = resolver
                                .openInputStream(data.getData());
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        GlobalHelper.closeQuietly(inputStream);
                        if (bitmap != null) {
                            bitmaps2.add(bitmap);
                            initBitmap(2);
                        }
                    } catch (FileNotFoundException e) {
                        showToast("图片选择失败!");
                    }
                }
            }
        }

        /**
         * Reuses a single Toast, so a new message replaces the one showing instead of queueing
         * behind it. It sits 60dp above the bottom, converted to pixels.
         */
        private void showToast(String msg) {
            if (toast == null) {
                toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dip2px(getActivity(), 60));
            toast.show();
        }

        /**
         * Warns each time the screen resumes while offline; it does not start the fetches again.
         */
        @Override
        public void onResume() {
            if (!GlobalHelper.isNetworkConnected(getActivity())) {
                showToast("当前网络不可用，请检查网络...");
            }
            super.onResume();
        }

        /**
         * Always returns false, leaving back-key handling to the caller.
         */
        @Override
        public boolean onBackPressed() {
            return false;
        }

    //==============================================================================================
    //区域：获取纸张品牌机型
    //==============================================================================================

    class GetBkModelListThread extends Thread{
        /**
         * Context used for the web call and to open the local database.
         */
        private Context mContext;
        private String eventNoticeGUID;
        /**
         * Handler that receives message 101 when run() ends.
         */
        private Handler handler;

        /**
         * Keeps the notice GUID that selects which models the service returns.
         */
        public GetBkModelListThread(Context context, String eventNoticeGUID,Handler handler){
            mContext = context;
            this.eventNoticeGUID=eventNoticeGUID;
            this.handler=handler;
        }

        /**
         * Fetches models for the notice and rewrites table tb_bk_models to match. Replies "-1" and
         * "nodata" empty the table, and the same text goes to the handler. Otherwise the reply is
         * parsed as a JSON array and, when it is not empty, its rows replace the table. A 101
         * message is sent whatever the outcome.
         */
        public void run() {
            String result = "";
            try {
                // Expected to return "-1", "nodata" or JSON text.
                result = WebServiceBKHelper.GetBkModelList(mContext, eventNoticeGUID);
                if (result.equals("-1") || result.equals("nodata")) {
                    // Locks on a string literal, which Java interns, so both fetch threads (and
                    // any other code locking on "db") run their database work one at a time.
                    synchronized ("db") {
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                        try {
                            String delSql = "delete from tb_bk_models";
                            db.execSQL(delSql);
                        } catch (Exception ex) {

                        } finally {
                            if (db != null && db.isOpen()) {
                                db.close();
                            }
                        }
                    }
                }else{
                    // Text that is not a JSON array throws here, and the outer catch turns the
                    // result into "-1".
                    JSONArray arrayJson = new JSONArray(result);
                    if (arrayJson.length() > 0) {
                        synchronized ("db") {
                            // result becomes "1" before any row is written, and the inner catch
                            // sets it back to "-1" when a delete or insert below throws. An empty
                            // JSON array skips this block and leaves
                            // result as the raw reply text, which matches none of the handler's
                            // codes. The loading dialog then closes with no message and initData
                            // does not run.
                            result = "1";
                            SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                            SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                            try {
                                // The delete and each insert run as separate statements with no
                                // enclosing transaction. A failure partway leaves the rows already
                                // inserted and sets result to "-1".
                                String delSql = "delete from tb_bk_models";
                                db.execSQL(delSql);
                                for (int i = 0; i < arrayJson.length(); i++) {
                                    JSONObject jsonObj = arrayJson.getJSONObject(i);
                                    StringBuffer strSql = new StringBuffer();
                                    // Inserts one row from eight bound values. getString throws if
                                    // a key is missing, and the catch then sets "-1".
                                    strSql.append(" insert into tb_bk_models(modelGUID,modelCode,is_install,installSatrtDate,installEndDate,trackDate,IS_SIM22_6,modelType) ");
                                    strSql.append(" select ?,?,?,?,?,?,?,? ");
                                    db.execSQL(strSql.toString(), new Object[]{jsonObj.getString("modelGUID"), jsonObj.getString("modelCode"), jsonObj.getString("is_install"),
                                            jsonObj.getString("installSatrtDate"), jsonObj.getString("installEndDate"), jsonObj.getString("trackDate"), jsonObj.getString("IS_SIM22_6"), jsonObj.getString("modelType")});
                                }
                            } catch (Exception ex) {
                                result = "-1";
                            } finally {
                                if (db != null && db.isOpen()) {
                                    db.close();
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                result = "-1";
            }

            // Sent from this worker thread; the handler processes it on its own thread.
            handler.obtainMessage(101, result).sendToTarget();
            // The thread was built without a Runnable, so Thread.run here does nothing.
            super.run();
        }
    }

    //==============================================================================================
    //区域：获取纸张可选部件
    //==============================================================================================

    class GetBkOptionalListThread extends Thread{
        /**
         * Context for the web call and for opening the local database.
         */
        private Context mContext;
        private String eventNoticeGUID;
        private Handler handler;

        /**
         * Keeps the notice GUID and the handler that receives message 102.
         */
        public GetBkOptionalListThread(Context context, String eventNoticeGUID, Handler handler){
            mContext = context;
            this.eventNoticeGUID=eventNoticeGUID;
            this.handler=handler;
        }

        /**
         * Same flow as the model fetch, but for optional parts in TB_BK_OPTIONAL, reporting
         * message 102. An empty JSON array again leaves the raw reply as the result.
         */
        public void run() {
            String result = "";
            try {
                // Expected to return "-1", "nodata" or a JSON array of parts.
                result = WebServiceBKHelper.GetBkOptionalList(mContext, eventNoticeGUID);
                if (result.equals("-1") || result.equals("nodata")) {
                    // Takes the same interned "db" lock as the model thread, so the two threads
                    // never write the database at the same moment.
                    synchronized ("db") {
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                        try {
                            String delSql = "delete from TB_BK_OPTIONAL";
                            db.execSQL(delSql);
                        } catch (Exception ex) {

                        } finally {
                            if (db != null && db.isOpen()) {
                                db.close();
                            }
                        }
                    }
                }else{
                    JSONArray arrayJson = new JSONArray(result);
                    if (arrayJson.length() > 0) {
                        synchronized ("db") {
                            // The handler's 102 case has no branch for "1"; success only closes
                            // the loading dialog.
                            result = "1";
                            SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                            SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                            try {
                                // Clears the table before inserting, and not as one transaction,
                                // so a failure partway leaves the rows inserted so far.
                                String delSql = "delete from TB_BK_OPTIONAL";
                                db.execSQL(delSql);
                                for (int i = 0; i < arrayJson.length(); i++) {
                                    JSONObject jsonObj = arrayJson.getJSONObject(i);
                                    StringBuffer strSql = new StringBuffer();
                                    strSql.append(" insert into TB_BK_OPTIONAL(OPTIONALGUID,OPTIONALCODE) ");
                                    strSql.append(" select ?,? ");
                                    // Each array element must have OPTIONALGUID and OPTIONALCODE;
                                    // a missing key throws and sets "-1".
                                    db.execSQL(strSql.toString(), new Object[]{jsonObj.getString("OPTIONALGUID"), jsonObj.getString("OPTIONALCODE")});
                                }
                            } catch (Exception ex) {
                                result = "-1";
                            } finally {
                                if (db != null && db.isOpen()) {
                                    db.close();
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                result = "-1";
            }

            // Posts the final result code to the handler as message 102.
            handler.obtainMessage(102, result).sendToTarget();
            // No Runnable was given to the constructor, so this call has no effect.
            super.run();
        }
    }


}
