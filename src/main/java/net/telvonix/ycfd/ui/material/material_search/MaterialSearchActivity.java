/*
 * Collects search terms and starts material lookups. The search button sends the three text fields
 * as id, name and spec, with a fixed title, to MaterialListActivity. The header's scan button
 * opens CaptureActivity for a result. A returned qrcode string is treated as a partid and opens
 * MaterialDetailActivity directly.
 */
package net.telvonix.ycfd.ui.material.material_search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.zxing.activity.CaptureActivity;

/**
 * 物资查询条件页面
 */
public class MaterialSearchActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request code that onActivityResult matches to recognise the scan reply.
     */
    private static final int REQUEST_SCAN = 1;
    private EditText materialNameEdit, materialIdEdit, standardEdit;
    private TextView searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_search);

        //头部

        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("物资查询");
        mHeaderLayout.showRightImageButton(R.drawable.scan_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaterialSearchActivity.this, CaptureActivity.class);
                intent.putExtra("from_activity", MaterialSearchActivity.class.getSimpleName());
                startActivityForResult(intent, REQUEST_SCAN);
            }
        });
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled scans and replies to other request codes are ignored.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {
            String partid = data.getStringExtra("qrcode");

            // A null qrcode extra opens nothing. Otherwise the scanned text is passed as partid,
            // and ptsnam carries a placeholder title that the detail screen replaces once its data
            // loads.
            if(partid != null){
                Intent intent = new Intent(this, MaterialDetailActivity.class);
                intent.putExtra("partid", partid);
                intent.putExtra("ptsnam", "物资详情");
                startActivity(intent);
            }
        }
    }

    private void initView() {
        materialNameEdit = ((EditText)findViewById(R.id.activity_material_search_name));
        materialIdEdit = ((EditText)findViewById(R.id.activity_material_search_id));
        standardEdit = ((EditText)findViewById(R.id.activity_material_search_spec));
        searchText = ((TextView)findViewById(R.id.activity_material_search_search));
        searchText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.activity_material_search_search:
                intent.setClass(this, MaterialListActivity.class);
                intent.putExtra("title", "搜索结果");
                // Field text is passed as typed, empty fields included, and the list screen sends
                // each value as a request parameter.
                intent.putExtra("id", materialIdEdit.getText().toString());
                intent.putExtra("name", materialNameEdit.getText().toString());
                intent.putExtra("spec", standardEdit.getText().toString());
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
