/*
 * Shows a grid of report entries fetched from the server and opens the chosen entry in
 * ModuleActivity. onCreate inflates the layout and wires the grid to a JsModuleGridAdapter that
 * shares this activity's list. It then starts the request. The response is parsed into ModuleInfo
 * and, on a success result, copied into that shared list before the adapter is told to redraw. A
 * tap passes the matching InfoBean to the next screen.
 */
package net.telvonix.ycfd.ui.jsmodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.dynamic2.BaseActivity;
import net.telvonix.ycfd.ui.dynamic2.NetRequestUtil;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.ActionUtil.JsonParseUtil;

public class JsModuleActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private GridView js_grid;
    private JsModuleGridAdapter adapter;
    private ModuleInfo moduleInfo;

    /**
     * The same instance is handed to the adapter, so it must be refilled in place rather than
     * reassigned, or the grid would keep showing the old entries.
     */
    private ArrayList<InfoBean> list = new ArrayList<InfoBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_module);
        initView();
        initData();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("指标分析");

        js_grid = (GridView) findViewById(R.id.js_grid);
        adapter = new JsModuleGridAdapter(mActivity, list);
        js_grid.setAdapter(adapter);
        js_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                jumpToModule(i);
            }
        });
    }

    private void jumpToModule(int position) {
        Intent intent = new Intent(mActivity, ModuleActivity.class);
        // This works because InfoBean is Serializable. The key must match the one ModuleActivity
        // reads with getSerializableExtra.
        intent.putExtra("infoBean", list.get(position));
        startActivity(intent);
    }

    private void initData() {
        showProgressDialog("正在加载数据...");
        RequestParams params = new RequestParams();
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result != null) {
                    moduleInfo = JsonParseUtil.parseToModuleInfo(result);
                    if ("success".equals(moduleInfo.result)) {
                        // Clearing first means the list holds only this response's entries.
                        list.clear();
                        list.addAll(moduleInfo.repsInfo);
                        adapter.notifyDataSetChanged();
                    } else {
                        toast(moduleInfo.message);
                    }
                }
                // Runs whether or not a result arrived, so the dialog opened at the start of
                // initData is closed once this handler runs.
                closeProgressDialog();
            }
        }.post("getRepsInfo", params);
    }
}
