/*
 * Local SQLite store for the cs_teaser table, with generic helpers that query rows as
 * column-to-string maps and insert or update string columns. Each helper opens the database, does
 * its work and closes the helper again, so no database stays open between calls.
 */
package com.selbenor.iquiz.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库: cs_teaser 记录玩过的脑筋急转弯.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "iquiz.db";
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table cs_teaser (t_id integer primary key autoincrement, t_a_id text, t_type text,"
				+ " t_publish_time text, t_title text, t_status text, t_answer text, t_img text, t_img_tag text,"
				+ " t_join_user_count text, t_last_join_time text, t_count_down_done integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 查询, 每行为 列名 -> 值 */
	public List<Map<String, Object>> queryTable(String sql, String[] args) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Every column is read with getString, so numeric columns such as t_id come
					// back as strings.
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(row);
			}
		} finally {
			cursor.close();
			// Closing the helper closes its shared database, so the next call reopens it.
			close();
		}
		return list;
	}

	public void insertTable(String table, String[] columns, String[] values) {
		getWritableDatabase().insert(table, null, toValues(columns, values));
		close();
	}

	public void updateTable(String table, String[] columns, String[] values, String where) {
		// The where clause gets no bound arguments, so it must be complete SQL text; a null where
		// updates every row.
		getWritableDatabase().update(table, toValues(columns, values), where, null);
		close();
	}

	private ContentValues toValues(String[] columns, String[] values) {
		ContentValues cv = new ContentValues();
		// values must be at least as long as columns, and each value is stored as text.
		for (int i = 0; i < columns.length; i++) {
			cv.put(columns[i], values[i]);
		}
		return cv;
	}
}
