/*
 * Keeps first-launch and opt-out state in the private "apprater" preferences and builds a rate
 * dialog with three buttons. recordFirstLaunch stores the first launch time once and sets a
 * pending flag. showPendingRateDialog shows the dialog only while that flag is set and then clears
 * it. maybeShowRateDialog shows it only three days after the first launch, unless "dontshowagain"
 * was stored. The Editor handed to the dialog lets the rate and no-thanks buttons store that
 * opt-out.
 */
package com.welletec.android.library;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AppRater
{
	/**
	 * Read once, when the class is initialized, so Gateway must already hold an activity the first
	 * time AppRater is used.
	 */
	private final static String appName = Gateway.getActivity().productName;
	public static void recordFirstLaunch(Context mContext) {
		SharedPreferences preferences = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		// A stored time of 0 means no launch has been recorded, so later calls leave both the
		// first date and the pending flag alone.
		if (preferences.getLong("initialDate", 0)==0) {
			edit.putBoolean("show_dialog", true);
			edit.putLong("initialDate", System.currentTimeMillis());
			edit.commit();
		}
	}
	
	private static void showRateDialog(final Context mContext, final Editor editor) {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle("Rate "+appName);

		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(mContext);
		tv.setText("If you enjoy using "+appName+", please take a moment to rate it. Thanks for your support!");
		tv.setWidth(300);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);
		
		Button b1 = new Button(mContext);
		b1.setText("Rate "+appName);
		b1.setOnClickListener(new RateClickListener(mContext, "market://details?id=com.example.scramblies", editor, dialog));
		ll.addView(b1);

		Button b2 = new Button(mContext);
		b2.setText("Remind me later");
		b2.setOnClickListener(new RemindLaterListener(dialog));
		ll.addView(b2);

		Button b3 = new Button(mContext);
		b3.setText("No, thanks");
		b3.setOnClickListener(new NoThanksListener(editor, dialog));
		ll.addView(b3);

		dialog.setContentView(ll);
		dialog.show();
	}

	//	when should we show, or delay?
	
	public static void maybeShowRateDialog(Context mContext) {
		SharedPreferences preferences = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (preferences.getBoolean("dontshowagain", false)) {
			return;
		}
		Editor edit = preferences.edit();
		long initialDate = preferences.getLong("initialDate", 0);
		// wait three days after the first launch
		if (initialDate==0 || System.currentTimeMillis() < initialDate + (1000*60*60*24*3) ) {
			return;
		}
		showRateDialog(mContext, edit);
	}
	
	public static void showPendingRateDialog(Context mContext) {
		SharedPreferences preferences = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (!preferences.getBoolean("show_dialog",false)) {
			return;
		}
		Editor edit = preferences.edit();
		showRateDialog(mContext, edit);
		// The flag is cleared through the same editor that the dialog's buttons commit later.
		edit.putBoolean("show_dialog", false);
		edit.commit();
	}
}
