package com.welletec.android.library;

import android.graphics.PixelFormat;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public final class EglConfigInfo
{
	public final int red, green, blue, alpha, depth, stencil;

	/**
	 * The default asks for 8-bit RGB, no alpha, a 24-bit depth buffer and no stencil.
	 */
	public EglConfigInfo() {
		red = 8;
		green = 8;
		blue = 8;
		alpha = 0;
		depth = 24;
		stencil = 0;
	}
	
	public EglConfigInfo(EGL10 egl, EGLDisplay display, EGLConfig config) {
		int[] r = new int[1];
		int[] g = new int[1];
		int[] b = new int[1];
		int[] a = new int[1];
		int[] d = new int[1];
		int[] s = new int[1];
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, r);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, g);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, b);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, a);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_DEPTH_SIZE, d);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_STENCIL_SIZE, s);
		red = r[0];
		green = g[0];
		blue = b[0];
		alpha = a[0];
		depth = d[0];
		stencil = s[0];
	}
	
	// Maps the channel sizes to an android.graphics.PixelFormat value.
	final int getScore() {
		// Any single channel above a threshold moves the whole config up a tier. For example, R8
		// G8 B8 A0 gives RGB_888, R5 G6 B5 A0 and R3 G3 B3 A0 give RGB_565, and R8 G8 B8 A8 gives
		// RGBA_8888.
		if (alpha>0) {
			if (red>5 || green>5 || blue>5 || alpha>1) {
				if (red>4 || green>4 || blue>4 || alpha>4) {
					return PixelFormat.RGBA_8888;
				}
				return PixelFormat.RGBA_4444;
			}
			return PixelFormat.RGBA_5551;
		}
		else {
			if (red>3 || green>3 || blue>2) {	// allow R=3 G=3 B=2
				if (red>5 || green>6 || blue>5) {
					return PixelFormat.RGB_888;
				}
				return PixelFormat.RGB_565;
			}
		}
		// Reached only with no alpha and R at most 3, G at most 3 and B at most 2.
		return PixelFormat.RGB_332;
	}
	
	public final String toString() {
		return "{ R "+red+" G "+green+" B "+blue+" A "+alpha+" S "+stencil+" D "+depth+"}";
	}
}
