/*
 * Static methods that native code calls to reach the platform: network status, opening links,
 * dialogs, preferences, analytics events, input and back-button settings, and factories for
 * download and resource managers. Each reaches the current activity through Gateway.getActivity,
 * so it needs an activity registered by Gateway.onActivityCreate. UI work is wrapped in Runnables
 * and handed to Gateway.queueEvent instead of running on the calling thread. Preference writes
 * collect in gPrefsEditor and are saved only when CommitPrefs runs.
 */
package com.welletec.android.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.welletec.android.scramblies.R;

import java.util.HashMap;
import java.util.Map;

class NativeGateway {
	public static SharedPreferences gPrefs;
	public static SharedPreferences.Editor gPrefsEditor;
	
	public static String GetNetworkName()
	{
		// Wi-Fi and no connection (-1) both yield "wifi"; any other connected type yields the
		// carrier name from TelephonyManager.
		int nNetType = GetNetworkType();
		
		switch(nNetType)
		{
		case ConnectivityManager.TYPE_WIFI:
			return "wifi";
		default:
			TelephonyManager manager = (TelephonyManager)Gateway.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		    return manager.getNetworkOperatorName();
		case -1:
			return "wifi";
		}
	}
	
	public static int GetNetworkType()
	{
		ConnectivityManager manager = (ConnectivityManager)Gateway.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		// Returns a ConnectivityManager TYPE_ constant, or -1 when no network is connected.
		if(activeNetwork != null && activeNetwork.isConnected())
		{
			return activeNetwork.getType();
		}
		else
		{
			Log.i("NetworkDetect", "no active network connection");
			return -1;
		}
	}
	
	public static void openMarket(final String url)
	{
		Gateway.queueEvent(new Runnable()
		{
			public void run()
			{
		        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        Gateway.getActivity().startActivity(browserIntent);
			}
		});
	}
	
	public static void openURL(final String url)
	{
		Gateway.queueEvent(new Runnable()
		{
			public void run()
			{
		        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        // Wrapping the intent in a chooser lets the user pick which app opens the page,
		        // whereas openMarket starts the view intent directly.
		        Gateway.getActivity().startActivity(Intent.createChooser(browserIntent, "webPage"));   // <-- choose browser to start
			}
		});
	}
	
	public static boolean IsAOnTablet(){
		TelephonyManager manager = (TelephonyManager)Gateway.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// A device that reports no phone radio type is treated as a tablet.
		return manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
	}
	
