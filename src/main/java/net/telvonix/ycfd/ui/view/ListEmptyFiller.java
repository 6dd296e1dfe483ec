/*
 * Inflates an empty-state view showing the given text. It inserts that view into the list's parent
 * right after the list, reusing the list's layout params, then registers it as the list's empty
 * view so the adapter's item count switches between the two.
 */
package net.telvonix.ycfd.ui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import net.telvonix.ycfd.R;

/**
 * 列表没有数据时显示的提示：放在列表的位置上，列表为空时代替列表显示
 */
public class ListEmptyFiller {

    public static void fill(Activity activity, AbsListView listView, String text) {
        View emptyView = activity.getLayoutInflater().inflate(R.layout.base_list_empty_view, null);
        ((TextView) emptyView.findViewById(R.id.base_list_empty_text)).setText(text);
        // Starts hidden; once setEmptyView is called, the AdapterView controls its visibility.
        emptyView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) listView.getParent();
        // If the list has no parent yet, the view is still registered as the empty view but never
        // attached, so it cannot appear.
        if (parent != null) {
            parent.addView(emptyView, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
        }
        listView.setEmptyView(emptyView);
    }
}
