/*
 * Stand-in for the app's back end (which can't be had here): its store. Tables are JSON arrays of
 * JSON objects, seeded from stubs/server/data.json and changed by the requests.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {
	private final JSONObject tables;
	private final Map<String, byte[]> uploads = new HashMap<>();
	private int nextId = 1000;

	public Store(InputStream seed) throws IOException {
		tables = JSON.parseObject(new String(seed.readAllBytes(), StandardCharsets.UTF_8));
	}

	/** The table of that name, created empty when missing. Callers synchronize on the store for compound changes. */
	public synchronized JSONArray table(String name) {
		JSONArray t = tables.getJSONArray(name);
		if (t == null) {
			t = new JSONArray();
			tables.put(name, t);
		}
		return t;
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** Adds the row under a new "id" (unless it has one) and returns it. */
	public synchronized JSONObject insert(String table, JSONObject row) {
		if (row.getString("id") == null) {
			row.put("id", newId());
		}
		table(table).add(row);
		return row;
	}

	public synchronized List<JSONObject> where(String table, Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : table(table)) {
			if (test.test((JSONObject) o)) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	/** The first row whose field equals the value, or null. */
	public synchronized JSONObject find(String table, String field, Object value) {
		List<JSONObject> rows = where(table, r -> value != null && value.toString().equals(r.getString(field)));
		return rows.isEmpty() ? null : rows.get(0);
	}

	public synchronized boolean remove(String table, String id) {
		return table(table).removeIf(o -> id != null && id.equals(((JSONObject) o).getString("id")));
	}

	/** Keeps an uploaded file and returns the path it is served under. */
	public synchronized String saveUpload(Call.Upload upload) {
		String name = newId() + "_" + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "");
		uploads.put(name, upload.content);
		return "/upload/" + name;
	}

	public synchronized byte[] upload(String name) {
		return uploads.get(name);
	}
}
