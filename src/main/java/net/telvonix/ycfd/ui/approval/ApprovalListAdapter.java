/*
 * Backs an approval list by binding each ApprovalItem to a recycled row. It has two modes: in
 * normal mode a tap opens the item's detail screen, and in edit mode a tap toggles the item's
 * isChecked flag. Edit mode starts only from a long press in a to-do list. The pressed item's
 * itemType becomes currType, and only items of that type stay enabled and are checked together.
 * Every refresh goes through notifyDataSetChanged, which tells the EditModeListener the current
 * mode and, in edit mode, whether all currType items are checked.
 */
package net.telvonix.ycfd.ui.approval;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.ApprovalItem;
import net.telvonix.ycfd.util.DateUtil;

public class ApprovalListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Replaced wholesale by setList, which stores the caller's list object; items' isChecked flags
     * are then changed in place on that list.
     */
    private ArrayList<ApprovalItem> list = new ArrayList<>();
    private Context context;
    /**
     * Screen width in pixels, read once at construction; getView sizes each row's inner view from
     * it.
     */
    int widthPixels;
    private EditModeListener editModeListener;
    private boolean editMode = false;
    /**
     * Whether the list holds to-do items; only then is the long press that starts edit mode wired
     * and honoured.
     */
    private boolean todo = false;
    /**
     * itemType of the item long-pressed to enter edit mode; empty until then, and kept after
     * exitEditMode.
     */
    private String currType = "";

    public ApprovalListAdapter(Context context, EditModeListener listener, boolean todo) {
        this.context = context;
        this.editModeListener = listener;
        this.todo = todo;
        widthPixels = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * With isCheckAll true, every item matching currType is checked before the refresh; before any
     * long press currType is empty and nothing gets checked.
     */
    public void setList(ArrayList<ApprovalItem> list, boolean isCheckAll) {
        this.list = list;
        if (isCheckAll) {
            setAllItemCheck(true);
        }
        notifyDataSetChanged();
    }

    public void setTodo(boolean todo) {
        this.todo = todo;
    }

    public ArrayList<ApprovalItem> getDataList() {
        return this.list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.approvallist_item_layout, null);
            holder.approvallist_item_name = (TextView) convertView.findViewById(R.id.approvallist_item_name);
            holder.approvallist_item_date = (TextView) convertView.findViewById(R.id.approvallist_item_date);
            holder.approvallist_item_nodeSht = (TextView) convertView.findViewById(R.id.approvallist_item_nodeSht);
            holder.approvallist_item_descript = (TextView) convertView.findViewById(R.id.approvallist_item_descript);
            holder.approval_item_check = (TextView) convertView.findViewById(R.id.approval_item_check);
            holder.approval_item_icon = (ImageView) convertView.findViewById(R.id.approval_item_icon);
            holder.rl = convertView.findViewById(R.id.rl);
            convertView.setOnClickListener(this);
            // The listener is attached once at inflation, so a recycled view keeps whatever was
            // decided when it was created.
            if (todo) {//只有待办的列表才支持长按事件
                convertView.setOnLongClickListener(this);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        ApprovalItem approvalItem = list.get(position);

        holder.approvallist_item_name.setText(approvalItem.startUsrId);
        holder.approvallist_item_date.setText(DateUtil.getDateForMinute(approvalItem.arrivedDtm));
        holder.approvallist_item_descript.setText(approvalItem.content);
        holder.approvallist_item_nodeSht.setText(approvalItem.nodeSht);
        // The urgent icon shows only when isHurry is exactly "1".
        holder.approval_item_icon.setVisibility(approvalItem.isHurry.equals("1") ? View.VISIBLE : View.GONE);
        // Rewritten on every bind so a recycled view's click handlers act on the item it currently
        // shows, not the one it was first created for.
        holder.position = position;
        if (editMode) {//编辑模式下
            holder.approval_item_check.setVisibility(View.VISIBLE);//显示CheckBox
            if (currType.equals(approvalItem.itemType)) {//相同类型的设置为enabled
                convertView.setAlpha(1);
                convertView.setEnabled(true);
            } else {
                convertView.setAlpha((float) 0.5);//不同类型寸设置半透明
                convertView.setEnabled(false);
            }
            if (approvalItem.isChecked) {//根据ItemData的isChecked状态设置Checkbox状态
                holder.approval_item_check.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ena, 0);
            } else {
                holder.approval_item_check.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.enb, 0);
            }
            // Edit mode widens the row by 74 raw pixels, not scaled by density; a 1080-pixel
            // screen gives 1154.
            params.width = widthPixels + 16 + 58;
        } else {//非编辑模式下
            convertView.setAlpha(1);//恢复透明度
            convertView.setEnabled(true);//恢复可用状态
            holder.approval_item_check.setVisibility(View.GONE);//隐藏CheckBox
            params.width = widthPixels;
        }
        holder.rl.setLayoutParams(params);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        if (editModeListener != null) {
            editModeListener.isShowEditMode(null, editMode);
            if (editMode) {//如果是编辑模式，统计CheckBox刷新的数据
                countAllDataCheck();
            }
        }
        super.notifyDataSetChanged();//更新界面
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (editMode) {//编辑模式下，则更新ItemData数据的isChecked，并刷新界面
            // Rows of other types are disabled in edit mode and so do not fire clicks, leaving
            // only currType items to reach this toggle.
            boolean isChecked = !list.get(viewHolder.position).isChecked;
            list.get(viewHolder.position).isChecked = isChecked;
            notifyDataSetChanged();//更新界面
        } else {//非编辑模式下，跳转到详情界面
            jumpToItemDetail(viewHolder.position);
        }
    }

    private void jumpToItemDetail(int position) {
        Intent intent = new Intent(context, ApprovalDetailActivity_new.class);
        intent.putExtra("title", list.get(position).pgmNam);
        intent.putExtra("righttext", "");
        intent.putExtra("module", "");
        intent.putExtra("pgmId", list.get(position).pgmId);
        intent.putExtra("tblNam", list.get(position).tblName);
        intent.putExtra("pkValue", list.get(position).pkValue);
        intent.putExtra("currentnode", list.get(position).nodeSht);
        intent.putExtra("pgmNam", list.get(position).pgmNam);
        intent.putExtra("toDoListNo", list.get(position).toDoListNo);
        intent.putExtra("todo", todo);
        context.startActivity(intent);
    }

    @Override
    public boolean onLongClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        ApprovalItem approvalItem = list.get(viewHolder.position);
        if (todo) {
            if (!editMode) {//非编辑模式下，进入编辑模式，并选中同类型的Item
                editMode = true;
                currType = approvalItem.itemType;
                // checkAll runs after this event returns, checking every item of the pressed type;
                // editMode and currType are already set, so that refresh draws edit mode.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        checkAll(true);
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Unchecks the currType items and refreshes, which reports editMode false to the listener.
     */
    public void exitEditMode() {
        this.editMode = false;
        checkAll(false);
    }

    public void checkAll(boolean isCheckAll) {
        setAllItemCheck(isCheckAll);
        notifyDataSetChanged();
    }

    /**
     * Touches only items whose itemType equals currType; with currType empty it does nothing.
     */
    private void setAllItemCheck(boolean isCheckAll) {
        if (!TextUtils.isEmpty(currType)) {
            for (ApprovalItem approvalItem : list) {
                if (currType.equals(approvalItem.itemType)) {
                    approvalItem.isChecked = isCheckAll;
                }
            }
        }
    }

    /**
     * Reports true when no currType item is unchecked, so a list with no item of that type also
     * reports true; other types are ignored. Only reached after the listener null check in
     * notifyDataSetChanged.
     */
    private void countAllDataCheck() {
        boolean isAllChecked = true;
        for (ApprovalItem item : list) {
            if (!item.isChecked && currType.equals(item.itemType)) {
                isAllChecked = false;
            }
        }

        editModeListener.onItemCheckChange(null, isAllChecked);
    }

    /**
     * Views are looked up once at inflation; position changes on every bind.
     */
    class ViewHolder {
        private TextView approvallist_item_name;
        private TextView approvallist_item_date;
        private TextView approvallist_item_nodeSht;
        private TextView approvallist_item_descript;
        private TextView approval_item_check;
        private ImageView approval_item_icon;
        private View rl;
        private int position;
    }
}
