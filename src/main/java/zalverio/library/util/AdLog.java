/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package zalverio.library.util;

import android.util.Log;

public class AdLog
{
	public static void logInfo(String message)
	{
		Log.i("AdmobLog", message);
	}
}
