package net.telvonix.ycfd.ui.dynamic2;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;

/**
 * Shows a list of Base64 thumbnails in a grid. Tapping one opens ImagePagerActivity with every doc
 * ID in the list and the tapped index. setData swaps in a new list and refreshes the grid.
 */
public class PhotoGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setData is called; getCount treats null as an empty grid.
     */
    private List<ThumbnailBean> fjMsg = null;

    public PhotoGridAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ThumbnailBean> list) {
        fjMsg = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fjMsg == null ? 0 : fjMsg.size();
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.photo_grid_item, null);
            holder.photoImg = (ImageView) view.findViewById(R.id.photo_item);
            holder.clearImg = (ImageView) view.findViewById(R.id.photo_clear);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ThumbnailBean thumbnailBean = fjMsg.get(pos);
        // Decodes only when a thumbnail string is present; otherwise the ImageView is left as it
        // was.
        if (!TextUtils.isEmpty(thumbnailBean.getThumbnail())) {
            byte[] bytes = Base64.decode(thumbnailBean.getThumbnail(), Base64.DEFAULT);
            holder.photoImg.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }

        // The listener is set again on every bind, so it captures this row's position and bean.
        holder.photoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImagePagerActivity.class);
                ArrayList<String> docs = new ArrayList<String>();
                // The doc ID list is built at tap time from the current data, and pos indexes into
                // it.
                for (ThumbnailBean bean : fjMsg) {
                    docs.add(bean.getDoc_ID());
                }
                intent.putStringArrayListExtra("docs", docs);
                intent.putExtra("pos", pos);
                intent.putExtra("doc_ID", thumbnailBean.getDoc_ID());
                context.startActivity(intent);
            }
        });

        // The clear icon from the shared item layout is always hidden here.
        holder.clearImg.setVisibility(View.GONE);

        return view;
    }

    class ViewHolder {
        public TextView opTextView;
        public ImageView photoImg;
        public ImageView clearImg;
    }
}
