package com.selbenor.iquiz.util;

import android.content.Context;

import java.util.List;
import java.util.Map;

// SKELETON: made whole under the teaser issue.
public class DBHelper {
	public DBHelper(Context context) {
	}

	public List<Map<String, Object>> queryTable(String sql, String[] args) {
		return null;
	}

	public void insertTable(String table, String[] columns, String[] values) {
	}

	public void updateTable(String table, String[] columns, String[] values, String where) {
	}
}
