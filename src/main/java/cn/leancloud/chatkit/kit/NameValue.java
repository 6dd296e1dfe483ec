/*
 * Pairs a display name and a value with a checked flag that can be changed after construction.
 */
package cn.leancloud.chatkit.kit;

public class NameValue {
    public String name;
    public String value;
    public boolean isCheck;

    public NameValue(String name, String value, boolean isCheck) {
        this.name = name;
        this.value = value;
        this.isCheck = isCheck;
    }
}
