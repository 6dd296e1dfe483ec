/*
 * Binds news entries into list rows. Each row shows the entry's title and date, plus either a
 * thumbnail loaded through Glide or an arrow when the entry has no image address. The list is held
 * by reference and replaced through setListData, which also asks the list to redraw. A null list
 * counts as empty. The thumbnail size is worked out once in the constructor from screen density
 * and reused for every image load.
 */
package net.telvonix.ycfd.ui.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.NewsEntity;
import net.telvonix.ycfd.ui.view.xlist.XListView;

public class NewsListAdapter_new extends BaseAdapter {

    /**
     * Target thumbnail size in pixels, passed to Glide's override so every decoded image is sized
     * to it.
     */
    private int width;
    private int height;
	private LayoutInflater mInflater;
	private Context context;
    private List<NewsEntity> list;

	public NewsListAdapter_new(Context context, List<NewsEntity> list,
			XListView xlistView) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);

        // At density 2.0 this gives 240 by 150 pixels; the int cast drops any fractional pixel.
        float density = context.getResources().getDisplayMetrics().density;
        width = (int) (120 * density);
        height = (int) (75 * density);

	}
	

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show on the next redraw.
     */
    public void setListData(List<NewsEntity> list) {
        this.list = list ;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields no rows, so getView is never asked for a position then.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A reused row may still show the previous entry's thumbnail or arrow, which is why both
        // visibility branches below set both views.
        if (convertView != null) {
            view = convertView;
        } else {
            view = mInflater.inflate(R.layout.news_list_item_new, null);
        }

        // No holder is kept, so the child views are looked up again on every bind.
        ImageView newslist_pic = (ImageView) view.findViewById(R.id.newslist_pic);
        ImageView newslistIcon = (ImageView) view.findViewById(R.id.newslist_icon);
        TextView newslist_title = (TextView) view.findViewById(R.id.newslist_title);
        TextView newslist_time = (TextView) view.findViewById(R.id.newslist_time);
        TextView newslist_arrow = (TextView) view.findViewById(R.id.newslist_arrow);

        
        NewsEntity newsEntity = list.get(position) ;
        newslist_title.setText(newsEntity.title);
        newslist_time.setText(newsEntity.date);
        // Without an image address only the arrow is shown
        if(TextUtils.isEmpty(list.get(position).nimgaddr)){
            newslist_pic.setVisibility(View.GONE);
            newslist_arrow.setVisibility(View.VISIBLE);
        }else{
            newslist_pic.setVisibility(View.VISIBLE);
            newslist_arrow.setVisibility(View.GONE);
            String url = list.get(position).nimgaddr;
            // The same ImageView may be reused across rows, which loadBitmaps handles by clearing
            // it first.
            loadBitmaps(newslist_pic, url) ;
        }

        return view;
    }

    /**
     * Clears any pending Glide request on the view first, so a recycled row does not later show an
     * earlier row's image. The default drawable is used both while loading and when loading fails.
     */
    public void loadBitmaps(final ImageView imageView, final String imageUrl) {
        Drawable defaultDrawable = context.getResources().getDrawable(
                R.drawable.news_default);

        Glide.clear(imageView);
        Glide.with(context).load(imageUrl).placeholder(defaultDrawable)
                .error(defaultDrawable).override(width, height).into(imageView);

    }

}
