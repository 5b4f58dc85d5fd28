package com.brameria.mmtestdrive.choosepic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 本地图片加载：按 ImageView 大小压缩解码，内存缓存，threadCount 个线程从任务队列取任务(FIFO/LIFO)
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader instance;

	private final LruCache<String, Bitmap> lruCache;
	private final LinkedBlockingDeque<Runnable> tasks = new LinkedBlockingDeque<Runnable>();
	private final Type type;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		this.type = type;
		lruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		for (int i = 0; i < threadCount; i++) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					while (true) {
						try {
							(ImageLoader.this.type == Type.LIFO ? tasks.takeLast() : tasks.takeFirst()).run();
						} catch (InterruptedException e) {
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			thread.setDaemon(true);
			thread.start();
		}
	}

	public static ImageLoader getInstance(int threadCount, Type type) {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader(threadCount, type);
				}
			}
		}
		return instance;
	}

	/** 把 path 的图片显示到 imageView；复用的 imageView 只显示最后一次请求的图片 */
	public void loadImage(final String path, final ImageView imageView) {
		imageView.setTag(com.brameria.mmtestdrive.R.id.id_item_image, path);
		Bitmap bitmap = lruCache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(null);
		final int size = imageView.getWidth() > 0 ? imageView.getWidth()
				: imageView.getResources().getDisplayMetrics().widthPixels / 3;
		tasks.add(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = decode(path, size);
				if (bm == null) {
					return;
				}
				lruCache.put(path, bm);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag(com.brameria.mmtestdrive.R.id.id_item_image))) {
							imageView.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}

	/** 按边长 size 计算采样率后解码 */
	private static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
