/*
 * One three-axis accelerometer sample; InputHandler stores each axis negated and divided by
 * standard gravity.
 */
package com.welletec.android.library;

public final class AccelerometerData
{
	public float accelX;
	public float accelY;
	public float accelZ;
}
