/*
 * Orders SortUser by sort letters, with "#" or null letters placed after all others.
 */
package net.telvonix.ycfd.util;

import java.util.Comparator;

import net.telvonix.ycfd.entity.SortUser;

/**
 * 按拼音首字母排序人员，"#"排在最后
 */
public class PinyinComparator implements Comparator<SortUser> {

    @Override
    public int compare(SortUser o1, SortUser o2) {
        String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        // A null letter counts as "#". For example, "#" against "A" returns 1, so "#" sorts last;
        // two "#" entries compare equal.
        if (l1.equals("#") && !l2.equals("#")) {
            return 1;
        } else if (!l1.equals("#") && l2.equals("#")) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
