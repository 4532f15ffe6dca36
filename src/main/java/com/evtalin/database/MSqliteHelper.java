/*
 * Defines the on-device SQLite schema that the cart, browsing-history and scan-history services
 * share, each through its own helper on the same file. Every constructor opens DB_NAME at VERSION.
 * The framework calls onCreate the first time a database is requested, and onUpgrade when the
 * stored version is lower. onCreate drops and rebuilds purchaseCar and scanGoodsHistory, but only
 * creates goodsHistory when it is missing. Rerunning it from onUpgrade therefore empties two
 * tables and leaves the third with its rows and old columns.
 */
package com.evtalin.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MSqliteHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes the next getWritableDatabase or getReadableDatabase call run
	 * onUpgrade, which clears the cart and scan tables.
	 */
	private static final int VERSION = 8;
	private static final String DB_NAME = "meiliagocar.db";
	private static final String KEY_ID = "keyId";

	public MSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, DB_NAME, null, VERSION);
	}

	public MSqliteHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@SuppressLint("NewApi")
	public MSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, DatabaseErrorHandler errorHandler) {
		super(context, DB_NAME, null, VERSION, null);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		// Dropping first means the CREATE IF NOT EXISTS below always builds the current column
		// list, at the cost of every stored cart row.
		db.execSQL("DROP TABLE IF EXISTS purchaseCar");
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append("purchaseCar");
		sb.append(" (");
		// keyId is a TEXT primary key filled in by callers, so a second insert with the same key
		// fails with a constraint error instead of adding a row.
		sb.append("keyId TEXT PRIMARY KEY NOT NULL, ");
		sb.append("productId TEXT, ");
		sb.append("goodsId TEXT, ");
		sb.append("goodsName TEXT, ");
		sb.append("price TEXT, ");
		sb.append("mktPrice TEXT, ");
		sb.append("discount TEXT, ");
		sb.append("buyAccount TEXT, ");
		sb.append("allStore TEXT, ");
		sb.append("label TEXT, ");
		sb.append("labelName TEXT, ");
		sb.append("imageUrl TEXT, ");
		sb.append("nums TEXT, ");
		// checked is TEXT and the services compare it with the number 1; SQLite applies the
		// column's text affinity to the literal, so a stored "1" matches.
		sb.append("checked TEXT ");
		sb.append(");");
		db.execSQL(sb.toString());

		StringBuilder seeHistorySb = new StringBuilder();
		// No DROP comes before this table, so on upgrade an existing goodsHistory keeps its rows
		// and does not pick up any column added here.
		seeHistorySb.append("CREATE TABLE IF NOT EXISTS ");
		seeHistorySb.append("goodsHistory");
		seeHistorySb.append(" (");
		seeHistorySb.append("id INTEGER PRIMARY KEY, ");
		seeHistorySb.append("productId TEXT, ");
		seeHistorySb.append("goodsId TEXT, ");
		seeHistorySb.append("goodsName TEXT, ");
		seeHistorySb.append("price TEXT, ");
		seeHistorySb.append("mktPrice TEXT, ");
		seeHistorySb.append("discount TEXT, ");
		seeHistorySb.append("buyAccount TEXT, ");
		seeHistorySb.append("allStore TEXT, ");
		seeHistorySb.append("label TEXT, ");
		seeHistorySb.append("labelName TEXT, ");
		seeHistorySb.append("imageUrl TEXT, ");
		seeHistorySb.append("itemType TEXT, ");
		seeHistorySb.append("nums TEXT ");
		seeHistorySb.append(");");
		db.execSQL(seeHistorySb.toString());
		
		StringBuilder scanTableSb = new StringBuilder();
		db.execSQL("DROP TABLE IF EXISTS scanGoodsHistory");
		scanTableSb.append("CREATE TABLE IF NOT EXISTS ");
		scanTableSb.append("scanGoodsHistory");
		scanTableSb.append(" (");
		scanTableSb.append("id INTEGER PRIMARY KEY, ");
		scanTableSb.append("type TEXT, ");
		scanTableSb.append("productId TEXT, ");
		scanTableSb.append("goodsId TEXT, ");
		scanTableSb.append("goodsName TEXT, ");
		scanTableSb.append("price TEXT, ");
		scanTableSb.append("mktPrice TEXT, ");
		scanTableSb.append("discount TEXT, ");
		scanTableSb.append("buyAccount TEXT, ");
		scanTableSb.append("allStore TEXT, ");
		scanTableSb.append("label TEXT, ");
		scanTableSb.append("labelName TEXT, ");
		scanTableSb.append("imageUrl TEXT, ");
		scanTableSb.append("itemType TEXT, ");
		scanTableSb.append("nums TEXT, ");
		scanTableSb.append("seeTime TEXT ");
		scanTableSb.append(");");
		db.execSQL(scanTableSb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version increase, e.g. 7 to 8, reruns onCreate: purchaseCar and scanGoodsHistory
		// come back empty and goodsHistory is untouched.
		if (newVersion > oldVersion) {
			onCreate(db);
		}
	}

}
