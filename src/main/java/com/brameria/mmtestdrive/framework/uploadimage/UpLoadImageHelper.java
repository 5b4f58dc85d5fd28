package com.brameria.mmtestdrive.framework.uploadimage;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 上传图片：以 multipart/form-data POST 请求的参数（info、auth）和文件到请求的地址，在后台线程解析结果，
 * 在主线程回调。
 */
public class UpLoadImageHelper {
	private static final String tag = "UpLoadImageHelper";
	private static final String BOUNDARY = "----MMTestDriveFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";
	private static UpLoadImageHelper upLoadImageHelper;

	private UpLoadImageHelper() {
	}

	public static synchronized UpLoadImageHelper getInstance(Context context) {
		if (upLoadImageHelper == null) {
			upLoadImageHelper = new UpLoadImageHelper();
		}
		return upLoadImageHelper;
	}

	/**
	 * 上传一张图片
	 */
	public <T extends BaseResponse> void upLoadingImage(final Request request, final FormFile formFile,
			final OnUploadImageCompleteListener<T> listener) {
		new AsyncTask<Void, Void, T>() {
			private boolean failed;

			@SuppressWarnings("unchecked")
			@Override
			protected T doInBackground(Void... params) {
				try {
					String result = post(request, Collections.singletonList(formFile));
					return (T) request.getJsonParser().parse(result);
				} catch (Exception e) {
					Log.i(tag, "upload failed: " + e);
					failed = true;
					return null;
				}
			}

			@Override
			protected void onPostExecute(T result) {
				if (listener == null) {
					return;
				}
				if (failed) {
					listener.onUploadImageFailed();
				} else {
					listener.onUploadImageSuccess(result);
				}
			}
		}.execute();
	}

	/**
	 * 上传多张图片
	 */
	public void upLoadingImageArray(final Request request, final List<FormFile> formFiles,
			final OnUploadImageArrayCompleteListener listener) {
		new AsyncTask<Void, Void, SubBaseResponse>() {
			private boolean failed;

			@Override
			protected SubBaseResponse doInBackground(Void... params) {
				try {
					String result = post(request, formFiles);
					return (SubBaseResponse) request.getJsonParser().parse(result);
				} catch (Exception e) {
					Log.i(tag, "upload failed: " + e);
					failed = true;
					return null;
				}
			}

			@Override
			protected void onPostExecute(SubBaseResponse result) {
				if (listener == null) {
					return;
				}
				if (failed) {
					listener.onUploadImageArrayFailed();
				} else {
					listener.onUploadImageArraySuccess(result);
				}
			}
		}.execute();
	}

	/**
	 * 以 multipart/form-data 发送请求参数和文件，返回响应体
	 */
	private static String post(Request request, List<FormFile> formFiles) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> entry : request.getParamsMap().entrySet()) {
			out.write(("--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
					+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
					+ (entry.getValue() == null ? "" : entry.getValue()) + LINE_END).getBytes("UTF-8"));
		}
		for (FormFile formFile : formFiles) {
			out.write(("--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"" + formFile.getParameterName()
					+ "\"; filename=\"" + formFile.getFileName() + "\"" + LINE_END
					+ "Content-Type: " + formFile.getContentType() + LINE_END + LINE_END).getBytes("UTF-8"));
			InputStream in = formFile.getInStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.write(LINE_END.getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
		byte[] data = out.toByteArray();
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(data.length);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			return HttpRequestAsyncTask.readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 多张图片上传完成回调（主线程）
	 */
	public interface OnUploadImageArrayCompleteListener {
		void onUploadImageArraySuccess(SubBaseResponse response);

		void onUploadImageArrayFailed();
	}

	/**
	 * 单张图片上传完成回调（主线程）
	 */
	public interface OnUploadImageCompleteListener<T> {
		void onUploadImageSuccess(T result);

		void onUploadImageFailed();
	}
}
