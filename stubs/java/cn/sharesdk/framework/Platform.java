// Stand-in for ShareSDK 2.x (cn.sharesdk.framework.Platform): a share platform. The stand-in share service keeps
// the last share and reports every share and authorisation as completed to the PlatformActionListener (posted to
// the main thread).
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	/** onComplete 的 action */
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	/** 分享内容 */
	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public HashMap<String, Object> toMap() {
			return new HashMap<String, Object>(params);
		}
	}

	private static ShareParams lastShare;

	private final Context context;
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public abstract String getName();

	public void SSOSetting(boolean disable) {
		ssoDisabled = disable;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/**
	 * Completes at once with an empty result map, whereas the library's authorize runs a real
	 * authorisation flow that can also end in onError or onCancel.
	 */
	public void authorize() {
		complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
	}

	public void share(ShareParams params) {
		synchronized (Platform.class) {
			lastShare = params;
		}
		// Every share succeeds here and nothing is sent anywhere, whereas the library's share can
		// also report onError or onCancel.
		complete(ACTION_SHARE, params.toMap());
	}

	/** 最近一次分享的内容 */
	public static synchronized ShareParams getLastShare() {
		return lastShare;
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		});
	}
}
