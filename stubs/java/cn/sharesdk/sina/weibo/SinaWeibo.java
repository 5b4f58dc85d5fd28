// Stand-in for ShareSDK 2.x (cn.sharesdk.sina.weibo.SinaWeibo): the SinaWeibo share platform of the stand-in share service.
package cn.sharesdk.sina.weibo;

import android.content.Context;
import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
