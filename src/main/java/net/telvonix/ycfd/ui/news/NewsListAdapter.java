/*
 * Backs a news list from a List of NewsEntity. getView inflates news_list_item only when no
 * recycled row is given, caches its three views in a ViewHolder tag, and fills in the title and
 * date. The icon shows only when an entry's date string equals time, a timestamp taken when the
 * adapter was built. setListData swaps the list and refreshes the view.
 */
package net.telvonix.ycfd.ui.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.NewsEntity;

/**
 * 
 * 功能:新闻列表适配器
 */
public class NewsListAdapter extends BaseAdapter {
	private List<NewsEntity> list;
	private LayoutInflater mInflater;
	/**
	 * A 17-digit yyyyMMddHHmmssSSS string fixed at construction. The comparison is plain text, so
	 * only a date in the same form and equal to the millisecond shows the icon.
	 */
	private String time;
	

	public NewsListAdapter(Context context, List<NewsEntity> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		SimpleDateFormat sf = new SimpleDateFormat(
				"yyyyMMddHHmmssSSS"); // 创建格式类实例
		time = sf.format(new Date()); // 获取当前时间

	}

	public void setListData(List<NewsEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.news_list_item, null);
			holder.newslist_icon = (ImageView) convertView
					.findViewById(R.id.newslist_icon);
			holder.newslist_title = (TextView) convertView
					.findViewById(R.id.newslist_title);
			holder.newslist_time = (TextView) convertView
					.findViewById(R.id.newslist_time);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsEntity newsEntity = list.get(position);
		// Calling equals on time means a null newsEntity.date simply hides the icon.
		if (time.equals(newsEntity.date)) {
			holder.newslist_icon.setVisibility(View.VISIBLE);

		} else {
			// INVISIBLE keeps the icon's space in the row layout.
			holder.newslist_icon.setVisibility(View.INVISIBLE);

		}
		holder.newslist_title.setText(newsEntity.title);
		holder.newslist_time.setText(newsEntity.date);
		return convertView;

	}

	class ViewHolder {
		public ImageView newslist_icon;
		public TextView newslist_title;
		public TextView newslist_time;

	}
}
