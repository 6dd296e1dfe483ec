/*
 * Lists every saved quick query, with an empty-view placeholder when there are none. Tapping a row
 * opens DefectResultActivity with that saved query. A long press asks for confirmation, then
 * deletes the entry from storage by its quick name and from the adapter.
 */
package net.telvonix.ycfd.ui.defectmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.Utils;

public class DefectSearchParamActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private DefectSearchAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_param_layout);
        initView();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle(R.string.search_param_title);
        headerLayout.showLeftBackButton();
        ListView mListView = (ListView) findViewById(R.id.param_listview);
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        mListView.setEmptyView(emptyView);
        searchAdapter = new DefectSearchAdapter(this);
        mListView.setAdapter(searchAdapter);
        // Unlike DefectQueryActivity, which shows only a few entries, this screen loads the full
        // saved list once, in onCreate.
        searchAdapter.setParams(Utils.getAllSearchParams());
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,DefectResultActivity.class);
        intent.putExtra("param",(DefectSearchParam) searchAdapter.getItem(position));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
        showRemoveDialog(pos);
        // Returning true consumes the long press, so the normal item click does not also fire.
        return true;
    }

    private void showRemoveDialog(final int pos){
        new AlertDialog.Builder(this)
                .setMessage("确定删除该快捷查询？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Storage is cleared first, using the entry's quickName read while pos
                        // still points at it; deleteItem then drops the row from the adapter.
                        Utils.removeParam(((DefectSearchParam) searchAdapter.getItem(pos)).quickName);
                        searchAdapter.deleteItem(pos);
                    }
                })
                .setNegativeButton("否",null)
                .show();
    }
}
