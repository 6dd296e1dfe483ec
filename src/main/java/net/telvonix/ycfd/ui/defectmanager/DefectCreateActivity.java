/*
 * Creates a new equipment defect record, or shows and edits an existing one when the launching
 * intent carries "lim_NO". On start it requests the reference lists and, in edit mode, the defect
 * details; whichever callback arrives second fills the form through initDefectData. Tapping a
 * field opens a picker for a result, and onActivityResult stores the chosen code in bean while
 * showing the name in the TextView. Commit validates the form, saves the record and its code,
 * uploads newly picked photos under that code, then hands off to the workflow step.
 */
package net.telvonix.ycfd.ui.defectmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.entity.request.DefectSaveRequest;
import net.telvonix.ycfd.http.entity.response.DefectDetailBean;
import net.telvonix.ycfd.http.entity.response.RefrenceCollection;
import net.telvonix.ycfd.http.entity.response.ThumbnailBean;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.http.util.request.CommonReqUtil;
import net.telvonix.ycfd.http.util.request.DefectReqUtil;
import net.telvonix.ycfd.ui.approval.WorkFlowUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.print.CustomTextWatcher;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateTimeChooseView;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.PhotoPickActivity;
import net.telvonix.ycfd.util.PixelUtils;
import net.telvonix.ycfd.util.Utils;

