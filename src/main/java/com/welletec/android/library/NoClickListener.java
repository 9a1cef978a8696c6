package com.welletec.android.library;

import android.content.DialogInterface;

/**
 * Serves as the negative button, so pressing it dismisses the dialog and fires the controller's
 * onDismiss.
 */
final class NoClickListener implements android.content.DialogInterface.OnClickListener
{
	public final void onClick(DialogInterface dialog, int which) {
		// nothing to do; the button press dismisses the dialog
	}
}