	public static void ShowNotification(String title, String notif, final String url){
		Gateway.queueEvent(new Runnable()
		{
			public void run()
			{
				AlertDialog notificationDialog = new AlertDialog.Builder(Gateway.getActivity()).create();
				notificationDialog.setTitle(title);
				notificationDialog.setMessage(notif);
				// With a url the dialog offers a "Buy app" button that opens a chooser for the
				// url, plus an "Ok" button that only closes the dialog. Without a url it offers
				// only "Ok".
				if(url != null){				
					notificationDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Buy app", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Gateway.queueEvent(new Runnable()
						{
							public void run()
							{
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						        Gateway.getActivity().startActivity(Intent.createChooser(browserIntent, "webPage"));   // <-- choose browser to start
							}
						});
						
					}
					});
					notificationDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0, int arg1) {							
						}	
					});
				} else {
					notificationDialog.setButton("Ok", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0, int arg1) {							
						}	
					});
				}
				notificationDialog.show();
				
			}
		});
	}
	
	public static void ShowComingSoonToast(){
		Gateway.queueEvent(new Runnable()
			{	
				public void run()
				{
					AlertDialog notificationDialog = new AlertDialog.Builder(Gateway.getActivity()).create();
					notificationDialog.setTitle("Ahem...");
					notificationDialog.setMessage("This feature is not yet available, coming soon!");					
					notificationDialog.setButton("Ok", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface arg0, int arg1) {							
							}
						});
					notificationDialog.show();			
				}
			});
	}
	
	public static String GetUniqueBuildID()
	{
		// Joins two string resources with a hyphen.
		return Gateway.getActivity().getString(R.string.Perforce_Number) + "-" + Gateway.getActivity().getString(R.string.SVN_Number);
	}
	
	public static void CommitPrefs()
	{
		// commit writes synchronously and its success flag is ignored. A fresh editor is then
		// taken for later writes.
		gPrefsEditor.commit();
		gPrefsEditor = gPrefs.edit();
	}
	public static void RemovePref(String key)
	{		
		// Like the setters below, this only queues the change in the editor; stored values change
		// when CommitPrefs runs.
		gPrefsEditor.remove(key);
		
	}
	public static void SetPrefInteger(String key, int value)
	{	
		gPrefsEditor.putInt(key, value);
		
	}
	public static void SetPrefString(String key, String value)
	{
		gPrefsEditor.putString(key, value);
	}
	public static int GetPrefInteger(String key)
	{
		// Missing keys read as 0 here and as "" in GetPrefString. Edits still pending in
		// gPrefsEditor are not visible to these reads.
		return gPrefs.getInt(key, 0);
	}
	public static String GetPrefString(String key)
	{
		return gPrefs.getString(key, "");
	}
	
	/**
	 * Runs after each setInputEnable call and calls clearIfDisabled on the listener only if an
	 * activity still exists.
	 */
	private static SingleIssueAction gInputEnableNotification = new SingleIssueAction() {
		public final void Action() {
			FatAppActivity activity = Gateway.getActivity();
			if (activity != null) {
				activity.sensorListener.clearIfDisabled();
			}
		}
	};
	public static void setInputEnable(boolean enable) {
		final FatAppActivity activity = Gateway.getActivity();
		// The flag is set directly on the calling thread; the listener's cleanup follows through
		// the notification.
		activity.sensorListener.touchEnabled = enable;
		gInputEnableNotification.issue();
	}

	public static void SetCoverName(String cover) {
		Gateway.getActivity().coverName = cover;
	}
	public static void SetInLoadingScreen(boolean loading) {
		Gateway.getActivity().setInLoadingScreen(loading);
	}

	public static void setGameRaterActive()
	{
		AppRater.recordFirstLaunch(Gateway.getActivity());	
	}
	public static void showGameRater(){
		Gateway.queueEvent(new Runnable()
		{
			public void run()
			{
				AppRater.showPendingRateDialog(Gateway.getActivity());
			}
		});
	}
	public static void FlurryLogEvent(String eventName,boolean timed,String[] params)
	{
		int count = params.length;
		Log.i("FlurryAgent", "New flurry event - EVENT NAME: "+eventName+" TIMED: "+timed);
		Map<String,String> eventParams = new HashMap<String,String>();
		// stops at the first incomplete or empty key/value pair
		for ( int i=0;i<count&&i+1<count&&(params[i].length()!=0)&&(params[i+1].length()!=0);i=i+2)
		{
			eventParams.put(params[i], params[i+1]);
			Log.i("FlurryAgent","param key - "+params[i]+" value - "+params[i+1]);
		}
		FlurryAgent.logEvent(eventName,eventParams,timed);
	}
	public static void FlurryEndTimedEvent(String eventName)
	{
		FlurryAgent.a(eventName);
	}

	public static boolean checkBackSignal(boolean send) {
		return Gateway.gButtonHandler.signals.checkBackSignal(send);
	}
	public static boolean checkOptionsSignal(boolean send) {
		return Gateway.gButtonHandler.signals.checkOptionsSignal(send);
	}

	public static Object getDownloadManager() {
		// Each call builds a new manager, which registers one more collector on the activity.
		return new DownloadManager();
	}
	
	public static Object getResourceManager() {
		return new ResourceAccess();
	}

	private static SingleIssueAction gBackActionChangeNotification = new SingleIssueAction() {
		public void Action() {
			Gateway.gButtonHandler.dismissIfStale();
		}
	};
	public static void setBackAction(int privilegedAction, String message, String title) {
		// Replaces exitConfig, then issues a notification whose action calls dismissIfStale.
		Gateway.gButtonHandler.exitConfig = Gateway.gButtonHandler.new BackAction(privilegedAction, message, title);
		gBackActionChangeNotification.issue();
	}
	
	public static String getProductName() {
		return Gateway.getActivity().productName;
	}
}
