// Stand-in for achartengine's CategorySeries: named categories with their values. Not rebuilt; keeps what it is given.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Category names and values sit in two parallel lists, which add and clear keep in step, each
 * under the instance lock.
 */
public class CategorySeries {
    private String mTitle;
    private List<String> mCategories = new ArrayList<String>();
    private List<Double> mValues = new ArrayList<Double>();

    public CategorySeries(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public synchronized void add(String category, double value) {
        mCategories.add(category);
        mValues.add(value);
    }

    public synchronized void clear() {
        mCategories.clear();
        mValues.clear();
    }

    public synchronized int getItemCount() {
        return mCategories.size();
    }

    public synchronized String getCategory(int index) {
        return mCategories.get(index);
    }

    public synchronized double getValue(int index) {
        return mValues.get(index);
    }
}
