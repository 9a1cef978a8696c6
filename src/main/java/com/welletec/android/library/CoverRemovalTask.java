/*
 * Delayed task that removes a CoverView's cover image only if the view's generation still equals
 * the one captured at scheduling.
 */
package com.welletec.android.library;

final class CoverRemovalTask implements Runnable
{
	private final int generation;
	private CoverView cover;

	CoverRemovalTask(CoverView cv, int gen)
	{
		cover = cv;
		generation = gen;
	}
	public final void run()
	{
		// A generation bump since scheduling, or an image already removed, makes the run do
		// nothing.
		if (generation == cover.generation && cover.coverImage != null)
		{
			cover.removeView(cover.coverImage);
			cover.coverImage = null;
		}
	}
}
