/*
 * One report list entry: a text report when isReportText is true, otherwise an attachment.
 */
package net.telvonix.ycfd.ui.evnet;

public class ReportItem {
    public boolean isReportText = false;
    public ReportText reportText = null;
    public AttachmentBean attachmentBean = null;
}
