/*
 * Builds the trailing add cell of the member grid as a bare ImageView showing the plus selector
 * drawable; no click listener is attached here.
 */
package cn.leancloud.chatkit.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.leancloud.chatkit.R;

/**
 * 群成员格子末尾的“添加”格
 */
public class LCIMMemberAddHolder extends RecyclerView.ViewHolder {

    public LCIMMemberAddHolder(Context context) {
        super(new ImageView(context));
        ((ImageView) itemView).setImageResource(R.drawable.plus_selector);
    }
}
