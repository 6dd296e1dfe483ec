/*
 * Inflates one row of the member picker. The row view's tag is the holder itself, so a single
 * listener shared by all rows can get the position and check box back from the clicked view.
 */
package cn.leancloud.chatkit.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.leancloud.chatkit.R;

/**
 * 人员选择的一行：复选框和姓名，点击整行交给 listener（tag 为本 holder）
 */
public class LCIMMemberCheckHolder extends RecyclerView.ViewHolder {

    public int position;
    public TextView memberName;
    public CheckBox memberCheck;

    public LCIMMemberCheckHolder(Context context, View.OnClickListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.lcim_member_check_layout, null));
        memberName = (TextView) itemView.findViewById(R.id.member_name);
        memberCheck = (CheckBox) itemView.findViewById(R.id.member_check);
        // The check box ignores touches, so only the row listener decides the checked state.
        memberCheck.setClickable(false);
        itemView.setTag(this);
        itemView.setOnClickListener(listener);
    }
}
