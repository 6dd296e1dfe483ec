/*
 * Holds one row of a daily analysis as public strings. Equality compares only commenterId, so rows
 * from the same commenter match whatever their counts or date.
 */
package net.telvonix.ycfd.entity;

/**
 * 日历分析类型
 */
public class DailyAnalysisInfoBean {

    public String index;
    public String commenterId;
    public String total;
    public String done;
    public String rate;
    public String current;
    public String date;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DailyAnalysisInfoBean that = (DailyAnalysisInfoBean) o;
        return commenterId.equals(that.commenterId);
    }
}
