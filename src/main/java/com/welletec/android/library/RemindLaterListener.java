/*
 * Only dismisses the rate dialog and stores nothing, so maybeShowRateDialog can show the dialog
 * again.
 */
package com.welletec.android.library;

import android.app.Dialog;
import android.view.View;

final class RemindLaterListener implements View.OnClickListener
{
	private final Dialog dialog;
	
	RemindLaterListener(Dialog _dialog) {
		dialog = _dialog;
	}
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
