/*
 * Stand-in for the GPU and GLSurfaceView's GL thread (Robolectric's EGL cannot load, and its GL
 * thread never reaches the renderer): an EGL10 with a fixed list of configs, and the thread's
 * calls on the current GLSurfaceView's config chooser and renderer.
 */
package com.welletec.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.robolectric.util.ReflectionHelpers;

public final class GlThreadStandIn {
	private static final int[] ATTRIBUTES = {
		EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
		EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE
	};
	/** The configs this GPU offers, as sizes in the order of ATTRIBUTES. */
	private static final int[][] CONFIGS = {
		{5, 6, 5, 0, 16, 0}, {8, 8, 8, 8, 24, 8}, {8, 8, 8, 0, 24, 0}, {4, 4, 4, 4, 16, 0}, {5, 5, 5, 1, 16, 0}, {3, 3, 2, 0, 0, 0}
	};

	private static final class Config extends EGLConfig {
		final int[] sizes;

		Config(int[] sizes) {
			this.sizes = sizes;
		}
	}

	private static final EGLDisplay DISPLAY = new EGLDisplay() {};

	/** The calls that GLSurfaceView's config choosers make; this GPU offers nothing else. */
	public static final class Egl implements EGL10 {
		/**
		 * Matches come in list order and only the six sizes are compared. EGL also filters on
		 * every other attribute and sorts matches by its caveat and colour-depth rules.
		 */
		public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count) {
			return choose(attributes, configs, size, count);
		}
		public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
			return choose(new int[] {EGL10.EGL_NONE}, configs, size, count);
		}
		/**
		 * Only the six sizes are known here; any other attribute gives false with value unchanged,
		 * where EGL answers every defined config attribute.
		 */
		public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
			for (int i = 0; i < ATTRIBUTES.length; i++) {
				if (ATTRIBUTES[i] == attribute) {
					value[0] = ((Config) config).sizes[i];
					return true;
				}
			}
			return false;
		}
		private static UnsupportedOperationException none() {
			return new UnsupportedOperationException("not offered by the GPU stand-in");
		}
		public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { throw none(); }
		public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { throw none(); }
		public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { throw none(); }
		public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { throw none(); }
		public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { throw none(); }
		public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { throw none(); }
		public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { throw none(); }
		public EGLContext eglGetCurrentContext() { throw none(); }
		public EGLDisplay eglGetCurrentDisplay() { throw none(); }
		public EGLSurface eglGetCurrentSurface(int r) { throw none(); }
		public EGLDisplay eglGetDisplay(Object d) { throw none(); }
		public int eglGetError() { throw none(); }
		public boolean eglInitialize(EGLDisplay d, int[] v) { throw none(); }
		public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { throw none(); }
		public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { throw none(); }
		public String eglQueryString(EGLDisplay d, int n) { throw none(); }
		public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { throw none(); }
		public boolean eglReleaseThread() { throw none(); }
		public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { throw none(); }
		public boolean eglTerminate(EGLDisplay d) { throw none(); }
		public boolean eglWaitGL() { throw none(); }
		public boolean eglWaitNative(int e, Object b) { throw none(); }
	}

	/** Each config with at least the requested sizes, in list order. */
	private static boolean choose(int[] attributes, EGLConfig[] configs, int size, int[] count) {
		// With size 0 the count stays 0, whereas EGL given null configs reports how many match.
		count[0] = 0;
		for (int[] sizes : CONFIGS) {
			boolean match = true;
			for (int a = 0; attributes[a] != EGL10.EGL_NONE; a += 2) {
				for (int i = 0; i < ATTRIBUTES.length; i++) {
					match &= ATTRIBUTES[i] != attributes[a] || sizes[i] >= attributes[a + 1];
				}
			}
			if (match && count[0] < size) {
				configs[count[0]++] = new Config(sizes);
			}
		}
		return true;
	}

	private final Activity activity;
	private GLSurfaceView.Renderer renderer;

	public GlThreadStandIn(Activity activity) {
		this.activity = activity;
	}

	private static GLSurfaceView find(View view) {
		if (view instanceof GLSurfaceView) {
			return (GLSurfaceView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GLSurfaceView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Creates the surface with the chooser's config, then sizes it. A view that the main looper
	 * replaces meanwhile (a rejected config) is dropped for the new one, as its thread ends.
	 */
	public void surface(int width, int height) {
		GLSurfaceView view;
		do {
			view = find(activity.getWindow().getDecorView());
			GLSurfaceView.EGLConfigChooser chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
			renderer = ReflectionHelpers.getField(view, "mRenderer");
			// The GL object is null in every renderer call, unlike GLSurfaceView, which passes its
			// GL10.
			renderer.onSurfaceCreated(null, chooser.chooseConfig(new Egl(), DISPLAY));
			shadowOf(Looper.getMainLooper()).idle();
		} while (find(activity.getWindow().getDecorView()) != view);
		renderer.onSurfaceChanged(null, width, height);
	}

	/** Draws one frame, then lets the main looper run what the frame posted. */
	public void frame() {
		renderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
