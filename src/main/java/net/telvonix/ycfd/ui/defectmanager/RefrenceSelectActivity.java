/*
 * Shows a pick list of RefrenceBean entries and returns the chosen one to the caller through
 * setResult. The caller sends the title, a selection type, and either a ready list or an elcNo in
 * the intent. initData then either shows the passed list or asks DefectReqUtil.initFltOrSym for
 * entries, using a code chosen by the type. MyAdapter keeps a first row with an empty value ahead
 * of the real entries. Picking any row with an empty value returns an empty name as well.
 */
package net.telvonix.ycfd.ui.defectmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.entity.response.RefrenceBean;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.http.util.request.DefectReqUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.Utils;

/**
 * 参考项选择
 */
public class RefrenceSelectActivity extends BaseActivity {

    private ListView listView;

    private MyAdapter adapter;
    /**
     * List handed in through the referenceList extra; it is shown only for the selection types
     * that need no request.
     */
    private List<RefrenceBean> beans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refrence_select);

        initView();
        initData();
    }

    private void initData() {
        // Unchecked cast: whatever was serialized under referenceList is taken as a list of
        // RefrenceBean. A missing extra gives null, which setBeans ignores.
        beans = (List<RefrenceBean>) getIntent().getSerializableExtra("referenceList");
        // Gives -1 when the caller sent no selectTyp. That matches no case in getReferInfosByTyp,
        // so the list keeps only its initial blank row.
        int selTyp = getIntent().getIntExtra("selectTyp", -1);
        String elcNo = getIntent().getStringExtra("elcNo");
        getReferInfosByTyp(selTyp, elcNo);
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        String selTitle = getIntent().getStringExtra("selTitle");
        headerLayout.showTitle(selTitle);
        headerLayout.showLeftBackButton();

        listView = (ListView) findViewById(R.id.listView);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RefrenceBean bean = (RefrenceBean) adapter.getItem(position);
                if (bean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("value", bean.value);
                    // Rows with an empty value, such as the leading 全部 row, give an empty name, so
                    // the caller gets value "" and name "" for them.
                    String name = TextUtils.isEmpty(bean.value) ? "" : bean.name;
                    intent.putExtra("name", name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /*通过类型查询*/
    private void getReferInfosByTyp(int selTyp, String elcNo) {
        // Types 0 to 4, 10 and 11 show the list from the intent; 14 and 15 fetch entries from the
        // server with GZ or ZZ; any other value leaves the adapter as it was.
        switch(selTyp){
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 10:
            case 11:
                adapter.setBeans(beans);
                break;
            case 14:
                getDefectByTyp(elcNo, "GZ");
                break;
            case 15:
                getDefectByTyp(elcNo, "ZZ");
                break;
        }
    }

    /*单独查询故障类型和故障现象接口*/
    private void getDefectByTyp(String elcNo, String selNam) {
        // The dialog is dismissed in the callback whether or not the request fails.
        final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
        progressDialog.show();
        DefectReqUtil reqUtil = new DefectReqUtil();
        reqUtil.initFltOrSym(elcNo, selNam, new ParseCallback<List<RefrenceBean>>() {
            @Override
            public void complete(Exception e, List<RefrenceBean> refrenceBeen) {
                progressDialog.dismiss();
                if (e == null) {
                    // A null list from the server is ignored by setBeans, so the previous rows
                    // stay.
                    adapter.setBeans(refrenceBeen);
                } else {
                    Utils.showCustomToast(RefrenceSelectActivity.this, e.getMessage());
                }
            }
        });
    }

    class MyAdapter extends BaseAdapter {

        /**
         * Backing rows; they start with one blank entry, so the list shows a row before any data
         * arrives.
         */
        List<RefrenceBean> beans = new ArrayList<>();

        public MyAdapter() {
            beans.add(new RefrenceBean("", ""));
        }

        /**
         * Replaces all rows with a 全部 row of empty value followed by the given entries; for
         * example, three entries give four rows. Null input changes nothing and does not refresh.
         */
        public void setBeans(List<RefrenceBean> beans) {
            if (beans != null) {
                this.beans.clear();
                this.beans.add(new RefrenceBean("全部", ""));
                this.beans.addAll(beans);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return beans == null ? 0 : beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans == null ? null : beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_chose, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RefrenceBean bean = beans.get(position);
            viewHolder.textView.setText(bean.getName());
            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }
}
