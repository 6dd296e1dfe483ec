/*
 * Lets the user pick one seal type from the getPrintTypeList service and returns it to the caller.
 * The list loads once in onCreate with the current search text, and again each time the search
 * text view is tapped; both paths clear the adapter's selection first. Tapping a row marks it
 * selected in PrintSelectAdapter. The header's right text calls turnPage, which sends the selected
 * PrintTypeInfo back under the extra "printType" with RESULT_OK and closes the screen.
 */
package net.telvonix.ycfd.ui.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.CustomCallBack;
import net.telvonix.ycfd.http.CustomHttpClient;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintSelectActivity extends BaseActivity {
    private HeaderLayout mHeaderLayout;
    private ListView printListView;
    private PrintSelectAdapter mAdapter;
    private EditText inputEditText;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_select);

        initView();

        getPrintSelectList();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("印章选择");
        mHeaderLayout.isShowBackButton(true);
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                turnPage();
            }
        });

        printListView = (ListView) findViewById(R.id.selected_list);
        inputEditText = (EditText) findViewById(R.id.print_input_text);
        ListEmptyFiller.fill(this, printListView, "无相关数据，请通知系统管理员维护");

        mAdapter = new PrintSelectAdapter(this);
        printListView.setAdapter(mAdapter);
        printListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                mAdapter.setSelected(position);
            }
        });

        TextView searchTextView = (TextView) findViewById(R.id.search_text);
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getPrintSelectList();
            }
        });
    }

    private void turnPage() {
        // Reads the adapter's single selected row; with nothing selected, a toast is shown and the
        // screen stays open.
        PrintTypeInfo item = mAdapter.getCheckedItem();
        if (item == null) {
            Utils.showCustomToast(this, "请选择印章类型");
        } else {
            Intent intent = new Intent();
            // PrintTypeInfo is Serializable, so the whole object travels in the result intent.
            intent.putExtra("printType", item);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void getPrintSelectList() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();

        // Clears the selection before reloading so a stale index cannot point into the new list.
        mAdapter.setSelected(-1);

        CustomHttpClient client = new CustomHttpClient(
                Utils.getServiceUrl("getPrintTypeList"));
        client.addParams("orgno", Utils.getOrgNo());
        client.addParams("userid", Utils.getUserId());
        // The filter is read from the search box on every call, so the first load in onCreate
        // sends whatever text it holds at that moment.
        String filter = inputEditText.getText().toString();
        try {
            filter = new String(filter.getBytes(), "ISO-8859-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.addParams("filter", filter);
        client.excutePost(new CustomCallBack() {
            @Override
            public void onFailure(String result) {
                // On failure, the previous list stays on screen with the now-cleared selection.
                progressDialog.dismiss();
                Utils.showCustomToast(PrintSelectActivity.this,
                        R.string.request_failed);
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("print type list is " + result);
                parsePrintInfo(result);
                progressDialog.dismiss();
            }
        });
    }

    private void parsePrintInfo(String result) {
        // A new list is built on each response and replaces the adapter's list as a whole.
        List<PrintTypeInfo> infos = new ArrayList<PrintTypeInfo>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // If rows is absent, jsonArray is null and the loop throws; the exception is caught,
            // so the adapter receives an empty list.
            JSONArray jsonArray = jsonObject.optJSONArray("rows");
            JSONObject obj;
            for (int i = 0; i < jsonArray.length(); i++) {
                obj = jsonArray.optJSONObject(i);
                PrintTypeInfo info = new PrintTypeInfo();
                info.pr_keusr_id = obj.optString("pr_keusr_id");
                info.pr_keusr_name = obj.optString("pr_keusr_name");
                info.pr_name = obj.optString("pr_name");
                info.pr_type = obj.optString("pr_type");
                info.pr_no = obj.optString("pr_no");
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a parse error, passing along whatever rows were added before the error.
        mAdapter.setInfos(infos);
    }
}
