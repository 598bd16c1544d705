/*
 * Keeps quick-login accounts in a private SQLite database with one table per area. The table is
 * chosen by setCurrentTable and used by every later query, save and delete. Each call opens the
 * database, creates the current table if needed, does its work and closes it again.
 */
package com.jalmezo.platform.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速登录的用户表（SQLite），每个区域一张表
 */
public class DALDBHelper {
	private static final String DB_NAME = "dal_users.db";
	private static DALDBHelper mInstance;
	/**
	 * Uses the "en" table until setCurrentTable is called.
	 */
	private String mCurrentTable = "dal_user_en";

	public static DALDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new DALDBHelper();
		}
		return mInstance;
	}

	/** Switches to the user table of an area ("en", "tw", "kr") and returns its name. */
	public String setCurrentTable(String lang) {
		// The table name is built from the given text as is, and every later call works on
		// whichever table was set last.
		mCurrentTable = "dal_user_" + lang;
		return mCurrentTable;
	}

	private SQLiteDatabase open() {
		// Requires DALDataCenter's context to be set before the first use.
		SQLiteDatabase db = DALDataCenter.getInstance().mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + mCurrentTable
				+ " (uid TEXT PRIMARY KEY, account TEXT, qltoken TEXT, ltime TEXT, login_time INTEGER)");
		return db;
	}

	/** The saved accounts of the current table, the last logged in first. */
	public List<DALDBUser> query() {
		List<DALDBUser> list = new ArrayList<DALDBUser>();
		SQLiteDatabase db = open();
		try (Cursor cursor = db.rawQuery("SELECT uid, account, qltoken, ltime FROM " + mCurrentTable + " ORDER BY login_time DESC", null)) {
			while (cursor.moveToNext()) {
				DALDBUser user = new DALDBUser();
				user.userId = cursor.getString(0);
				user.account = cursor.getString(1);
				user.ltoken = cursor.getString(2);
				user.ltime = cursor.getString(3);
				list.add(user);
			}
		} finally {
			db.close();
		}
		return list;
	}

	/** Saves a logged-in user for quick login. */
	public void save(DALUser user) {
		SQLiteDatabase db = open();
		try {
			// uid is the primary key, so saving the same user again replaces the row and refreshes
			// login_time, moving it to the top of query's order.
			db.execSQL("INSERT OR REPLACE INTO " + mCurrentTable + " (uid, account, qltoken, ltime, login_time) VALUES (?, ?, ?, ?, ?)",
					new Object[]{user.userId, user.account, user.ltoken, user.ltime, System.currentTimeMillis()});
		} finally {
			db.close();
		}
	}

	public void deleteUser(String userId) {
		SQLiteDatabase db = open();
		try {
			db.execSQL("DELETE FROM " + mCurrentTable + " WHERE uid = ?", new Object[]{userId});
		} finally {
			db.close();
		}
	}
}
