/*
 * Grid adapter for an item's photo thumbnails. Callers hand it a list through setData, and the
 * grid shows at most the first four entries. Each cell decodes its Base64 thumbnail into a bitmap.
 * A tap opens ImagePagerActivity with every document id in the list plus the tapped position and
 * its id. Cell height depends on the total number of entries.
 */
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

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;

/**
 * 多图显示适配器.
 * 最多显示4个图片
 */
public class PersionPhotoGridAdapter extends BaseAdapter {
    private Context context;
    private List<ThumbnailBean> fjMsg = null;
    /**
     * Read from a dimension resource as a pixel offset in the constructor.
     */
    private int width;  //显示的图片宽高（ 正方形）

    public PersionPhotoGridAdapter(Context context) {
        this.context = context;
        width = context.getResources().getDimensionPixelOffset(R.dimen.persion_photo_grid_item);
    }

    /**
     * Replaces the list and redraws the grid; a null list shows no cells.
     */
    public void setData(List<ThumbnailBean> data) {
        this.fjMsg = data;
        notifyDataSetChanged();
    }

    /**
     * Caps the count at four; for example, six thumbnails give 4 and three give 3.
     */
    @Override
    public int getCount() {
        int fjCount = 0;
        if (fjMsg == null) {
            fjCount = 0;
        } else if (fjMsg.size() < 4) {
            fjCount = fjMsg.size();
        } else {
            fjCount = 4;
        }
        return fjCount;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Cells are inflated once and then reused through the holder stored in the view's tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.persion_photo_grid_item, null);
            holder.photoImg = (ImageView) convertView.findViewById(R.id.photo_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //图片不超过两张时高度加倍
        if (fjMsg.size() > 2) {
            holder.photoImg.getLayoutParams().height = width;
        } else {
            holder.photoImg.getLayoutParams().height = width * 2;
        }

        final ThumbnailBean thumbnailBean = fjMsg.get(position);
        // An empty thumbnail string skips decoding and leaves the image view as it is.
        if (!TextUtils.isEmpty(thumbnailBean.getThumbnail())) {
            byte[] decodeBytes = Base64.decode(thumbnailBean.getThumbnail(), Base64.DEFAULT);
            holder.photoImg.setImageBitmap(BitmapFactory.decodeByteArray(decodeBytes, 0, decodeBytes.length)); //缩略图
        }
        holder.photoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImagePagerActivity.class);
                ArrayList<String> docs = new ArrayList<>();
                // The pager gets the ids of all entries, including any past the four shown, so it
                // can page through every image.
                for (ThumbnailBean bean : fjMsg) {
                    docs.add(bean.getDoc_ID());
                }
                intent.putStringArrayListExtra("docs", docs);  //全部图片的doc_ID
                intent.putExtra("pos", position);   //点击的是第几张
                intent.putExtra("doc_ID", thumbnailBean.getDoc_ID());  //点击图片的doc_ID
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public ImageView photoImg;

    }
}
