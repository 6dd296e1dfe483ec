/*
 * On creation, lets BaseActivity set up first, then shows the contact_activity layout and calls
 * initEvents.
 */
package net.telvonix.ycfd.ui.contact;

import android.os.Bundle;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;

public class ContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_activity);
        initEvents();
    }

    private void initEvents() {

    }
}
