/*
 * Builds a dropdown popup anchored under a given view, listing PopupMenuItem rows and reporting
 * the tapped row's index to a listener before closing. The first overload works out the height
 * from the number of items and delegates to the second. The second inflates the layout, sizes and
 * positions the window, picks a background per placement and attaches MenuAdapter.
 */
package net.telvonix.ycfd.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.PopupMenuItem;

public class PopupMenu {

    public void showPopupWindow(Activity context,View parentView,int width,int position
            ,final List<PopupMenuItem> list,final BottomPopupItemClickListener itemClickListener){
        // getDimension already returns pixels, so converting with COMPLEX_UNIT_PX keeps the value
        // as is. Example at density 2: 35dp gives 70px per row and 25dp gives 50px of padding, so
        // 4 items make 4*70+50 = 330px.
        int heigth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.dimen_35dp), context.getResources().getDisplayMetrics());
        int black = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.dimen_25dp), context.getResources().getDisplayMetrics());
        heigth = list.size()*heigth+black;
        showPopupWindow(context, parentView, width, heigth, position, list, itemClickListener);
    }

    public void showPopupWindow(final Activity context, View parentView, final int width, int heigth, final int position
            , final List<PopupMenuItem> list, final BottomPopupItemClickListener itemClickListener){
        final View view = context.getLayoutInflater()
                .inflate(R.layout.tobottompopwindow, null);

        final PopupWindow pop = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // With a background set and outside touches enabled, a tap outside closes the popup. Being
        // focusable lets it take the back key.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        WindowManager wm = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);

        pop.setWidth(dm.widthPixels);
        // The width passed in is what applies, since it is set last.
        pop.setWidth(width);

        pop.setHeight(heigth);

        int location[] = new int[2];
        parentView.getLocationOnScreen(location);
        LinearLayout bottompop_layout = (LinearLayout) view.findViewById(R.id.bottompop_layout);
        // Position 1 centres the popup under the anchor, and position 2 aligns its right edge with
        // the anchor's right edge; both sit 2px below the anchor. Example: anchor at x=600 that is
        // 100 wide, popup 300 wide: position 1 gives x=600-150+50=500, position 2 gives
        // x=600-300+100=400. Any other value never shows the window.
        if(position==1){
            bottompop_layout.setBackgroundResource(R.drawable.popmenu_blue_bg);
            pop.showAtLocation(parentView, Gravity.NO_GRAVITY, location[0]-width/2+parentView.getWidth()/2,
                    parentView.getHeight()+location[1]+2);
        }else if(position==2){
            bottompop_layout.setBackgroundResource(R.drawable.popmenu_blue_bg1);
            pop.showAtLocation(parentView,Gravity.NO_GRAVITY,location[0]-width+parentView.getWidth(),parentView.getHeight()+location[1]+2);
        }

        ListView bottompop_listview = (ListView) view.findViewById(R.id.bottompop_listview);
        bottompop_listview.setAdapter(new MenuAdapter(context, list));
        bottompop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row index is delivered first and then the popup closes. The inner position
                // parameter shadows the placement argument.
                itemClickListener.onItemClick(position);
                pop.dismiss();
            }
        });
    }

    /**
     * Adapter over the caller's list; a null list yields zero rows.
     */
    class MenuAdapter extends BaseAdapter{
        Context context = null;
        List<PopupMenuItem> list = null;

        public MenuAdapter(Context context,List<PopupMenuItem> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list==null?0:list.size();
        }

        @Override
        public Object getItem(int position) {
            return list==null?null:list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles row views, keeping the looked-up children in a holder stored as the view's
            // tag.
            if(convertView==null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.popupmenu_adapter_item,null);
                holder.image = (ImageView) convertView.findViewById(R.id.popupmenu_adapter_image);
                holder.name = (TextView) convertView.findViewById(R.id.popupmenu_adapter_name);
                holder.num = (TextView) convertView.findViewById(R.id.popupmenu_adapter_num);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            PopupMenuItem bean = list.get(position);
            // An icon of -1 means no image; any other value is used as a drawable resource id.
            if(bean.icon==-1){
                holder.image.setVisibility(View.GONE);
            }else{
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageDrawable(context.getResources().getDrawable(bean.icon));
            }
            holder.name.setText(bean.name);
            // The count shows as text and is hidden when it is zero.
            holder.num.setText(bean.num+"");
            holder.num.setVisibility(bean.num==0?View.GONE:View.VISIBLE);
            return convertView;
        }

        class ViewHolder{
            public ImageView image;
            public TextView name;
            public TextView num;
        }
    }
}
