/*
 * Binds each report entry to a grid cell that shows its description and an image loaded with
 * Glide. The adapter holds the caller's list by reference, so changes made to that list appear
 * after notifyDataSetChanged. Image addresses are made by substituting the entry's imgurl into the
 * app's base path. Each cell's divider view gets a height of one third of the screen width.
 */
package net.telvonix.ycfd.ui.jsmodule;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;

public class JsModuleGridAdapter extends BaseAdapter {

    private ArrayList<InfoBean> list;
    private Context context;
    private int screenWidth;

    public JsModuleGridAdapter(Context context, ArrayList<InfoBean> list) {
        this.context = context;
        this.list = list;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // Holds one third of the display width in pixels and is used as the divider height; for
        // example, a width of 1080 gives 360.
        screenWidth = width / 3;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Child views are inflated and looked up only for a new cell; a recycled cell reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.js_module_item, null);
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.function_icon);
            holder.tagTextView = (TextView) convertView.findViewById(R.id.function_tag);
            holder.diverView = convertView.findViewById(R.id.item_diver);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InfoBean infoBean = list.get(position);

        // String.replace swaps every occurrence of the literal segment. For example, a base ending
        // in that segment with imgurl "/img/a.png" yields the base host followed by /img/a.png.
        String imgUrl = App.ctx.getUrlPath().replace("/Liems/", infoBean.imgurl);
        holder.tagTextView.setText(infoBean.rpdsc);
        System.out.println("abc imageUrl " + imgUrl);
        Glide.with(context).load(imgUrl).into(holder.iconImageView);
        ViewGroup.LayoutParams params = holder.diverView.getLayoutParams();
        params.height = screenWidth;
        holder.diverView.setLayoutParams(params);

        return convertView;
    }

    class ViewHolder {
        private TextView tagTextView;
        private ImageView iconImageView;
        private TextView tips;
        private View diverView;
    }
}
