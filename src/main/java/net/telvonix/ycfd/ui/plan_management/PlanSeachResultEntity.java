package net.telvonix.ycfd.ui.plan_management;

//计划明细搜索结果
public class PlanSeachResultEntity  {
}
