/*
 * Node of a region tree: each City links to its parent and to its child list, and either link may
 * be null.
 */
package net.telvonix.ycfd.entity;

import java.util.ArrayList;

public class City {
    public String name; //名称
    public String no; //序号
    public int leval;//级别
    public City parent = null;//上级
    public ArrayList<City> child = null;//下级
    public boolean ck = false;//是否选中

    public City() {
    }

    /**
     * Prints child through ArrayList.toString, which calls each child's toString, so the whole
     * subtree below this node is printed; parent is left out.
     */
    @Override
    public String toString() {
        return "leval:" + leval + " -- name" + name + " -- child" + child;
    }
}
