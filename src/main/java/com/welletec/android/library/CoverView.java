/*
 * Layout that stacks a GL game surface beneath an optional full-screen cover image. The GL view is
 * built lazily by scheduleCoverRemoval, or rebuilt when onConfigChosen supplies a new EGL config.
 * It is inserted at index 0, so cover images stay drawn above it. Removal of coverImage is
 * deferred three seconds through Gateway and guarded by the generation counter, which
 * incrementGeneration bumps to cancel removals still pending. showCover and hideCover delegate to
 * DefaultCoverScreenProvider, which keeps its own image separate from coverImage.
 */
package com.welletec.android.library;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public final class CoverView extends RelativeLayout
{
	ImageView coverImage;
	
	/**
	 * Compared by CoverRemovalTask with the value captured when the removal was queued.
	 */
	int generation = 0;

	private EglConfigInfo glConfig;
	private GameSurfaceView glView;
	
	private DefaultCoverScreenProvider coverProvider = new DefaultCoverScreenProvider();
	
	public CoverView()
	{
		super(Gateway.getActivity());
	}
	
	private void createGLView()
	{
		// With no chosen config yet, a fresh EglConfigInfo is used and the surface view is told it
		// is the default.
		boolean defaultConfig = (glConfig == null);
		EglConfigInfo glcfg = glConfig;

		if (defaultConfig)
			glcfg = new EglConfigInfo();

		Log.i("FatApps", "Creating GLView with attributes" + glcfg);

		glView = new GameSurfaceView(Gateway.getActivity(), glcfg, defaultConfig);
		// Index 0 makes the surface the first child drawn, below any image added afterwards.
		this.addView(glView, 0);
	}
	
	public final void hideCover()
	{
		Log.i("ViewManager", "hideCover");
		if (coverProvider != null)
		{
			coverProvider.hide(this);
		}
	}
	public final void onConfigChosen(int reqSfc, EglConfigInfo eglConfig)
	{
		Log.i("Framework", "Chosen EGL config uses SurfaceFormat " + eglConfig.getScore() + " instead of " + reqSfc);

		this.glConfig = eglConfig;
		// The old surface is dropped; a new one is built now only if the activity has started,
		// otherwise the next scheduleCoverRemoval builds it because glView is null.
		this.removeView(glView);
		this.glView = null;

		if (Gateway.getActivity().started)
			createGLView();
	}
	/**
	 * Assigns a new ImageView to coverImage; if the asset cannot be opened, coverImage ends up
	 * null, so scheduleCoverRemoval queues no removal.
	 */
	public final void showCoverImage(String name)
	{
		FatAppActivity activity = Gateway.getActivity();
		coverImage = new ImageView(activity);
		AssetManager assets = activity.getAssets();
		try 
		{
			InputStream is = assets.open(name);
			Bitmap coverBitmap = BitmapFactory.decodeStream(is);
			is.close();
			coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			coverImage.setBackgroundColor(Color.BLACK);
			coverImage.setImageBitmap(coverBitmap);
			this.addView(coverImage, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			coverImage = null;
		}
	}
	public final void scheduleCoverRemoval()
	{
		if (coverImage != null)
		{
			// The current generation is captured, so an incrementGeneration within the 3000 ms
			// turns this removal into a no-op.
			Gateway.queueDelayedEvent(new CoverRemovalTask(this, generation), 3000);
		}
		if (glView == null)
		{
			createGLView();
		}
	}
	public final void showCover(String name)
	{
		Log.i("ViewManager", "showCover");
		// Skipped while an image from showCoverImage is still attached.
		if (coverImage == null && coverProvider != null)
		{
			coverProvider.show(this, name);
		}
	}
	public final void resumeRendering()
	{
		Log.i("ViewManager", "resumeRendering");
		// Does nothing until createGLView has built the surface.
		if (glView != null)
			glView.onResume();
	}
	public final void pauseRendering()
	{
		Log.i("ViewManager", "pauseRendering");
		if (glView != null)
			glView.onPause();
	}
	public final void incrementGeneration()
	{
		generation++;
	}
}
