package net.telvonix.ycfd.entity;

/**
 * 描述:搜索项目/职位 编号和名称
 */
public class PlanSearchSpecialEntity {
    /**
     * Neither Serializable nor Parcelable, so it cannot be passed as an Intent extra as it stands.
     */
    public String projectname;//项目名称
    public String cstname;//职位名称
    public String projectno;//项目编号
    public String cstno;//职位编号
}
