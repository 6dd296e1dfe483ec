/*
 * Shows a list of projects and returns the position the user confirms. The current position and a
 * serialized project list come from the launch intent. Each row tap moves the check mark by
 * changing selectedId and redrawing the list. Only the header's right-hand confirm text sets
 * RESULT_OK with "SelectedId" and closes the screen.
 */
package net.telvonix.ycfd.ui.logistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.ProEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;

public class ProSelectActivity extends BaseActivity {

    private ListView proListView;
    private ProAdapter mAdapter;
    private List<ProEntity> proEntities = new ArrayList<>();
    /**
     * Position of the checked row; its starting value comes from the caller's "SelectedId".
     */
    private int selectedId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_select_activity);
        selectedId = getIntent().getIntExtra("SelectedId", 0);
        // Unchecked cast of the "ProList" extra; if the extra is absent the list is null and the
        // adapter shows no rows.
        proEntities = (List<ProEntity>) getIntent().getSerializableExtra("ProList");
        initTitle();
        initView();
    }

    private void initTitle() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.isShowRightText(true);
        headerLayout.setRightText(getString(R.string.common_sure));
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result carries only the position, not the project itself; the caller looks
                // it up in its own list.
                Intent intent = new Intent();
                intent.putExtra("SelectedId", selectedId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        headerLayout.showTitle("请选择项目");
    }

    private void initView() {
        proListView = (ListView) findViewById(R.id.pro_list);
        mAdapter = new ProAdapter();
        proListView.setAdapter(mAdapter);
        proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                System.out.println("click item is " + i);
                // A tap only moves the mark locally; nothing is returned until confirm is pressed.
                selectedId = i;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    class ProAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView draws nothing instead of failing.
            return proEntities == null ? 0 : proEntities.size();
        }

        @Override
        public Object getItem(int i) {
            return proEntities == null ? null : proEntities.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are plain positions, matching how selectedId is stored.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Row views are inflated once and reused, with the ViewHolder in the tag saving
            // repeated findViewById lookups.
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.pro_item, null);
                holder.proName = (TextView) view.findViewById(R.id.pro_name);
                holder.selImg = (ImageView) view.findViewById(R.id.confirm_tag);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ProEntity entity = proEntities.get(i);
            holder.proName.setText(entity.proName);
            // Every redraw hides the mark on all rows except the one at selectedId.
            holder.selImg.setVisibility(i == selectedId ? View.VISIBLE:View.GONE);
            return view;
        }
        class ViewHolder {
            public TextView proName;
            public ImageView selImg;
        }
    }
}
