/*
 * Dismisses the rate dialog and, when it was given an editor, commits "dontshowagain" so that
 * maybeShowRateDialog will not show the dialog again.
 */
package com.welletec.android.library;

import android.app.Dialog;
import android.content.SharedPreferences.Editor;
import android.view.View;

final class NoThanksListener implements View.OnClickListener
{
	private final Editor editor;
	private final Dialog dialog;
	NoThanksListener(Editor _editor, Dialog _dialog) {
		editor = _editor;
		dialog = _dialog;
	}
	
	@Override
	public final void onClick(View v) {
		if (editor!=null) {
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
		dialog.dismiss();
	}
}
