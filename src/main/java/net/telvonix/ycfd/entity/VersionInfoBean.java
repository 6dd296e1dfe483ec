/*
 * Carries a version's code, description and time; equality depends only on versioncode.
 */
package net.telvonix.ycfd.entity;

/**
 * 说明：版本更新：版本信息实体类
 */
public class VersionInfoBean {
    public String   versioncode;
    public String   description;
    public String   time;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VersionInfoBean that = (VersionInfoBean) o;
        // Description and time are ignored; a null versioncode on this object throws
        // NullPointerException.
        return versioncode.equals(that.versioncode);
    }
}
