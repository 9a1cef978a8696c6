/*
 * Handles back and exit requests according to exitConfig. When forced, or when the config lacks a
 * title or a message, it raises a back signal or finishes the activity. Otherwise it shows a
 * Yes/No confirm dialog. Only one dialog exists at a time, and onDismiss clears it so the next
 * request can build a new one. shownConfig records the config the dialog was built from, so that a
 * later change of exitConfig can be detected.
 */
package com.welletec.android.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DialogController implements DialogInterface.OnDismissListener
{
	public Activity activity = null;
	public ExitConfig exitConfig = new ExitConfig();
	public OneShotFlags signals = new OneShotFlags();

	private AlertDialog dialog = null;
	ExitConfig shownConfig = null;
	
	public final void raiseOptionsSignal() {
		signals.raiseOptionsSignal();
	}

	public final void handleRequest( boolean forced ) {
		ExitConfig config = exitConfig;
		// YesClickListener passes forced as true after confirmation, so the dialog is skipped on
		// that pass.
		if (forced || !(config.title!=null && config.message!=null)) {
			// Action 1 finishes the activity and drops the reference, so a repeated request does
			// nothing; any other action raises the back signal.
			if (config.action!=1) {
				signals.raiseBackSignal();
			}
			else {
				if (activity!=null) {
					activity.finish();
					activity = null;
				}
			}
		}
		else {
		    if (dialog==null) {
		    	shownConfig = config;
		    	dialog = new AlertDialog.Builder(Gateway.getActivity()).create();
		    	dialog.setTitle(config.title);
		    	dialog.setMessage(config.message);
		    	dialog.setButton2("No", new NoClickListener());
		    	dialog.setButton("Yes", new YesClickListener(this,config));
		    	dialog.setOnDismissListener(this);
		    	dialog.show();
		    }
		}
	}
	
	public final void dismissDialog() {
		if (dialog!=null) {
			dialog.dismiss();
		}
	}
	
	public final void dismissIfStale() {
		// Compares by reference: the dialog closes only if exitConfig now points at a different
		// object.
		if (dialog!=null && shownConfig != exitConfig) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface _dialog) {
		dialog = null;		
	}

	final class BackAction extends ExitConfig {
		BackAction(int _action, String _message, String _title) {
			action = _action;
			message = _message;
			title = _title;
		}
	}
}
