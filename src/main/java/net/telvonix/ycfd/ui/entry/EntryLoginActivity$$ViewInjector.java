/*
 * Binds the login screen's views to the activity's fields and wires up its login button, following
 * ButterKnife's injector contract. inject looks up each view by resource id, casts it to the type
 * of the target field and stores it on the activity. It then attaches a debounced click listener
 * to the login button that forwards each click to onLoginClick. reset clears the stored view
 * fields again. inject has to run after the content view is set, because every lookup here is
 * required.
 */
package net.telvonix.ycfd.ui.entry;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.ycfd.R;

public class EntryLoginActivity$$ViewInjector<T extends net.telvonix.ycfd.ui.entry.EntryLoginActivity> implements ButterKnife.Injector<T> {
    /**
     * Each findRequiredView call fails with an error naming the quoted field or method if that id
     * is absent from the layout. A layout missing any one of these ids therefore stops injection
     * at that view. The quoted description only appears in that error message.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.user_name_et, "field 'userNameView'");
        // castView casts to the declared type of the field. The EditText, TextView, RelativeLayout
        // and ImageView fields must match the widget types declared in the layout.
        target.userNameView = finder.castView(view, R.id.user_name_et, "field 'userNameView'");
        view = finder.findRequiredView(source, R.id.pass_word_et, "field 'passwordView'");
        target.passwordView = finder.castView(view, R.id.pass_word_et, "field 'passwordView'");
        view = finder.findRequiredView(source, R.id.regBtn, "field 'regBtn'");
        target.regBtn = finder.castView(view, R.id.regBtn, "field 'regBtn'");
        view = finder.findRequiredView(source, R.id.regBtn2, "field 'regBtn2'");
        target.regBtn2 = finder.castView(view, R.id.regBtn2, "field 'regBtn2'");
        view = finder.findRequiredView(source, R.id.forget_pw, "field 'forget_pw'");
        target.forget_pw = finder.castView(view, R.id.forget_pw, "field 'forget_pw'");
        view = finder.findRequiredView(source, R.id.company_choose_layout, "field 'company_choose_layout'");
        target.company_choose_layout = finder.castView(view, R.id.company_choose_layout, "field 'company_choose_layout'");
        view = finder.findRequiredView(source, R.id.company_choose, "field 'company_choose'");
        target.company_choose = finder.castView(view, R.id.company_choose, "field 'company_choose'");
        view = finder.findRequiredView(source, R.id.inoutnet_choose_layout, "field 'inoutnet_choose_layout'");
        target.inoutnet_choose_layout = finder.castView(view, R.id.inoutnet_choose_layout, "field 'inoutnet_choose_layout'");
        view = finder.findRequiredView(source, R.id.inoutnet_choose, "field 'inoutnet_choose'");
        target.inoutnet_choose = finder.castView(view, R.id.inoutnet_choose, "field 'inoutnet_choose'");
        view = finder.findRequiredView(source, R.id.set_ip, "field 'setIp'");
        target.setIp = finder.castView(view, R.id.set_ip, "field 'setIp'");
        // The login button gets no field. It is looked up only so the click binding declared by
        // @OnClick on onLoginClick can be attached.
        view = finder.findRequiredView(source, R.id.login_btn, "method 'onLoginClick'");
        // DebouncingOnClickListener suppresses repeat clicks that arrive in quick succession, so a
        // double tap does not start two login requests.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onLoginClick(p0);
                    }
                });
    }

    /**
     * Only the field references are cleared. The click listener already set on the login button
     * stays attached to that view.
     */
    @Override public void reset(T target) {
        target.userNameView = null;
        target.passwordView = null;
        target.regBtn = null;
        target.regBtn2 = null;
        target.forget_pw = null;
        target.company_choose_layout = null;
        target.company_choose = null;
        target.inoutnet_choose_layout = null;
        target.inoutnet_choose = null;
        target.setIp = null;
    }
}
