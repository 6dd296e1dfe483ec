/*
 * Collects search criteria for stock-count sheets: a sheet number, two dates and a warehouse,
 * which is chosen in WhsChoseActivity. The warehouse's display name is shown in the form while its
 * code is kept separately. The search button passes the field texts and that code as extras to
 * MaterialCheckstorageActivity. The header's right action clears every field.
 */
package net.telvonix.ycfd.ui.material.material_checkstorage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;

/**
 * 物资盘点搜索
 **/

public class MaterialCheckstorageSearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText ipwmid;
    private TextView bgndtm, recdtm, whsno;



    /**
     * Request code for the warehouse picker, checked in onActivityResult.
     */
    private final int REQUEST_CODE_WHS = 1;
    /**
     * Warehouse code sent with the search; the TextView shows only the name.
     */
    private String whsnoStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_checkstorage_search);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_WHS:
                    // The picker returns the code under "whsno" and the display name under
                    // "whsnam".
                    whsnoStr = data.getStringExtra("whsno");
                    whsno.setText(data.getStringExtra("whsnam"));
                    break;
                default:
                    break;
            }
        }
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("物资盘点搜索");
        headerLayout.setRightText("清空");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ipwmid.setText("");
                bgndtm.setText("");
                recdtm.setText("");
                whsno.setText("");
                // Resetting the code as well keeps an earlier choice from being sent after the
                // form is cleared.
                whsnoStr = null;

            }
        });
        findViewById(R.id.activity_material_checkstorage_search_search).setOnClickListener(this);

        ipwmid = (EditText) findViewById(R.id.activity_material_checkstorage_search_ipwmid);
        bgndtm = (TextView) findViewById(R.id.activity_material_checkstorage_search_bgndtm);
        recdtm = (TextView) findViewById(R.id.activity_material_checkstorage_search_recdtm);
        whsno = (TextView) findViewById(R.id.activity_material_checkstorage_search_whsno);



        bgndtm.setOnClickListener(this);
        recdtm.setOnClickListener(this);
        whsno.setOnClickListener(this);

    }

    private void jumpToList() {
        Intent intent = new Intent(this, MaterialCheckstorageActivity.class);
        // Field texts are passed as they are, so empty fields arrive as empty strings, and "whsno"
        // is null when no warehouse was chosen.
        intent.putExtra("ipwmid", ipwmid.getText().toString());
        intent.putExtra("bgndtm", bgndtm.getText().toString());
        intent.putExtra("recdtm", recdtm.getText().toString());

        intent.putExtra("whsnam", whsno.getText().toString());
        intent.putExtra("whsno", whsnoStr);

        startActivity(intent);
    }
    private void selectWhsno() {
        Intent intent = new Intent(MaterialCheckstorageSearchActivity.this, WhsChoseActivity.class);
        startActivityForResult(intent, REQUEST_CODE_WHS);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_material_checkstorage_search_whsno:
                selectWhsno();
                 break;
            case R.id.activity_material_checkstorage_search_bgndtm:
                DateChooseView.pickDate(this, bgndtm);
                break;
            case R.id.activity_material_checkstorage_search_recdtm:
                DateChooseView.pickDate(this, recdtm);
                break;

            case R.id.activity_material_checkstorage_search_search:
                jumpToList();
                break;

        }
    }

}
