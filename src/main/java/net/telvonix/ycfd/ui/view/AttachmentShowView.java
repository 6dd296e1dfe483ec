/*
 * Shows a read-only grid of existing attachments and hides itself when there are none. updateData
 * hands the list to the adapter and sets visibility. Tapping a cell converts its AttachEntity with
 * toFileEntity and passes it to FileOpenUtil.openFileDialog.
 */
package net.telvonix.ycfd.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.ycfd.util.FileExtUtil;

/**
 * 表头附件展示view
 *
 */
public class AttachmentShowView extends LinearLayout {
    private ExpandGridView expandGridView;
    private AttachGridAdapter gridAdapter;

    public AttachmentShowView(Context context) {
        this(context, null);
    }

    public AttachmentShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with a null root and added as a child at the end of init, after the grid's
        // adapter and click listener are set.
        View inflate = inflate(getContext(), R.layout.view_attachment_show, null);
        expandGridView = (ExpandGridView) inflate.findViewById(R.id.view_attachment_show_gridView);
        gridAdapter = new AttachGridAdapter(getContext());
        expandGridView.setAdapter(gridAdapter);
        expandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is fetched by position; the tripdoc string and -100 are passed
                // to FileOpenUtil as they stand.
                FileOpenUtil.openFileDialog(getContext(), gridAdapter.getItem(position).toFileEntity(), "tripdoc", -100);
            }
        });

        addView(inflate);
    }

    /**
     * A null or empty list sets the view to GONE; the adapter still receives it, and its getCount
     * then returns 0.
     */
    public void updateData(List<AttachEntity> attachList) {
        gridAdapter.updateData(attachList);
        if (attachList == null
                || attachList.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

    }


    static class AttachGridAdapter extends BaseAdapter {
        private Context context;
        private List<AttachEntity> attachList;

        public AttachGridAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list reference rather than a copy, and redraws the grid immediately.
         */
        public void updateData(List<AttachEntity> attachList) {
            this.attachList = attachList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return attachList == null ? 0 : attachList.size();
        }

        @Override
        public AttachEntity getItem(int position) {
            return attachList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new cell; the icon comes from the entity's fileext field and
            // the label from filename.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_attachment_show_grid_item, null);
            ImageView iconIv = (ImageView) convertView.findViewById(R.id.view_attachment_show_grid_item_icon);
            TextView textTv = (TextView) convertView.findViewById(R.id.view_attachment_show_grid_item_text);
            iconIv.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(attachList.get(position).fileext)));
            textTv.setText(attachList.get(position).filename);
            return convertView;
        }
    }
}
