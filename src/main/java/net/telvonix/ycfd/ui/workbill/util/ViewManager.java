/*
 * Shared lazily created instance that disables every leaf view under a ViewGroup and then
 * re-enables chosen views found by their tags.
 */
package net.telvonix.ycfd.ui.workbill.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 控件的锁定与解锁
 */
public class ViewManager {

    private static ViewManager manager;

    public static ViewManager getManager() {
        if (manager == null) {
            manager = new ViewManager();
        }
        return manager;
    }

    /**
     * 锁定所有子控件
     */
    public void blockAllChildView(ViewGroup viewGroup) {
        // Recurses through nested groups and disables only leaf views; the container ViewGroups
        // themselves stay enabled.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                blockAllChildView((ViewGroup) child);
            } else {
                child.setEnabled(false);
            }
        }
    }

    /**
     * 解锁带有这些标记的控件
     */
    public void unBlockView(ViewGroup viewGroup, List<String> tags) {
        // A null list unlocks nothing. findViewWithTag returns the first match in the subtree, so
        // when a tag is shared only one of those views is re-enabled.
        if (tags != null) {
            for (String tag : tags) {
                View view = viewGroup.findViewWithTag(tag);
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        }
    }
}
