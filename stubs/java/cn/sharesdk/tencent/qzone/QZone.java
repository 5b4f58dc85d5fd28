// Stand-in for ShareSDK 2.x (cn.sharesdk.tencent.qzone.QZone): the QZone share platform of the stand-in share service.
package cn.sharesdk.tencent.qzone;

import android.content.Context;
import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
