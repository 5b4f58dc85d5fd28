package com.brameria.mmtestdrive.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brameria.mmtestdrive.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 省市数据库：首次使用时把 res/raw/city 复制到应用的数据库目录，然后以只读方式打开。
 * 表 city(id, name, level, cid)：level 1 为省，level 2 为市，市的 cid 为所属省的 id。
 */
public class AddressCityDBManager {
	private static final String DB_NAME = "city.db";
	private Context context;

	public AddressCityDBManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开数据库（每次调用返回新的连接，由调用者关闭）
	 */
	public SQLiteDatabase openDatabase() {
		File dbFile = context.getDatabasePath(DB_NAME);
		if (!dbFile.exists()) {
			try {
				copyDatabase(dbFile);
			} catch (IOException e) {
				e.printStackTrace();
				dbFile.delete();
				return null;
			}
		}
		return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	private void copyDatabase(File dbFile) throws IOException {
		dbFile.getParentFile().mkdirs();
		InputStream is = context.getResources().openRawResource(R.raw.city);
		FileOutputStream fos = new FileOutputStream(dbFile);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
		} finally {
			fos.close();
			is.close();
		}
	}
}
