/*
 * Leave list response: a total count, the VacationItemBean rows and a result flag.
 */
package net.telvonix.ycfd.util.responseBean;

import java.util.ArrayList;

public class VacationListBean {
    /**
     * 请求到的列表总数
     */
    public int total;
    /**
     * 列表项目
     */
    public ArrayList<VacationItemBean> rows;
    /**
     * 处理的状态。{"0":"执行成功","1":"执行异常"}
     */
    public String result;
}
