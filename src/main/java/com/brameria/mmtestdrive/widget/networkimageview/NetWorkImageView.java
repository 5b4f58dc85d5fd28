/*
 * ImageView that loads URLs through Picasso and shows a default drawable while loading, on error,
 * or for a blank URL. Rounded corners come only from XML attributes, so the code-only constructor
 * leaves them off. When enabled, onDraw clips the canvas to a rounded rectangle the size of the
 * view before the image is drawn.
 */
package com.brameria.mmtestdrive.widget.networkimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brameria.mmtestdrive.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * 用Picasso加载网络图片的ImageView；isShowRoundCorner 为true时按 roundWidth/roundHeight 画圆角
 */
public class NetWorkImageView extends ImageView {

	private boolean isShowRoundCorner = false;
	private float roundWidth;
	private float roundHeight;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public NetWorkImageView(Context context) {
		super(context);
	}

	public NetWorkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NetWorkImageView);
		roundWidth = a.getDimension(R.styleable.NetWorkImageView_roundWidth, 0);
		roundHeight = a.getDimension(R.styleable.NetWorkImageView_roundHeight, 0);
		isShowRoundCorner = a.getBoolean(R.styleable.NetWorkImageView_isShowRoundCorner, false);
		a.recycle();
	}

	/**
	 * 加载图片，加载中和失败时显示 defaultResId
	 */
	public void loadBitmap(String url, int defaultResId) {
		loadBitmap(url, defaultResId, false);
	}

	/**
	 * @param skipCache 为true时不读也不存缓存（头像、证件照等同一地址会换图的图片）
	 */
	public void loadBitmap(String url, int defaultResId, boolean skipCache) {
		if (url == null || url.trim().length() == 0) {
			// Cancelling first keeps an earlier request for this view from finishing later and
			// replacing the default image, as can happen in reused list rows.
			Picasso.with(getContext()).cancelRequest(this);
			setImageResource(defaultResId);
			return;
		}
		RequestCreator creator = Picasso.with(getContext()).load(url).placeholder(defaultResId)
				.error(defaultResId);
		if (skipCache) {
			// Skips the memory cache for both reading and storing, and tells the network layer not
			// to serve from its disk cache.
			creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.networkPolicy(NetworkPolicy.NO_CACHE);
		}
		creator.into(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isShowRoundCorner) {
			clipPath.reset();
			rect.set(0, 0, getWidth(), getHeight());
			// roundWidth and roundHeight are the x and y corner radii; both default to 0, which
			// gives square corners.
			clipPath.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
			// Clipping before super.onDraw rounds whatever the ImageView draws, including the
			// placeholder.
			canvas.clipPath(clipPath);
		}
		super.onDraw(canvas);
	}
}
