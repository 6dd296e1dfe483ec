/*
 * Holds the result flag, overall row count and one page of vehicle requests.
 */
package net.telvonix.ycfd.ui.usecar;

import java.util.List;

import net.telvonix.ycfd.util.responseBean.UseCarWorkItemBean;

public class UseCarListItem {
    public String result;
    public int total;
    public List<UseCarWorkItemBean> rows;
}
