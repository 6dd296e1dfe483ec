/*
 * Same grouped result list as its parent, except each row shows the entity's cstname, because
 * getName is the only method it overrides.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.content.Context;

import net.telvonix.ycfd.entity.PlanSearchSpecialEntity;

/**
 * 计划明细查询结果，按部门分组：每行一个部门名称
 */
public class PlanSearchResultAdapter_group1 extends PlanSearchResultAdapter_group {

    public PlanSearchResultAdapter_group1(Context context) {
        super(context);
    }

    @Override
    protected String getName(PlanSearchSpecialEntity entity) {
        return entity.cstname;
    }
}
