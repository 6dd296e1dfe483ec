/*
 * Top-level shape of the batch list response, whose property names match the JSON keys result and
 * item; the item list stays null until it is set.
 */
package net.telvonix.ycfd.entity;

import java.util.List;

/**
 * 批次列表返回 {"result":"0","item":[...]}
 */
public class LogisticTotalEntity {
    private String result;
    private List<LogisticEntity> item;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<LogisticEntity> getItem() {
        return item;
    }

    public void setItem(List<LogisticEntity> item) {
        this.item = item;
    }
}
