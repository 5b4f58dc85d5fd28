// Stand-in for the EaseMob 2.x demo chat UI (com.easemob.chatui.db.UserDao): chat contacts in SQLite.
package com.easemob.chatui.db;

import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chatui.domain.User;

public class UserDao {

	public static final String TABLE_NAME = "users";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";
	public static final String COLUMN_NAME_HEADER = "header";

	private static DbOpenHelper dbHelper;
	private static Context dbContext;

	public UserDao(Context context) {
		synchronized (UserDao.class) {
			// 每个应用实例共用一个 helper
			if (dbHelper == null || dbContext != context.getApplicationContext()) {
				dbContext = context.getApplicationContext();
				dbHelper = new DbOpenHelper(dbContext);
			}
		}
	}

	/** 保存好友列表 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (User user : contactList) {
				replace(db, user);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 保存一个联系人（已有则覆盖） */
	public void saveContact(User user) {
		replace(dbHelper.getWritableDatabase(), user);
	}

	public User getContact(String username) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"select " + COLUMN_NAME_ID + ", " + COLUMN_NAME_NICK + ", " + COLUMN_NAME_AVATAR + ", "
						+ COLUMN_NAME_HEADER + " from " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?",
				new String[] { username });
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			User user = new User();
			user.setUsername(cursor.getString(0));
			user.setNick(cursor.getString(1));
			user.setAvatar(cursor.getString(2));
			user.setHeader(cursor.getString(3));
			return user;
		} finally {
			cursor.close();
		}
	}

	public void deleteContact(String username) {
		dbHelper.getWritableDatabase().delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[] { username });
	}

	private static void replace(SQLiteDatabase db, User user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		values.put(COLUMN_NAME_NICK, user.getNick());
		values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		values.put(COLUMN_NAME_HEADER, user.getHeader());
		db.replace(TABLE_NAME, null, values);
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {

		DbOpenHelper(Context context) {
			super(context, "chatui_contacts.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE_NAME + " (" + COLUMN_NAME_ID + " text primary key, "
					+ COLUMN_NAME_NICK + " text, " + COLUMN_NAME_AVATAR + " text, " + COLUMN_NAME_HEADER
					+ " text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
