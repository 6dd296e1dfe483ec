/*
 * Holds a title, an int rowLength that defaults to 0, and a list of DefectAnalysisBean rows.
 */
package net.telvonix.ycfd.http.entity.response;

import java.util.List;

/**
 * 缺陷统计
 */
public class DefectCountInfo {


    public int rowLength; //统计时的数据
    public String title;
    public List<DefectAnalysisBean> rows;
}
