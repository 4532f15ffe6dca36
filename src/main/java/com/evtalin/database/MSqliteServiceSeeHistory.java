/*
 * Keeps a browsing history of goods in goodsHistory through one shared instance holding an
 * MSqliteHelper. Its methods mirror the scan-record service: append with an auto-assigned id, read
 * the newest rows first, check whether a goods id is present, and trim 20 rows once the count
 * reaches 40. The helper never drops goodsHistory, so these rows survive database upgrades, unlike
 * the cart and scan tables.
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

public class MSqliteServiceSeeHistory {

	private static MSqliteServiceSeeHistory mSqliteService = null;
	private MSqliteHelper mSqliteHelper = null;

	private MSqliteServiceSeeHistory(Context context) {
		mSqliteHelper = new MSqliteHelper(context);
	}

	public static MSqliteServiceSeeHistory getInstance(final Context context) {
		if (mSqliteService == null) {
			mSqliteService = new MSqliteServiceSeeHistory(context);
		}

		return mSqliteService;
	}

	// 插入一条浏览记录
	public void insertData(MCarDataBase msdb) {
		SQLiteDatabase db = mSqliteHelper.getWritableDatabase();
		// Twelve columns and twelve placeholders; the table's itemType column is not written here,
		// so it stays NULL.
		String insertSql = "insert into goodsHistory (productId,goodsId,"
				+ "goodsName,price,"
				+ "mktPrice,discount,"
				+ "buyAccount,allStore,"
				+ "label,labelName," 
				+ "imageUrl,nums) " 
				+ "values (?,?,?,?,?,?,?,?,?,?,?,?)";
		db.execSQL(insertSql, new Object[] { msdb.getProductId(), msdb.getGoodsId(),
				msdb.getGoodsName(), msdb.getPrice(), msdb.getMktPrice(),
				msdb.getDiscount(), msdb.getBuyAccount(), msdb.getAllStore(),
				msdb.getLabel(), msdb.getLabelName(), msdb.getImageUrl(),
				msdb.getNums(),});
		db.close();
	}

	// 删除一条数据
	public int deleteData(String keyId) {
		int deleteCode;
		SQLiteDatabase db = mSqliteHelper.getWritableDatabase();
		deleteCode = db.delete("goodsHistory", "keyId=?",
				new String[] { keyId });
		db.close();
		return deleteCode;
	}

	// 删除全部数据
	public void deleteDataAll() {
		SQLiteDatabase db = mSqliteHelper.getWritableDatabase();
		String sql = "delete from goodsHistory";
		db.execSQL(sql);
		db.close();
	}
	
	// 查询最新的count条
	public List<MCarGoodsItem> findDataByCount(int count) {
		List<MCarGoodsItem> list = null;
		SQLiteDatabase db = mSqliteHelper.getReadableDatabase();
		// Rows come newest first by id, and an empty table gives a null list rather than an empty
		// one.
		Cursor cursor = db.rawQuery("select * from goodsHistory order by id desc limit "+count, null);
		while (cursor.moveToNext()) {
			if (list == null) {
				list = new ArrayList<MCarGoodsItem>();
			}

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
			
			MCarGoodsItem item = new MCarGoodsItem();
			item.setProduct_id(productId);
			item.setGoods_id(goodsId);
			item.setBuy_price(price);
			item.setName(goodsName);
			item.setImage_src(imageUrl);
			item.setStore(allStore);
			item.setPrice(price);
			// buyAccount becomes pre_num.
			item.setPre_num(buyAccount);
			item.setNums(nums);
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
		// Matches goodsId only, so any earlier view of the same goods makes this return true.
		Cursor cursor = db.rawQuery("select * from goodsHistory where goodsId = ?", new String[] { goodsId });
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
				"update goodsHistory set nums =? where keyId = ?",
				new String[] { nums, keyId });
		db.close();
	}
	
	// 查询数据库中数据的条数
	public long findCount() {
		long count;
		SQLiteDatabase db = mSqliteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from goodsHistory", null);
		// count(*) returns a single row, so this read is valid for an empty table and yields 0.
		cursor.moveToFirst();
		count = cursor.getLong(0);
		cursor.close();
		return count;
	}
	
	// 记录达到40条时删除20条
	public int deleteDataByIds() {
		// With 45 rows this deletes 20 and leaves 25; with 39 nothing is deleted, and 0 is
		// returned either way.
		if (findCount() >= 40) {
			SQLiteDatabase db = mSqliteHelper.getReadableDatabase();
			// Same trimming query as the scan history, selecting 20 ids without an ORDER BY.
			String sql = "delete from goodsHistory where id in(select id from goodsHistory limit 20)";
			db.execSQL(sql);
			db.close();
		}
		return 0;
	}
}
