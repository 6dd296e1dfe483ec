/*
 * Inflates one member cell and turns its clicks and long clicks into EventBus events. Each event
 * carries the cell's position field, so the subscribers elsewhere decide what a tap means.
 */
package cn.leancloud.chatkit.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.event.LCIMMemberClickEvent;
import cn.leancloud.chatkit.event.LCIMMemberLongClickEvent;

import de.greenrobot.event.EventBus;

/**
 * 群成员格子：姓名；点击、长按发出成员点击、长按事件
 */
public class LCIMGroupMemberHolder extends RecyclerView.ViewHolder {

    /**
     * The binding code must set this on every bind, because the listeners read it only when the
     * event fires; a value left from an earlier bind sends the wrong index.
     */
    public int position;
    public TextView memberTextView;

    public LCIMGroupMemberHolder(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.lcim_group_member_item, null));
        memberTextView = (TextView) itemView.findViewById(R.id.member_name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new LCIMMemberClickEvent(position));
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new LCIMMemberLongClickEvent(position));
                // Returning true consumes the long press, so Android does not also deliver an
                // ordinary click for it.
                return true;
            }
        });
    }
}
