/*
 * Shows one level of the organization tree. It loads the unit given by currNo and level on a
 * background thread, then lists its departments first and its people after in one ArrayAdapter.
 * Tapping a department opens another OrgList for it, so drilling down builds a stack of screens.
 * Tapping a person opens FriendDetails with that person's fields. Click positions map back to
 * depts and users in the same order showOrg used to build the row names.
 */
package net.telvonix.ycfd.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.Company;
import net.telvonix.ycfd.entity.Organize;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.ReadNetData;

/**
 * 组织机构：currNo 机构下的部门（点击进入下级）和人员（点击看名片）
 */
public class OrgList extends BaseActivity {

    private ListView listView;
    private CustomProgressDialog progressDialog;
    /**
     * Both lists start empty, so showOrg can keep them when the response omits a list.
     */
    private List<Company> depts = new ArrayList<Company>();
    private List<SortUser> users = new ArrayList<SortUser>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.org_list_activity);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle(getIntent().getStringExtra("title"));
        headerLayout.showLeftBackButton();
        listView = (ListView) findViewById(R.id.org_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows below depts.size() are departments and the rest are users. For example,
                // with 3 departments, position 5 is users.get(2).
                if (position < depts.size()) {
                    Company dept = depts.get(position);
                    Intent intent = new Intent(OrgList.this, OrgList.class);
                    intent.putExtra("currNo", dept.getId());
                    // Child screens always request level "1", whatever level this screen was
                    // given.
                    intent.putExtra("level", "1");
                    intent.putExtra("title", dept.getCompanyName());
                    startActivity(intent);
                } else {
                    SortUser user = users.get(position - depts.size());
                    Intent intent = new Intent(OrgList.this, FriendDetails.class);
                    intent.putExtra("name", user.getUserName());
                    intent.putExtra("company", user.getOrgName());
                    intent.putExtra("phone", user.getPhone());
                    intent.putExtra("email", user.getEmail());
                    intent.putExtra("dept", user.getDept());
                    intent.putExtra("position", user.getPosition());
                    // FriendDetails shows these extras as passed. It consults its cache only when
                    // "name" is missing and "username" is set, and this intent sets no "username".
                    intent.putExtra("cloudsta", user.getCloudSta());
                    intent.putExtra("id", user.getUserId());
                    startActivity(intent);
                }
            }
        });
        readOrg(getIntent().getStringExtra("currNo"), getIntent().getStringExtra("level"));
    }

    /**
     * The network read runs on a plain thread, and the result is posted back with runOnUiThread
     * because views may only be touched on the main thread. The progress dialog is shown before
     * the thread starts and dismissed in the posted runnable.
     */
    private void readOrg(final String currNo, final String level) {
        progressDialog = new CustomProgressDialog(this);
        progressDialog.show("获取数据中");
        // The URL is resolved on the calling thread before the worker starts.
        final String url = App.ctx.getUrl("orgnaizinfo");
        new Thread() {
            @Override
            public void run() {
                final Organize organize = ReadNetData.getOrgList(url, currNo, level);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        showOrg(organize);
                    }
                });
            }
        }.start();
    }

    /**
     * Replaces each list only when the response carries it, so a missing list keeps the current
     * one. Names are built with departments first and then people, the order onItemClick relies
     * on.
     */
    private void showOrg(Organize organize) {
        if (organize.getCompanyList() != null) {
            depts = organize.getCompanyList();
        }
        if (organize.getSortUserList() != null) {
            users = organize.getSortUserList();
        }
        List<String> names = new ArrayList<String>();
        for (Company dept : depts) {
            names.add(dept.getCompanyName());
        }
        for (SortUser user : users) {
            // A person's row reads the name, two spaces, then the position.
            names.add(user.getUserName() + "  " + user.getPosition());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }
}
