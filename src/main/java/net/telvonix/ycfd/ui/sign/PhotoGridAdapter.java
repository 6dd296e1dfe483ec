/*
 * Feeds a grid of image thumbnails from a list of file paths, loading each one with Glide. A tap
 * on a thumbnail is forwarded to the OnItemClick listener with the whole path list and the tapped
 * position.
 */
package net.telvonix.ycfd.ui.sign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;

public class PhotoGridAdapter extends BaseAdapter
{

    private List<String> pathList = new ArrayList<>();

    public List<String> getPathList()
    {
        return pathList;
    }

    /**
     * Replaces the list only when given a non-empty one; null or an empty list keeps the current
     * paths and triggers no redraw. The list is kept by reference, so later changes the caller
     * makes appear on the next redraw.
     */
    public void setPathList(List<String> list)
    {
        if (list != null && list.size() > 0)
        {
            pathList = list;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClick(OnItemClick onItemClick)
    {
        this.onItemClick = onItemClick;
    }

    private OnItemClick onItemClick;

    @Override
    public int getCount()
    {
        return pathList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_scan_item, parent, false);
            viewHolder.thumbImg = (ImageView) convertView.findViewById(R.id.image_item);

            // The holder is stored under the glide_tag key, and the recycled-view branch below
            // reads it back with the same key.
            convertView.setTag(R.id.glide_tag, viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag(R.id.glide_tag);
        }
        // thumbnail(0.1f) first shows a copy at a tenth of the size while the full centre-cropped
        // image loads, and the placeholder fills the gap before either arrives.
        Glide.with(parent.getContext())
                .fromString()
                .dontAnimate()
                .placeholder(R.drawable.empty_image)
                .centerCrop()
                .clone()
                .thumbnail(0.1f)
                .load(pathList.get(position))
                .into(viewHolder.thumbImg);

        // A fresh listener is set on every bind because views are recycled. It captures this
        // call's position, so a reused view reports the row it currently shows.
        viewHolder.thumbImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (onItemClick != null)
                {
                    onItemClick.onClick(pathList, position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder
    {
        ImageView thumbImg;
    }

    public interface OnItemClick
    {
        void onClick(List<String> pathList, int position);
    }
}
