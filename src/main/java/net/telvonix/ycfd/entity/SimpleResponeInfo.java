/*
 * Holds a rows, no and name triple, optionally with a list of extra strings.
 */
package net.telvonix.ycfd.entity;

import java.util.ArrayList;

public class SimpleResponeInfo {
    public String rows;
    public String no;
    public String name;
    /**
     * Stays null when the three-argument constructor is used; the four-argument one stores the
     * caller's list itself, so later changes to that list show here.
     */
    public ArrayList<String> others = null;
    public SimpleResponeInfo(String rows , String no , String name){
        this.rows = rows;
        this.no = no;
        this.name = name;
    }

    public SimpleResponeInfo(String rows , String no , String name , ArrayList<String> others){
        this.rows = rows;
        this.no = no;
        this.name = name;
        this.others = others;
    }
}
