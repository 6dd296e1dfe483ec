/*
 * Shows a full-window popup with a title over a grid of menu items, each with an icon, a name and
 * a count badge. Tapping the background layout closes it; tapping a cell closes it and then passes
 * the cell's position to the listener. No state is kept between calls: each call builds a new
 * PopupWindow and a fresh anonymous adapter over the given items.
 */
package net.telvonix.ycfd.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.PopupMenuItem;

/**
 * 屏幕中间弹出的带标题的图标菜单（九宫格），点空白处关闭
 */
public class CenterGridPopupWindow {

    public void showPopupWindow(final Activity context, View parentView, String title,
            final List<PopupMenuItem> items, final BottomPopupItemClickListener itemClickListener) {
        View view = context.getLayoutInflater().inflate(R.layout.centergridpopwindow, null);
        // MATCH_PARENT in both directions makes the popup fill the window it is shown over.
        final PopupWindow pop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // A background drawable is set because, on older Android versions, a PopupWindow without
        // one ignores outside touches and the back key.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.showAtLocation(parentView, Gravity.CENTER, 0, 0);

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.centergridpop_layout);
        // Only taps that reach the background layout, not the grid cells, close the popup here.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        TextView titleView = (TextView) view.findViewById(R.id.centergridpop_title);
        titleView.setText(title);
        GridView gridView = (GridView) view.findViewById(R.id.centergridpop_gridview);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // items is read directly, so it must not be null.
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.centergridpopwindow_item, null);
                }
                PopupMenuItem item = items.get(position);
                ImageView image = (ImageView) convertView.findViewById(R.id.centergridpop_item_image);
                TextView name = (TextView) convertView.findViewById(R.id.centergridpop_item_name);
                TextView num = (TextView) convertView.findViewById(R.id.centergridpop_item_num);
                // Only positive resource ids are set; for 0 the image view is left as it was.
                if (item.icon > 0) {
                    image.setImageResource(item.icon);
                }
                name.setText(item.name);
                // Concatenation turns the count into a String, so setText shows the digits instead
                // of reading the int as a resource id.
                num.setText(item.num + "");
                // A count of 0 hides the badge: num 3 shows 3, num 0 shows nothing.
                num.setVisibility(item.num == 0 ? View.GONE : View.VISIBLE);
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the callback runs, so the listener can open another window
                // without this one still on screen.
                pop.dismiss();
                itemClickListener.onItemClick(position);
            }
        });
    }
}
