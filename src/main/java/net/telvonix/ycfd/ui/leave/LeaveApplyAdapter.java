/*
 * Presents an editable list of leave segments, one row per LeaveDetail, and writes each edit
 * straight back into that list. getView rebinds a recycled row in three steps: it detaches the
 * row's old text watchers, fills the fields from the row's LeaveDetail, then attaches fresh
 * watchers tied to the current position. A click listener created per row handles the delete
 * button by removing that row's entry and redrawing. The list passed to setLeaves is used
 * directly, so the caller sees all edits.
 */
package net.telvonix.ycfd.ui.leave;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;

public class LeaveApplyAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount works before setLeaves is called; later it may be replaced by the
     * caller's list, which may even be null.
     */
    private List<LeaveDetail> leaves = new ArrayList<>();
    private Context context;
    private personSelect personSelect;

    public LeaveApplyAdapter(Context context) {
        this.context = context;
    }

    public void setPersonSelect(LeaveApplyAdapter.personSelect selects) {
        this.personSelect = selects;
    }

    /**
     * Keeps the caller's list rather than a copy, so edits and deletions made here change that
     * list directly.
     */
    public void setLeaves(List<LeaveDetail> leaves) {
        this.leaves = leaves;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return leaves == null ? 0 : leaves.size();
    }

    @Override
    public Object getItem(int i) {
        return leaves == null ? null : leaves.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.leave_apply_item, null);
            holder.titleTextView = (TextView) view.findViewById(R.id.title_text);
            holder.deleteTextView = (TextView) view.findViewById(R.id.title_delete);
            holder.startTextView = (TextView) view.findViewById(R.id.apply_start_time);
            holder.endTextView = (TextView) view.findViewById(R.id.apply_end_time);
            holder.dayTextView = (EditText) view.findViewById(R.id.apply_day);
            holder.reasonTextView = (EditText) view.findViewById(R.id.apply_reason);
            holder.exchangerTextView = (TextView) view.findViewById(R.id.job_exchanger);
            holder.phoneTextView = (EditText) view.findViewById(R.id.phone_numbers);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Detaches the watchers left from this row's previous binding before the setText calls
        // below. Otherwise, filling a recycled row would fire them and copy the new row's values
        // into the old row's LeaveDetail.
        holder.startTextView.removeTextChangedListener(holder.startWatcher);
        holder.endTextView.removeTextChangedListener(holder.endWatcher);
        holder.dayTextView.removeTextChangedListener(holder.dayWatcher);
        holder.reasonTextView.removeTextChangedListener(holder.reasonWatcher);
        holder.exchangerTextView.removeTextChangedListener(holder.exchangerWatcher);
        holder.phoneTextView.removeTextChangedListener(holder.phoneWatcher);
        LeaveDetail leaveDetail = leaves.get(i);
        // The position is zero-based, so the first row's title shows 0.
        holder.titleTextView.setText("休假明细（" + i + "）");
        holder.startTextView.setText(leaveDetail.leavestarttime);
        holder.endTextView.setText(leaveDetail.leaveendtime);
        holder.dayTextView.setText(leaveDetail.leavedays);
        holder.reasonTextView.setText(leaveDetail.leavereason);
        holder.exchangerTextView.setText(leaveDetail.worktransfer);
        holder.phoneTextView.setText(leaveDetail.phonenum);
        // Hides the delete button on the first row, so that row cannot be removed from here.
        holder.deleteTextView.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
        //注册事件
        ItemClickListener clickListener = new ItemClickListener(i);
        holder.deleteTextView.setOnClickListener(clickListener);
        holder.startTextView.setOnClickListener(clickListener);
        holder.endTextView.setOnClickListener(clickListener);
        holder.exchangerTextView.setOnClickListener(clickListener);


        // New watchers capture the current position and the field they feed. They are stored in
        // the holder so the next rebind can detach them.
        holder.startWatcher = new ItemTextWatcher(i, R.id.apply_start_time);
        holder.endWatcher = new ItemTextWatcher(i, R.id.apply_end_time);
        holder.dayWatcher = new ItemTextWatcher(i, R.id.apply_day);
        holder.reasonWatcher = new ItemTextWatcher(i, R.id.apply_reason);
        holder.exchangerWatcher = new ItemTextWatcher(i, R.id.job_exchanger);
        holder.phoneWatcher = new ItemTextWatcher(i, R.id.phone_numbers);
        // Watchers are attached only after every setText call, so the initial fill does not write
        // anything back.
        holder.startTextView.addTextChangedListener(holder.startWatcher);
        holder.endTextView.addTextChangedListener(holder.endWatcher);
        holder.dayTextView.addTextChangedListener(holder.dayWatcher);
        holder.reasonTextView.addTextChangedListener(holder.reasonWatcher);
        holder.exchangerTextView.addTextChangedListener(holder.exchangerWatcher);
        holder.phoneTextView.addTextChangedListener(holder.phoneWatcher);

        return view;
    }

    /**
     * Caches the row's views and its current watchers; an instance lives in the row view's tag.
     */
    class ViewHolder {
        public TextView titleTextView;
        public TextView startTextView;
        public TextView endTextView;
        public EditText dayTextView;
        public EditText reasonTextView;
        public TextView exchangerTextView;
        public EditText phoneTextView;
        public TextView deleteTextView;
        public ItemTextWatcher startWatcher, endWatcher, dayWatcher, reasonWatcher, exchangerWatcher, phoneWatcher;

    }

    class ItemClickListener implements View.OnClickListener {
        private int i;

        public ItemClickListener(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View b) {
            switch (b.getId()) {
                case R.id.title_delete:
                    // Removes the entry at the captured position, then redraws so each visible row
                    // is rebound with its new position and fresh listeners.
                    leaves.remove(i);
                    notifyDataSetChanged();
                    break;

            }
        }
    }

    /**
     * Maps one input field of one row to the matching LeaveDetail property.
     */
    class ItemTextWatcher implements TextWatcher {
        private int i;
        private int controlId;

        public ItemTextWatcher(int i, int controlId) {
            this.i = i;
            this.controlId = controlId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Looks up the detail by the captured index on each change, so it writes into whatever
            // object sits at that index now.
            LeaveDetail leave = leaves.get(i);
            String data = s.toString();
            System.out.println("modified data is " + data);
            // For example, typing 3 into apply_day on row 1 sets leaves.get(1).leavedays to "3".
            // An id not listed here changes nothing.
            switch (controlId) {
                case R.id.apply_start_time:
                    leave.leavestarttime = data;
                    break;
                case R.id.apply_end_time:
                    leave.leaveendtime = data;
                    break;
                case R.id.apply_day:
                    leave.leavedays = data;
                    break;
                case R.id.apply_reason:
                    leave.leavereason = data;
                    break;
                case R.id.job_exchanger:
                    leave.worktransfer = data;
                    break;
                case R.id.phone_numbers:
                    leave.phonenum = data;
                    break;
            }

        }
    }

    /**
     * Callback that receives a row index; setPersonSelect stores the implementation.
     */
    public interface personSelect {
        void onPersonSelect(int index);
    }
}
