/*
 * Confirms the exit by forcing the request through, but only if the controller still shows the
 * config this listener was built with.
 */
package com.welletec.android.library;

import android.content.DialogInterface;

final class YesClickListener implements android.content.DialogInterface.OnClickListener
{
	private DialogController controller;
	private final ExitConfig config;
	YesClickListener(DialogController _controller, final ExitConfig _config) {
		controller = _controller;
		config = _config;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (controller.shownConfig==config) controller.handleRequest(true);
	}
}
