/*
 * Feeds a grid of approval categories: each cell shows an item's program name plus a count badge,
 * and the badge is hidden when the count is empty. The constructor reads the screen size once, and
 * getView uses the width to size each cell's divider view.
 */
package net.telvonix.ycfd.ui.approval;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.ApprovelGridItem;

/**
 * 审批Grid适配器
 */
public class ApprovalGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * setList replaces this reference with the caller's own list object.
     */
    private ArrayList<ApprovelGridItem> list = new ArrayList<ApprovelGridItem>();
    private int screenWidth;
    private int screenHeight;


    public ApprovalGridAdapter(Context context){
        this.context=context;
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        screenWidth=dm.widthPixels;
        screenHeight=dm.heightPixels;
    }

    /**
     * Because the caller's list is kept as it is, later changes to it show only after another
     * notifyDataSetChanged.
     */
    public void setList(ArrayList<ApprovelGridItem> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new cell looks its views up once and stores them in its tag; a recycled cell reads
        // them back instead.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.approvalhome_item_layout, null);
            viewHolder.approvalgrid_item_name = (TextView)convertView.findViewById(R.id.approvalgrid_item_name);
            viewHolder.approvalgrid_item_tip = (TextView)convertView.findViewById(R.id.approvalgrid_item_tip);
            viewHolder.diverView = convertView.findViewById(R.id.item_diver);

            convertView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        ApprovelGridItem entity = list.get(position);
        viewHolder.approvalgrid_item_name.setText(entity.pgmName);
        // Visibility is set in both branches because a recycled cell may still carry the previous
        // item's badge state.
        if(TextUtils.isEmpty(entity.count)){
            viewHolder.approvalgrid_item_tip.setVisibility(View.GONE);
        }else{
            viewHolder.approvalgrid_item_tip.setText(entity.count);
            viewHolder.approvalgrid_item_tip.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams layoutParams = viewHolder.diverView.getLayoutParams();
        // The divider height is a third of the screen width, for example 360 pixels on a
        // 1080-pixel-wide screen, and it is set again on every bind.
        layoutParams.height = screenWidth/3;
        viewHolder.diverView.setLayoutParams(layoutParams);

        return convertView;
    }

    class ViewHolder{
        public TextView approvalgrid_item_name;
        public TextView approvalgrid_item_tip;
        private View diverView;
    }
}
