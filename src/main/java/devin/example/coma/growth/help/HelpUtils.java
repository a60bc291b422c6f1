/*
 * Shared helpers that set the action bar title and back button, read the msg field of a server
 * JSON reply, and check the format of a phone number.
 */
package devin.example.coma.growth.help;

import android.app.ActionBar;
import android.app.Activity;

import com.alibaba.fastjson.JSON;

import java.util.regex.Pattern;

public class HelpUtils {

	/**
	 * 标题栏返回按钮的点击回调
	 */
	public interface TBarOnListener {
		void btnOnClick();
	}

	/**
	 * 标题栏: 显示标题和返回按钮(ActionBar的home键), 点击返回时调用 listener.btnOnClick()
	 * (home键的点击由BaseActivity.onOptionsItemSelected转给listener)
	 */
	public static void initToolBar(Activity activity, TBarOnListener listener, String title) {
		// getActionBar returns null when the activity's theme has no action bar, so these helpers
		// need a theme that provides one.
		ActionBar actionBar = activity.getActionBar();
		actionBar.setTitle(title);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * 标题栏: 只显示标题, isHideBack为true时不显示返回按钮
	 */
	public static void initToolBar(Activity activity, String title, boolean isHideBack) {
		ActionBar actionBar = activity.getActionBar();
		actionBar.setTitle(title);
		actionBar.setDisplayHomeAsUpEnabled(!isHideBack);
	}

	/**
	 * 服务器返回的提示语: {"result":..., "msg":"提示语"} 中的 msg
	 */
	public static String getVoodaHint(String result) {
		// parseObject throws on text that is not a JSON object, and a reply without msg gives
		// null.
		return JSON.parseObject(result).getString("msg");
	}

	/**
	 * 大陆手机号: 11位, 1开头, 第二位3-9
	 */
	public static boolean isMobileNO(String mobiles) {
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}
}
