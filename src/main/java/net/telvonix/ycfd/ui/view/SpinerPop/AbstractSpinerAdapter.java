/*
 * A generic adapter that shows each object's toString() in a single TextView per row. refreshData
 * replaces the backing list and refreshes the view. IOnItemSelectListener is declared for callers,
 * and nothing in this class calls it.
 */
package net.telvonix.ycfd.ui.view.SpinerPop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;

/**
 * 下拉选择弹窗的列表适配器，每行显示一项的文字
 */
public class AbstractSpinerAdapter<T> extends BaseAdapter {

    public interface IOnItemSelectListener {
        void onItemClick(View view, int pos);
    }

    private List<T> mObjects = new ArrayList<T>();
    private LayoutInflater mInflater;

    public AbstractSpinerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /** selIndex: 选中项（列表只显示文字，不另作标记） */
    public void refreshData(List<T> objects, int selIndex) {
        mObjects = objects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the object's string form, not the object itself; a caller that needs the object
        // must index its own list with pos.
        return mObjects.get(pos).toString();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            // Inflated with a null parent, so the row layout's own root layout params are not
            // resolved against the list.
            convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.spiner_item_text);
        textView.setText(getItem(pos).toString());
        return convertView;
    }
}
