/*
 * A spinner adapter for String items that adds nothing to its base class.
 */
package net.telvonix.ycfd.ui.view.SpinerPop;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	public NormalSpinerAdapter(Context context) {
		super(context);
	}

}
