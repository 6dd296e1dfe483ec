/*
 * Collects search criteria for outbound orders and opens MaterialOutstorageActivity with them as
 * extras. The applicant comes from a person selector and the department from an org selector;
 * order number, material number and material name are typed in. The chosen IDs are kept in cstno
 * and creatorid while the text fields show the names. The header's right button clears all fields
 * and both IDs.
 */
package net.telvonix.ycfd.ui.material.material_outstorage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.print.OrgSelectList;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;

public class MaterialOutstorageSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The applicant selector uses the literal request code 1 instead of a constant.
     */
    private static final int REQUEST_ORG = 0;

    private TextView searchText,getText,applicantText;
    private EditText getNoEdit,materialNoEdit,materialNameEdit;

    /**
     * Default to empty strings so the extras sent on search are never null.
     */
    private String cstno = "";
    private String creatorid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_outstorage_search);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("物资出库搜索");
        headerLayout.setRightText("清空");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applicantText.setText("");
                getText.setText("");
                getNoEdit.setText("");
                materialNoEdit.setText("");
                materialNameEdit.setText("");
                cstno = "";
                creatorid = "";
            }
        });
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first returned user is used, its name shown and its ID kept as creatorid.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            ArrayList<SortUser> userList = bundle.getParcelableArrayList("users");
            SortUser user = userList.get(0);
            applicantText.setText(user.getUserName());
            creatorid = user.getUserId();
        }
        if (requestCode == REQUEST_ORG && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // deptno becomes cstno for the search, and deptname is only displayed.
            cstno = bundle.getString("deptno");
            getText.setText(bundle.getString("deptname"));
        }
    }

    private void initView() {
        findViewById(R.id.activity_material_outstorage_search_proposer_layout).setOnClickListener(this);
        applicantText = (TextView) findViewById(R.id.activity_material_outstorage_search_proposer);
        getText = (TextView) findViewById(R.id.activity_material_outstorage_search_cstno);
        findViewById(R.id.activity_material_outstorage_search_cstno_layout).setOnClickListener(this);
        searchText = (TextView) findViewById(R.id.activity_material_outstorage_search_search);
        searchText.setOnClickListener(this);
        getNoEdit = (EditText) findViewById(R.id.activity_material_outstorage_search_recid);
        materialNoEdit = (EditText) findViewById(R.id.activity_material_outstorage_search_pstid);
        materialNameEdit = (EditText) findViewById(R.id.activity_material_outstorage_search_pstnam);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.activity_material_outstorage_search_proposer_layout:
                Log.e("onClick", "Click");
                intent.setClass(MaterialOutstorageSearchActivity.this, SelectPersonActivity.class);
                // ReturnObject true asks the selector for the users list of SortUser objects that
                // onActivityResult reads.
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择申请人");
                intent.putExtra("ReturnObject", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.activity_material_outstorage_search_cstno_layout:
                intent.setClass(MaterialOutstorageSearchActivity.this, OrgSelectList.class);
                SharedPreferences sp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
                // Falls back to "2" when no orgNo is stored in LoginUser; the value is passed as
                // currNo with level "0".
                String currNo = sp.getString("orgNo", "2");
                intent.putExtra("currNo", currNo);
                intent.putExtra("level", "0");
                intent.putExtra("title", "选择部门");
                startActivityForResult(intent, REQUEST_ORG);
                break;
            case R.id.activity_material_outstorage_search_search:
                // Empty inputs are sent as empty strings, and the applicant and department are
                // sent as their IDs, not the shown names.
                intent.setClass(this, MaterialOutstorageActivity.class);
                intent.putExtra("title", "搜索结果");
                intent.putExtra("proposer", creatorid);
                intent.putExtra("cstno", cstno);
                intent.putExtra("recid", getNoEdit.getText().toString());
                intent.putExtra("pstid", materialNoEdit.getText().toString());
                intent.putExtra("pstnam", materialNameEdit.getText().toString());
                startActivity(intent);
                break;
        }
    }
}
