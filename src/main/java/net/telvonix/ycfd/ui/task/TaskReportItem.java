/*
 * One report list row: a report text when isReportText is true, else an attachment.
 */
package net.telvonix.ycfd.ui.task;

import net.telvonix.ycfd.ui.evnet.AttachmentBean;

public class TaskReportItem {
    public boolean isReportText = false;
    public TaskReportText reportText = null;
    public AttachmentBean attachmentBean = null;
}
