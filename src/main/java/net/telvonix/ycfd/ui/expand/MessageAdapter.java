/*
 * Binds NoticeMsgItem rows to message_item views for the message list, caching each row's child
 * views in a ViewHolder kept as the view's tag. It reads the same list object that MessageActivity
 * fills, so callers change that list and then notify this adapter.
 */
package net.telvonix.ycfd.ui.expand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.NoticeMsgItem;
import net.telvonix.ycfd.util.DateUtil;
import net.telvonix.ycfd.util.SplitUtil;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<NoticeMsgItem> infoBeanList;
    private LayoutInflater mInflater;

    public MessageAdapter(Context context, List<NoticeMsgItem> list) {
        this.context = context;
        this.infoBeanList = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws. MessageActivity passes its own rows list here, so
     * in practice this acts as a refresh.
     */
    public void setListData(List<NoticeMsgItem> list) {
        this.infoBeanList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return infoBeanList == null ? 0 : infoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoBeanList == null ? null : infoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New views are inflated and their children looked up once; recycled views reuse the
        // holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.message_item, null);
            holder.message_icon = (ImageView) convertView.findViewById(R.id.message_icon);
            holder.message_type = (TextView) convertView.findViewById(R.id.message_type);
            holder.message_title = (TextView) convertView.findViewById(R.id.message_title);
            holder.message_content = (TextView) convertView.findViewById(R.id.message_content);
            holder.message_name = (TextView) convertView.findViewById(R.id.message_name);
            holder.message_time = (TextView) convertView.findViewById(R.id.message_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NoticeMsgItem bean = infoBeanList.get(position);

        // The icon shows when sendSta contains "0". Marking read sets sendSta to "1", which hides
        // it.
        holder.message_icon.setVisibility(bean.sendSta.contains("0") ? View.VISIBLE : View.GONE);
        holder.message_type.setText(SplitUtil.getNameBy1(bean.msgTyp));
        // The title is wrapped in full-width brackets.
        holder.message_title.setText("【" + bean.title + "】");
        holder.message_name.setText(SplitUtil.getNameBy1(bean.sendUsrId));
        holder.message_time.setText(DateUtil.getDateForMinute(bean.sendDtm));
        holder.message_content.setText(bean.sendInfo);

        return convertView;
    }

    class ViewHolder {
        public ImageView message_icon;
        public TextView message_type;
        public TextView message_title;
        public TextView message_content;
        public TextView message_name;
        public TextView message_time;
    }
}
