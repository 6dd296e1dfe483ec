/*
 * Holds one entry of a personal post list: key, time, location, text and a public list of images.
 * The imgs list has no initializer and is null until assigned. locate can be set but has no getter
 * here.
 */
package net.telvonix.ycfd.ui.dynamic2;

import java.util.ArrayList;

/**
 * 个人动态列表的一条
 */
public class DynamicSurveyBean {

    public ArrayList<ThumbnailBean> imgs;
    private String pkValue;
    private String time;
    private String locate;
    private String content;

    public String getPkValue() {
        return pkValue;
    }

    public void setPkValue(String pkValue) {
        this.pkValue = pkValue;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLocate(String locate) {
        this.locate = locate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
