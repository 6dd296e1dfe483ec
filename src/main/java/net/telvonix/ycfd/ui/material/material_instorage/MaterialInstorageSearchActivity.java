/*
 * Collects search criteria for material inbound records (supplier name, arrival order number,
 * material number, inbound status and arrival date) and passes them to MaterialInstorageActivity
 * as Intent extras. initView binds the fields, the header's clear action and the click handlers,
 * and initSpinnerdata builds the status drop-down from two parallel lists: one of labels shown to
 * the user and one of codes sent on. selectedPdbsta carries the chosen code from the drop-down
 * callback to the search click. It starts as "12" and is reset to "12" when the form is cleared.
 */
package net.telvonix.ycfd.ui.material.material_instorage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;

public class MaterialInstorageSearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText vennamEdit, pdbidEdit, pstidEdit;//供应商名称，到货单号，物资编号
    private TextView pdbsta, pdbdat;//入库状态，到货时间


    private ArrayList<String> pdbstaList = new ArrayList<>();
    /**
     * Parallel to pdbstaList: index i here is the code for the label at index i there, so both
     * lists must be filled in the same order.
     */
    private ArrayList<String> pdbstaNo = new ArrayList<>();//11已入库，00未入库，12不限


    private SpinerPopWindow pdbstaPopWindow;//状态选择弹窗

    /**
     * Only this code is sent as the "pdbsta" extra; the label text in pdbsta is never sent, so the
     * two must be changed together.
     */
    private String selectedPdbsta = "12";//状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_instorage_search);

        initView();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("物资入库搜索");
        headerLayout.setRightText("清空");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vennamEdit.setText("");
                pdbidEdit.setText("");
                pstidEdit.setText("");
                pdbsta.setText("");
                pdbdat.setText("");
                // Restores the status code as well, otherwise a code from an earlier pick would
                // still be sent while the label shows blank.
                selectedPdbsta = "12";
            }
        });


        vennamEdit = (EditText) findViewById(R.id.activity_material_instorage_search_vennam);
        pdbidEdit = (EditText) findViewById(R.id.activity_material_instorage_search_pdbid);
        pstidEdit = (EditText) findViewById(R.id.activity_material_instorage_search_pstid);
        pdbsta = (TextView) findViewById(R.id.activity_material_instorage_search_pdbsta);
        findViewById(R.id.activity_material_instorage_search_pdbsta_layout).setOnClickListener(this);
        // The item listener built here writes into the pdbsta field and selectedPdbsta, so the
        // status view is bound before the drop-down is built.
        initSpinnerdata();


        pdbdat = (TextView) findViewById(R.id.activity_material_instorage_search_pdbdat);
        findViewById(R.id.activity_material_instorage_search_pdbdat_layout).setOnClickListener(this);

        findViewById(R.id.activity_material_instorage_search_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.activity_material_instorage_search_pdbsta_layout:
                // The drop-down is sized to the status text view's width and opened directly below
                // it.
                if (pdbstaPopWindow != null) {
                    pdbstaPopWindow.setWidth(pdbsta.getWidth());
                    pdbstaPopWindow.showAsDropDown(pdbsta);
                }
                break;
            case R.id.activity_material_instorage_search_pdbdat_layout:
                // The pdbdat view is handed to the picker, and whatever text it holds is later
                // sent as the "pdbdat" extra.
                DateChooseView.pickDate(this, pdbdat);
                break;
            case R.id.activity_material_instorage_search_search:
                // Each text field is sent as its current text, so an empty field arrives as an
                // empty string rather than being left out.
                intent.setClass(this, MaterialInstorageActivity.class);
                intent.putExtra("title", "搜索结果");
                intent.putExtra("vennam", vennamEdit.getText().toString());
                intent.putExtra("pdbdat", pdbdat.getText().toString());
                intent.putExtra("pdbsta", selectedPdbsta);
                intent.putExtra("pdbid", pdbidEdit.getText().toString());
                intent.putExtra("pstid", pstidEdit.getText().toString());
                startActivity(intent);
                break;
        }
    }


    //入库状态
    private void initSpinnerdata() {
        pdbstaList.add("已入库");
        pdbstaList.add("未入库");
        pdbstaList.add("不限");
        pdbstaNo.add("11");
        pdbstaNo.add("00");
        pdbstaNo.add("12");

        pdbstaPopWindow = new SpinerPopWindow(this);
        pdbstaPopWindow.refreshData(pdbstaList, 0);
        pdbstaPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Maps the chosen position to both the label and the code. For example, pos 1
                // shows 未入库 and sets the code to "00".
                if (pos >= 0 && pos <= pdbstaList.size()) {
                    pdbsta.setText(pdbstaList.get(pos));
                    selectedPdbsta = pdbstaNo.get(pos);
                }
            }
        });
    }


}
