/*
 * Adds two strings, reporthour and reportprogress, to what ReportText already holds.
 */
package net.telvonix.ycfd.ui.task;

import net.telvonix.ycfd.ui.evnet.ReportText;

/**
 * 任务进展汇报（ProgressReportActivity 按 ReportText 读取）
 */
public class TaskReportText extends ReportText {
    public String reporthour;
    public String reportprogress;
}
