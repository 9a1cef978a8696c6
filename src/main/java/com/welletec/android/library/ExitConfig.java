/*
 * The defaults (no title, no message, action 0) raise the back signal at once, with no dialog.
 */
package com.welletec.android.library;

/**
 * What Back does: with a title and a message it asks first; action 1 finishes the activity, any
 * other action raises the back signal.
 */
class ExitConfig
{
	String title = null;
	String message = null;
	int action = 0;
}
