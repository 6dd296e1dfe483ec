/*
 * Lets the user view and edit the safety-measure rows for one work-ticket type. Each row is an
 * inflated item view with a text field and an executed switch. Intent extras seed the state, and
 * initData inflates one row per incoming item before setDateToViews fills them by index. The views
 * list holds row order, maps links each delete button to its row, and deleteSaf collects the keys
 * of removed rows. On save, type "01" returns the rows as SafeOptItem objects in the result
 * intent; any other type first posts them as JSON through WorkbillReqUtil.updateSafeFlg and
 * returns the same result only after the server reports success.
 */
package net.telvonix.ycfd.ui.workbill.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.http.util.request.WorkbillReqUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SwitchButton;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeOptActivity extends BaseActivity {

    private TextView safe_desc;
    private ScrollView scrollView;
    /**
     * Rows in display order; index i matches opt_items index i while setDateToViews runs, and the
     * order sets the numbering in orderViews.
     */
    private LinkedList<View> views = new LinkedList<View>();
    private ArrayList<SafeOptItem> opt_items = null;
    /**
     * Filled by saveDateFromViews and handed back as the "options" result extra.
     */
    private ArrayList<SafeOptItem> options = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private LinearLayout ll_container;
    /**
     * Maps each row's delete button to that row's root view, so the shared click handler can find
     * the row from the clicked view.
     */
    private HashMap<View, View> maps = new HashMap<>();
    private View add_item;
    private String TTK_SHT = null;
    private String TTKTYP_NO = null;
    /**
     * Overwritten in onCreate by the "type" extra; when that extra is absent the value becomes
     * null, which the "01" checks treat as the posting mode.
     */
    private String type = "01";
    private String TTK_NO = null;
    private String TKP_NO = null;
    /**
     * locked hides the add button and the save action and makes rows read-only; notEdit hides add
     * and delete but, outside type "01", leaves the switch usable.
     */
    private boolean locked = false;
    private boolean notEdit = false;
    private boolean isRJ2 = false;
    /**
     * Keys of removed rows that came from opt_items, each followed by a comma, e.g. "12,15,".
     */
    private String deleteSaf = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_opt);
        TTK_SHT = getIntent().getStringExtra("TTK_SHT");
        TTKTYP_NO = getIntent().getStringExtra("TTKTYP_NO");
        opt_items = (ArrayList<SafeOptItem>) getIntent().getSerializableExtra("opt_items");
        type = getIntent().getStringExtra("type");
        TTK_NO = getIntent().getStringExtra("TTK_NO");
        TKP_NO = getIntent().getStringExtra("TKP_NO");
        locked = getIntent().getBooleanExtra("locked", false);
        notEdit = getIntent().getBooleanExtra("notEdit", false);
        isRJ2 = getIntent().getBooleanExtra("isRJ2",false);
        // initView must run first, because initData inflates rows through layoutInflater and
        // ll_container, which initView assigns.
        initView();
        initData();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("安全措施维护");
        headerLayout.setRightText("保存");
        headerLayout.showLeftBackButton();
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "01" saves locally and finishes; any other type posts to the server first.
                if ("01".equals(type)) {
                    saveDateFromViews();
                } else {
                    postDateFromViews();
                }
            }
        });
        safe_desc = (TextView) findViewById(R.id.safe_desc);
        if (TTK_SHT != null) {
            safe_desc.setText(TTK_SHT);
        }
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        layoutInflater = LayoutInflater.from(this);
        add_item = findViewById(R.id.add_item);
        add_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItem2Views();
                scorllToBottom();
            }
        });
        // locked wins over notEdit when both are set.
        if (locked) {
            add_item.setVisibility(View.GONE);
            headerLayout.isShowRightText(false);
        } else if (notEdit) {
            add_item.setVisibility(View.GONE);
        }
    }

    private void scorllToBottom() {
        // Posting defers the scroll until after the new row is laid out, so fullScroll reaches the
        // real bottom.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }


    /**
     * For three incoming items, three blank rows are added and then filled. In type "01", a null
     * or empty list still gets one blank row to type into; other types show no rows.
     */
    private void initData() {
        if (opt_items != null) {
            for (int i = 0; i < opt_items.size(); i++) {
                addItem2Views();
            }
            setDateToViews();
        }
        if ("01".equals(type)) {
            if (opt_items == null || opt_items.size() == 0) {
                addItem2Views();
            }
        }
    }

    /**
     * A new row has key "" (not yet on the server) and edit "01". Its controls depend on type,
     * isRJ2, locked and notEdit, and it is appended at the end and the rows are renumbered.
     */
    private void addItem2Views() {
        View v = layoutInflater.inflate(R.layout.safe_opt_item, null);
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.OPT_SHT = (EditText) v.findViewById(R.id.lim_sht);
        viewHolder.DEL_SHT = (TextView) v.findViewById(R.id.del_sht);
        viewHolder.LABEL_SHT = (TextView) v.findViewById(R.id.label_sht);
        viewHolder.LABEL_EXEC = (TextView) v.findViewById(R.id.label_is_exec);
        viewHolder.OPT_EXEC = (SwitchButton) v.findViewById(R.id.danger_is_exec);
        viewHolder.key = "";
        viewHolder.edit = "01";

        if ("01".equals(type)) {
            viewHolder.LABEL_EXEC.setVisibility(View.GONE);
            viewHolder.OPT_EXEC.setVisibility(View.GONE);
        } else {
            if (isRJ2){
                viewHolder.LABEL_EXEC.setVisibility(View.GONE);
                viewHolder.OPT_EXEC.setVisibility(View.GONE);
            }
            if (locked) {
                viewHolder.DEL_SHT.setVisibility(View.GONE);
                viewHolder.OPT_SHT.setEnabled(false);
                viewHolder.OPT_EXEC.setEnabled(false);
            } else if (notEdit) {
                viewHolder.DEL_SHT.setVisibility(View.GONE);
                viewHolder.OPT_SHT.setEnabled(false);
                viewHolder.OPT_EXEC.setEnabled(true);
            } else {
                // In the plain edit mode the switch is disabled and cleared; setDateToViews may
                // check it again afterwards for loaded rows.
                viewHolder.OPT_EXEC.setEnabled(false);
                viewHolder.OPT_EXEC.setChecked(false);
            }
        }

        viewHolder.DEL_SHT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v here is the clicked delete button, the key used in maps.
                View view = maps.get(v);
                maps.remove(v);
                views.remove(view);
                ll_container.removeView(view);
                ViewHolder viewHolder1 = (ViewHolder) view.getTag();
                // Only rows loaded from opt_items carry a non-empty key, so deleting a newly added
                // row records nothing.
                if (!TextUtils.isEmpty(viewHolder1.key)) {
                    deleteSaf += viewHolder1.key + ",";
                }
                orderViews();
            }
        });
        v.setTag(viewHolder);
        maps.put(viewHolder.DEL_SHT, v);
        views.add(v);
        ll_container.addView(v);
        orderViews();
    }


    /**
     * Builds one SafeOptItem per row in display order, with saf_flg "1" when the switch is checked
     * and "0" otherwise.
     */
    private void saveDateFromViews() {
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            String opt_sht = viewHolder.OPT_SHT.getText().toString();
            SafeOptItem optItem = new SafeOptItem();
            optItem.setSaf_no(viewHolder.key);
            optItem.setSaf_edit(viewHolder.edit);
            if (viewHolder.OPT_EXEC.isChecked()) {
                optItem.setSaf_flg("1");
            } else {
                optItem.setSaf_flg("0");
            }
            optItem.setSaf_dsc(opt_sht);
            optItem.setSaf_typ(TTKTYP_NO);
            options.add(optItem);
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("options", options);
        intent.putExtra("TTKTYP_NO", TTKTYP_NO);
        // Drops the trailing comma, e.g. "12,15," becomes "12,15"; an empty string is left as is.
        if (!TextUtils.isEmpty(deleteSaf)) {
            deleteSaf = deleteSaf.substring(0, deleteSaf.length() - 1);
        }
        intent.putExtra("deleteSaf", deleteSaf);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Sends {"SAF_LIN":[row objects], "deleteSaf": ...}. Here deleteSaf still has its trailing
     * comma when non-empty; the trim happens later in saveDateFromViews.
     */
    private void postDateFromViews() {
        JSONObject totalJson = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < views.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                View v = views.get(i);
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                String opt_sht = viewHolder.OPT_SHT.getText().toString();
                if (viewHolder.OPT_EXEC.isChecked()) {
                    jsonObject.put("SAFAPP_FLG", "1");
                } else {
                    jsonObject.put("SAFAPP_FLG", "0");
                }
                jsonObject.put("SAF_SHT", opt_sht);
                jsonObject.put("TTKTYP_NO", TTKTYP_NO);
                jsonObject.put("SAF_NO", viewHolder.key);
                jsonObject.put("TKP_NO", TKP_NO);
                jsonObject.put("TTK_NO", TTK_NO);
                jsonArray.put(i, jsonObject);
            }
            totalJson.put("SAF_LIN", jsonArray);
            totalJson.put("deleteSaf", deleteSaf);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new WorkbillReqUtil().updateSafeFlg(totalJson.toString()
                , new ParseCallback<Boolean>() {
                    @Override
                    public void complete(Exception error, Boolean aBoolean) {
                        // On true the result is returned through saveDateFromViews, which finishes
                        // the activity. On false or an error the user stays on the screen with a
                        // toast.
                        if (error == null) {
                            if (aBoolean) {
                                Utils.showCustomToast(SafeOptActivity.this, "保存成功");
                                saveDateFromViews();
                            } else {
                                Utils.showCustomToast(SafeOptActivity.this, "保存失败");
                            }
                        } else {
                            Utils.showCustomToast(SafeOptActivity.this, error.getMessage());
                        }
                    }
                });
    }

    /**
     * Needs views to hold at least opt_items.size() rows, which initData ensures by adding that
     * many first. Only text, key and switch are set, so edit stays "01".
     */
    private void setDateToViews() {
        for (int i = 0; i < opt_items.size(); i++) {
            View v = views.get(i);
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            viewHolder.OPT_SHT.setText(opt_items.get(i).getSaf_dsc());
            viewHolder.key = opt_items.get(i).getSaf_no();
            if ("1".equals(opt_items.get(i).getSaf_flg())) {
                viewHolder.OPT_EXEC.setChecked(true);
            } else {
                viewHolder.OPT_EXEC.setChecked(false);
            }
        }
        ll_container.invalidate();
    }

    /**
     * Labels are 1-based; after the second of three rows is deleted, the remaining rows read (1)
     * and (2).
     */
    private void orderViews() {
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            viewHolder.LABEL_SHT.setText("安全措施(" + (i + 1) + ")");
        }
        ll_container.invalidate();
    }

    /**
     * Stored as each row's tag. key is the server SAF_NO, or "" for rows added here.
     */
    class ViewHolder {
        TextView DEL_SHT;
        TextView LABEL_SHT;
        TextView LABEL_EXEC;
        EditText OPT_SHT;
        SwitchButton OPT_EXEC;
        String key;
        String edit;
    }
}
