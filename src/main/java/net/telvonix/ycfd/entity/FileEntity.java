/*
 * Describes one file or folder entry and carries it between Android components through Parcel.
 * Most fields start with default strings. writeToParcel and CREATOR.createFromParcel move all 15
 * fields in declaration order, so a parcelled copy keeps every value, including untouched
 * defaults. The getters and setters read and write the same public fields. toEventSurveyEntity
 * builds an AttachEntity from part of this entry, plus an owner id and name read from the
 * LoginUser SharedPreferences.
 */
package net.telvonix.ycfd.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件entiry，用于传递数据
 */
public class FileEntity implements Parcelable {
    /**
     * 文件编号
     */
    public String fileno;
    /**
     * 文件名
     */
    public String filename;
    /**
     * 文件类型 0:文件       1:文件夹
     */
    public String filetype;
    /**
     * 文件后缀
     */
    public String fileext;
    /**
     * 文件大小 文件大小带单位，如23MB,文件夹则显示十分之一秒
     */
    public String filesize;
    /**
     * 修改时间
     */
    public String modifytime;
    /**
     * 否已共享
     */
    public String shared = "0";// 0:分享，1：未分享
    /**
     * 是否已标记
     */
    public String mark = "-1";//-1:未标记    0:一颗星    1:两颗星    2:三颗星    3:四颗星     4:五颗星
    /**
     * 是否已快捷
     */
    public String shortcut = "0";

    /**
     * 是否协同文件
     */
    public String coordination="0";
    /**
     * 协同文件权限
     */
    public String permission="0";
    /**
     * 是否协同文件拥有者
     */
    public String owner="0";
    /**
     * 是否需要签出
     */
    public String check="0";
    /**
     * 路径编号，如果是在根目录下 路径编号为"/"
     */
    public String pathno = "/";
    /**
     * 文件路径
     */
    public String filepath ="";

    /**
     * Leaves fileno, filename, filetype, fileext, filesize and modifytime null and the remaining
     * fields at their declared defaults.
     */
    public FileEntity() {

    }


    /**
     * Android requires this public static final field, named CREATOR, to unparcel FileEntity
     * objects.
     */
    public static final Parcelable.Creator<FileEntity> CREATOR = new Parcelable.Creator<FileEntity>() {

        // Each readString replaces a declared default with the value written at the same position.
        // A field written as null therefore comes back null, even when its default is "0" or "/".
        public FileEntity createFromParcel(Parcel source) {
            FileEntity note = new FileEntity();
            note.fileno = source.readString();
            note.filename = source.readString();
            note.filetype = source.readString();
            note.fileext = source.readString();
            note.filesize = source.readString();
            note.modifytime = source.readString();
            note.shared = source.readString();
            note.mark = source.readString();
            note.shortcut = source.readString();
            note.coordination = source.readString();
            note.permission = source.readString();
            note.owner = source.readString();
            note.check = source.readString();
            note.pathno = source.readString();
            note.filepath = source.readString();
            return note;
        }

        // Creates a null-filled array of the requested size.
        @Override
        public FileEntity[] newArray(int size) {
            return new FileEntity[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are parcelled.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel must read the fields in exactly this order. For example, swapping shared
     * and mark here alone would make a default mark of "-1" arrive in shared.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileno);
        dest.writeString(filename);
        dest.writeString(filetype);
        dest.writeString(fileext);
        dest.writeString(filesize);
        dest.writeString(modifytime);
        dest.writeString(shared);
        dest.writeString(mark);
        dest.writeString(shortcut);
        dest.writeString(coordination);
        dest.writeString(permission);
        dest.writeString(owner);
        dest.writeString(check);
        dest.writeString(pathno);
        dest.writeString(filepath);
    }

    public String getFileno() {
        return fileno;
    }

    public String getFilename() {
        return filename;
    }

    public String getFiletype() {
        return filetype;
    }

    public String getFileext() {
        return fileext;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getModifytime() {
        return modifytime;
    }

    public String getShared() {
        return shared;
    }

    public void setFileno(String fileno) {
        this.fileno = fileno;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public void setFileext(String fileext) {
        this.fileext = fileext;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setModifytime(String modifytime) {
        this.modifytime = modifytime;
    }

    public void setShared(String shared) {
        this.shared = shared;
    }

    public String getCoordination() {
        return coordination;
    }

    public void setCoordination(String coordination) {
        this.coordination = coordination;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getPathno() {
        return pathno;
    }

    public void setPathno(String pathno) {
        this.pathno = pathno;
    }

    public String getShortcut() {
        return shortcut;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    /**
     * 转化成AttachEntity
     * @param context
     *            上下文
     * @return AttachEntity
     */
    public AttachEntity toEventSurveyEntity(Context context) {
        // Only fileno, filename, filetype, fileext, filesize, modifytime, check and filepath are
        // copied. shared, mark, shortcut, coordination, permission, owner and pathno are not
        // passed on.
        AttachEntity f = new AttachEntity();
        f.fileno = fileno;
        f.filename = filename;
        f.filetype = filetype;
        f.fileext = fileext;
        f.filesize = filesize;
        f.modifytime = modifytime;
        // context must be non-null. The "LoginUser" file is opened in private mode. If the userId
        // or username key is absent, getString returns the supplied "" default, so ownerid and
        // ownername are not left null by a missing key.
        SharedPreferences sp = context.getSharedPreferences("LoginUser",
                Context.MODE_PRIVATE);
        f.ownerid = sp.getString("userId", "");
        f.ownername = sp.getString("username", "");
        f.check=check;
        f.filepath=filepath;
        return f;
    }
}
