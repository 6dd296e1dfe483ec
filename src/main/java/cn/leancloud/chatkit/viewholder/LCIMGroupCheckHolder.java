/*
 * Holds one row of a group picker, finding the check box and name label in the given item view;
 * the check box is made unclickable, so the binding code alone sets its state.
 */
package cn.leancloud.chatkit.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.leancloud.chatkit.R;

/**
 * 群组选择的一行：单选框和群名称
 */
public class LCIMGroupCheckHolder extends RecyclerView.ViewHolder {

    public CheckBox checkBox;
    public TextView nameView;

    public LCIMGroupCheckHolder(View itemView) {
        super(itemView);
        checkBox = (CheckBox) itemView.findViewById(R.id.member_check);
        nameView = (TextView) itemView.findViewById(R.id.member_name);
        checkBox.setClickable(false);
    }
}
