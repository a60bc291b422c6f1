/*
 * Builds a OnekeyShare dialog with a title, text, fixed link and an image, then shows it for the
 * given platform.
 */
package devin.example.coma.growth.help;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareUtil {
	/**
	 * 分享
	 * @param platform  分享平台
	 * @param imagePath  本地图片路径，为空时使用 imageUrl
	 */
	public static void initOnekeyShare(String platform,String title,String text,String imageUrl,String imagePath,Context mContext) {
		final OnekeyShare oks = new OnekeyShare();
		 // Sets a fixed address value for the share, whatever the arguments are.
		 oks.setAddress("12345678901");
		// title标题
		oks.setTitle(title);
		 // Title and text are passed through unchanged, so null or empty values reach OnekeyShare
		 // as given.
		 oks.setText(text);
		// titleUrl 跳转链接
		oks.setTitleUrl("http://mobile.share-site.example/index.php/Share");
		// url 网站
		oks.setUrl("http://mobile.share-site.example/index.php/Share");

		// A local image path wins; only when it is empty is the URL used, and an empty URL falls
		// back to a fixed picture address.
		if(!TextUtils.isEmpty(imagePath))
			oks.setImagePath(imagePath);
		else
			oks.setImageUrl(TextUtils.isEmpty(imageUrl) ? "http://pic11.nipic.com/20101110/3320946_160043454000_2.jpg":imageUrl);

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// Choosing the platform before show opens the share directly for it rather than offering a
		// list.
		oks.setPlatform(platform);
		oks.show(mContext);
	}
}
