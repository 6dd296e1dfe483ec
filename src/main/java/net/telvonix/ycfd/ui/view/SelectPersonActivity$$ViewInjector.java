/*
 * Binds ten view fields of a SelectPersonActivity to views in its layout and clears them again,
 * following ButterKnife's Injector contract. inject finds each view id in the source through the
 * finder and casts it to the field's declared type. reset nulls the same fields so the views can
 * be released. Both methods must cover the same set of fields.
 */
package net.telvonix.ycfd.ui.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.view.xlist.XListView;

public class SelectPersonActivity$$ViewInjector<T extends SelectPersonActivity> implements ButterKnife.Injector<T> {
    /**
     * Each findRequiredView call fails, quoting the field description, if its id is absent from
     * the source, so every id here must exist in the inflated layout. castView then converts the
     * found View to the target field's type; for example, the view with id headerLayout is stored
     * in title.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
        target.title = finder.castView(view, R.id.headerLayout, "field 'title'");
        view = finder.findRequiredView(source, R.id.et_create_group, "field 'clearEditText'");
		target.clearEditText = finder.castView(view, R.id.et_create_group, "field 'clearEditText'");
		view = finder.findRequiredView(source, R.id.create_group_dialog, "field 'dialog'");
		target.dialog = finder.castView(view, R.id.create_group_dialog, "field 'dialog'");
		view = finder.findRequiredView(source, R.id.create_group_right_letter, "field 'rightLetter'");
		target.rightLetter = finder.castView(view, R.id.create_group_right_letter, "field 'rightLetter'");
		view = finder.findRequiredView(source, R.id.create_group_company_select, "field 'companySelect'");
		target.companySelect = finder.castView(view, R.id.create_group_company_select, "field 'companySelect'");
		view = finder.findRequiredView(source, R.id.create_group_compang_name, "field 'company'");
		target.company = finder.castView(view, R.id.create_group_compang_name, "field 'company'");
		view = finder.findRequiredView(source, R.id.create_group_list_friends, "field 'xListView'");
		target.xListView = finder.castView(view, R.id.create_group_list_friends, "field 'xListView'");
		view = finder.findRequiredView(source, R.id.selectperson_bottom, "field 'selectperson_bottom'");
		target.selectperson_bottom = finder.castView(view, R.id.selectperson_bottom, "field 'selectperson_bottom'");
		view = finder.findRequiredView(source, R.id.selectperson_selected, "field 'selectperson_selected'");
		target.selectperson_selected = finder.castView(view, R.id.selectperson_selected, "field 'selectperson_selected'");
		view = finder.findRequiredView(source, R.id.selectperson_ok, "field 'selectperson_ok'");
		target.selectperson_ok = finder.castView(view, R.id.selectperson_ok, "field 'selectperson_ok'");
    }

    /**
     * Nulls exactly the fields that inject sets, so a field added there must also be cleared here.
     */
    @Override public void reset(T target) {
        target.title = null;
		target.clearEditText = null;
		target.dialog = null;
		target.rightLetter = null;
		target.companySelect = null;
		target.company = null;
		target.xListView = null;
		target.selectperson_bottom = null;
		target.selectperson_selected = null;
		target.selectperson_ok = null;
    }
}
