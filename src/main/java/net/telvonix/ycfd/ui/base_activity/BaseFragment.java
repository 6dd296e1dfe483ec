/*
 * Fragment base class that stores the host activity in ctx once onActivityCreated runs. ctx is
 * null before that, so subclasses must not use it in onCreate or onCreateView.
 */
package net.telvonix.ycfd.ui.base_activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类：ctx 为所在的 Activity
 */
public class BaseFragment extends Fragment {
    protected Context ctx;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctx = getActivity();
    }
}
