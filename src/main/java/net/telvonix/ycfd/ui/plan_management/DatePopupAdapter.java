/*
 * Month options for the plan filter popup; adds nothing to PopupAdapter but its constructor.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.content.Context;

/**
 * 计划首页“更多筛选”弹窗：月份选项
 */
public class DatePopupAdapter extends PopupAdapter {

    public DatePopupAdapter(Context context) {
        super(context);
    }
}
