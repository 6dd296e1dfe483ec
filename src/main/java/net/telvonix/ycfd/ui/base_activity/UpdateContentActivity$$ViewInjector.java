/*
 * Butter Knife binder for UpdateContentActivity. inject finds the header layout and the edit text
 * by id in the source, casts them and assigns them to the activity's fields; reset clears both
 * fields.
 */
package net.telvonix.ycfd.ui.base_activity;

import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.view.ClearEditText;
import net.telvonix.ycfd.ui.view.HeaderLayout;

// Generated code from Butter Knife. Do not modify!
public class UpdateContentActivity$$ViewInjector<T extends net.telvonix.ycfd.ui.base_activity.UpdateContentActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, so the layout must contain both views.
    view = (View) finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
    target.title = (HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.modify_group_name, "field 'clearEditText'");
    target.clearEditText = (ClearEditText) finder.castView(view, R.id.modify_group_name, "field 'clearEditText'");
  }

  @Override public void reset(T target) {
    target.title = null;
    target.clearEditText = null;
  }
}
