/*
 * Shows conversations as single-choice rows, each with a check box and a name fetched
 * asynchronously from its conversation. Tapping a row stores its position in checkPos and rebinds
 * every row. A box is checked only when its position equals checkPos, so at most one row shows a
 * tick. The owner reads checkPos afterwards to learn which conversation was picked.
 */
package cn.leancloud.chatkit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.utils.LCIMConversationUtils;
import cn.leancloud.chatkit.utils.LCIMLogUtils;
import cn.leancloud.chatkit.viewholder.LCIMGroupCheckHolder;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.List;

public class LCIMGroupCheckAdapter extends RecyclerView.Adapter {

  /**
   * Index of the selected row, or -1 while nothing is chosen. It is public so the owner can read
   * the choice directly.
   */
  public int checkPos = -1;
  private List<AVIMConversation> datas;
  private Context context;

  public LCIMGroupCheckAdapter(Context context, List<AVIMConversation> datas) {
    this.context = context;
    this.datas = datas;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new LCIMGroupCheckHolder(LayoutInflater.from(context)
        .inflate(R.layout.lcim_member_check_layout, null));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final LCIMGroupCheckHolder checkHolder = (LCIMGroupCheckHolder) holder;
    // The checked state is recomputed on every bind because row views are recycled.
    checkHolder.checkBox.setChecked(position == checkPos);
    checkHolder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(android.view.View v) {
        checkPos = position;
        // Rebinding every row clears the old tick. For example, moving from row 2 to row 5
        // unchecks 2 and checks 5.
        notifyDataSetChanged();
      }
    });
    AVIMConversation conv = datas.get(position);
    if (conv != null) {
      // The name arrives in a callback. On error it is only logged, and the row keeps whatever
      // text it already had.
      LCIMConversationUtils.getConversationName(conv, new AVCallback<String>() {
        @Override
        protected void internalDone0(String returnValue, AVException e) {
          if (null != e) {
            LCIMLogUtils.logException(e);
          } else {
            checkHolder.nameView.setText(returnValue);
          }
        }
      });
    } else {
      checkHolder.nameView.setText(null);
    }
  }

  @Override
  public int getItemCount() {
    return datas.size();
  }

}
