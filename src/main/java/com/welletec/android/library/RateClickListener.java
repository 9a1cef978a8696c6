/*
 * Opens the given URL with an ACTION_VIEW intent, stores "dontshowagain" when an editor is
 * present, and dismisses the rate dialog.
 */
package com.welletec.android.library;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.view.View;

final class RateClickListener implements View.OnClickListener
{
	private final Context context;
	private final String url;
	private final Editor editor;
	private final Dialog dialog;
	RateClickListener(Context _context, String _url, Editor _editor, Dialog _dialog) {
		context = _context;
		url = _url;
		editor = _editor;
		dialog = _dialog;
	}
	
	@Override
	public final void onClick(View v) {
		// Runs before the preference is written, so if startActivity throws, the opt-out is not
		// stored and the dialog stays open.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		if (editor!=null) {
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
		dialog.dismiss();
	}
}
