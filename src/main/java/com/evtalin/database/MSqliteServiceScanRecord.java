/*
 * Keeps a history of scanned goods in scanGoodsHistory through one shared instance that owns an
 * MSqliteHelper. insertData appends a row with an auto-assigned id, and findDataByCount returns
 * the newest rows first. deleteDataByIds trims the table once it reaches 40 rows, so inserting and
 * then trimming keeps the table bounded. Each row carries a type and a seeTime, which come back on
 * the item as type and scanTime.
 */
package com.evtalin.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtalin.db.MCarDataBase;
import com.evtalin.db.MCarGoodsItem;
import com.evtalin.db.MCarGoodsSpec;

import java.util.ArrayList;
import java.util.List;

public class MSqliteServiceScanRecord {

	private static MSqliteServiceScanRecord mSqliteService = null;
	private MSqliteHelper mSqliteHelper = null;

	private MSqliteServiceScanRecord(Context context) {
		mSqliteHelper = new MSqliteHelper(context);
	}

	/**
	 * Same lazy single instance as the cart service; only the first Context is used.
	 */
	public static MSqliteServiceScanRecord getInstance(final Context context) {
		if (mSqliteService == null) {
			mSqliteService = new MSqliteServiceScanRecord(context);
		}

		return mSqliteService;
	}

	// 插入一条扫描记录
	public void insertData(MCarDataBase msdb) {
		SQLiteDatabase db = mSqliteHelper.getWritableDatabase();
		String insertSql = "insert into scanGoodsHistory (type,productId,goodsId,"
				+ "goodsName,price,"
				+ "mktPrice,discount,"
				+ "buyAccount,allStore,"
				+ "label,labelName,"
				+ "imageUrl,nums,"
				+ "seeTime) " + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// Fourteen values in the same order as the column list; id is left out, so SQLite assigns
		// the next row id.
		db.execSQL(insertSql, new Object[] { msdb.getType(),msdb.getProductId(), msdb.getGoodsId(),
				msdb.getGoodsName(), msdb.getPrice(), msdb.getMktPrice(),
				msdb.getDiscount(), msdb.getBuyAccount(), msdb.getAllStore(),
				msdb.getLabel(), msdb.getLabelName(), msdb.getImageUrl(),
				msdb.getNums(), msdb.getSeeTime() });
		db.close();
	}

	// 删除一条数据
	public int deleteData(String keyId) {
		int deleteCode;
		SQLiteDatabase db = mSqliteHelper.getWritableDatabase();
		deleteCode = db.delete("scanGoodsHistory", "keyId=?",
				new String[] { keyId });
		db.close();
		return deleteCode;
	}

	// 删除全部数据
	public void deleteDataAll() {
		SQLiteDatabase db = mSqliteHelper.getWritableDatabase();
		String sql = "delete from scanGoodsHistory";
		db.execSQL(sql);
		db.close();
	}
	
	// 查询最新的count条
	public List<MCarGoodsItem> findDataByCount(int count) {
		List<MCarGoodsItem> list = null;
		SQLiteDatabase db = mSqliteHelper.getReadableDatabase();
		// count is appended to the SQL text, and ordering by id descending puts the latest insert
		// first, so count 5 returns the five most recent scans. A count of 0 reads no rows and
		// returns null, and SQLite treats a negative LIMIT as no limit.
		Cursor cursor = db.rawQuery("select * from scanGoodsHistory order by id desc limit "+count, null);
		while (cursor.moveToNext()) {
			if (list == null) {
				list = new ArrayList<MCarGoodsItem>();
			}

			String type = cursor.getString(cursor
					.getColumnIndex("type"));
			String productId = cursor.getString(cursor
					.getColumnIndex("productId"));
			String goodsId = cursor.getString(cursor
					.getColumnIndex("goodsId"));
			String goodsName = cursor.getString(cursor
					.getColumnIndex("goodsName"));
			String price = cursor.getString(cursor
					.getColumnIndex("price"));
			String mktPrice = cursor.getString(cursor
					.getColumnIndex("mktPrice"));
			String buyAccount = cursor.getString(cursor
					.getColumnIndex("buyAccount"));
			String allStore = cursor.getString(cursor
					.getColumnIndex("allStore"));
			String label = cursor.getString(cursor
					.getColumnIndex("label"));
			String labelName = cursor.getString(cursor
					.getColumnIndex("labelName"));
			String imageUrl = cursor.getString(cursor
					.getColumnIndex("imageUrl"));
			String nums = cursor.getString(cursor
					.getColumnIndex("nums"));
			String scanTime = cursor.getString(cursor
					.getColumnIndex("seeTime"));
			
			MCarGoodsItem item = new MCarGoodsItem();
			item.setType(type);
			item.setProduct_id(productId);
			item.setGoods_id(goodsId);
			item.setBuy_price(price);
			item.setName(goodsName);
			item.setImage_src(imageUrl);
			item.setStore(allStore);
			item.setPrice(price);
			// buyAccount is exposed on the item as pre_num.
			item.setPre_num(buyAccount);
			item.setNums(nums);
			// The stored seeTime is read back into scanTime.
			item.setScanTime(scanTime);
			List<MCarGoodsSpec> mlist = new ArrayList<MCarGoodsSpec>();
			MCarGoodsSpec spec = new MCarGoodsSpec();
			spec.setLabel(label);
			spec.setValue(labelName);
			mlist.add(spec);
			item.setSpec(mlist);
			
			list.add(item);
		}
		cursor.close();
		db.close();
		return list;
	}

	// 根据goodsId查询
	public boolean findByProductId(String goodsId) {
		boolean fg = false;
		SQLiteDatabase db = mSqliteHelper.getWritableDatabase();
		// Matches on the goodsId column and returns true when any scan of that goods exists.
		Cursor cursor = db.rawQuery("select * from scanGoodsHistory where goodsId = ?", new String[] { goodsId });
		if (cursor.moveToFirst()) {
			fg = true;
		} else {
			db.close();
		}
		cursor.close();
		return fg;
	}

	// 更新
	public void updateGoodsNum(String keyId, String nums) {
		SQLiteDatabase db = mSqliteHelper.getWritableDatabase();
		db.execSQL(
				"update scanGoodsHistory set nums =? where keyId = ?",
				new String[] { nums, keyId });
		db.close();
	}
	
	// 查询数据库中数据的条数
	public long findCount() {
		long count;
		SQLiteDatabase db = mSqliteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from scanGoodsHistory", null);
		cursor.moveToFirst();
		count = cursor.getLong(0);
		cursor.close();
		return count;
	}
	
	// 记录达到40条时删除20条
	public int deleteDataByIds() {
		// findCount opens and queries the database separately before this block runs.
		if (findCount() >= 40) {
			SQLiteDatabase db = mSqliteHelper.getReadableDatabase();
			// The subquery picks 20 ids with no ORDER BY and the outer delete removes those rows,
			// so a table of 40 rows is left with 20.
			String sql = "delete from scanGoodsHistory where id in(select id from scanGoodsHistory limit 20)";
			db.execSQL(sql);
			db.close();
		}
		// Returns 0 whether or not rows were deleted.
		return 0;
	}
}
