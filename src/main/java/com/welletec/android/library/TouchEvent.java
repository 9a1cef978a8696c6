package com.welletec.android.library;

import android.view.MotionEvent;

/**
 * Copies the time, action and pointer-0 position out of a MotionEvent for later dispatch.
 */
public final class TouchEvent
{
	final float touchX;
	final float touchY;
	
	final int action;
	final float eventTime;
	
	TouchEvent(final MotionEvent event, int action)
	{
		// Milliseconds become seconds, so 12345 ms becomes 12.345.
		this.eventTime = event.getEventTime() / 1000.0f;
		this.action = action;

		// Only the pointer with id 0 is reported; the origin is used if it is absent
		final int ptrIndex = event.findPointerIndex(0);
		
		if(ptrIndex != -1){
			this.touchX = event.getX(ptrIndex);
			this.touchY = event.getY(ptrIndex);
		}
		else{
			this.touchX = 0;
			this.touchY = 0;
		}
	}
}
