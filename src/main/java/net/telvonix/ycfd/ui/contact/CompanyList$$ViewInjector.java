/*
 * Binds CompanyList's two injected fields. inject finds the header layout and the company list
 * view by id and casts them into title and company, and reset clears both references.
 */
package net.telvonix.ycfd.ui.contact;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.view.HeaderLayout;

public class CompanyList$$ViewInjector<T extends CompanyList> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the given field description, when the id is absent from the
    // source.
    view = (View) finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
    target.title = (HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.company_list, "field 'company'");
    target.company = (ListView) finder.castView(view, R.id.company_list, "field 'company'");
  }

  @Override public void reset(T target) {
    target.title = null;
    target.company = null;
  }
}
