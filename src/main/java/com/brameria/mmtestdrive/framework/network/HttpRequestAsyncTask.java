package com.brameria.mmtestdrive.framework.network;

import android.os.AsyncTask;
import android.util.Log;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs a Request's form fields to the server in the background, parses the answer with the
 * request's parser on the worker thread and hands the result to the listener on the main thread.
 * The result is null when the call fails.
 */
public class HttpRequestAsyncTask extends AsyncTask<Request, Void, BaseResponse> {
	private static final String tag = "HttpRequestAsyncTask";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private OnCompleteListener<?> onCompleteListener;
	private String resultString;

	public HttpRequestAsyncTask(OnCompleteListener<?> onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	@Override
	protected BaseResponse doInBackground(Request... params) {
		Request request = params[0];
		// 按接口定义的次数尝试
		int retryNumber = Math.max(1, request.getServerInterfaceDefinition().getRetryNumber());
		for (int i = 0; i < retryNumber && resultString == null; i++) {
			try {
				resultString = post(request.getUrl(), request.getParamsMap());
			} catch (IOException e) {
				Log.i(tag, "request failed: " + request.getUrl() + " " + e);
			}
		}
		if (resultString == null) {
			return null;
		}
		try {
			return request.getJsonParser().parse(resultString);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onPostExecute(BaseResponse result) {
		if (onCompleteListener != null) {
			((OnCompleteListener) onCompleteListener).onComplete(result, resultString);
		}
	}

	/**
	 * POST 表单（application/x-www-form-urlencoded，UTF-8），返回响应体
	 */
	private static String post(String url, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		byte[] data = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 读取响应体（UTF-8）；非 200 视为失败
	 */
	public static String readResponse(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + code);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		in.close();
		return baos.toString("UTF-8");
	}

	/**
	 * 请求完成回调（主线程）
	 */
	public interface OnCompleteListener<T> {
		/**
		 * @param result
		 *            解析后的结果，请求失败时为 null
		 * @param resultString
		 *            服务器返回的原始字符串，请求失败时为 null
		 */
		void onComplete(T result, String resultString);
	}
}
