/*
 * Holds shared network settings: a fixed encoding name and proxy values that can be changed.
 */
package devin.example.coma.growth.help;

public class VDConstant {
	// 网络编码
	public static final String ENCODING = "UTF-8";
	public static String PROXY_IP = "";
	/**
	 * Not final and not initialized, so it starts at 0 until some code assigns it.
	 */
	public static int PROXY_PORT;
}