public class DefectCreateActivity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {
    private HeaderLayout headerLayout;
    private TextView lim_code;
    private LinearLayout lim_code_layout;
    private TextView elc_nam;
    private TextView rmfurna_nam;
    private TextView skl_nam;
    private TextView flt_nam;
    private TextView sym_nam;
    private TextView lim_typ;
    private TextView lim_sht;
    private TextView dutpla_nam;
    private TextView dut_crw_nam;
    private TextView crw_usr_nam;
    private TextView clend_dtm;
    private TextView fun_dept;
    private TextView fun_crw;
    private TextView fun_per;
    private TextView fun_dtm;
    /**
     * Created in initData, so it must run before either async load starts.
     */
    private DefectReqUtil requestUtil;
    /**
     * Stays null until the reference call succeeds; onClick ignores every tap while it is null.
     */
    private RefrenceCollection refrenceCollection;
    private CustomProgressDialog progressDialog;
    private ImageView takePhoto;
    private ExpandGridView grid_photos;
    private DefectPhotoGridAdapter photoGridAdapter;
    private SpinerPopWindow spinerPopWindow;
    /**
     * Set to "01" or "02" by onItemClick from the popup position.
     */
    private String saveTyp = "01";
    /**
     * Null means a new defect; after a successful save it holds the number the server returned,
     * which the photo upload and workflow use.
     */
    private String defect_NO = null;
    /**
     * Holds the selected codes sent on save, while the TextViews hold only the display names; in
     * edit mode the server's detail object replaces it.
     */
    private DefectDetailBean bean = new DefectDetailBean();
    /**
     * Photo limit for the grid; in edit mode it is raised by the number of stored attachments, so
     * four new photos can still be added.
     */
    private int allowMaxPhotos = 4;
    /**
     * Tracks the two async loads: the first to finish sets it true, and the second sees it true
     * and populates the form, so display data and reference lists are both ready.
     */
    private boolean isLoadFinish = false;
    private OnCommitClickListener onCommitClickListener = new OnCommitClickListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defect_create);
        initView();
        initSpiner();
        initData();
    }

    private void initView() {
        progressDialog = new CustomProgressDialog(this);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.isShowRightText(true);
        headerLayout.setRightText(getString(R.string.commit));
        headerLayout.setRightTextListener(onCommitClickListener);
        lim_code = (TextView) findViewById(R.id.lim_code);
        lim_code_layout = (LinearLayout) findViewById(R.id.lim_code_layout);
        elc_nam = (TextView) findViewById(R.id.elc_nam);
        rmfurna_nam = (TextView) findViewById(R.id.rmfurna_nam);
        skl_nam = (TextView) findViewById(R.id.skl_nam);
        flt_nam = (TextView) findViewById(R.id.flt_nam);
        sym_nam = (TextView) findViewById(R.id.sym_nam);
        lim_typ = (TextView) findViewById(R.id.lim_typ);
        lim_sht = (TextView) findViewById(R.id.lim_sht);
        dutpla_nam = (TextView) findViewById(R.id.dutpla_nam);
        dut_crw_nam = (TextView) findViewById(R.id.dut_crw_nam);
        crw_usr_nam = (TextView) findViewById(R.id.crw_usr_nam);
        clend_dtm = (TextView) findViewById(R.id.clend_dtm);
        fun_dept = (TextView) findViewById(R.id.fun_dept);
        fun_crw = (TextView) findViewById(R.id.fun_crw);
        fun_per = (TextView) findViewById(R.id.fun_per);
        fun_dtm = (TextView) findViewById(R.id.fun_dtm);
        takePhoto = (ImageView) findViewById(R.id.take_photo);
        grid_photos = (ExpandGridView) findViewById(R.id.grid_photos);
        // The adapter receives the add-photo button, which it may show or hide as the photo count
        // changes.
        photoGridAdapter = new DefectPhotoGridAdapter(takePhoto);
        grid_photos.setAdapter(photoGridAdapter);

        elc_nam.setOnClickListener(this);
        rmfurna_nam.setOnClickListener(this);
        skl_nam.setOnClickListener(this);
        flt_nam.setOnClickListener(this);
        sym_nam.setOnClickListener(this);
        lim_typ.setOnClickListener(this);
        dutpla_nam.setOnClickListener(this);
        dut_crw_nam.setOnClickListener(this);
        crw_usr_nam.setOnClickListener(this);
        clend_dtm.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        fun_dept.setOnClickListener(this);
        fun_crw.setOnClickListener(this);
        fun_per.setOnClickListener(this);
        fun_dtm.setOnClickListener(this);
    }

    /**
     * In edit mode this is called only after initDefectData has filled the fields, so loading
     * stored fault and symptom names does not append a second generated description.
     */
    private void addTextChangedListeners() {
        flt_nam.addTextChangedListener(new CustomTextWatcher(flt_nam, new CustomTextWatcher.OnTextChanged() {
            @Override
            public void onTextChanged(View view) {
                autoSetLimSht();
            }
        }));
        sym_nam.addTextChangedListener(new CustomTextWatcher(sym_nam, new CustomTextWatcher.OnTextChanged() {
            @Override
            public void onTextChanged(View view) {
                autoSetLimSht();
            }
        }));
    }

    /**
     * 自动生成缺陷描述
     */
    private void autoSetLimSht() {
        // Runs only when both fault and symptom are set; clearing either one, as a new unit
        // selection does, changes nothing. Example: empty description, fault "A", symptom "B"
        // gives "故障：A，症状：B"; then symptom "C" gives "故障：A，症状：B；故障：A，症状：C".
        if (!TextUtils.isEmpty(flt_nam.getText().toString()) && !TextUtils.isEmpty(sym_nam.getText().toString())) {
            // Starts from the current description, so text the user typed is kept and the
            // generated part is added after it.
            StringBuilder sb = new StringBuilder(lim_sht.getText().toString());
            String autoText = "故障：" + flt_nam.getText().toString() + "，症状：" + sym_nam.getText().toString();
            if (sb.length() == 0) {
                sb.append(autoText);
            } else {
                //避免自动生成同一缺陷描述
                if (!sb.toString().contains(autoText)) {
                    sb.append("；").append(autoText);
                }
            }
            lim_sht.setText(sb.toString());
        }
    }


    private void initSpiner() {
        // The popup's item listener is this activity, so choosing an item goes to onItemClick,
        // which saves with the matching saveTyp.
        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setWidth(PixelUtils.dp2px(120));
        spinerPopWindow.setItemListener(this);
    }

    private void initData() {
        defect_NO = getIntent().getStringExtra("lim_NO");
        requestUtil = new DefectReqUtil();
        // Defaults the finder to the logged-in user's name and the find time to now; in edit mode
        // initDefectData overwrites both with stored values.
        fun_per.setText(Utils.getUserName());
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        fun_dtm.setText(date);
        // The title uses an emptiness check, while the branch below tests only for null.
        headerLayout.showTitle(TextUtils.isEmpty(defect_NO) ? "新建" : "详情");
        if (defect_NO != null) {
            lim_code_layout.setVisibility(View.VISIBLE);
            getDefectDetail();
        } else {
            // In new mode there is no stored data to load, so the description listeners are
            // attached at once.
            addTextChangedListeners();
        }
        // Runs in both modes; in new mode only this callback sets isLoadFinish, and initDefectData
        // is never called.
        getDataFromService();
    }

    /**
     * 获取缺陷详情信息
     */
    private void getDefectDetail() {
        requestUtil.getDefectDetail(defect_NO, new ParseCallback<DefectDetailBean>() {
            @Override
            public void complete(Exception e, DefectDetailBean defectDetailBean) {
                // On error the flag is not set, so the form stays unfilled even after the
                // reference data arrives.
                if (e != null) {
                    Utils.showCustomToast(DefectCreateActivity.this, e.getMessage());
                } else if (defectDetailBean != null) {
                    bean = defectDetailBean;
                    if (isLoadFinish) {
                        initDefectData();
                    } else {
                        isLoadFinish = true;
                    }
                }
            }
        });
    }

    private void initDefectData() {
        // Reached only after both loads succeed, so the adapter and every TextView exist and the
        // reference lists are ready.
        if (bean != null) {
            //设置照片
            if (bean.fjMsg != null) {
                // Example: three stored attachments raise the limit from 4 to 7, and the photo
                // button's CANCHOOSE becomes 7 minus the grid count.
                allowMaxPhotos += bean.fjMsg.size();
                photoGridAdapter.setAllowMaxPhotos(allowMaxPhotos);
                photoGridAdapter.addPathList(bean.fjMsg);
            }
            //显示信息
            lim_code.setText(bean.LIM_ID);
            elc_nam.setText(bean.ELC_NAME);
            rmfurna_nam.setText(bean.JZNAM);
            skl_nam.setText(bean.SKL_NAM);
            flt_nam.setText(bean.FLT_NAM);
            sym_nam.setText(bean.SYM_NAM);
            lim_typ.setText(bean.LIMTYPNAM);
            lim_sht.setText(bean.LIM_SHT);
            dutpla_nam.setText(bean.DUTPLA_NAME);
            dut_crw_nam.setText(bean.DUT_CRWNAME);

            clend_dtm.setText(bean.CLEND_DTM);
            fun_dept.setText(bean.PLA_NAME);
            fun_crw.setText(bean.FUN_CRWNAME);
            fun_per.setText(bean.FUN_PERNAME);
            fun_dtm.setText(bean.FUM_DTM);
            addTextChangedListeners();
        }
    }


    private void getDataFromService() {
        // Shown before the request and dismissed at the start of the callback, on success and on
        // error alike.
        progressDialog.show();
        requestUtil.getDefectInitValues(Utils.getOrgNo(), new ParseCallback<RefrenceCollection>() {
            @Override
            public void complete(Exception e, RefrenceCollection collection) {
                progressDialog.dismiss();
                if (e != null) {
                    Utils.showCustomToast(DefectCreateActivity.this, e.getMessage());
                } else if (collection != null) {
                    refrenceCollection = collection;
                    //如果是新建，则设置默认部门和班组
                    if (defect_NO == null) {
                        initDefaultFunAndCrw();
                    }
                    if (isLoadFinish) {
                        initDefectData();
                    } else {
                        isLoadFinish = true;
                    }
                }
            }
        });
    }

    /**
     * 初始化默认部门和班组
     */
    private void initDefaultFunAndCrw() {
        // Both the code in bean and the shown name are set, because checkParamer requires
        // bean.PLA_NO and bean.FUN_CRW, and the crew picker lists crews for bean.PLA_NO.
        bean.PLA_NO = refrenceCollection.getUSERPLA_NO();
        fun_dept.setText(refrenceCollection.getUSERPLA_NAM());
        bean.FUN_CRW = refrenceCollection.getUSERFUN_CRW();
        fun_crw.setText(refrenceCollection.getUSERFUN_CRWNAM());
    }


    private void saveLim() {
        // If validation fails, a toast is shown and no request is made.
        if (checkParamer()) {
            // The dialog stays up across the save and the photo upload, and is dismissed on a save
            // error or when uploadImage finishes.
            progressDialog.show();
            DefectSaveRequest request = new DefectSaveRequest();
            request.elcNo = bean.ELC_NO;
            request.rmfurnaNo = bean.RMFURNA_NO;
            request.sklNo = bean.SKL_NO;
            request.fltNo = bean.FLT_NO;
            request.symNo = bean.SYM_NO;
            request.limTyp = bean.LIM_TYP;
            // Free-text and date fields are read from the screen, while picked fields come from
            // the codes stored in bean.
            request.limSht = lim_sht.getText().toString();
            request.dutPlaNo = bean.DUTPLA_NO;
            request.dutCrw = bean.DUT_CRW;
            request.crwUsrId = bean.CRWUSR_ID;
            request.clendDtm = clend_dtm.getText().toString();
            request.plaNo = bean.PLA_NO;
            request.funCrw = bean.FUN_CRW;
            request.fumDtm = fun_dtm.getText().toString();
            request.saveTyp = "01";
            // In new mode bean.FUN_PER stays empty unless someone was picked, because initData
            // shows only the user's name; the user id fills the gap.
            request.funPer = TextUtils.isEmpty(bean.FUN_PER) ? Utils.getUserId() : bean.FUN_PER;
            // Null for a new defect and the existing number in edit mode, so the same call creates
            // or updates.
            request.limNo = defect_NO;
            requestUtil.saveOrUpdateDefect(request, new ParseCallback<String>() {
                @Override
                public void complete(Exception e, String result) {
                    if (e != null) {
                        progressDialog.dismiss();
                        Utils.showCustomToast(DefectCreateActivity.this, e.getMessage());
                    } else {
                        // The returned number replaces defect_NO so that saveSuccess passes it to
                        // the workflow step.
                        defect_NO = result;
                        ArrayList<String> imagePaths = new ArrayList<>();
                        for (ThumbnailBean bean : photoGridAdapter.getPathList()) {
                            // Only entries with no document id are uploaded; photos picked in this
                            // session have only a path, while attachments loaded from the server
                            // are expected to carry one.
                            if (bean.getDoc_ID() == null) {
                                imagePaths.add(bean.getPath());
                            }
                        }
                        uploadImage(imagePaths, result);
                    }
                }
            });
        } else {
            Toast.makeText(this, "您有必填项未填写", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires the finder department and crew codes, plus shown text for unit, equipment group,
     * specialty, defect type, description, repair department, repair crew and end date; fault,
     * symptom, finder and find time are optional.
     */
    private boolean checkParamer() {
        return !TextUtils.isEmpty(bean.PLA_NO) &&
                !TextUtils.isEmpty(bean.FUN_CRW) &&
                !TextUtils.isEmpty(elc_nam.getText()) &&
                !TextUtils.isEmpty(skl_nam.getText()) &&
                !TextUtils.isEmpty(rmfurna_nam.getText()) &&
                !TextUtils.isEmpty(lim_typ.getText()) &&
                !TextUtils.isEmpty(lim_sht.getText()) &&
                !TextUtils.isEmpty(dutpla_nam.getText()) &&
                !TextUtils.isEmpty(dut_crw_nam.getText()) &&
                !TextUtils.isEmpty(clend_dtm.getText());
    }

    @Override
    public void onClick(View v) {
        if (refrenceCollection != null) {
            // Most fields use the shared reference picker; selectTyp selects what it shows, and
            // the request code selects which branch of onActivityResult handles the answer.
            Intent intent = new Intent(this, RefrenceSelectActivity.class);
            switch (v.getId()) {
                case R.id.elc_nam:
                    intent = new Intent(this, ElcSearchActivity.class);
                    // Request code 9 reads the extras "elc_no" and "elc_nam" instead of the
                    // "value" and "name" extras the other pickers return.
                    startActivityForResult(intent, 9);
                    break;
                case R.id.rmfurna_nam:
                    intent.putExtra("selectTyp", 0);
                    intent.putExtra("selTitle", "选择机组");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getRMFURNA_NO());
                    startActivityForResult(intent, 0);
                    break;
                case R.id.skl_nam:
                    intent.putExtra("selectTyp", 1);
                    intent.putExtra("selTitle", "选择专业");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getSKL_NO());
                    startActivityForResult(intent, 1);
                    break;
                case R.id.flt_nam:
                    intent.putExtra("selectTyp", 14);
                    intent.putExtra("selTitle", "选择故障");
                    // Fault and symptom lists are not taken from the reference data; the picker
                    // gets the current unit code, which is empty or null until a unit is chosen.
                    intent.putExtra("elcNo", bean.ELC_NO);
                    startActivityForResult(intent, 14);
                    break;
                case R.id.sym_nam:
                    intent.putExtra("selectTyp", 15);
                    intent.putExtra("selTitle", "选择症状");
                    intent.putExtra("elcNo", bean.ELC_NO);
                    startActivityForResult(intent, 15);
                    break;
                case R.id.lim_typ:
                    intent.putExtra("selectTyp", 2);
                    intent.putExtra("selTitle", "选择缺陷类型");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getLIM_TYP());
                    startActivityForResult(intent, 2);
                    break;
                case R.id.take_photo:
                    Intent intent2 = new Intent();
                    intent2.setClass(this, PhotoPickActivity.class);
                    // Passes the remaining slots. Example: limit 4 with one photo in the grid
                    // allows three more picks.
                    intent2.putExtra("CANCHOOSE", (allowMaxPhotos - photoGridAdapter.getCount()));
                    startActivityForResult(intent2, 12);
                    break;
                case R.id.dutpla_nam:
                    intent.putExtra("selectTyp", 3);
                    intent.putExtra("selTitle", "选择检修部门");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getPlaInfos());
                    // Repair and finder departments share selectTyp 3 but use different request
                    // codes (7 and 5), so the result updates the right fields.
                    startActivityForResult(intent, 7);
                    break;
                case R.id.dut_crw_nam:
                    // A crew list can only be built for a chosen department, so the user is asked
                    // to pick the department first.
                    if (!TextUtils.isEmpty(bean.DUTPLA_NO)) {
                        intent.putExtra("selectTyp", 4);
                        intent.putExtra("selTitle", "选择检修班组");
                        intent.putExtra("referenceList", (Serializable) refrenceCollection.getCrwInfosByPla(bean.DUTPLA_NO));
                        startActivityForResult(intent, 8);
                    } else {
                        Toast.makeText(this,"请先选择检修部门", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.clend_dtm:
                    DateTimeChooseView.getInstance().pickDate(this, clend_dtm);
                    break;
                case R.id.fun_dept:
                    intent.putExtra("selectTyp", 3);
                    intent.putExtra("selTitle", "选择发现部门");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getPlaInfos());
                    startActivityForResult(intent, 5);
                    break;
                case R.id.fun_crw:
                    if (!TextUtils.isEmpty(bean.PLA_NO)) {
                        intent.putExtra("selectTyp", 4);
                        intent.putExtra("selTitle", "选择发现班组");
                        intent.putExtra("referenceList", (Serializable) refrenceCollection.getCrwInfosByPla(bean.PLA_NO));
                        startActivityForResult(intent, 6);
                    } else {
                        Toast.makeText(this,"请先选择发现部门", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.fun_per:
                    // The same intent is reused with its target changed to the person picker; its
                    // extras and result format differ from the reference picker.
                    intent.setClass(this, SelectPersonActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "选择发现人");
                    startActivityForResult(intent, 11);
                    break;
                case R.id.fun_dtm:
                    DateTimeChooseView.getInstance().pickDate(this, fun_dtm);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and results without data leave the form unchanged.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    bean.RMFURNA_NO = data.getStringExtra("value");
                    rmfurna_nam.setText(data.getStringExtra("name"));
                    break;
                case 1:
                    bean.SKL_NO = data.getStringExtra("value");
                    skl_nam.setText(data.getStringExtra("name"));
                    break;
                case 2:
                    bean.LIM_TYP = data.getStringExtra("value");
                    lim_typ.setText(data.getStringExtra("name"));
                    break;
                case 5:
                    bean.PLA_NO = data.getStringExtra("value");
                    fun_dept.setText(data.getStringExtra("name"));
                    // A new department makes the old crew invalid, so both the crew code and its
                    // name are cleared; the empty crew then fails checkParamer until a crew is
                    // picked again.
                    fun_crw.setText("");
                    bean.FUN_CRW = "";
                    bean.FUN_CRWNAME = "";
                    break;
                case 6:
                    bean.FUN_CRW = data.getStringExtra("value");
                    fun_crw.setText(data.getStringExtra("name"));
                    break;
                case 7:
                    bean.DUTPLA_NO = data.getStringExtra("value");
                    dutpla_nam.setText(data.getStringExtra("name"));
                    dut_crw_nam.setText("");
                    bean.DUT_CRW = "";
                    bean.DUT_CRWNAME = "";
                    break;
                case 8:
                    bean.DUT_CRW = data.getStringExtra("value");
                    dut_crw_nam.setText(data.getStringExtra("name"));
                    break;
                case 9:
                    bean.ELC_NO = data.getStringExtra("elc_no");
                    elc_nam.setText(data.getStringExtra("elc_nam"));
                    // Faults and symptoms are listed per unit, so a new unit clears both; the
                    // cleared text does not rebuild the description, because autoSetLimSht needs
                    // both values.
                    flt_nam.setText("");
                    sym_nam.setText("");
                    bean.FLT_NO = "";
                    bean.SYM_NO = "";
                    break;
                case 11:
                    Bundle bundle = (Bundle) data.getExtras();
                    if (bundle != null) {
                        ArrayList<String> userids = bundle.getStringArrayList("userids");
                        ArrayList<String> usernames = bundle.getStringArrayList("usernames");
                        // The person picker returns lists; only the first id and the first name
                        // are used.
                        if (userids != null && userids.size() > 0) {
                            bean.FUN_PER = userids.get(0);
                        }
                        if (usernames != null && usernames.size() > 0) {
                            fun_per.setText(usernames.get(0));
                        }
                    }
                    break;
                case 12:
                    List<String> list = new ArrayList<String>();
                    list = data.getStringArrayListExtra("PHOTOES");
                    // New thumbnails get only a path and no document id, which is how saveLim
                    // later selects them for upload.
                    ArrayList<ThumbnailBean> thumbnailBeans = new ArrayList<>();
                    for (String tem : list) {
                        ThumbnailBean bean = new ThumbnailBean();
                        bean.setPath(tem);
                        thumbnailBeans.add(bean);
                    }
                    photoGridAdapter.addPathList(thumbnailBeans);
                    // Hides the add-photo button once the grid reaches the limit.
                    takePhoto.setVisibility(photoGridAdapter.getCount() < allowMaxPhotos ? View.VISIBLE : View.GONE);
                    break;
                case 14:
                    bean.FLT_NO = data.getStringExtra("value");
                    flt_nam.setText(data.getStringExtra("name"));
                    break;
                case 15:
                    bean.SYM_NO = data.getStringExtra("value");
                    sym_nam.setText(data.getStringExtra("name"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        if (pos == 0) {
            saveTyp = "01";
        } else {
            saveTyp = "02";
        }
        saveLim();
    }

    /**
     * Bound to the header's right-hand commit text in initView; it saves the same way as a popup
     * choice.
     */
    class OnCommitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View titlebutton) {
            saveLim();
        }
    }


    // 上传附件
    private void uploadImage(List<String> paths, String keyNo) {
        // With nothing to upload, or no record number to attach files to, it ends the save right
        // away.
        if (paths.size() == 0 || TextUtils.isEmpty(keyNo)) {
            progressDialog.dismiss();
            saveSuccess();
            return;
        }
        CommonReqUtil commonRequestUtil = new CommonReqUtil();
        // Files are attached to the saved defect by its number, under the "RMLIMMST" table name
        // also passed to the workflow step.
        commonRequestUtil.uploadFileByServlet(keyNo, "RMLIMMST", paths, new ParseCallback<String>() {
            @Override
            public void complete(Exception e, String result) {
                progressDialog.dismiss();
                if (e != null) {
                    Utils.showCustomToast(DefectCreateActivity.this, e.getMessage());
                } else if ("success".equals(result)) {
                    saveSuccess();
                } else {
                    Utils.showCustomToast(DefectCreateActivity.this, "照片上传失败");
                }
            }
        });
    }

    /**
     * 缺陷保存成功
     */
    private void saveSuccess() {
        // Tells the list screen to reload from its first page when it is shown again.
        DefectListActivity.isneedRefresh = true;
        DefectListActivity.index = 1;
        String clazz = DefectListActivity.class.getName();
        // Passes the list screen's class name along with the table name and the saved number, so
        // the workflow helper can continue the flow for this record.
        WorkFlowUtil util = new WorkFlowUtil(DefectCreateActivity.this, headerLayout, "B1RMG20010", "RMLIMMST", defect_NO, clazz, "保存");
        util.ShowCommandAndJump();
    }

}
