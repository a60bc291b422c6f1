/*
 * Sends text to the Android log at five levels, gated by the shared static showLog flag. The tag
 * comes from a string, a class's simple name or an object's class, and falls back to "debug" when
 * that is empty or null. The write methods instead put a timestamped entry in a file under
 * SaveFolder through FileUtils, whatever showLog says. All settings are public static fields
 * shared by the whole process, so changing one affects every caller.
 */
package devin.example.coma.growth.common.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Date;

public class LogUtil {
	public static final String DEFAULT_TAG = "debug";

	/**
	 * Checked on every Log call, so turning it off takes effect immediately; write ignores it.
	 */
	public static boolean showLog = true;

	public static String SaveFolder = null;
	public static String LogFileName = "HUANXIANG_log.txt";
	//最大大小 (K)
	public static int MaxLength = 5000;

	public static void v(String logText) {
		if (showLog) {
			// String.valueOf turns a null message into the text "null"; the two-argument variants
			// pass the message through unchanged.
			Log.v(DEFAULT_TAG, String.valueOf(logText));
		}
	}

	public static void v(String TAG, String logText) {
		if (showLog) {
			Log.v(StringUtils.isEmpty(TAG) ? DEFAULT_TAG : TAG, logText);
		}
	}

	public static void v(Class c, String logText) {
		if (showLog) {
			Log.v(c != null ? c.getSimpleName() : DEFAULT_TAG, logText);
		}
	}

	public static void v(Object c, String logText) {
		if (showLog) {
			Log.v(c != null ? c.getClass().getSimpleName() : DEFAULT_TAG, logText);
		}
	}

	public static void d(String logText) {
		if (showLog) {
			Log.d(DEFAULT_TAG, String.valueOf(logText));
		}
	}

	public static void d(String TAG, String logText) {
		if (showLog) {
			Log.d(StringUtils.isEmpty(TAG) ? DEFAULT_TAG : TAG, logText);
		}
	}

	public static void d(Class c, String logText) {
		if (showLog) {
			Log.d(c != null ? c.getSimpleName() : DEFAULT_TAG, logText);
		}
	}

	public static void d(Object c, String logText) {
		if (showLog) {
			Log.d(c != null ? c.getClass().getSimpleName() : DEFAULT_TAG, logText);
		}
	}

	public static void i(String logText) {
		if (showLog) {
			Log.i(DEFAULT_TAG, String.valueOf(logText));
		}
	}

	public static void i(String TAG, String logText) {
		if (showLog) {
			Log.i(StringUtils.isEmpty(TAG) ? DEFAULT_TAG : TAG, logText);
		}
	}

	public static void i(Class c, String logText) {
		if (showLog) {
			Log.i(c != null ? c.getSimpleName() : DEFAULT_TAG, logText);
		}
	}

	public static void i(Object c, String logText) {
		if (showLog) {
			Log.i(c != null ? c.getClass().getSimpleName() : DEFAULT_TAG, logText);
		}
	}

	public static void w(String logText) {
		if (showLog) {
			Log.w(DEFAULT_TAG, String.valueOf(logText));
		}
	}

	public static void w(String TAG, String logText) {
		if (showLog) {
			Log.w(StringUtils.isEmpty(TAG) ? DEFAULT_TAG : TAG, logText);
		}
	}

	public static void w(Class c, String logText) {
		if (showLog) {
			Log.w(c != null ? c.getSimpleName() : DEFAULT_TAG, logText);
		}
	}

	public static void w(Object c, String logText) {
		if (showLog) {
			Log.w(c != null ? c.getClass().getSimpleName() : DEFAULT_TAG, logText);
		}
	}

	public static void e(String logText) {
		if (showLog) {
			Log.e(DEFAULT_TAG, String.valueOf(logText));
		}
	}

	public static void e(String TAG, String logText) {
		if (showLog) {
			Log.e(StringUtils.isEmpty(TAG) ? DEFAULT_TAG : TAG, logText);
		}
	}

	public static void e(Class c, String logText) {
		if (showLog) {
			Log.e(c != null ? c.getSimpleName() : DEFAULT_TAG, logText);
		}
	}

	public static void e(Object c, String logText) {
		if (showLog) {
			Log.e(c != null ? c.getClass().getSimpleName() : DEFAULT_TAG, logText);
		}
	}

	public static void write(Throwable ex) {
		String exStr = Log.getStackTraceString(ex);
		write(exStr);
	}

	public static void write(Throwable ex, String remark) {
		String exStr = Log.getStackTraceString(ex);
		// The remark goes on its own line above the stack trace text.
		write(remark + "\n" + exStr);
	}

	public static void write(String log) {
		try {
			if (StringUtils.isEmpty(SaveFolder)) {
				// Filled in on the first write and then kept, so assigning SaveFolder beforehand
				// chooses a different folder.
				SaveFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
			}

			// Each entry starts with two CRLF breaks and a yyyy-MM-dd HH:mm:ss line, then the
			// message; any failure here is printed, not thrown.
			String logStr = "\r\n\r\n" + DateUtils.formatDate(new Date(), DateUtils.FORMAT_DATE_TIME_02) + "\r\n" + log;
			FileUtils.createFileByContent(SaveFolder, LogFileName, logStr, isAppend());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static boolean isAppend() {
		String log_Path = SaveFolder + File.separator + LogFileName;
		File logFile = new File(log_Path);
		// File.length is 0 for a missing file, so the first write appends; with MaxLength 5000 the
		// cutoff is 5,120,000 bytes, and past it append is false.
		return logFile.length() <= MaxLength * 1024;
	}


	public static String getLogUtilsTag(Class<? extends Object> clazz) {
		return DEFAULT_TAG + "." + clazz.getSimpleName();
	}
}
