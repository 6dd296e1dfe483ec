// Stand-in for the support library v7's AppCompatActivity: here just support-v4 r7's FragmentActivity
// (the project calls nothing of AppCompat's own; no action bar compat).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
