/*
 * Collects one machine record in a form: a model picked from a locally cached list filtered by
 * typed text, user category and environment, copy and card counters, an install date, optional
 * parts, and two lists of photos. onCreate inflates the form once and initData fills defaults;
 * when online, it downloads the model list, and the Handler then starts the optional-parts
 * download, each written into a local SQLite table. Camera and gallery results arrive in
 * onActivityResult and initBitmap redraws them as thumbnails. Save and next step both pass through
 * Validation: save starts an upload thread that reports back to the same Handler, while next step
 * stores a BkModelBookInfo in GlobalApplication and opens FaultFragment.
 */
package com.welrirel.sescopg.book;

import android.annotation.SuppressLint;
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

import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.DisplayUtil;
import com.welrirel.sescopg.blueeagle.EasyPermissionUnit;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceBKHelper;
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
import java.io.IOException;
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

@SuppressLint("SimpleDateFormat")
public class BookEntryFragment extends BackHandledFragment implements View.OnClickListener {
    /**
     * Read from the fragment arguments in onCreate and passed to both download threads, the upload
     * thread and the next-step model; it stays "" when the argument is absent.
     */
    private String eventNoticeGUID = "";
    private Toast toast;
    private LoadingDialog loading;
    private UserInfo userModel;
    private LayoutInflater inflater;
    private View mainView;

    private RelativeLayout rel_back;
    private View line_sim226;
    private TableRow tr_sim226;
    private View v_copyColorNum;
    private TableRow tr_copyColorNum;
    private NiceSpinner spinner_modelCode;
    private EditText edit_modelLike;
    private EditText edit_makeNum;
    private NiceSpinner spinner_userNature;
    private NiceSpinner spinner_userEnvironment;
    private EditText edit_copyBlackWhiteNum;
    private EditText edit_copyColorNum;
    private EditText edit_cardNum;
    private TextView txt_installTime;
    private TextView txt_optionalData;
    private RadioGroup rdo_installSataus;
    private RadioGroup rdoVisitTypeList;
    private Button btn_save;
    private Button btn_nextstep;
    private ImageButton imgbtn_photo1;
    private ImageButton imgbtn_images1;
    private LinearLayout lin_photo1;
    private ImageButton imgbtn_photo2;
    private ImageButton imgbtn_images2;
    private LinearLayout lin_photo2;
    /**
     * Holds the items picked in the optional-parts dialog; it is reset to null by initData, and
     * the submitted value is the joined text in txt_optionalData, not this list.
     */
    private List<RVItemInfo> optionalData = null;

    /**
     * Photo lists filled by onActivityResult (request codes 10001 and 10003 feed bitmaps1, 10002
     * and 10004 feed bitmaps2) and drawn by initBitmap; they must be non-null before any result
     * arrives, which initData guarantees.
     */
    private List<Bitmap> bitmaps1 = null;
    private List<Bitmap> bitmaps2 = null;

    /**
     * Date last chosen in the picker, seeded with today in initData, so each new DatePickerDialog
     * opens on the previous choice; month is zero-based as Calendar and DatePicker use it.
     */
    private int year, month, day;
    /**
     * Shared by every thumbnail long-press: the dialog buttons cancel whatever this field holds,
     * which is the dialog created most recently.
     */
    private CustomDialog customDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // mainView is built once in onCreate and returned by every onCreateView call, so entered
        // values and photos survive when the view is recreated after coming back from the back
        // stack. A view can have only one parent, so any previous container is emptied first.
        ViewGroup parent = (ViewGroup) mainView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return mainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null; creating this fragment without an arguments Bundle
        // throws here.
        eventNoticeGUID = getArguments().getString("eventNoticeGUID", "");
        inflater = this.getLayoutInflater(savedInstanceState);
        userModel = GlobalHelper.getUserShared(getActivity());

