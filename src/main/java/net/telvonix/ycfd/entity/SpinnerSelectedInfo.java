/*
 * Binds a TextView to a query key, the currently selected number, and parallel lists of option
 * numbers and option names.
 */
package net.telvonix.ycfd.entity;

import android.widget.TextView;

import java.util.ArrayList;

/**
 * 描述: 下拉选按钮和对应的查询类型
 */
public class SpinnerSelectedInfo {
    public TextView textView;
    public String key;
    public String selectNo = "";
    public SpinnerSelectedInfo(String key , TextView textView){
        this.key = key;
        this.textView = textView;
    }

    /**
     * Field initializers run before any constructor body wherever they appear, so both lists
     * already exist as empty ArrayLists in every constructor; the list-taking constructor then
     * replaces them with the caller's lists.
     */
    public ArrayList<String> no_results = new ArrayList<String>();
    public ArrayList<String> name_results = new ArrayList<String>();
    public SpinnerSelectedInfo(String key , TextView textView,ArrayList<String> no_results,ArrayList<String> name_results){
        this.key = key;
        this.textView = textView;
        this.no_results = no_results;
        this.name_results = name_results;
    }
    public SpinnerSelectedInfo(String key , TextView textView,String[] no_array,String[] name_array){
        this.key = key;
        this.textView = textView;
        // Pairs entries by index, so name_array must be at least as long as no_array. For example,
        // two-element arrays give two entries in each list.
        for(int i=0;i<no_array.length;i++){
            this.no_results.add(no_array[i]);
            this.name_results.add(name_array[i]);
        }
    }
}
