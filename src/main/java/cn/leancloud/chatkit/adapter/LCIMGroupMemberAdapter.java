/*
 * Lists chat members as name cells in a RecyclerView, with a second view type for an add-member
 * cell. The type chosen for each position decides which holder is created and how it is bound.
 * Member cells get the user's name and their own index.
 */
package cn.leancloud.chatkit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.viewholder.LCIMGroupMemberHolder;
import cn.leancloud.chatkit.viewholder.LCIMMemberAddHolder;

import java.util.List;

public class LCIMGroupMemberAdapter extends RecyclerView.Adapter {

  /**
   * Type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
   */
  private final int TYPE_MEMBER = 0;
  private final int TYPE_ADD = 1;
  private Context context;
  private List<LCChatKitUser> users;

  public LCIMGroupMemberAdapter(Context context, List<LCChatKitUser> users) {
    this.context = context;
    this.users = users;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    switch (viewType) {
      case TYPE_MEMBER:
        holder = new LCIMGroupMemberHolder(context);
        break;
      case TYPE_ADD:
        holder = new LCIMMemberAddHolder(context);
        break;
      default:
        break;
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    switch (getItemViewType(position)) {
      case TYPE_MEMBER:
        LCChatKitUser user = users.get(position);
        LCIMGroupMemberHolder memberHolder = (LCIMGroupMemberHolder) holder;
        memberHolder.memberTextView.setText(user.name);
        // Kept on the holder so it knows which index of users it shows.
        memberHolder.position = position;
        break;
      case TYPE_ADD:
        LCIMMemberAddHolder addHolder = (LCIMMemberAddHolder) holder;
        break;
      default:
        break;
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Only the index equal to users.size() maps to the add type. Every index below that is a
    // member.
    return position == users.size() ? TYPE_ADD : TYPE_MEMBER;
  }

  @Override
  public int getItemCount() {
    return users.size();
  }

}
