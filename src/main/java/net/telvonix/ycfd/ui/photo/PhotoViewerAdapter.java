/*
 * Supplies one PhotoViewFragment per path to a pager, in list order, and a null list gives no
 * pages. The list is kept by reference, and FragmentStatePagerAdapter may destroy off-screen
 * fragments while keeping their saved state.
 */
package net.telvonix.ycfd.ui.photo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class PhotoViewerAdapter extends FragmentStatePagerAdapter {
    private List<String> paths ;

    public PhotoViewerAdapter(FragmentManager fm,List<String> list) {
        super(fm);
        this.paths = list;
    }


    @Override
    public Fragment getItem(int position) {
        String path = paths.get(position);
        return PhotoViewFragment.newInstance(path);
    }

    @Override
    public int getCount() {
        return paths == null ? 0 :paths.size();
    }
}
