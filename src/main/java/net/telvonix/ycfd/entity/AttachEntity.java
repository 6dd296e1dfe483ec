/*
 * Carries one attachment's metadata between Android components as a Parcelable and can be turned
 * into a FileEntity. writeToParcel writes the thirteen string fields in a fixed order, and CREATOR
 * reads them back in that same order, so any field that is added or moved must be changed on both
 * sides. Objects built directly start with check "0", an empty filepath and caozuo "1".
 */
package net.telvonix.ycfd.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AttachEntity implements Parcelable {

    public String fileno;
    public String filename;
    public String filetype;
    public String fileext;
    public String filesize;
    public String modifytime;
    public String ownerid;
    public String ownername;
    /**
     * These defaults apply only to objects built with new; unparcelled objects take whatever was
     * written, which may be null.
     */
    public String check = "0";
    public String filepath = "";
    public String iscopy;
    public String uploadtime;
    public String caozuo = "1";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileno);
        dest.writeString(filename);
        dest.writeString(filetype);
        dest.writeString(fileext);
        dest.writeString(filesize);
        dest.writeString(modifytime);
        dest.writeString(ownerid);
        dest.writeString(ownername);
        dest.writeString(check);
        dest.writeString(filepath);
        dest.writeString(iscopy);
        dest.writeString(uploadtime);
        dest.writeString(caozuo);
    }

    public static final Parcelable.Creator<AttachEntity> CREATOR = new Parcelable.Creator<AttachEntity>() {// 这里其实用了一个内部类

        @Override
        public AttachEntity createFromParcel(Parcel source) {
            AttachEntity fileEntity = new AttachEntity();
            fileEntity.fileno = source.readString();
            fileEntity.filename = source.readString();
            fileEntity.filetype = source.readString();
            fileEntity.fileext = source.readString();
            fileEntity.filesize = source.readString();
            fileEntity.modifytime = source.readString();
            fileEntity.ownerid = source.readString();
            fileEntity.ownername = source.readString();
            fileEntity.check = source.readString();
            fileEntity.filepath = source.readString();
            fileEntity.iscopy = source.readString();
            fileEntity.uploadtime = source.readString();
            fileEntity.caozuo = source.readString();
            return fileEntity;
        }

        @Override
        public AttachEntity[] newArray(int size) {
            return new AttachEntity[size];
        }
    };

    /**
     * Copies eight fields into a new FileEntity. The owner fields, iscopy, uploadtime and caozuo
     * are not carried over.
     */
    public FileEntity toFileEntity() {
        FileEntity fileEntity = new FileEntity();
        fileEntity.fileno = fileno;
        fileEntity.filename = filename;
        fileEntity.filetype = filetype;
        fileEntity.fileext = fileext;
        fileEntity.filesize = filesize;
        fileEntity.modifytime = modifytime;
        fileEntity.check = check;
        fileEntity.filepath = filepath;
        return fileEntity;
    }
}
