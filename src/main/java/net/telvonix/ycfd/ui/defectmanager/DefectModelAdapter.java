/*
 * Feeds a grid with three fixed entries, each a map holding a string resource id under "title" and
 * a drawable id under "imgId". The entries are built once in the constructor. getView gives every
 * cell a height of one third of the screen width and draws the icon above the title text.
 */
package net.telvonix.ycfd.ui.defectmanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.util.PixelUtils;

public class DefectModelAdapter extends BaseAdapter {
    private static final String TITLE = "title";
    private static final String IMGID = "imgId";

    private List<HashMap<String, Object>> modelList = new ArrayList<HashMap<String, Object>>();
    private Context context;

    /**
     * Measured once in the constructor and not updated afterwards.
     */
    private int screenWidth;

    public DefectModelAdapter(Context context) {
        this.context = context;
        screenWidth = PixelUtils.getScreenWidth(context);
        initModels();
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.defectmanager_item_layout, parent, false);
            holder.tagTextView = (TextView) convertView.findViewById(R.id.function_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Cell height is a third of the stored width, so a width of 1080 px gives 360 px. It is
        // set on every bind, so recycled views get it as well.
        convertView.getLayoutParams().height = screenWidth / 3;

        HashMap<String, Object> map = modelList.get(position);
        // An entry missing either key is skipped, and a recycled view then keeps what it last
        // showed.
        if (map.get(IMGID) != null && map.get(TITLE) != null) {
            Drawable drawable = context.getResources().getDrawable((Integer) map.get(IMGID));
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the drawable's
            // minimum size is set as its bounds first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tagTextView.setText((Integer) map.get(TITLE));
            holder.tagTextView.setCompoundDrawables(null, drawable, null, null);
            holder.tagTextView.setCompoundDrawablePadding(10);
        }
        return convertView;
    }

    private void initModels() {
        // Clearing first means a repeated call cannot duplicate the entries.
        modelList.clear();
        HashMap<String, Object> quertMap = new HashMap<String, Object>();
        // Values are resource ids boxed as Integer; getView casts them back, so any value added
        // here must be an Integer.
        quertMap.put(TITLE, R.string.defect_query);
        quertMap.put(IMGID, R.drawable.defect_qeury);
        modelList.add(quertMap);

        HashMap<String, Object> countMap = new HashMap<String, Object>();
        countMap.put(TITLE, R.string.defect_count_title);
        countMap.put(IMGID, R.drawable.defect_count);
        modelList.add(countMap);

        HashMap<String, Object> dealMap = new HashMap<String, Object>();
        dealMap.put(TITLE, R.string.defect_deal_title);
        dealMap.put(IMGID, R.drawable.defect_deal);
        modelList.add(dealMap);
    }

    static class ViewHolder {
        TextView tagTextView;
    }

}
