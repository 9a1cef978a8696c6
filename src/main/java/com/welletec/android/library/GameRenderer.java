/*
 * Runs the game's render loop once the surface config has been accepted. onSurfaceCreated asks the
 * ConfigChooser to accept the config, and until it does, started stays false and the frame and
 * resize callbacks do nothing. Each frame dispatches input, issues the license check unless it is
 * skipped, runs the activity's listeners and then draws through Gateway. The first time Gateway
 * reports true, the activity is marked ready and the loading notification is issued once.
 */
package com.welletec.android.library;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class GameRenderer implements GLSurfaceView.Renderer
{
	private boolean started = false;
	private ConfigChooser chooser;
	private FatAppActivity activity;


	public GameRenderer(ConfigChooser _chooser) {
		chooser = _chooser;
		activity = Gateway.getActivity();
	}
	@Override
	public void onDrawFrame(GL10 arg0) {
		if (started) {
			activity.sensorListener.dispatchInput();
			if (!activity.skipLicenseCheck) Gateway.gLicenseCheckRequired.issue();
			for (Runnable r : (ArrayList<Runnable>) activity.listeners) {
				r.run();
			}
			if (Gateway.onRenderDrawFrame() && !activity.ready) {
				activity.ready = true;
				activity.loadingNotification.issue();
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 arg0, int width, int height )
	{
		if (started) {
			Gateway.onRenderSurfaceChanged(width, height, activity);
			activity.sensorListener.pointerState = 0;
		}
	}

	@Override
	public void onSurfaceCreated( GL10 arg0, EGLConfig config )
	{
		if (!started) {
			started = chooser.acceptConfig(config);
		}
		if (started) {
			Gateway.onRenderSurfaceCreated();
		}
	}
}
