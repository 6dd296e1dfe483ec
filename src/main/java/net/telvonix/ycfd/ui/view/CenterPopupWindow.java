/*
 * Shows a full-screen popup centred over parentView that lists the labels. Tapping the background
 * layout closes it. Tapping a row closes it and then passes that row's index to the listener. The
 * popup is focusable and touchable outside, so outside taps and the back key can also close it.
 */
package net.telvonix.ycfd.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import net.telvonix.ycfd.R;

/**
 * 屏幕中间弹出的菜单列表，点空白处关闭
 */
public class CenterPopupWindow {

    public void showPopupWindow(final Activity context, View parentView,
            String[] label, final BottomPopupItemClickListener itemClickListener) {
        View view = context.getLayoutInflater().inflate(R.layout.centerpopwindow, null);
        final PopupWindow pop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // A non-null background drawable is set before showing because older platform versions
        // only dismiss a PopupWindow on outside touches when it has one.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.showAtLocation(parentView, Gravity.CENTER, 0, 0);

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.centerpop_layout);
        // This layout fills the whole popup, so taps the list does not consume land here and close
        // the menu.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.centerpop_listview);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.centerpopwindow_item, label));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the callback runs; position is the index into label, so
                // 0 is the first label.
                pop.dismiss();
                itemClickListener.onItemClick(position);
            }
        });
    }
}
