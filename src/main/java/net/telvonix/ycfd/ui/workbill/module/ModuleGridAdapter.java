/*
 * Supplies the cells of the work bill module grid, one for each row of ModuleListData.modules.
 * Each cell is a label with its icon drawn above it, plus a spacer view whose height comes from
 * the screen width. getView reuses cell views through a ViewHolder kept in the view tag, so child
 * views are looked up only when a cell is first inflated.
 */
package net.telvonix.ycfd.ui.workbill.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.telvonix.ycfd.R;

public class ModuleGridAdapter extends BaseAdapter{
    private Context context;
    private int screenWidth;

    public ModuleGridAdapter(Context context){
        this.context = context;
        // Holds one third of the display width in pixels, for example 360 on a 1080-pixel-wide
        // screen. getView uses it as the height of every item_diver view.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public int getCount() {
        return ModuleListData.modules.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so click handling must
        // work from the position alone, as ModuleListData.moduleJump does.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.function_item_layout,null);
            holder.tagTextView = (TextView) view.findViewById(R.id.function_tag);
            holder.diverView = view.findViewById(R.id.item_diver);
            holder.tips = (TextView) view.findViewById(R.id.dynamic_tip_num);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // The tip count is hidden on every bind, including reused views, so no earlier visibility
        // carries over.
        holder.tips.setVisibility(View.GONE);
        holder.tagTextView.setText(ModuleListData.modules[position][0]);
        // Column 1 of a row is a drawable resource; column 0, used above, is the label string
        // resource.
        Drawable img = context.getResources().getDrawable(ModuleListData.modules[position][1]);
        holder.tagTextView.setCompoundDrawablesWithIntrinsicBounds(null,img,null,null);
        holder.tagTextView.setCompoundDrawablePadding(10);
        ViewGroup.LayoutParams layoutParams = holder.diverView.getLayoutParams();
        layoutParams.height = screenWidth;
        holder.diverView.setLayoutParams(layoutParams);
        return view;
    }

    class ViewHolder{
        private TextView tagTextView;
        private View diverView;
        private TextView tips;
    }
}
