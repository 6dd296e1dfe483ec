/*
 * One entry of a popup menu, held in public fields.
 */
package net.telvonix.ycfd.entity;

/**
 * 弹出菜单项
 */
public class PopupMenuItem {
    public String no;
    /**
     * Stays -1 unless the four-argument constructor supplies an icon.
     */
    public int icon = -1;
    public String name;
    public int num;

    public PopupMenuItem() {
    }

    public PopupMenuItem(String no, int icon, String name, int num) {
        this.no = no;
        this.icon = icon;
        this.name = name;
        this.num = num;
    }
}
