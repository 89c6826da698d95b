/*
 * Callback through which a menu dialog hands each clicked view to its owner.
 */
package com.ht.exam.app.dialog;

import android.view.View;

public interface TopMenuClickListener {

	public void dialogOnClick(View ib);
}
