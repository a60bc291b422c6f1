/*
 * Thin wrapper that forwards info messages to android.util.Log.
 */
package devin.example.coma.growth.help;

import android.util.Log;

public class VDLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
