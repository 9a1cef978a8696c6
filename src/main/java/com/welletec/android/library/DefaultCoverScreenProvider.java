package com.welletec.android.library;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public final class DefaultCoverScreenProvider
{
	private ImageView coverImage;
	
	public final void hide(CoverView cover)
	{
		Log.i("FatApps", "DefaultCoverScreenProvider: hide");
		if (coverImage != null)
		{
			cover.removeView(coverImage);
			coverImage = null;
		}
	}
	public final void show(CoverView cover, String name)
	{
		Log.i("FatApps", "DefaultCoverScreenProvider: show " + name + " (ignored)");

		if (coverImage == null)
		{
			InputStream is;
			FatAppActivity activity = Gateway.getActivity();
			coverImage = new ImageView(activity);
			AssetManager assets = activity.getAssets();
			try 
			{
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Example: 480x800 gives 1.5 and about 1.67, so the @2x image is used; 320x480
				// gives 1.0 and 1.0, so Default.png is used.
				if (dm.widthPixels/320.0f >= 1.5f
						&& dm.heightPixels/480.0f >= 1.5f)
				{
					is = assets.open("Default@2x.png");
				}
				else
				{
					is = assets.open("Default.png");
				}
				Bitmap coverBitmap = BitmapFactory.decodeStream(is);
				is.close();
				coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				coverImage.setBackgroundColor(Color.BLACK);
				coverImage.setImageBitmap(coverBitmap);
				cover.addView(coverImage, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
			}
			catch (IOException e)
			{
				// The ImageView created above stays in coverImage without being added, so later
				// show calls do nothing until hide clears it.
				e.printStackTrace();
			}
		}
	}
}
