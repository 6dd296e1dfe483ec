/*
 * Binds CompanyActivity's header and list views by id into its title and company fields, and
 * clears both fields again on reset.
 */
package net.telvonix.ycfd.ui.usecar;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.view.HeaderLayout;

public class CompanyActivity$$ViewInjector<T extends net.telvonix.ycfd.ui.usecar.CompanyActivity> implements ButterKnife.Injector<T>{
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
    target.title = finder.castView(view, R.id.headerLayout, "field 'title'");
    view = finder.findRequiredView(source, R.id.company_list, "field 'company'");
    target.company = finder.castView(view, R.id.company_list, "field 'company'");
  }

  @Override public void reset(T target) {
    target.title = null;
    target.company = null;
  }
}
