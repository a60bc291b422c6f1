/*
 * Sends asynchronous HTTP GET requests through one shared AsyncHttpClient, handing responses to
 * the caller's handler; each method differs only in which base address it prepends.
 */
package devin.example.coma.growth.help;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 网络访问工具类
 * 
 */
public class HelpNetWorkUtils {

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 *get请求
	 *
	 */
	public static void get(String url,ResponseHandlerInterface responseHandler){
		// A slash is inserted after the port, so url should be a relative path without a leading
		// slash.
		client.get("http://203.0.113.10:8080/"+url,responseHandler);
	}
	public static void getImage(String url,ResponseHandlerInterface responseHandler){
		// No slash is inserted here, so url must begin with "/" to form a valid path.
		client.get("http://203.0.113.11:8081"+url,responseHandler);
	}
	public static void getLocation(String url,ResponseHandlerInterface responseHandler){
		// The caller supplies the complete URL; nothing is prepended.
		client.get(url,responseHandler);
	}
}
