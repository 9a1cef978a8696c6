/*
 * Dialog button listener that makes Gateway's current activity re-run its license check, whichever
 * button was pressed.
 */
package com.welletec.android.library;

import android.content.DialogInterface;

final class ContinueClickListener implements DialogInterface.OnClickListener
{
	public ContinueClickListener()
	{
	}
	public final void onClick(DialogInterface dialog, int which)
	{
		Gateway.getActivity().checkLicense();
	}
}
