// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils): loads an image URL into an ImageView through Picasso.
package com.lidroid.xutils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class BitmapUtils {

	private Context context;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig displayConfig) {
		if (!(container instanceof ImageView)) {
			return;
		}
		ImageView imageView = (ImageView) container;
		if (TextUtils.isEmpty(uri)) {
			Picasso.with(context).cancelRequest(imageView);
			imageView.setImageDrawable(displayConfig == null ? null : displayConfig.getLoadFailedDrawable());
			return;
		}
		RequestCreator request = Picasso.with(context).load(uri);
		if (displayConfig != null && displayConfig.getLoadFailedDrawable() != null) {
			request.error(displayConfig.getLoadFailedDrawable());
		}
		request.into(imageView);
	}
}
