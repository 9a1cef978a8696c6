/*
 * Picks the EGL config for the game surface, then checks whether the config actually used matches
 * the wanted pixel format. chooseConfig asks EGL for one config matching the template's colour,
 * depth and stencil sizes. If none matches, it falls back to the first config the display lists,
 * and it keeps egl and display for later use. acceptConfig scores a config and, on a mismatch,
 * queues a ConfigSelectTask for the view.
 */
package com.welletec.android.library;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

final class ConfigChooser implements GLSurfaceView.EGLConfigChooser
{
	private EglConfigInfo template;
	private EGL10 egl;
	private EGLDisplay display;
	final int targetScore;
	
	ConfigChooser(EglConfigInfo _template, int _targetScore) {
		template = _template;
		targetScore = _targetScore;
	}

	/**
	 * Relies on chooseConfig having run first, because it reads the egl and display stored there.
	 */
	public final boolean acceptConfig(EGLConfig _config) {
		boolean accept = false;
		EglConfigInfo i = new EglConfigInfo(egl, display, _config);
		if (targetScore!=i.getScore()) {
			Gateway.queueEvent(new ConfigSelectTask(this, i));
		}
		else {
			accept = true;
		}
		return accept;
	}

	@Override
	public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		this.egl = egl;
		this.display = display;
		int[] attr = {
			EGL10.EGL_RED_SIZE, template.red,
			EGL10.EGL_GREEN_SIZE, template.green,
			EGL10.EGL_BLUE_SIZE, template.blue,
			EGL10.EGL_ALPHA_SIZE, template.alpha,
			EGL10.EGL_DEPTH_SIZE, template.depth,
			EGL10.EGL_STENCIL_SIZE, template.stencil,
			EGL10.EGL_NONE
		};
		EGLConfig[] configs = new EGLConfig[1];
		int[] nconfigs = new int[1];
		egl.eglChooseConfig(display, attr, configs, 1, nconfigs);
		if (nconfigs[0]>0) {
			return configs[0];
		}
		// Fallback when nothing matches the template: take any config the display reports, or
		// return null if it reports none.
		egl.eglGetConfigs(display, configs, 1, nconfigs);
		if (nconfigs[0]>0) {
			return configs[0];
		}
		return null;
	}
}
