/*
 * Serializable name/value reference item. The no-arg constructor lets a JSON parser build it by
 * reflection, and the two-argument one builds it directly.
 */
package net.telvonix.ycfd.http.entity.response;

import java.io.Serializable;

/**
 * 参照项：名称和值
 */
public class RefrenceBean implements Serializable {
    public String name;
    public String value;

    public RefrenceBean() {
    }

    public RefrenceBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }
}
