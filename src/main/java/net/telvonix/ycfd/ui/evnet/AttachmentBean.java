/*
 * Holds one attachment as eight string fields with getter and setter pairs. It converts itself
 * into the two entity types used elsewhere. Each conversion builds a new object and copies field
 * references, leaving the bean unchanged.
 */
package net.telvonix.ycfd.ui.evnet;

import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.entity.FileEntity;

/**
 * 服务端返回的附件（fastjson 解析）
 */
public class AttachmentBean {
    private String fileno;
    private String filename;
    private String fileext;
    /**
     * Size is kept as text. AttachmentAdapter turns it into a number with Integer.parseInt when a
     * row is drawn.
     */
    private String filesize;
    private String modifytime;
    /**
     * Separate from modifytime. Only toEventSurveyEntity carries it over.
     */
    private String uploadtime;
    private String ownerid;
    private String ownername;

    public String getFileno() {
        return fileno;
    }

    public void setFileno(String fileno) {
        this.fileno = fileno;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFileext() {
        return fileext;
    }

    public void setFileext(String fileext) {
        this.fileext = fileext;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getModifytime() {
        return modifytime;
    }

    public void setModifytime(String modifytime) {
        this.modifytime = modifytime;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getOwnername() {
        return ownername;
    }

    public void setOwnername(String ownername) {
        this.ownername = ownername;
    }

    /**
     * Copies five fields: fileno, filename, fileext, filesize and modifytime. uploadtime, ownerid
     * and ownername do not reach the FileEntity, so code that needs them must keep the bean.
     */
    public FileEntity toFileEntity() {
        FileEntity fileEntity = new FileEntity();
        fileEntity.fileno = fileno;
        fileEntity.filename = filename;
        fileEntity.fileext = fileext;
        fileEntity.filesize = filesize;
        fileEntity.modifytime = modifytime;
        return fileEntity;
    }

    /**
     * Copies all eight fields one for one, so the AttachEntity holds the same strings as this
     * bean, including upload time and owner.
     */
    public AttachEntity toEventSurveyEntity() {
        AttachEntity entity = new AttachEntity();
        entity.fileno = fileno;
        entity.filename = filename;
        entity.fileext = fileext;
        entity.filesize = filesize;
        entity.modifytime = modifytime;
        entity.uploadtime = uploadtime;
        entity.ownerid = ownerid;
        entity.ownername = ownername;
        return entity;
    }
}
