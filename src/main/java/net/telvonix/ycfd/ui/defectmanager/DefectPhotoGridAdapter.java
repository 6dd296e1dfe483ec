/*
 * Backs a photo grid of ThumbnailBean items. An item is either a local file, with no doc id, or a
 * stored document with a doc id and an optional Base64 thumbnail. Local items load their file
 * through Glide, open ImageReviewActivity with a file URI, and show a clear button that removes
 * them. Stored items decode their thumbnail bytes and open the review screen by doc id. After a
 * removal, the view passed to the constructor is shown while fewer than allowMaxPhotos items
 * remain.
 */
package net.telvonix.ycfd.ui.defectmanager;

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

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.entity.response.ThumbnailBean;
import net.telvonix.ycfd.ui.dynamic2.ImageReviewActivity;

public class DefectPhotoGridAdapter extends BaseAdapter {
    /**
     * Used only to decide whether imgView is shown after a removal; nothing in this class checks
     * additions against it.
     */
    private int allowMaxPhotos = 4;

    /**
     * Package-visible and returned as-is by getPathList, so callers work on the same list object
     * that this adapter edits.
     */
    List<ThumbnailBean> fjMsg = new ArrayList<>();
    private View imgView;

    public DefectPhotoGridAdapter(View view) {
        this.imgView = view;
    }

    public void setAllowMaxPhotos(int allowMaxPhotos) {
        this.allowMaxPhotos = allowMaxPhotos;
        notifyDataSetInvalidated();
    }

    /**
     * A null list is ignored. Otherwise the given list itself is adopted, so later additions and
     * removals also change the caller's list.
     */
    public void setPathList(List<ThumbnailBean> fjMsg) {
        if (fjMsg != null) {
            this.fjMsg = fjMsg;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to whichever list is currently held, which may be one that a caller passed to
     * setPathList.
     */
    public void addPathList(List<ThumbnailBean> fjMsg) {
        this.fjMsg.addAll(fjMsg);
        notifyDataSetChanged();
    }

    public List<ThumbnailBean> getPathList() {
        return fjMsg;
    }

    @Override
    public int getCount() {
        return fjMsg == null ? 0 : fjMsg.size();
    }

    @Override
    public Object getItem(int pos) {
        return fjMsg.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        final Context context = parent.getContext();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_grid_item, parent, false);
            holder.photoImg = (ImageView) convertView.findViewById(R.id.photo_item);
            holder.clearImg = (ImageView) convertView.findViewById(R.id.photo_clear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // local photos have no doc id yet and can be removed; uploaded ones show their thumbnail
        if(fjMsg.get(pos).getDoc_ID() == null) {
            final String uri = "file://" + fjMsg.get(pos).getPath();
            Glide.with(context).load(uri).into(holder.photoImg);
            holder.photoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageReviewActivity.class);
                    intent.putExtra("URI",uri);
                    context.startActivity(intent);
                }
            });
            holder.clearImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured when this row was bound;
                    // notifyDataSetChanged then rebinds every row, so the remaining listeners get
                    // their new positions.
                    fjMsg.remove(pos);
                    notifyDataSetChanged();
                    if (imgView != null) {
                        // With a maximum of 4, removing one of 4 photos leaves 3 and shows the
                        // view again; it stays hidden only while the count is still at or above
                        // the maximum.
                        imgView.setVisibility(fjMsg.size() < allowMaxPhotos ? View.VISIBLE : View.GONE);
                    }
                }
            });
            // Visibility is set in both branches because a recycled view may come from the other
            // kind of item.
            holder.clearImg.setVisibility(View.VISIBLE);
        }else {
            final ThumbnailBean thumbnailBean = fjMsg.get(pos);
            // Without a thumbnail nothing is decoded, and the image view keeps its current
            // picture.
            if(!TextUtils.isEmpty(thumbnailBean.getThumbnail())){

                byte[] bitmapArray = Base64.decode(thumbnailBean.getThumbnail(), Base64.DEFAULT);
                holder.photoImg.setImageBitmap(BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length));
            }
            holder.photoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageReviewActivity.class);
                    intent.putExtra("doc_ID", thumbnailBean.getDoc_ID());
                    context.startActivity(intent);
                }
            });
            // Stored items get no clear button, so only local photos can be removed from this
            // grid.
            holder.clearImg.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        public ImageView photoImg;
        public ImageView clearImg;
    }
}
