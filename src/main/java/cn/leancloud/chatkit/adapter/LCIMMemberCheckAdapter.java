/*
 * Shows users as rows with check boxes and flips each user's isCheck flag when a row is clicked.
 * The selection therefore lives in the LCChatKitUser objects, not in the views. The adapter itself
 * is handed to every holder as the click listener.
 */
package cn.leancloud.chatkit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.viewholder.LCIMMemberCheckHolder;

import java.util.List;

public class LCIMMemberCheckAdapter extends RecyclerView.Adapter
    implements View.OnClickListener {

  private Context context;
  private List<LCChatKitUser> users;

  public LCIMMemberCheckAdapter(Context context, List<LCChatKitUser> users) {
    this.context = context;
    this.users = users;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new LCIMMemberCheckHolder(context, this);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    LCChatKitUser user = users.get(position);
    LCIMMemberCheckHolder viewHolder = (LCIMMemberCheckHolder) holder;
    // The holder keeps its index so onClick can map a clicked view back to its user.
    viewHolder.position = position;
    viewHolder.memberName.setText(user.name);
    viewHolder.memberCheck.setChecked(user.isCheck);
  }

  @Override
  public int getItemCount() {
    return users.size();
  }

  @Override
  public void onClick(View v) {
    // Relies on the clicked view carrying its holder as its tag.
    LCIMMemberCheckHolder viewHolder = (LCIMMemberCheckHolder) v.getTag();
    LCChatKitUser user = users.get(viewHolder.position);
    // Flipping the flag and then rebinding all rows makes each box mirror its user's flag.
    user.isCheck = !user.isCheck;
    notifyDataSetChanged();
  }

}
