package net.telvonix.ycfd.ui.plan_management;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.evnet.Participant;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.util.SplitUtil;
import net.telvonix.ycfd.util.UserUtil;

public class PlanDetailAdapter extends BaseAdapter {

    private Context context;

    /**
     * Null until setList is called; getCount reports zero rows for a null list, so getView is not
     * reached before data arrives.
     */
    private List<PlanInfoBean> rows;

    /**
     * May be null; then only the executions counter gets a click handler, and the other four areas
     * stay inert.
     */
    private ItemBottomClickListener itemBottomClickListener = null;

    private ParticipantAdapter participantAdapter;

    public PlanDetailAdapter(Context context, ItemBottomClickListener itemBottomClickListener) {
        this.context = context;
        this.itemBottomClickListener = itemBottomClickListener;
    }

    /**
     * Stores the caller's list reference as is, then asks any attached list view to redraw from
     * it.
     */
    public void setList(List<PlanInfoBean> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int i) {
        return rows == null ? null : rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not follow an item when the list is replaced or
        // reordered.
        return i;
    }

    /**
     * Shared across all rows and replaced with each row's parsed participants inside getView.
     */
    private ArrayList<Participant> parts = new ArrayList<Participant>();

    @Override
    public View getView(final int i, View view1, ViewGroup viewGroup) {

        // The recycled view1 is ignored and a new row is inflated on every call, so visibility set
        // on one row never leaks into another.
        View convertView = LayoutInflater.from(context).inflate(R.layout.plan_detail_adapter_item, null);

        View left_view = (View)convertView.findViewById(R.id.left_view);
        TextView plandetail_projectname = (TextView)convertView.findViewById(R.id.plandetail_projectname);
        TextView plandetail_category_name = (TextView)convertView.findViewById(R.id.plandetail_category_name);
        TextView plandetail_category_ismeeting = (TextView)convertView.findViewById(R.id.plandetail_category_ismeeting);
        TextView plandetail_category_status = (TextView)convertView.findViewById(R.id.plandetail_category_status);
        TextView plandetail_category_projectperiod = (TextView)convertView.findViewById(R.id.plandetail_category_projectperiod);
        TextView plandetail_category_projecttype = (TextView)convertView.findViewById(R.id.plandetail_category_projecttype);
        TextView plandetail_category_date = (TextView)convertView.findViewById(R.id.plandetail_category_date);
        TextView plandetail_category_content = (TextView)convertView.findViewById(R.id.plandetail_category_content);
        TextView plandetail_category_location = (TextView)convertView.findViewById(R.id.plandetail_category_location);
        TextView plandetail_category_meetingtime = (TextView)convertView.findViewById(R.id.plandetail_category_meetingtime);
        LinearLayout dynamic_participant_lnr = (LinearLayout) convertView.findViewById(R.id.dynamic_participant_lnr);

        TextView plandetail_category_comments = (TextView)convertView.findViewById(R.id.plandetail_category_comments);
        TextView plandetail_category_events = (TextView)convertView.findViewById(R.id.plandetail_category_events);
        TextView plandetail_category_executions = (TextView)convertView.findViewById(R.id.plandetail_category_executions);

        RelativeLayout plandetail_category_comments_layout = (RelativeLayout)convertView.findViewById(R.id.plandetail_category_comments_layout);
        RelativeLayout plandetail_category_events_layout = (RelativeLayout)convertView.findViewById(R.id.plandetail_category_events_layout);
        RelativeLayout plandetail_category_executions_layout = (RelativeLayout)convertView.findViewById(R.id.plandetail_category_executions_layout);

        LinearLayout plandetail_category_projectperiod_Layout = (LinearLayout)convertView.findViewById(R.id.plandetail_category_projectperiod_Layout);
        LinearLayout plandetail_category_projecttype_Layout = (LinearLayout)convertView.findViewById(R.id.plandetail_category_projecttype_Layout);
        LinearLayout plan_detail_place_layout = (LinearLayout)convertView.findViewById(R.id.plan_detail_place_layout);

        RelativeLayout plandetail_category_todo_event_Layout = (RelativeLayout)convertView.findViewById(R.id.plandetail_category_todo_event_Layout);
        RelativeLayout plandetail_category_todo_Layout = (RelativeLayout)convertView.findViewById(R.id.plandetail_category_todo_Layout);
        
        ExpandGridView plandetail_category_gridview = (ExpandGridView) convertView.findViewById(R.id.plandetail_category_gridview);
        // Each row gets its own participant grid adapter; the field only keeps the one created
        // last.
        participantAdapter = new ParticipantAdapter(context);
        plandetail_category_gridview.setAdapter(participantAdapter);

        // Relies on rows being non-null, which holds whenever getCount has returned a positive
        // size.
        final PlanInfoBean detail = rows.get(i);

        // The heading numbers rows from 1: position 0 shows "计划明细(1)".
        plandetail_category_name.setText("计划明细("+(i+1)+")");

        plandetail_projectname.setText(detail.projectname);
        // detailcategory must be non-null here; only the exact value "工程类" shows the project name,
        // period and type sections.
        if(detail.detailcategory.equals("工程类")){
            plandetail_projectname.setVisibility(View.VISIBLE);

            plandetail_category_projectperiod_Layout.setVisibility(View.VISIBLE);
            plandetail_category_projecttype_Layout.setVisibility(View.VISIBLE);

        }else{
            plandetail_projectname.setVisibility(View.GONE);
            // left_view is only hidden in this branch; for "工程类" it keeps its visibility from the
            // freshly inflated layout.
            left_view.setVisibility(View.GONE);

            plandetail_category_projectperiod_Layout.setVisibility(View.GONE);
            plandetail_category_projecttype_Layout.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(detail.planplace)){
            plan_detail_place_layout.setVisibility(View.GONE);
        }else{
            plan_detail_place_layout.setVisibility(View.VISIBLE);
            plandetail_category_location.setText(detail.planplace);
        }

        String im = detail.ismeeting;
        // ismeeting must be non-null; only the exact string "1" shows the meeting tag.
        if(im.equals("1")){
            plandetail_category_ismeeting.setVisibility(View.VISIBLE);
        }else{
            plandetail_category_ismeeting.setVisibility(View.GONE);
        }
        // 周期会议时间
        String meetingtime = detail.meetingtime;
        // The literal text "null" is handled like an empty value, so the meeting time stays
        // hidden.
        if(TextUtils.isEmpty(meetingtime) || "null".equals(meetingtime)){
            plandetail_category_meetingtime.setVisibility(View.GONE);
        }else{
            plandetail_category_meetingtime.setVisibility(View.VISIBLE);
            // The first five characters are dropped. For example, "ABCDEfgh" is shown as "(fgh)".
            // A value shorter than five characters throws StringIndexOutOfBoundsException.
            String meetingstarttime = meetingtime.substring(5, meetingtime.length());
            plandetail_category_meetingtime.setText("("+meetingstarttime+")");
        }

        String detailstatusCode = SplitUtil.getIdBy1(detail.detailstatus);
        // Code "0" maps to 未开始 and "1" maps to 进行中. Any other code, including unexpected ones,
        // falls through to 已完成 in green.
        if(detailstatusCode.equals("0")){
            plandetail_category_status.setText("未开始");
            plandetail_category_status.setTextColor(context.getResources().getColor(R.color.event_detail_label));
        }else if(detailstatusCode.equals("1")){
            plandetail_category_status.setText("进行中");
            plandetail_category_status.setTextColor(context.getResources().getColor(R.color.event_detail_orange));
        }else{
            plandetail_category_status.setText("已完成");
            plandetail_category_status.setTextColor(context.getResources().getColor(R.color.btn_green1));
        }

        plandetail_category_projectperiod.setText(detail.projectperiod);

        // Only projecttype gets the "null" text check; projectperiod above is shown as received.
        if("null".equals(detail.projecttype)){
            plandetail_category_projecttype.setText("");
        }else{
            plandetail_category_projecttype.setText(detail.projecttype);
        }

        // Start and end dates are joined with "至". A null date prints as "null" through string
        // concatenation.
        plandetail_category_date.setText(detail.startdate+"至"+detail.enddate);
        plandetail_category_content.setText(detail.plancontent);

        parts = UserUtil.parseJsonArray2ParticipantList(detail.participants);

        participantAdapter.setList(parts);
        // The participant block is shown only when the parsed list has at least one entry.
        if(parts.size() > 0){
            dynamic_participant_lnr.setVisibility(View.VISIBLE);
        }else{
            dynamic_participant_lnr.setVisibility(View.GONE);
        }

        // Each count is wrapped in parentheses. For example, 3 comments shows "(3)".
        plandetail_category_comments.setText("("+detail.comments+")");
        plandetail_category_events.setText("("+detail.events+")");
        plandetail_category_executions.setText("("+detail.executions+")");

        // Wired whatever the listener state is. It passes this row's detailplanno and planno to
        // the report screen.
        plandetail_category_executions_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i2=new Intent(context,PlanCategoryReportActivity.class);
                i2.putExtra("detailplanno",detail.detailplanno);
                i2.putExtra("planno",detail.planno);
                context.startActivity(i2);
            }
        });

        if(itemBottomClickListener != null){

            plandetail_category_comments_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemBottomClickListener.commentClick(detail.planno,detail.detailplanno);
                }
            });
            plandetail_category_events_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemBottomClickListener.eventsClick(detail.planno,detail.detailplanno);
                }
            });

            plandetail_category_todo_event_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the whole bean plus its raw participants string, so the listener does
                    // not need to look the row up again.
                    itemBottomClickListener.createexecutionsClick(detail,detail.participants);
                }
            });

            plandetail_category_todo_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemBottomClickListener.zhixingClick(detail.planno,detail.detailplanno,detail.detailstatus,detail.participants);
                }
            });

        }

        return convertView;
    }


    /**
     * Callbacks for the card's bottom areas, each receiving the identifiers of the row that was
     * tapped. zhixingClick also gets the raw status and participants strings.
     */
    public interface ItemBottomClickListener{
        void commentClick(String planno,String detailplanno);

        void eventsClick(String planno,String detailplanno);

        void createexecutionsClick(PlanInfoBean detail,String participants);

        void zhixingClick(String planno,String detailplanno,String detailstatus,String participants);
    }

}
