/*
 * A GL surface view that sends touch events to the activity's input handler. It derives a pixel
 * format from the requested config and gives that format both to the surface and to the
 * ConfigChooser as its target score, so the renderer can verify the config EGL actually picked.
 */
package com.welletec.android.library;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public final class GameSurfaceView extends GLSurfaceView {
	private final InputHandler touchHandler;
	private int pixelFormat;
	//	When force32Bits is set the surface uses a transparent format
	//	instead of one derived from the requested config.
    public GameSurfaceView(FatAppActivity activity, EglConfigInfo config, boolean force32Bits) {
        super(activity);
        touchHandler = activity.sensorListener;
		if (force32Bits) {
			pixelFormat = PixelFormat.TRANSPARENT;
		}
		else {
			// For example, an R8 G8 B8 A0 config gives RGB_888, and the chosen config must score
			// the same value to be accepted.
			pixelFormat = config.getScore();
		}
		getHolder().setFormat(pixelFormat);
		
        ConfigChooser chooser =  new ConfigChooser(config, pixelFormat);
        setEGLConfigChooser(chooser);    
        
        setRenderer(new GameRenderer(chooser));
    }

	@Override
	public final boolean onTouchEvent( final MotionEvent event ) {
		return touchHandler.onTouchEvent(event);
	}
}
