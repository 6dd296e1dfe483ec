/*
 * Builds the logistics home grid. initData picks which tiles to show from the orgNo saved at login
 * and computes the tile height from the screen. WLAdapter inflates one layout per tile id and
 * routes every button to one shared listener. That listener maps each button to a target screen
 * plus ScanMode and Flow_Sta extras for that screen.
 */
package net.telvonix.ycfd.ui.logistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.PixelUtils;

public class LogisticsHomeActivity extends BaseActivity {

    /**
     * Tile ids 0 to 3 select the out, ship, unload and accept layouts in getView. The array stays
     * empty for any orgNo not matched, and the grid then shows no tiles.
     */
    private int[] ids = {};
    /**
     * Set by initData before the adapter is created, because getView reads it for every tile.
     */
    private int height;
    private WLAdapter mWladapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_home_activity);
        initData();
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("物流管理");
        GridView gridView = (GridView) findViewById(R.id.logistic_grid);
        mWladapter = new WLAdapter(this);
        gridView.setAdapter(mWladapter);

    }

    private void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // On a 1920 px screen at density 3, 63 dp is 189 px, so height is 1731 and each tile gets
        // 865 px after integer division.
        height = screenHeight - PixelUtils.dp2px(63);

        String orgno = getSharedPreferences("LoginUser", MODE_PRIVATE).getString("orgNo", null);
        // orgNo 4, 17 or 8 gets all four tiles, 20 gets only the out tile, and 37 gets the ship
        // and unload tiles.
        if ("4".equals(orgno) || "17".equals(orgno) || "8".equals(orgno)) {
            ids = new int[]{0,1,2,3};
        } else if ("20".equals(orgno)) {
            ids = new int[]{0};
        } else if ("37".equals(orgno)) {
            ids = new int[]{1,2,};
        }
    }

    class WLAdapter extends BaseAdapter {


        class BtnListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                switch (view.getId()) {
                    // Online and offline variants of the same stage send the same Flow_Sta and
                    // differ only in ScanMode.
                    case R.id.out_scan://拆箱出库
                        intent.setClass(LogisticsHomeActivity.this, DeviceOutActivity.class);
                        intent.putExtra("ScanMode", "Online");
                        intent.putExtra("Flow_Sta", "10");
                        break;
                    case R.id.online_ship_scan://在线装运
                        intent.setClass(LogisticsHomeActivity.this, LogisticsShipActivity.class);
                        intent.putExtra("ScanMode", "Online");
                        intent.putExtra("Flow_Sta", "11");
                        break;
                    case R.id.offline_ship_scan://离线装船
                        intent.setClass(LogisticsHomeActivity.this, LogisticsShipActivity.class);
                        intent.putExtra("ScanMode", "Offline");
                        intent.putExtra("Flow_Sta", "11");
                        break;
                    case R.id.online_unload_scan://在线卸货
                        intent.setClass(LogisticsHomeActivity.this, LogisticsShipActivity.class);
                        intent.putExtra("ScanMode", "Online");
                        intent.putExtra("Flow_Sta", "12");
                        break;
                    case R.id.offline_unload_scan:// 离线卸货
                        intent.setClass(LogisticsHomeActivity.this, LogisticsShipActivity.class);
                        intent.putExtra("ScanMode", "Offline");
                        intent.putExtra("Flow_Sta", "12");
                        break;
                    case R.id.accept_scan:
                        intent.setClass(LogisticsHomeActivity.this, LogisticsShipActivity.class);
                        intent.putExtra("ScanMode", "Online");
                        intent.putExtra("Flow_Sta", "13");
                        break;
                }
                startActivity(intent);
            }
        }

        private BtnListener btnListener = new BtnListener();

        public WLAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return ids == null ? 0 : ids.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Views are not recycled: each call inflates a fresh layout, because tiles differ in
            // type and a reused view could hold the wrong buttons.
            int id = ids[i];
            if (id == 0) {
                view = getLayoutInflater().inflate(R.layout.device_out_layout, null);
                Button outBtn= (Button) view.findViewById(R.id.out_scan);
                outBtn.setOnClickListener(btnListener);
            } else if (id == 1) {
                view = getLayoutInflater().inflate(R.layout.ship_layout, null);
                Button shipOnBtn= (Button) view.findViewById(R.id.online_ship_scan);
                Button shipOffBtn= (Button) view.findViewById(R.id.offline_ship_scan);
                shipOnBtn.setOnClickListener(btnListener);
                shipOffBtn.setOnClickListener(btnListener);
            } else if (id == 2) {
                view = getLayoutInflater().inflate(R.layout.unload_layout, null);
                Button loadOnBtn= (Button) view.findViewById(R.id.online_unload_scan);
                Button loadOffBtn= (Button) view.findViewById(R.id.offline_unload_scan);
                loadOnBtn.setOnClickListener(btnListener);
                loadOffBtn.setOnClickListener(btnListener);
            } else if (id == 3) {
                view = getLayoutInflater().inflate(R.layout.accept_layout, null);
                Button acceptBtn= (Button) view.findViewById(R.id.accept_scan);
                acceptBtn.setOnClickListener(btnListener);
            }

            // -1 is MATCH_PARENT for both sides. The height is then replaced by half of the
            // computed height, so two tiles stack in that space.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -1);
            params.height = height / 2;
            view.setLayoutParams(params);
            return view;
        }
    }
}