        // Inflated with a null parent so the view is not attached yet; onCreateView hands it to
        // the container later.
        mainView = inflater.inflate(R.layout.bookentryfragment, null);
        initView();
    }

    private void initView() {
        line_sim226 = mainView.findViewById(R.id.line_sim226);
        tr_sim226 = (TableRow) mainView.findViewById(R.id.tr_sim226);

        rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
        v_copyColorNum = mainView.findViewById(R.id.v_copyColorNum);
        tr_copyColorNum = (TableRow) mainView.findViewById(R.id.tr_copyColorNum);
        spinner_modelCode = (NiceSpinner) mainView.findViewById(R.id.spinner_modelCode);
        edit_modelLike = (EditText) mainView.findViewById(R.id.edit_modelLike);
        edit_makeNum = (EditText) mainView.findViewById(R.id.edit_makeNum);
        spinner_userNature = (NiceSpinner) mainView.findViewById(R.id.spinner_userNature);
        spinner_userEnvironment = (NiceSpinner) mainView.findViewById(R.id.spinner_userEnvironment);
        txt_installTime = (TextView) mainView.findViewById(R.id.txt_installTime);
        txt_optionalData = (TextView) mainView.findViewById(R.id.txt_optionalData);
        rdo_installSataus = (RadioGroup) mainView.findViewById(R.id.rdo_installSataus);
        edit_copyBlackWhiteNum = (EditText) mainView.findViewById(R.id.edit_copyBlackWhiteNum);
        edit_copyColorNum = (EditText) mainView.findViewById(R.id.edit_copyColorNum);
        edit_cardNum = (EditText) mainView.findViewById(R.id.edit_cardNum);
        rdoVisitTypeList = (RadioGroup) mainView.findViewById(R.id.rdoVisitTypeList);
        btn_save = (Button) mainView.findViewById(R.id.btn_save);
        btn_nextstep = (Button) mainView.findViewById(R.id.btn_nextstep);
        imgbtn_photo1 = (ImageButton) mainView.findViewById(R.id.imgbtn_photo1);
        imgbtn_images1 = (ImageButton) mainView.findViewById(R.id.imgbtn_images1);
        lin_photo1 = (LinearLayout) mainView.findViewById(R.id.lin_photo1);
        imgbtn_photo2 = (ImageButton) mainView.findViewById(R.id.imgbtn_photo2);
        imgbtn_images2 = (ImageButton) mainView.findViewById(R.id.imgbtn_images2);
        lin_photo2 = (LinearLayout) mainView.findViewById(R.id.lin_photo2);

        // Every clickable control routes to the single onClick switch below, which dispatches on
        // the view id.
        rel_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_nextstep.setOnClickListener(this);
        txt_installTime.setOnClickListener(this);
        txt_optionalData.setOnClickListener(this);
        imgbtn_photo1.setOnClickListener(this);
        imgbtn_images1.setOnClickListener(this);
        imgbtn_photo2.setOnClickListener(this);
        imgbtn_images2.setOnClickListener(this);
        // Decides which action button shows: visit type 02 always shows next step; otherwise
        // install status 01 shows save and any other status shows next step. For example, visit
        // type 01 with install status 02 hides save and shows next step.
        rdoVisitTypeList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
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

        // Same decision as the visit-type listener, re-run when the install status changes so the
        // buttons follow whichever group changed last.
        rdo_installSataus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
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

        // Adjusts the form to the chosen model; an entry whose Data is null leaves the rows as
        // they are.
        spinner_modelCode.addOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NiceInfo info = spinner_modelCode.getSelectedItem();
                if (info.Data != null) {
                    BkModelInfo model = (BkModelInfo) info.Data;
                    // IS_SIM22_6 "0" hides the photo row for the second picture list; any other
                    // value shows it. Validation applies the same flag when it requires or clears
                    // bitmaps2.
                    if (model.IS_SIM22_6.trim().equals("0")) {
                        line_sim226.setVisibility(View.GONE);
                        tr_sim226.setVisibility(View.GONE);
                    } else {
                        line_sim226.setVisibility(View.VISIBLE);
                        tr_sim226.setVisibility(View.VISIBLE);
                    }
                    // modelType "0" hides the colour copy counter; Validation then clears that
                    // field so no stale colour count is submitted.
                    if (model.modelType.equals("0")) {
                        v_copyColorNum.setVisibility(View.GONE);
                        tr_copyColorNum.setVisibility(View.GONE);
                    } else {
                        v_copyColorNum.setVisibility(View.VISIBLE);
                        tr_copyColorNum.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Each keystroke re-queries the local model table with the trimmed text and reattaches the
        // result to the spinner, so filtering needs no network.
        edit_modelLike.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchValue = edit_modelLike.getText().toString().trim();
                spinner_modelCode.attachDataSource(SqlHelper.GetBkModelList(getActivity(), searchValue));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // On the keyboard search action, hides the soft keyboard and runs the same local query as
        // the text watcher.
        edit_modelLike.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) edit_modelLike.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String searchValue = edit_modelLike.getText().toString().trim();
                    spinner_modelCode.attachDataSource(SqlHelper.GetBkModelList(getActivity(), searchValue));
                }
                // Returns true for every action, so the editor never falls back to its default
                // handling.
                return true;
            }
        });

        initData();
    }

    /**
     * Resets the form to its empty state and, when online, starts the chained downloads; it runs
     * at the end of initView because the listeners set there must already exist.
     */
    private void initData() {
        Calendar mycalendar = Calendar.getInstance();
        year = mycalendar.get(Calendar.YEAR);
        month = mycalendar.get(Calendar.MONTH);
        day = mycalendar.get(Calendar.DAY_OF_MONTH);

        spinner_modelCode.attachDataSource(SqlHelper.GetBkModelList(getActivity(), ""));

        edit_makeNum.setText("");
        // The first entry, with an empty ID, is the placeholder; Validation rejects any selection
        // whose ID trims to "". The other entries use the same text for ID and Name.
        ArrayList<NiceInfo> dataNature = new ArrayList<NiceInfo>() {
            {
                add(new NiceInfo() {
                    {
                        ID = "";
                        Name = "请选择";
                    }
                });
                add(new NiceInfo() {
                    {
                        ID = "政府";
                        Name = "政府";
                    }
                });
                add(new NiceInfo() {
                    {
                        ID = "学校";
                        Name = "学校";
                    }
                });
                add(new NiceInfo() {
                    {
                        ID = "企业";
                        Name = "企业";
                    }
                });
                add(new NiceInfo() {
                    {
                        ID = "工矿";
                        Name = "工矿";
                    }
                });
                add(new NiceInfo() {
                    {
                        ID = "建筑";
                        Name = "建筑";
                    }
                });
                add(new NiceInfo() {
                    {
                        ID = "医院";
                        Name = "医院";
                    }
                });
                add(new NiceInfo() {
                    {
                        ID = "文印店";
                        Name = "文印店";
                    }
                });
                add(new NiceInfo() {
                    {
                        ID = "文印中心";
                        Name = "文印中心";
                    }
                });
            }
        };
        spinner_userNature.attachDataSource(dataNature);

        // Built the same way as the category list: a placeholder with an empty ID followed by
        // entries whose ID equals their Name.
        ArrayList<NiceInfo> dataEnvironment = new ArrayList<NiceInfo>() {
            {
                add(new NiceInfo() {
                    {
                        ID = "";
                        Name = "请选择";
                    }
                });
                add(new NiceInfo() {
                    {
                        ID = "办公室";
                        Name = "办公室";
                    }
                });
                add(new NiceInfo() {
                    {
                        ID = "门市";
                        Name = "门市";
                    }
                });
                add(new NiceInfo() {
                    {
                        ID = "车间";
                        Name = "车间";
                    }
                });
                add(new NiceInfo() {
                    {
                        ID = "工棚";
                        Name = "工棚";
                    }
                });
            }
        };
        spinner_userEnvironment.attachDataSource(dataEnvironment);

        edit_copyBlackWhiteNum.setText("");
        edit_copyColorNum.setText("");
        edit_cardNum.setText("");
        txt_installTime.setText("");
        // Clearing the list and the text together keeps the optional-parts field consistent with
        // an empty selection.
        optionalData = null;
        txt_optionalData.setText("");
        txt_optionalData.setHint("请选择");

        // Because the radio listeners are already registered, these check() calls fire them; visit
        // type 01 with install status 01 leaves save visible and next step hidden.
        rdoVisitTypeList.check(R.id.rdoVisitTypeList01);
        rdo_installSataus.check(R.id.rdo_installSataus01);

        // Both lists are created before their first initBitmap call, which then just empties the
        // thumbnail rows.
        bitmaps1 = new ArrayList<Bitmap>();
        initBitmap(1);

        bitmaps2 = new ArrayList<Bitmap>();
        initBitmap(2);

        // The photo row for the second list starts visible until a model with IS_SIM22_6 "0" is
        // picked.
        line_sim226.setVisibility(View.VISIBLE);
        tr_sim226.setVisibility(View.VISIBLE);

        // Offline, no download runs and the spinner keeps whatever models the local table already
        // holds. Online, the blocking loading dialog stays up until the Handler receives message
        // 101.
        if (GlobalHelper.isNetworkConnected(getActivity())) {
            loading = new LoadingDialog(getActivity(), R.style.loading);
            loading.setCancelable(false);
            loading.show();
            GetBkModelListThread getBkModelListThread = new GetBkModelListThread(getActivity(), eventNoticeGUID, handler);
            getBkModelListThread.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initView by view id.
        switch (v.getId()) {
            case R.id.rel_back:
                // Leaving the form drops any record stored by the next-step branch so a later
                // screen cannot pick up stale data.
                GlobalApplication.getInstance().bkModelBook = null;
                getFragmentManager().popBackStack();
                break;
            case R.id.txt_installTime:
                // Opens on the stored year, month and day; Datelistener writes the choice back and
                // fills txt_installTime.
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), Datelistener, year, month, day);
                dpd.show();
                break;
            case R.id.txt_optionalData:
                // Screen size is read so the selection list can take half the height and the
                // dialog the full width; if the WindowManager is null, dm keeps its default
                // values.
                WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                if (manager != null) {
                    manager.getDefaultDisplay().getMetrics(dm);
                }
                final Dialog datePickerDialog = new Dialog(getActivity(), R.style.bottom_Dialog);
                datePickerDialog.setCancelable(false);
                datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                datePickerDialog.setContentView(R.layout.rv_select_layout);
                RecyclerView rv_view = (RecyclerView) datePickerDialog.findViewById(R.id.rv_view);
                final Button btn_ok = (Button) datePickerDialog.findViewById(R.id.btn_ok);

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
                    @Override
                    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                        //width height 设置宽高
                        return new RecyclerView.LayoutParams(
                                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                    }
                };
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rv_view.setLayoutManager(layoutManager);
                ViewGroup.LayoutParams rv_Params = rv_view.getLayoutParams();
                // Half of the screen height in pixels, e.g. a 1920-pixel-high display gives a
                // 960-pixel list.
                rv_Params.height = dm.heightPixels / 2;
                rv_view.setLayoutParams(rv_Params);

                final RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(getActivity());
                rv_view.setAdapter(recyclerViewAdapter);

                Window window = datePickerDialog.getWindow();
                if (null != window) {
                    window.setGravity(Gravity.BOTTOM);// 设置dialog 在布局中的位置
                    datePickerDialog.setCanceledOnTouchOutside(true);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = dm.widthPixels;
                    window.setAttributes(lp);
                }
                datePickerDialog.show();

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Joins the chosen item names with ";" and no trailing separator: names A,
                        // B and C give "A;B;C"; a null or empty selection gives "", which
                        // Validation does not check.
                        optionalData = recyclerViewAdapter.getSelectData();
                        String selectCodes = "";
                        if (optionalData != null && optionalData.size() > 0) {
                            for (int i = 0; i < optionalData.size(); i++) {
                                if (i == 0) {
                                    selectCodes += optionalData.get(i).Name;
                                } else {
                                    selectCodes += ";" + optionalData.get(i).Name;
                                }

                            }
                        }

                        txt_optionalData.setText(selectCodes);
                        datePickerDialog.dismiss();
                    }
                });
                break;
            // The camera path needs three conditions in order: permissions granted, external
            // storage mounted, and a non-empty photo path; each failure shows its own toast and
            // nothing starts.
            case R.id.imgbtn_photo1:
                if (EasyPermissionUnit.hasPermissions(getContext())) {
                    String sdStatus = Environment.getExternalStorageState();
                    if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                        String url = GlobalHelper.getPhotopath();
                        if (!url.equals("")) {
                            Intent intent_capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent_capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                            // The photo path is requested again here and again in
                            // onActivityResult, so capture and read-back rely on getPhotopath
                            // returning the same file each time.
                            Uri uri = Uri.fromFile(new File(GlobalHelper.getPhotopath()));
                            intent_capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                            // Request code 10001 routes the result into bitmaps1; the second
                            // camera button uses 10002 for bitmaps2.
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
            // Gallery pick for the first list under request code 10003; no permission or storage
            // check is made on this path.
            case R.id.imgbtn_images1:
                Intent imIntent = new Intent(Intent.ACTION_PICK, null);
                imIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(imIntent, 10003);
                break;
            case R.id.imgbtn_photo2:
                if (EasyPermissionUnit.hasPermissions(getContext())) {
                    String sdStatus = Environment.getExternalStorageState();
                    if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                        String url = GlobalHelper.getPhotopath();
                        if (!url.equals("")) {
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
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(imIntent2, 10004);
                break;
            // Save runs only after Validation passes, and only while save is visible, which is
            // when visit type is not 02 and install status is 01.
            case R.id.btn_save:
                if (Validation()) {
                    // An empty modelBookGUID is passed for every record saved from this form.
                    String modelBookGUID = "";

                    String modelGUID = spinner_modelCode.getSelectedItem().ID;
                    String modelCode = spinner_modelCode.getSelectedItem().Name;
                    String makeNum = edit_makeNum.getText().toString().trim();
                    String userNature = spinner_userNature.getSelectedItem().Name;
                    String userEnvironment = spinner_userEnvironment.getSelectedItem().Name;
                    String copyBlackWhiteNum = edit_copyBlackWhiteNum.getText().toString().trim();
                    String copyColorNum = edit_copyColorNum.getText().toString().trim();
                    String cardNum = edit_cardNum.getText().toString().trim();
                    String installTime = txt_installTime.getText().toString().trim();
                    // This local String hides the optionalData field; the value sent is the joined
                    // text shown in txt_optionalData.
                    String optionalData = txt_optionalData.getText().toString().trim();
                    String visitType;
                    // Maps the radio choice to a code: 01 gives "0", 02 gives "1", any other
                    // checked button gives "2". Install status 01 gives "0", anything else "1".
                    // The next-step branch uses the same mapping.
                    if (rdoVisitTypeList.getCheckedRadioButtonId() == R.id.rdoVisitTypeList01) {
                        visitType = "0";
                    } else {
                        if (rdoVisitTypeList.getCheckedRadioButtonId() == R.id.rdoVisitTypeList02) {
                            visitType = "1";
                        } else {
                            visitType = "2";
                        }
                    }
                    String installSataus = rdo_installSataus.getCheckedRadioButtonId() == R.id.rdo_installSataus01 ? "0" : "1";
                    String userGUID = userModel.getUserGUID();
                    loading = new LoadingDialog(getActivity(), R.style.loading);
                    loading.setCancelable(false);
                    loading.show();
                    // The thread's result comes back through handler as message 10001, where the
                    // loading dialog shown above is dismissed.
                    InsertBkModelBookThread insertBkModelBookThread = new InsertBkModelBookThread(getActivity(), modelBookGUID, modelGUID, modelCode,
                            makeNum, userNature, userEnvironment, copyBlackWhiteNum, copyColorNum, cardNum, installTime,
                            optionalData, visitType, installSataus, bitmaps1, "", bitmaps2, "", userGUID, null, handler, eventNoticeGUID);
                    insertBkModelBookThread.start();
                }
                break;
            case R.id.btn_nextstep:
                if (Validation()) {
                    // Next step carries the same fields as save, plus both photo lists and the
                    // event GUID, in one model object.
                    BkModelBookInfo model = new BkModelBookInfo();
                    model.modelBookGUID = "";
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
                    model.visitType = rdoVisitTypeList.getCheckedRadioButtonId() == R.id.rdoVisitTypeList01 ? "0" : (rdoVisitTypeList.getCheckedRadioButtonId() == R.id.rdoVisitTypeList02 ? "1" : "2");
                    model.installSataus = rdo_installSataus.getCheckedRadioButtonId() == R.id.rdo_installSataus01 ? "0" : "1";
                    model.paperBrandFiles = bitmaps1;
                    model.sim226Files = bitmaps2;
                    model.userGUID = userModel.getUserGUID();
                    model.eventNoticeGUID = eventNoticeGUID;

                    // Stored on the application object rather than in the fragment arguments; the
                    // back button clears it again.
                    GlobalApplication.getInstance().bkModelBook = model;

                    // FaultFragment replaces this fragment with type 1 and is added to the back
                    // stack, so going back returns to this form with its state intact.
                    FaultFragment faultFragment = new FaultFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    faultFragment.setArguments(bundle);
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.main_framelayout, faultFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                break;
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing one toast; it returns
     * true only when every check passes and the network is connected. Besides checking, it clears
     * bitmaps2 or the colour counter when the chosen model does not use them.
     */
    public boolean Validation() {
        boolean isValid = false;
        NiceInfo modelNice = spinner_modelCode.getSelectedItem();
        // The placeholder entry has an empty ID, so this also catches the case where no model was
        // chosen.
        if (modelNice.ID.trim().equals("")) {
            showToast("请选择机器型号!");
        } else if (edit_makeNum.getText().toString().trim().equals("")) {
            showToast("请输入制造编号!");
        } else if (edit_makeNum.getText().toString().trim().length() != 8) {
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
        } else if (bitmaps1.size() <= 0) {
            showToast("请对纸张品牌克数拍照!");
        } else {
            // This cast assumes a non-placeholder entry carries a BkModelInfo in Data.
            BkModelInfo model = (BkModelInfo) modelNice.Data;
            if (model.IS_SIM22_6.trim().equals("1") && bitmaps2.size() <= 0) {
                showToast("请对SIM22-6第一页拍照!");
            } else {
                // For models with IS_SIM22_6 "0", the second photo list is replaced with an empty
                // one so hidden photos are not submitted.
                if (model.IS_SIM22_6.trim().equals("0")) {
                    bitmaps2 = new ArrayList<Bitmap>();
                }
                if (model.modelType.equals("1") && edit_copyColorNum.getText().toString().trim().equals("")) {
                    showToast("请输入复印张数（彩色）!");
                } else {
                    if (model.modelType.equals("0")) {
                        edit_copyColorNum.setText("");
                    }
                    // Only models with is_install "1" have an install window. If the chosen date
                    // falls before installSatrtDate or after installEndDate, validation stops; if
                    // parsing any of the three dates throws, the range check is skipped and
                    // validation goes on.
                    if (model.is_install.trim().equals("1")) {
                        try {
                            String installTime = txt_installTime.getText().toString().trim();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date startDate = new Date(model.installSatrtDate);
                            Date endDate = new Date(model.installEndDate);
                            // The text comes from Datelistener without zero padding, e.g.
                            // "yyyy-3-5", which the parse here still reads as month 3, day 5.
                            Date curDate = sdf.parse(installTime);
                            if (curDate.before(startDate) || curDate.after(endDate)) {
                                showToast("装机日期不在限定以内!");
                                return isValid;
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Network is checked last, so field errors are reported even when offline.
                    if (!GlobalHelper.isNetworkConnected(getActivity())) {
                        showToast("当前网络不可用，请检查网络...");
                    } else {
                        isValid = true;
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Rebuilds one thumbnail row from its list: type 1 draws bitmaps1 into lin_photo1 and type 2
     * draws bitmaps2 into lin_photo2. Any other type does nothing, and any exception thrown while
     * drawing is swallowed.
     */
    public void initBitmap(int type) {
        try {
            if (type == 1) {
                lin_photo1.removeAllViews();
                if (bitmaps1 != null && bitmaps1.size() > 0) {
                    for (int i = 0; i < bitmaps1.size(); i++) {
                        Bitmap bitmap = bitmaps1.get(i);
                        if (bitmap != null) {
                            ImageView img = new ImageView(getActivity());
                            // Each thumbnail is 200 by 200 pixels with a 10-pixel left margin.
                            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(200, 200);
                            params.leftMargin = 10;
                            img.setLayoutParams(params);
                            img.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            // The tag holds the list index that the delete action uses; since the
                            // row is rebuilt after every removal, tags stay equal to current
                            // indexes. For example, deleting index 1 of three photos leaves two,
                            // re-tagged 0 and 1.
                            img.setTag(i);
                            img.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(final View v) {
                                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                                    builder.setMessage("确定将该图片删除吗？");
                                    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            customDialog.cancel();
                                            // parseInt returns an int, so this calls
                                            // List.remove(int index) and removes by position, not
                                            // by object.
                                            bitmaps1.remove(Integer.parseInt(v.getTag().toString()));
                                            initBitmap(1);
                                        }
                                    });
                                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            customDialog.cancel();
                                        }
                                    });
                                    customDialog = builder.create();
                                    customDialog.show();

                                    // Returning false leaves the long-press unconsumed.
                                    return false;
                                }
                            });
                            lin_photo1.addView(img);
                        }
                    }
                }
            }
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
                            // Same tag and delete scheme as the first row, applied to bitmaps2 and
                            // lin_photo2.
                            img.setTag(i);
                            img.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(final View v) {
                                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                                    builder.setMessage("确定将该图片删除吗？");
                                    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            customDialog.cancel();
                                            bitmaps2.remove(Integer.parseInt(v.getTag().toString()));
                                            initBitmap(2);
                                        }
                                    });
                                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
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
        } catch (Exception e) {
        }
    }

    /**
     * Routes each result by request code to its photo list and redraws that row; any result other
     * than RESULT_OK, such as a cancelled camera, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001) {
                // The camera writes to the photo path given as EXTRA_OUTPUT, so the picture is
                // read back from that file rather than from the Intent.
                Bitmap bitmap = GlobalHelper.getBitmapFromUrl(GlobalHelper.getPhotopath());
                if (bitmap != null) {
                    bitmaps1.add(bitmap);
                    initBitmap(1);
                } else {
                    showToast("拍照失败！");
                }
            }
            if (requestCode == 10002) {
                Bitmap bitmap = GlobalHelper.getBitmapFromUrl(GlobalHelper.getPhotopath());
                if (bitmap != null) {
                    bitmaps2.add(bitmap);
                    initBitmap(2);
                } else {
                    showToast("拍照失败！");
                }
            }
            if (requestCode == 10003) {
                ContentResolver resolver = getActivity().getContentResolver();
                try {
                    // Gallery results carry a content Uri in data; a stream that cannot be decoded
                    // yields a null bitmap and is dropped without a message.
                    InputStream inputStream = resolver.openInputStream(data.getData());
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    closeStream(inputStream);
                    if (bitmap != null) {
                        bitmaps1.add(bitmap);
                        initBitmap(1);
                    }
                } catch (FileNotFoundException e) {
                    showToast("图片选择失败!");
                }
            }
            if (requestCode == 10004) {
                ContentResolver resolver = getActivity().getContentResolver();
                try {
                    InputStream inputStream = resolver.openInputStream(data.getData());
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    closeStream(inputStream);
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
     * Reuses one Toast, so a new message replaces the text of the current one instead of queueing
     * another.
     */
    private void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // Shown 60 dp above the bottom edge, converted to pixels for the current screen.
        toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dip2px(getActivity(), 60));
        toast.show();
    }

    /**
     * A failure while closing is ignored; a null stream is skipped.
     */
    private void closeStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Receives every background result on the main thread: 101 after the model download, 102 after
     * the optional-parts download, and 10001 after the save thread. msg.obj must be non-null in
     * each case, since toString() is called on it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Always reloads the spinner from the local table, even after "-1" or "nodata",
                // then chains the optional-parts download, so the two downloads run one after the
                // other.
                case 101:
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }
                    String data = msg.obj.toString();
                    if (data.equals("-1")) {
                        showToast("机器型号初始化失败！");
                    }
                    if (data.equals("nodata")) {
                        showToast("暂无机器型号数据！");
                    }
                    spinner_modelCode.attachDataSource(SqlHelper.GetBkModelList(getActivity(), ""));
                    loading = new LoadingDialog(getActivity(), R.style.loading);
                    loading.setCancelable(false);
                    loading.show();
                    // Its result returns as message 102, where this new loading dialog is
                    // dismissed.
                    GetBkOptionalListThread getBkOptionalListThread = new GetBkOptionalListThread(getActivity(), eventNoticeGUID, handler);
                    getBkOptionalListThread.start();
                    break;
                // A result other than "-1" or "nodata" shows no message.
                case 102:
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }
                    String data2 = msg.obj.toString();
                    if (data2.equals("-1")) {
                        showToast("选购件初始化失败！");
                    }
                    if (data2.equals("nodata")) {
                        showToast("暂无选购件数据！");
                    }

                    break;
                // Maps the trimmed save result to a toast; a value not listed here only dismisses
                // the loading dialog. Message 10001 shares its number with a camera request code,
                // but the two travel through separate channels.
                case 10001:
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }
                    String data3 = msg.obj.toString();
                    if (data3.trim().equals("-1")) {
                        showToast("保存报错!");
                    }
                    if (data3.trim().equals("-3")) {
                        showToast("提交信息有误!");
                    }
                    if (data3.trim().equals("-4")) {
                        showToast("该机器您已提交!");
                    }
                    if (data3.trim().equals("-5")) {
                        showToast("保存失败!");
                    }
                    if (data3.trim().equals("-6")) {
                        showToast("照片上传失败!");
                    }
                    if (data3.trim().equals("1")) {
                        showToast("保存成功!");
                        // On success, triggers a click on the view held in
                        // GlobalApplication.bkModelBook01.
                        GlobalApplication.getInstance().bkModelBook01.performClick();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Warns on every resume while offline; Validation performs the same check again before saving.
     */
    @Override
    public void onResume() {
        if (!GlobalHelper.isNetworkConnected(getActivity())) {
            showToast("当前网络不可用，请检查网络...");
        }
        super.onResume();
    }

    /**
     * Returns false on every call, so this fragment does nothing with the back key itself.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 调用webservice获取机器型号列表并写入本地数据库
     */
    class GetBkModelListThread extends Thread {
        /**
         * Each thread keeps its own context, event GUID and handler, so run() reads no fields of
         * the fragment.
         */
        private Context mContext;
        private String eventNoticeGUID;
        private Handler handler;

        public GetBkModelListThread(Context context, String eventNoticeGUID, Handler handler) {
            this.mContext = context;
            this.eventNoticeGUID = eventNoticeGUID;
            this.handler = handler;
        }

        /**
         * Downloads the model list and replaces the local table with it. The result is "1" when
         * rows were written, "-1" on any failure, "nodata" when the service says so, and the raw
         * text when it parses to an empty JSON array; that raw text matches no toast in the
         * Handler.
         */
        @Override
        public void run() {
            String data = "-1";
            SQLiteDatabase db = null;
            try {
                data = WebServiceBKHelper.GetBkModelList(mContext, eventNoticeGUID);
                // "-1" and "nodata" from the service both lead to the else branch, which empties
                // the local table so the spinner shows no outdated models.
                if (!data.equals("-1") && !data.equals("nodata")) {
                    JSONArray arrayJson = new JSONArray(data);
                    if (arrayJson.length() > 0) {
                        // Every database write in both threads locks on the same interned literal
                        // "db", so only one thread writes at a time.
                        synchronized ("db") {
                            data = "1";
                            SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                            db = sescOpgDB.getWritableDatabase();
                            try {
                                // Old rows are deleted before the new ones are inserted, so the
                                // table holds only the latest download.
                                db.execSQL("delete from tb_bk_models");
                                for (int i = 0; i < arrayJson.length(); i++) {
                                    JSONObject jsonObj = arrayJson.getJSONObject(i);
                                    StringBuffer strSql = new StringBuffer();
                                    strSql.append(" insert into tb_bk_models(modelGUID,modelCode,is_install,installSatrtDate,installEndDate,trackDate,IS_SIM22_6,modelType) ");
                                    strSql.append(" select ?,?,?,?,?,?,?,? ");
                                    // getString throws when a key is missing; the catch below then
                                    // sets the result to "-1".
                                    db.execSQL(strSql.toString(), new Object[]{jsonObj.getString("modelGUID"), jsonObj.getString("modelCode"), jsonObj.getString("is_install"), jsonObj.getString("installSatrtDate"), jsonObj.getString("installEndDate"), jsonObj.getString("trackDate"), jsonObj.getString("IS_SIM22_6"), jsonObj.getString("modelType")});
                                }
                            } catch (Exception e) {
                                data = "-1";
                            } finally {
                                if (db != null && db.isOpen()) {
                                    db.close();
                                }
                            }
                        }
                    }
                } else {
                    synchronized ("db") {
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        db = sescOpgDB.getWritableDatabase();
                        try {
                            db.execSQL("delete from tb_bk_models");
                        } catch (Exception e) {
                        } finally {
                            if (db != null && db.isOpen()) {
                                db.close();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                data = "-1";
            }
            // Sent even after failure, so the Handler always dismisses the loading dialog and
            // starts the next download.
            handler.obtainMessage(101, data).sendToTarget();
            super.run();
        }
    }

    /**
     * 调用webservice获取选购件列表并写入本地数据库
     */
    class GetBkOptionalListThread extends Thread {
        private Context mContext;
        private String eventNoticeGUID;
        private Handler handler;

        public GetBkOptionalListThread(Context context, String eventNoticeGUID, Handler handler) {
            this.mContext = context;
            this.eventNoticeGUID = eventNoticeGUID;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Same steps as the model download, applied to TB_BK_OPTIONAL with two columns per
            // row, and reported as message 102.
            String data = "-1";
            SQLiteDatabase db = null;
            try {
                data = WebServiceBKHelper.GetBkOptionalList(mContext, eventNoticeGUID);
                if (!data.equals("-1") && !data.equals("nodata")) {
                    JSONArray arrayJson = new JSONArray(data);
                    if (arrayJson.length() > 0) {
                        synchronized ("db") {
                            data = "1";
                            SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                            db = sescOpgDB.getWritableDatabase();
                            try {
                                db.execSQL("delete from TB_BK_OPTIONAL");
                                for (int i = 0; i < arrayJson.length(); i++) {
                                    JSONObject jsonObj = arrayJson.getJSONObject(i);
                                    StringBuffer strSql = new StringBuffer();
                                    strSql.append(" insert into TB_BK_OPTIONAL(OPTIONALGUID,OPTIONALCODE) ");
                                    strSql.append(" select ?,? ");
                                    db.execSQL(strSql.toString(), new Object[]{jsonObj.getString("OPTIONALGUID"), jsonObj.getString("OPTIONALCODE")});
                                }
                            } catch (Exception e) {
                                data = "-1";
                            } finally {
                                if (db != null && db.isOpen()) {
                                    db.close();
                                }
                            }
                        }
                    }
                } else {
                    synchronized ("db") {
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        db = sescOpgDB.getWritableDatabase();
                        try {
                            db.execSQL("delete from TB_BK_OPTIONAL");
                        } catch (Exception e) {
                        } finally {
                            if (db != null && db.isOpen()) {
                                db.close();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                data = "-1";
            }
            // Sent in every case, so the loading dialog from message 101 is always dismissed.
            handler.obtainMessage(102, data).sendToTarget();
            super.run();
        }
    }

    /**
     * Stores the picked date so the next picker opens on it, then writes the text that Validation
     * later parses.
     */
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
            year = myyear;
            month = monthOfYear;
            day = dayOfMonth;
            updateDate();
        }

        // monthOfYear is zero-based, so 1 is added: month index 2 becomes 3. Month and day are not
        // zero-padded.
        private void updateDate() {
            txt_installTime.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day).toString());
        }
    };
}
