/*
 * Binds a list of SignTimeInfo attendance records to rows inflated from sign_time_item, reusing
 * each row's views through a ViewHolder kept as the row's tag. The caller hands over the list with
 * setSignTimeInfos, sets editability with setCanEdit and registers the two click callbacks.
 * getView reads the current list, the canEdit flag and the callback fields each time a row is
 * bound or clicked, so changing any of them later still takes effect. A tap on a row's button or
 * description tag is forwarded with that row's record, and updateDesc writes new description text
 * back into one record by its signno and then redraws.
 */
package net.telvonix.ycfd.ui.sign;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;

public class SignTimeAdapter extends BaseAdapter {
    /**
     * Read on every bind to set the sign button's enabled state, background and text colour.
     */
    private boolean canEdit; // 可否修改
    /**
     * Starts empty so getCount returns 0 before any data arrives; setSignTimeInfos keeps the
     * caller's list object instead of copying it.
     */
    private List<SignTimeInfo> signTimeInfos = new ArrayList<>();
    private onSignClick signClick;
    private onDescClick descClick;

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        // Invalidating rather than only reporting a change makes the list rebuild its rows, so
        // every visible button picks up the new flag.
        notifyDataSetInvalidated();
    }

    public void setSignTimeInfos(List<SignTimeInfo> timeInfos) {
        this.signTimeInfos = timeInfos;
        notifyDataSetChanged();
    }

    /**
     * Linear search that updates only the first record whose signno matches, so later duplicates
     * stay unchanged; with no match nothing changes but the list still refreshes. Each record's
     * signno must be non-null because equals is called on it.
     */
    public void updateDesc(String signno, String desc) {
        for (int i = 0; i < signTimeInfos.size(); i++) {
            SignTimeInfo temp = signTimeInfos.get(i);
            if (temp.signno.equals(signno)) {
                temp.signnot = desc;
                break;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * May stay null; the click handler checks for null at click time, so a listener set after rows
     * are bound still receives clicks.
     */
    public void setSignClick(onSignClick signClick) {
        this.signClick = signClick;
    }

    public void setDescClick(onDescClick descClick) {
        this.descClick = descClick;
    }

    @Override
    public int getCount() {
        return signTimeInfos == null ? 0 : signTimeInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return signTimeInfos == null ? null : signTimeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Context ctx = parent.getContext();
        // A new row is inflated and its views looked up only once; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.sign_time_item,
                    parent, false);
            holder.signNodeTextView = (TextView) convertView.findViewById(R.id.sign_node_text);
            holder.signNamTextView = (TextView) convertView.findViewById(R.id.sign_nam_text);
            holder.signDtmTextView = (TextView) convertView.findViewById(R.id.sign_dtm_text);
            holder.signResultTextView = (TextView) convertView.findViewById(R.id.sign_result_text);
            holder.signPlaceTextView = (TextView) convertView.findViewById(R.id.sign_place_text);
            holder.signDescTextView = (TextView) convertView.findViewById(R.id.sign_desc_tag);
            holder.signBtnTextView = (TextView) convertView.findViewById(R.id.sign_btn_text);
            holder.signBzTextView = (TextView) convertView.findViewById(R.id.sign_bz_text);
            holder.bzLayout = (LinearLayout) convertView.findViewById(R.id.bz_layout);
            holder.diverView = convertView.findViewById(R.id.bottom_diver);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the listeners below capture this row's record; they are replaced on
        // every bind, so a recycled row never reports the record it showed before.
        final SignTimeInfo info = signTimeInfos.get(position);
        // Only the last row hides its divider; with 3 records, position 2 gets GONE and positions
        // 0 and 1 stay VISIBLE.
        holder.diverView.setVisibility(position == signTimeInfos.size() - 1 ? View.GONE : View.VISIBLE);
        holder.signNodeTextView.setText(info.signnode);
        holder.signNamTextView.setText(info.signnam);
        holder.signResultTextView.setText(info.signresult);
        holder.signDtmTextView.setText(info.signdtm);
        holder.signPlaceTextView.setText(info.getSignplace());
        holder.signBtnTextView.setText(info.signnam);
        holder.signBzTextView.setText(info.signbz);

        Resources res = ctx.getResources();
        // Comparing from the literal is null-safe; any value other than "1", including null, takes
        // the yellow branch.
        if ("1".equals(info.isnormal)) {
            holder.signResultTextView.setTextColor(res.getColor(R.color.text_black));
            holder.signDtmTextView.setTextColor(res.getColor(R.color.text_black));
            holder.signDescTextView.setTextColor(res.getColor(R.color.event_detail_dot_blue));
        } else {
            holder.signResultTextView.setTextColor(res.getColor(R.color.event_progress_yello));
            holder.signDtmTextView.setTextColor(res.getColor(R.color.event_progress_yello));
            holder.signDescTextView.setTextColor(res.getColor(R.color.event_progress_yello));
        }
        // 处理描述
        holder.bzLayout.setVisibility(TextUtils.isEmpty(info.signbz) ? View.GONE : View.VISIBLE);
        // The description tag appears only when signsta is exactly "1".
        holder.signDescTextView.setVisibility("1".equals(info.signsta) ? View.VISIBLE : View.GONE);
        // 处理按钮
        holder.signBtnTextView.setVisibility("1".equals(info.issign) ? View.VISIBLE : View.GONE);
        // A disabled view gets no clicks, so when canEdit is false signClick is never called even
        // though a listener is set.
        holder.signBtnTextView.setEnabled(canEdit);
        holder.signBtnTextView.setBackgroundResource(canEdit ? R.drawable.sign_btn_bg : R.drawable.sign_btn_disable);
        holder.signBtnTextView.setTextColor(res.getColor(canEdit ? R.color.title_text_blue : R.color.text_gray));
        holder.signBtnTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signClick != null) {
                    signClick.onClick(info);
                }
            }
        });
        holder.signDescTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (descClick != null) {
                    descClick.onClick(info);
                }
            }
        });
        return convertView;
    }

    /**
     * Receives the whole record of the row whose sign button was tapped.
     */
    public interface onSignClick {
        void onClick(SignTimeInfo info);
    }

    public interface onDescClick {
        void onClick(SignTimeInfo info);
    }

    /**
     * Caches the row's child views so findViewById runs only once, when the row is inflated.
     */
    static class ViewHolder {
        // 单个考勤信息
        TextView signNodeTextView; // 考勤节点 设备管理员
        TextView signNamTextView; // 考勤名称
        TextView signDtmTextView; // 考勤时间 2017-01-01
        TextView signResultTextView; // 考勤结果 正常
        TextView signPlaceTextView; // 考勤地址 **公司
        TextView signDescTextView; // 考勤描述按钮
        TextView signBzTextView; // 考勤描述文本
        TextView signBtnTextView; // 考勤按钮
        LinearLayout bzLayout;
        View diverView;
    }
}
