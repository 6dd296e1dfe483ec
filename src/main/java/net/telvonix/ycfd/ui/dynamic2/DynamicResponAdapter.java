/*
 * Binds DynamicResponBean entries to rows that show an avatar, a name, a type-dependent icon, a
 * relative time and the content. getView reuses rows through the inner ViewHolder and reads every
 * field fresh from the list on each call. The adapter keeps no state beyond the list it shares
 * with its owner.
 */
package net.telvonix.ycfd.ui.dynamic2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.service.UserService;

public class DynamicResponAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DynamicResponBean> list;

	public DynamicResponAdapter(Context context, ArrayList<DynamicResponBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Log.d("getView", "getView " + i);
		ViewHolder holder;
		// Widgets are looked up only when a row is inflated; recycled rows reuse the holder stored
		// in the tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.dynamic_respon_item, null);
			holder = new ViewHolder();
			holder.head_view = (ImageView) view.findViewById(R.id.head_view);
			holder.user_name = (TextView) view.findViewById(R.id.user_name);
			holder.comment = (TextView) view.findViewById(R.id.comment);
			holder.comm_time = (TextView) view.findViewById(R.id.comm_time);
			holder.content_survey = (TextView) view.findViewById(R.id.content_survey);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		DynamicResponBean dynamicResponBean = list.get(i);
		// 使用头像
		try {
			// Avatar lookup errors are caught, so the remaining fields are still set.
			AVUser tempUser = CacheService.lookupUserByUserId(dynamicResponBean.getUserId());
			UserService.displayAvatar(tempUser, holder.head_view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.user_name.setText(dynamicResponBean.getUserName());
		// 类型为"0"时显示点赞图标
		if ("0".equals(dynamicResponBean.getType())) {
			// Only type "0" gets the heart icon and an emptied comment text; other types clear the
			// icon, so a recycled row does not keep it.
			holder.comment.setCompoundDrawablesWithIntrinsicBounds(
					context.getResources().getDrawable(R.drawable.love), null, null, null);
			holder.comment.setText(null);
		} else {
			holder.comment.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		holder.comm_time.setText(TimeUtil.CompareTime(dynamicResponBean.getTime()));
		// The content text is set on every bind, replacing whatever a recycled row showed before.
		holder.content_survey.setText(dynamicResponBean.getContent());
		return view;
	}

	class ViewHolder {
		ImageView head_view;
		TextView user_name;
		TextView comment;
		TextView comm_time;
		TextView content_survey;
	}
}
