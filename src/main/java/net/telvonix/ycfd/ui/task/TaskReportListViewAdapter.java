/*
 * Shows one flat list that mixes report texts with the attachments that follow each. getView picks
 * one of two row layouts by isReportText. Each kind keeps its holder under its own tag key, so a
 * recycled row of the other kind is found by its missing tag and inflated anew. Text rows show the
 * attachment label only when an attachment comes next; file rows show an icon by extension, name,
 * formatted size, upload time and owner.
 */
package net.telvonix.ycfd.ui.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.evnet.AttachmentBean;
import net.telvonix.ycfd.util.FileExtUtil;
import net.telvonix.ycfd.util.FileUtil;

/**
 * 任务进展汇报列表：汇报正文后跟它的附件
 */
public class TaskReportListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and never replaced. The adapter does not refresh itself, so whoever edits
     * this list must call notifyDataSetChanged.
     */
    private ArrayList<TaskReportItem> list;

    public TaskReportListViewAdapter(Context context, ArrayList<TaskReportItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; callers read items from the list they supplied.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter's default of one view type puts both row kinds in one recycle pool, which is
        // why each helper checks its own tag before reusing a view.
        TaskReportItem reportItem = list.get(position);
        if (reportItem.isReportText) {
            return getTextView(position, convertView, parent);
        } else {
            return getFileView(position, convertView, parent);
        }
    }

    private View getTextView(int position, View convertView, ViewGroup parent) {
        TextViewHolder viewHolder = null;
        // A recycled attachment row has no holder under this key, so a fresh text layout is
        // inflated instead of casting the wrong holder.
        if (convertView == null || convertView.getTag(R.id.tag_text_viewholder) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.progress_report_item, null);
            viewHolder = new TextViewHolder();
            viewHolder.report_people = (TextView) convertView.findViewById(R.id.report_people);
            viewHolder.reportName = (TextView) convertView.findViewById(R.id.report_name);
            viewHolder.reportTime = (TextView) convertView.findViewById(R.id.report_time);
            viewHolder.reportContent = (TextView) convertView.findViewById(R.id.report_content);
            viewHolder.attachFileTV = (TextView) convertView.findViewById(R.id.attach_file_tv);
            viewHolder.attachFileLine = (View) convertView.findViewById(R.id.attach_file_line);
            convertView.setTag(R.id.tag_text_viewholder, viewHolder);
        } else {
            viewHolder = (TextViewHolder) convertView.getTag(R.id.tag_text_viewholder);
        }
        TaskReportText reportText = list.get(position).reportText;
        viewHolder.report_people.setText("汇报人：");
        viewHolder.reportName.setText(reportText.reportname);
        viewHolder.reportTime.setText(reportText.reporttime);
        viewHolder.reportContent.setText(reportText.reportcontent);
        // The label shows only when an attachment comes next. For [text, file, file, text] the
        // first text shows it and the last hides it. The size check runs first, so position + 1 is
        // never out of range.
        if (position == list.size() - 1 ||list.get(position + 1).isReportText) {//已经是最后一个节点，不显示附件的label
            viewHolder.attachFileTV.setVisibility(View.GONE);
            viewHolder.attachFileLine.setVisibility(View.GONE);
        } else {
            viewHolder.attachFileTV.setVisibility(View.VISIBLE);
            viewHolder.attachFileLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private View getFileView(int position, View convertView, ViewGroup parent) {
        FileViewHolder viewHolder = null;
        // Same test as for text rows, using the file holder's own key.
        if (convertView == null ||
                convertView.getTag(R.id.tag_file_viewholder) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.attachment_item2, null);
            viewHolder = new FileViewHolder();
            viewHolder.fileIcon = (ImageView) convertView.findViewById(R.id.file_icon);
            viewHolder.fileName = (TextView) convertView.findViewById(R.id.file_name);
            viewHolder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
            viewHolder.modifyTime = (TextView) convertView.findViewById(R.id.modify_time);
            viewHolder.ownerName = (TextView) convertView.findViewById(R.id.owner_name);
            convertView.setTag(R.id.tag_file_viewholder, viewHolder);
        } else {
            viewHolder = (FileViewHolder) convertView.getTag(R.id.tag_file_viewholder);
        }
        AttachmentBean attachmentBean = list.get(position).attachmentBean;
        viewHolder.fileIcon.setImageDrawable((context.getResources().getDrawable(FileExtUtil.getExtIcon(attachmentBean.getFileext()))));
        viewHolder.fileName.setText(attachmentBean.getFilename());
        // filesize must be a decimal integer string within int range; anything else, null
        // included, throws NumberFormatException here.
        viewHolder.fileSize.setText(FileUtil.getSize(Integer.parseInt(attachmentBean.getFilesize())));
        // Shows the first ten characters of the upload time; a shorter string throws
        // StringIndexOutOfBoundsException.
        viewHolder.modifyTime.setText(attachmentBean.getUploadtime().substring(0, 10));
        viewHolder.ownerName.setText(attachmentBean.getOwnername());
        return convertView;
    }

    class TextViewHolder {
        TextView report_people;
        TextView reportName;
        TextView reportTime;
        TextView reportContent;
        TextView attachFileTV;
        View attachFileLine;
    }

    class FileViewHolder {
        ImageView fileIcon;
        TextView fileName;
        TextView fileSize;
        TextView modifyTime;
        TextView ownerName;
    }
}
