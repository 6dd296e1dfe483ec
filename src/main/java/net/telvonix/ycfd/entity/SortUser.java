/*
 * Describes one person for a sortable contact list: ids, organisation and position data, contact
 * details, letter keys used for ordering, selection state and an optional AVUser account object.
 * It can be parceled, compared and shallow-copied. Parceling carries only eight fields (userId,
 * userName, userstatus, orgNo, orgName, dept, phone, cloudSta) in one order shared by
 * writeToParcel and CREATOR, so everything else, including the sort letters and the checked flag,
 * comes back as its default value. equals compares userId alone.
 */
package net.telvonix.ycfd.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVUser;

/**
 * 人员信息排序实体类
 */
public class SortUser implements Parcelable, Cloneable {
    private String userId;//用户在移动应用中id
    private String cstNo;//用户职位编码
    private String userName;//用户在移动应用中用户名
    private String reportno;//用户报表id
    private String orgNo;//用户部门编码
    private String orgName;//用户部门名称
    private String positionNo;//用户职位编码
    private String position;//用户职位名称
    private String email;//用户邮箱
    private String phone;//用户联系方式
    private String sortLetters;//排序字段对应字母
    private String firstLetters;//排序字段对应首字母
    private String dept;//=r.no+'_'+o.no
    private String cloudSta;
    /**
     * A counter that defaults to 0 and is not parceled.
     */
    private int selectednum = 0;
    private String userstatus;
    private boolean isChecked;
    /**
     * Not parceled; a clone shares this same AVUser object.
     */
    private AVUser innerUser;//这个可以为空，自己没有账号的话

    public AVUser getInnerUser() {
        return innerUser;
    }

    public void setInnerUser(AVUser innerUser) {
        this.innerUser = innerUser;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getFirstLetters() {
        return firstLetters;
    }

    public void setFirstLetters(String firstLetters) {
        this.firstLetters = firstLetters;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCstNo() {
        return cstNo;
    }

    public void setCstNo(String cstNo) {
        this.cstNo = cstNo;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPositionNo() {
        return positionNo;
    }

    public void setPositionNo(String positionNo) {
        this.positionNo = positionNo;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getCloudSta() {
        return cloudSta;
    }

    public void setCloudSta(String cloudSta) {
        this.cloudSta = cloudSta;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getReportno() {
        return reportno;
    }

    public void setReportno(String reportno) {
        this.reportno = reportno;
    }

    public int getSelectednum() {
        return selectednum;
    }

    public void setSelectednum(int selectednum) {
        this.selectednum = selectednum;
    }

    /**
     * Named getIsChecked rather than isChecked, so bean-style tools see a property called
     * isChecked.
     */
    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getUserStatus() {
        return userstatus;
    }

    public void setUserStatus(String userstatus) {
        this.userstatus = userstatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 实例化静态内部对象CREATOR实现接口Parcelable.Creator
    public static Parcelable.Creator<SortUser> CREATOR = new Parcelable.Creator<SortUser>() {

        @Override
        public SortUser createFromParcel(Parcel source) {
            // 将Parcel对象中的数据写入到SortUser对象中
            SortUser user = new SortUser();
            // Each value goes through its setter. The sequence must stay aligned with
            // writeToParcel, because a missing or extra write shifts every later value into the
            // wrong field.
            user.setUserId(source.readString());
            user.setUserName(source.readString());
            user.setUserStatus(source.readString());
            user.setOrgNo(source.readString());
            user.setOrgName(source.readString());
            user.setDept(source.readString());
            user.setPhone(source.readString());
            user.setCloudSta(source.readString());
            return user;
        }

        @Override
        public SortUser[] newArray(int size) {
            return new SortUser[size];
        }
    };


    /**
     * Values are taken through the getters; getUserStatus returns the field userstatus.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入数据到Parcel中
        dest.writeString(getUserId());
        dest.writeString(getUserName());
        dest.writeString(getUserStatus());
        dest.writeString(getOrgNo());
        dest.writeString(getOrgName());
        dest.writeString(getDept());
        dest.writeString(getPhone());
        dest.writeString(getCloudSta());
    }

    /*重写equals方法
    *  比较两个对象的id
    * */
    @Override
    public boolean equals(Object o) {
        // Equality rests on userId only, so two users with different names but the same id are
        // equal. The argument must be a SortUser and this userId must be set.
        SortUser user = (SortUser) o;
        return userId.equals(user.userId);
    }

    /*实现克隆，但必须实现Cloneable接口*/
    @Override
    public SortUser clone() {
        // Object.clone makes a shallow field-by-field copy: the strings are immutable, but
        // innerUser ends up as the same AVUser instance in both copies.
        SortUser user = null;
        try {
            // Because the class implements Cloneable, super.clone does not throw here, so the
            // returned copy is non-null.
            user = (SortUser) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return user;
    }
}
