/*
 * Hosts the game. Lifecycle callbacks set the resumed and window-focus flags and then call
 * updateState, which decides when registered resume and pause callbacks run, when the cover image
 * is shown or hidden, and when gameView renders. onCreate registers the activity with Gateway
 * before building the view, and onDestroy unregisters it. Sensor input is registered only between
 * onResume and onPause. Licensing, analytics and the product name are configured by subclasses
 * through protected setters; the analytics key and license checker only take effect if they are
 * set before onStart.
 */
package com.welletec.android.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class FatAppActivity extends Activity {
	/**
	 * Also passed to setAccelerometerEnabled in onStart, so when it is false the accelerometer
	 * stays off.
	 */
	protected boolean skipLicenseCheck = true;
	protected String coverName = "default.png";
	/**
	 * Holds collectors such as the one that each DownloadManager adds when it is constructed.
	 */
	protected ArrayList listeners = new ArrayList();
	private ArrayList resumeActions = new ArrayList();
	private ArrayList pauseActions = new ArrayList();
	protected boolean started = false;
	private boolean resumed = false;
	private boolean hasWindowFocus = false;
	/**
	 * True between a run of resumeActions and the matching run of pauseActions, so each set runs
	 * once per transition.
	 */
	private boolean actionsRun = false;
	private boolean rendererActive = false;
	private boolean coverLoaded = false;
	protected boolean destroyed = false;
	private boolean inLoadingScreen = false;
	/**
	 * Nothing in this class sets this true. It gates both the resume callbacks and hiding the
	 * cover, and it is reset whenever rendering pauses.
	 */
	protected boolean ready = false;
	
	protected InputHandler sensorListener = null;
	protected CoverView gameView = null;
	
	private LicenseChecker licenseChecker = null;
	private LicenseCheckerCallback licenseCallback = null;
	String productName = null;
	private SensorManager sensorManager;
	private String analyticsKey = null;
	
	/**
	 * If resume actions have already run, resumeCallback runs immediately. This way a late
	 * registrant still sees a resume before its pauseCallback can fire.
	 */
	public final void addResumeCallbacks(Runnable resumeCallback, Runnable pauseCallback) {
		if (actionsRun) {
			resumeCallback.run();
		}
		resumeActions.add(resumeCallback);
		pauseActions.add(pauseCallback);
	}
	
	/**
	 * Issued whenever the loading-screen flag actually changes.
	 */
	protected SingleIssueAction loadingNotification = new ActivityIdleAction(this);
	
	/**
	 * Resume callbacks run only when resumed, ready and focused all hold. For example, onResume
	 * before focus arrives starts rendering but defers the callbacks until
	 * onWindowFocusChanged(true) calls this again. When paused, rendering stops and ready resets
	 * only if no loading screen is up, so a loading screen keeps the renderer running through a
	 * pause. Pause callbacks then run only if the resume callbacks had run.
	 */
	final void updateState() {
		if (resumed) {
			if (!actionsRun && ready && hasWindowFocus) {
				for (Runnable r : (ArrayList<Runnable>)resumeActions) {
					r.run();
				}
				actionsRun = true;
			}
			if (!rendererActive) {
				// show the cover only while no loading screen is up
				if (!inLoadingScreen) {
					gameView.showCover(coverName);
					coverLoaded = true;
				}
				gameView.resumeRendering();
				rendererActive = true;
			}
			if (coverLoaded && ready) {
				gameView.hideCover();
				coverLoaded = false;
			}
		} else {
			if (rendererActive && !inLoadingScreen) {
				gameView.pauseRendering();
				ready = false;
				rendererActive = false;
			}
			if (actionsRun) {
				for (Runnable r : (ArrayList<Runnable>)pauseActions) {
					r.run();
				}
				actionsRun = false;
			}
		}
	}
	
	final void checkLicense() {
		if (licenseChecker != null) {
			licenseChecker.checkAccess(licenseCallback);
			Log.i("Lic", "checking access ---------------");
		}
	}
	protected final void setProductName(String name) {
		productName = name;
	}
	/**
	 * The checker and callback are only created here; checkLicense uses them when onStart calls
	 * it.
	 */
	protected final void initLicensing(String key, byte[] salt) {
		final String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(salt, getPackageName(), android_id)),key);
		licenseCallback = new LicenseCallback(this);
	
	}
	
	public final void setInLoadingScreen(boolean inLoading) {
		// Only a real change notifies, so repeated calls with the same value issue nothing.
		if (inLoadingScreen != inLoading) {
			inLoadingScreen = inLoading;
			loadingNotification.issue();
		}
	}
	
	protected final void setAnalyticsKey(String key) {
		analyticsKey = key;
	}
	
	private AlertDialog licenseDialog;
	/**
	 * Relies on licenseDialog from onCreate. When skipLicenseCheck is false, it also needs
	 * licenseChecker to have been set by initLicensing.
	 */
	public final void showLicenseDialog() {
		if (skipLicenseCheck) {
			return;
		}

		if (!licenseDialog.isShowing() && (!licenseChecker.a())) {
			licenseDialog.show();
		}
	}
	
	public void onBackPressed() {
		Gateway.gButtonHandler.handleRequest(false);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);		
	
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		sensorListener = new InputHandler();

		Gateway.onActivityCreate(this);

		gameView = new CoverView();
		setContentView(gameView);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float width = metrics.widthPixels;
		float height = metrics.heightPixels;
		if ((width/320) >= 1.5f && (height/480) >= 1.5f) {
			gameView.showCoverImage("Default@2x.png");
		} else {
			gameView.showCoverImage("Default.png");
		}
		// Gateway.onActivityCreate has already stored this activity, so getActivity returns it
		// here.
		licenseDialog = new AlertDialog.Builder(Gateway.getActivity()).create();
		licenseDialog.setTitle("Application not licensed");
		licenseDialog.setMessage("This application is not licensed. Please purchase it from Android Market.");
		licenseDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Retry", new ContinueClickListener());
		licenseDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Exit", new FinishClickListener(this));
	}
	
	public void onDestroy() {
		super.onDestroy();
		licenseDialog.dismiss();
		// Stops the renderer even if a loading screen had kept it running through onPause.
		if (this.rendererActive) {
			gameView.pauseRendering();
			rendererActive = false;
		}
		Gateway.onActivityDestroy();
		if (licenseChecker != null) {
			licenseChecker.onDestroy();
		}
		this.destroyed = true;
	}
	
	public void onPause() {
		super.onPause();
		sensorManager.unregisterListener(sensorListener);
		resumed = false;
		updateState();
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) {
		Gateway.gButtonHandler.raiseOptionsSignal();
		// Returning false keeps the options menu from opening. The menu key only raises the
		// options signal.
		return false;
	}
	
	public void onResume() {
		super.onResume();

		Gateway.gButtonHandler.dismissDialog();
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		resumed = true;
		updateState();
	}

	public void onStart() {
		super.onStart();
		started = true;
		gameView.scheduleCoverRemoval();
		// Accelerometer input follows skipLicenseCheck; onStop turns it off again.
		sensorListener.setAccelerometerEnabled(skipLicenseCheck);
		if(analyticsKey!=null)
		{
			FlurryAgent.onStartSession(this, analyticsKey);
			FlurryAgent.a();
		}
		checkLicense();
	}
	
	public void onStop() {
		super.onStop();
		if(analyticsKey!=null)
		{			
			FlurryAgent.onEndSession(this);
		}
		sensorListener.setAccelerometerEnabled(false);
		gameView.incrementGeneration();
		started = false;
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus is one of the three conditions updateState needs before it runs the resume
		// callbacks.
		hasWindowFocus = hasFocus;
		sensorListener.setWindowFocus(hasFocus);
		updateState();
	}
}
