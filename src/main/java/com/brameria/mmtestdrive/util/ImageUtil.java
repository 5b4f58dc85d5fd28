/*
 * Loads image files as downsampled Bitmaps and shrinks them for display or upload. decode samples
 * by powers of two against a target width and reads the file twice, once for bounds and once for
 * pixels. compressImage then lowers JPEG quality in steps of 10 until the encoded bytes fit
 * MAX_SIZE, while parseBitmapToSD scales to an exact width and writes a quality-90 JPEG under
 * Constants.FILE_PATH_PHOTO.
 */
package com.brameria.mmtestdrive.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brameria.mmtestdrive.contant.Constants;

/**
 * 图片压缩
 */
public class ImageUtil {

	/** compressImage 压缩后的最大字节数 */
	private static final int MAX_SIZE = 100 * 1024;

	/**
	 * 按屏幕宽度缩小并把质量压到100K以内，用于头像、车辆照片等
	 * 
	 * @param filePath 图片路径
	 * @param fileName 图片名称
	 */
	public static Bitmap compressImage(Context context, String filePath, String fileName)
			throws FileNotFoundException {
		Bitmap bitmap = decode(filePath, DensityUtil.getWidth(context));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps down through 100, 90 and so on, to 10 at the lowest; if the encoding at 10
		// is still over MAX_SIZE, it is used anyway.
		while (baos.size() > MAX_SIZE && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// The first encoding already fit, so the decoded bitmap is returned without a re-decode
		// round trip.
		if (quality == 100) {
			return bitmap;
		}
		Bitmap result = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		if (result == null) {
			return bitmap;
		}
		// The source is recycled only after the re-decoded copy exists; if that decode fails, the
		// source is kept and returned instead.
		bitmap.recycle();
		return result;
	}

	/**
	 * 只按屏幕宽度缩小、不降低质量（证件照需要看清文字）
	 */
	public static Bitmap compressImage2(Context context, String filePath, String fileName)
			throws FileNotFoundException {
		return decode(filePath, DensityUtil.getWidth(context));
	}

	/**
	 * 按宽度等比例压缩后保存到 SD 卡，返回保存的路径；失败时返回原路径
	 */
	public static String parseBitmapToSD(String filePath, int width) {
		try {
			Bitmap bitmap = decode(filePath, width);
			// decode samples only by powers of two, so the width can still exceed the target. For
			// example, a 3000px image with a target of 800 samples by 2 to 1500, then scales to
			// 800 with the height in proportion.
			if (bitmap.getWidth() > width) {
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width,
						bitmap.getHeight() * width / bitmap.getWidth(), true);
				bitmap.recycle();
				bitmap = scaled;
			}
			File dir = new File(Constants.FILE_PATH_PHOTO);
			dir.mkdirs();
			// The timestamp in the name keeps successive uploads from overwriting each other.
			File file = new File(dir, "upload_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream fos = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			} finally {
				fos.close();
			}
			bitmap.recycle();
			return file.getAbsolutePath();
		} catch (IOException e) {
			// Only IOException is caught, including FileNotFoundException from decode; on failure
			// the caller gets filePath back unchanged.
			e.printStackTrace();
			return filePath;
		}
	}

	/**
	 * 以2的倍数采样读取图片，采样后宽度不小于 reqWidth 且尽量接近它
	 */
	private static Bitmap decode(String filePath, int reqWidth) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeStream(filePath, options);
		int sample = 1;
		// Doubles the sample while the next halving still reaches reqWidth. A reqWidth of 0 or
		// less, or bounds that failed to decode (outWidth -1), keep the sample at 1.
		while (reqWidth > 0 && options.outWidth / (sample * 2) >= reqWidth) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = decodeStream(filePath, options);
		if (bitmap == null) {
			throw new FileNotFoundException("not an image: " + filePath);
		}
		return bitmap;
	}

	private static Bitmap decodeStream(String filePath, BitmapFactory.Options options)
			throws FileNotFoundException {
		InputStream in = new FileInputStream(filePath);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
