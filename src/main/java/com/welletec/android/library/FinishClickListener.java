/*
 * Dialog button listener that finishes the given activity whichever button was pressed.
 */
package com.welletec.android.library;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener
{
	private FatAppActivity activity;

	FinishClickListener(FatAppActivity activity)
	{
		this.activity = activity;
	}
	public final void onClick(DialogInterface dialog, int which)
	{
			activity.finish();
	}
}
