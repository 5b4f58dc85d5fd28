/*
 * Stand-in for the app's back end (which can't be had here): one request as the server sees it.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/** One POST: the form field "info" as JSON, the field "auth" as sent, and the uploaded files by field name. */
public final class Call {
	public final JSONObject info;
	public final String auth;
	public final Map<String, List<Upload>> files;
	public final Store store;
	/** Base URL of this server, e.g. http://127.0.0.1:8080, for the URLs it hands out. */
	public final String base;

	public Call(JSONObject info, String auth, Map<String, List<Upload>> files, Store store, String base) {
		this.info = info;
		this.auth = auth;
		this.files = files;
		this.store = store;
		this.base = base;
	}

	public String str(String key) {
		return info.getString(key);
	}

	/** Page number and size from the paging fields the app sends (page/pageNo, rows/pageSize); page 1 of 10 by default. */
	public JSONArray page(List<?> all) {
		int page = Math.max(1, intOr(1, "page", "pageNo", "pageIndex", "currentPage"));
		int rows = intOr(10, "rows", "pageSize", "pageNum", "size");
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * rows; i < all.size() && i < page * rows; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private int intOr(int dflt, String... keys) {
		for (String k : keys) {
			String v = info.getString(k);
			if (v != null && v.matches("\\d+")) {
				return Integer.parseInt(v);
			}
		}
		return dflt;
	}

	/** errCode 0 and msg "success", with the given data fields. */
	public static JSONObject ok(JSONObject data) {
		JSONObject o = data == null ? new JSONObject() : data;
		o.put("errCode", 0);
		o.putIfAbsent("msg", "success");
		return o;
	}

	public static JSONObject ok() {
		return ok(null);
	}

	public static JSONObject error(int code, String msg) {
		JSONObject o = new JSONObject();
		o.put("errCode", code);
		o.put("msg", msg);
		return o;
	}

	/** An uploaded file of a multipart request. */
	public static final class Upload {
		public final String fileName;
		public final byte[] content;

		public Upload(String fileName, byte[] content) {
			this.fileName = fileName;
			this.content = content;
		}
	}
}
