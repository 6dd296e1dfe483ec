/*
 * Shows the full record of one material. The identifiers partno, partid and ptsnam arrive as
 * Intent extras, and ptsnam is used as the first title. Each time the screen resumes, a POST to
 * getWzInfoByPkValue fetches the record. The first element of the reply's item array fills fifteen
 * text views and replaces the title. The in/out button passes the same three extras on to
 * MaterialInOutDetailActivity.
 */
package net.telvonix.ycfd.ui.material.material_search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.dynamic2.NetRequestUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 物资详细信息详情页面
 */
public class MaterialDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Each view shows the server field of the same name; they are assigned once in initView and
     * written only by parseResponseResult.
     */
    private TextView ptsnamText, partidText, parspedscText, pmanamText, uninamText, whsnamText, ilcnamText, kcqtyText,
                             zhangldtText,recdtmText, ljcgqtyText, ljxhqtyText, kcgxText, kcdxText, djprcText;

    /**
     * Copied from the Intent and sent unchanged as request parameters and as extras to the in/out
     * screen. Any of them may be null: the scan path puts only partid and ptsnam, and the list
     * path only partno and ptsnam.
     */
    private String partno, ptsnam, partid;
    /**
     * Created on the first request and then reused, so every later resume shows the same dialog
     * instance.
     */
    private CustomProgressDialog progressDialog;
    private HeaderLayout mHeaderLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_detail);
        // Extras must be read before initView, because initView uses ptsnam as the first title.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        partno = intent.getStringExtra("partno");
        ptsnam = intent.getStringExtra("ptsnam");
        partid = intent.getStringExtra("partid");
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(ptsnam);
        findViewById(R.id.activity_material_detail_adjust).setOnClickListener(this);
        findViewById(R.id.activity_material_detail_inout).setOnClickListener(this);

        ptsnamText = ((TextView)findViewById(R.id.activity_material_detail_ptsnam));
        partidText = ((TextView)findViewById(R.id.activity_material_detail_partid));
        parspedscText = ((TextView)findViewById(R.id.activity_material_detail_parspedsc));
        pmanamText = ((TextView)findViewById(R.id.activity_material_detail_pmanam));
        uninamText = ((TextView)findViewById(R.id.activity_material_detail_uninam));
        whsnamText = ((TextView)findViewById(R.id.activity_material_detail_whsnam));
        ilcnamText = ((TextView)findViewById(R.id.activity_material_detail_ilcnam));
        kcqtyText = ((TextView)findViewById(R.id.activity_material_detail_kcqty));
        zhangldtText = ((TextView)findViewById(R.id.activity_material_detail_zhangldt));
        recdtmText = ((TextView)findViewById(R.id.activity_material_detail_recdtm));
        ljcgqtyText = ((TextView)findViewById(R.id.activity_material_detail_ljcgqty));
        ljxhqtyText = ((TextView)findViewById(R.id.activity_material_detail_ljxhqty));
        kcgxText = ((TextView)findViewById(R.id.activity_material_detail_kcgx));
        kcdxText = ((TextView)findViewById(R.id.activity_material_detail_kcdx));
        djprcText = ((TextView)findViewById(R.id.activity_material_detail_djprc));
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate reloads the record every time the screen returns
        // to the foreground, for example after coming back from the in/out screen.
        getNetData();
        super.onResume();
    }

    private void getNetData() {
        if(progressDialog == null){
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在获取数据……");

        RequestParams params = new RequestParams();
        params.addBodyParameter("partno", partno);
        params.addBodyParameter("partid", partid);
        new NetRequestUtil() {
            @Override
            public void rendView(String responseResult) {
                // A null reply skips parsing and leaves the views as they were, but the dialog is
                // still dismissed.
                if(responseResult != null){
                    parseResponseResult(responseResult);
                }
                progressDialog.dismiss();
            }
        }.post("getWzInfoByPkValue", params);
    }

    private void parseResponseResult(String responseResult) {
        try {
            JSONObject jsonObject = new JSONObject(responseResult);
            // The reply must be an object whose item array has at least one element. A missing
            // array, an empty array or malformed JSON throws here and is caught below, which
            // leaves the views unchanged.
            JSONArray array = jsonObject.getJSONArray("item");
            JSONObject itemObject = array.getJSONObject(0);
            // optString gives empty text for an absent key, so a missing field blanks only its own
            // view instead of failing the whole fill.
            ptsnamText.setText(itemObject.optString("ptsnam"));
            // The server's name replaces the title taken from the Intent, which matters on the
            // scan path, where the Intent carries only a placeholder.
            mHeaderLayout.showTitle(itemObject.optString("ptsnam"));
            partidText.setText(itemObject.optString("partid"));
            parspedscText.setText(itemObject.optString("parspedsc"));
            pmanamText.setText(itemObject.optString("pmanam"));
            uninamText.setText(itemObject.optString("uninam"));
            whsnamText.setText(itemObject.optString("whsnam"));
            ilcnamText.setText(itemObject.optString("ilcnam"));
            kcqtyText.setText(itemObject.optString("kcqty"));
            zhangldtText.setText(itemObject.optString("zhangldt"));
            recdtmText.setText(itemObject.optString("recdtm"));
            ljcgqtyText.setText(itemObject.optString("ljcgqty"));
            ljxhqtyText.setText(itemObject.optString("ljxhqty"));
            kcgxText.setText(itemObject.optString("kcgx"));
            kcdxText.setText(itemObject.optString("kcdx"));
            djprcText.setText(itemObject.optString("djprc"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Only the in/out view starts another screen; any other clicked view falls to default and
        // nothing happens.
        switch (v.getId()) {
            case R.id.activity_material_detail_inout:
                intent.setClass(this, MaterialInOutDetailActivity.class);
                intent.putExtra("partno", partno);
                intent.putExtra("ptsnam", ptsnam);
                intent.putExtra("partid", partid);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
