/*
 * Buffers accelerometer, window-focus and touch input arriving from the sensor and UI callbacks,
 * and hands it to Gateway when dispatchInput is called. Only the latest accelerometer sample is
 * kept, focus is reported only when it changes, and touches wait in a bounded queue. The buffers
 * are guarded by this object's lock. accelerometerEnabled gates all input, and touchEnabled
 * additionally gates touches.
 */
package com.welletec.android.library;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public final class InputHandler implements SensorEventListener
{
	public	int pointerState;
	public	boolean touchEnabled = false;

	private	boolean accelerometerEnabled = true;	/* Input processing is disabled while false; queued touches are dropped. */

	private AccelerometerData accelerometerData = null;
	/**
	 * offer returns false once 32 touches are waiting, so further touches are dropped until
	 * dispatch drains the queue.
	 */
	private Queue	touchQueue = new ArrayBlockingQueue(32);
	private synchronized void enqueue(TouchEvent te)
	{
		touchQueue.offer(te);
	}
	private synchronized void clearTouchQueue()
	{
		touchQueue.clear();
	}
	private boolean touchDown = false;
	private boolean lastWindowFocus = false;
	private boolean windowFocus = false;

	/**
	 * Hands over the pending sample and clears it, so each reading is dispatched at most once.
	 */
	private	synchronized AccelerometerData takeAccelerometer()
	{
		final AccelerometerData ad = accelerometerData;
		accelerometerData = null;
		return ad;
	}
	private	synchronized String currentTag()
	{
		return null;
	}
	private synchronized TouchEvent pollTouch()
	{
		return (TouchEvent) touchQueue.poll();
	}
	public final void clearIfDisabled()
	{
		if (touchEnabled == false)
			this.clearTouchQueue();
	}
	public final void setAccelerometerEnabled(boolean enabled)
	{
		accelerometerEnabled = enabled;
		if (accelerometerEnabled == false)
			clearTouchQueue();
	}
	public final void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
	/**
	 * One AccelerometerData is reused until dispatch takes it, so later events overwrite earlier
	 * ones. Each axis is divided by standard gravity and negated: a reading of 9.80665 on X
	 * becomes -1.0.
	 */
	public final synchronized void onSensorChanged(SensorEvent event)
	{
		if (accelerometerEnabled)
		{
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			{
				if (accelerometerData == null)
					accelerometerData = new AccelerometerData();
				accelerometerData.accelX = -(event.values[0] / SensorManager.GRAVITY_EARTH);
				accelerometerData.accelY = -(event.values[1] / SensorManager.GRAVITY_EARTH);
				accelerometerData.accelZ = -(event.values[2] / SensorManager.GRAVITY_EARTH);
			}
		}
	}
	public final boolean onTouchEvent(MotionEvent event)
	{
		final int rawAction = event.getAction();
		// The bits above the pointer-id shift give the pointer index and ACTION_MASK keeps the
		// base action; for example, 0x0106 is a pointer-up of index 1.
		final int pointerIndex = rawAction >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int action = MotionEvent.ACTION_MASK & rawAction;

		// The down is tracked even while input is disabled, so the moves and up that follow are
		// still followed.
		if (action == MotionEvent.ACTION_DOWN)
		{
			touchDown = true;
			if (accelerometerEnabled && touchEnabled)
			{
				final TouchEvent te = new TouchEvent(event, action);
				this.enqueue(te);
			}
		}
		else if (touchDown) // Only handle sub-actions if there was a down
		{
			// Lifting pointer index 0 while other fingers stay down is reported as an up of the
			// primary touch.
			if (action == MotionEvent.ACTION_POINTER_UP && pointerIndex == 0)
			{
				action = MotionEvent.ACTION_UP;
			}
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_MOVE)
			{
				// An up or cancel ends the gesture; a move keeps it going.
				touchDown = action == MotionEvent.ACTION_MOVE;

				// Only events for pointer index 0 are queued.
				if (accelerometerEnabled && pointerIndex == 0)
				{
					if (touchEnabled)
					{
						final TouchEvent te = new TouchEvent(event, action);
						this.enqueue(te);
					}
				}
			}
		}
		return true;
	}
	public final void dispatchInput()
	{
		// Touches queued before input was disabled are discarded rather than delivered.
		if (accelerometerEnabled == false || touchEnabled == false)
			clearTouchQueue();
		AccelerometerData ad = takeAccelerometer();
		if (ad != null)
		{
			Gateway.inputAccelerometerUpdate(ad.accelX, ad.accelY, ad.accelZ);
		}
		// The field is read once so the comparison and the report use the same value;
		// lastWindowFocus starts false, so an initial false is never reported.
		final boolean windowFocus = this.windowFocus;
		if (lastWindowFocus != windowFocus)
		{
			Gateway.inputWindowFocus(windowFocus);
			lastWindowFocus = windowFocus;
		}
		currentTag();
		// Drains every queued touch in arrival order, taking the lock once per poll so the UI
		// thread can keep enqueueing meanwhile.
		while (true)
		{
			final TouchEvent te = pollTouch();
			if (te == null)
				break;
			Gateway.inputTouchEvent(te.eventTime, te.action, te.touchX, te.touchY);
		}
	}
	public final synchronized void setWindowFocus(boolean hasFocus)
	{
		windowFocus = hasFocus;
	}

}
