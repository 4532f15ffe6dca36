/*
 * Stores shopping-cart rows in the purchaseCar table through one process-wide instance that holds
 * an MSqliteHelper. Each method opens the database, runs one statement or query, and mostly closes
 * it before returning. A row's key is its goodsId followed by its productId. findByProductId
 * checks whether a key exists, insertData adds rows, and updateGoodsNum and updateGoodsCheck
 * change nums or checked on an existing row. Reads rebuild MCarGoodsItem objects, turning the
 * label and labelName columns into a one-entry spec list. The checked-only variants filter on
 * checked equal to 1.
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

public class MSqliteServicePurchaseCar {

	/**
	 * Created by the first getInstance call and reused afterwards; the helper keeps the Context
	 * given at that first call.
	 */
	private static MSqliteServicePurchaseCar mSqliteService = null;
	private MSqliteHelper mSqliteHelper = null;

	private MSqliteServicePurchaseCar(Context context) {
		mSqliteHelper = new MSqliteHelper(context);
	}

	/**
	 * Later calls ignore their context argument and return the existing instance.
	 */
	public static MSqliteServicePurchaseCar getInstance(final Context context) {
		if (mSqliteService == null) {
			mSqliteService = new MSqliteServicePurchaseCar(context);
		}

		return mSqliteService;
	}

	// 插入一条购物车数据
	public void insertData(MCarDataBase msdb) {
		SQLiteDatabase db = mSqliteHelper.getWritableDatabase();
		String insertSql = "insert into purchaseCar(keyId,productId,goodsId,"
				+ "goodsName,price,"
				+ "mktPrice,discount,"
				+ "buyAccount,allStore,"
				+ "label,labelName,"
				+ "imageUrl,nums,"
				+ "checked) " + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// The key is the two ids joined without a separator: goodsId "g12" and productId "p7" give
		// "g12p7", and a null id is concatenated as the text "null". Inserting a key that already
		// exists throws from execSQL.
		db.execSQL(insertSql, new Object[] { msdb.getGoodsId() + msdb.getProductId(), msdb.getProductId(), msdb.getGoodsId(),
				msdb.getGoodsName(), msdb.getPrice(), msdb.getMktPrice(),
				msdb.getDiscount(), msdb.getBuyAccount(), msdb.getAllStore(),
				msdb.getLabel(), msdb.getLabelName(), msdb.getImageUrl(),
				msdb.getNums(), msdb.getChecked() });

		db.close();
	}

	// 删除一条数据
	public int deleteData(String keyId) {
		int deleteCode;
		SQLiteDatabase db = mSqliteHelper.getWritableDatabase();
		// Returns the number of rows removed, which is 0 when no row has that key.
		deleteCode = db.delete("purchaseCar", "keyId=?", new String[] { keyId });
		db.close();
		return deleteCode;
	}

	// 删除全部数据
	public void deleteDataAll() {
		SQLiteDatabase db = mSqliteHelper.getWritableDatabase();
		String sql = "delete from purchaseCar";
		db.execSQL(sql);
		db.close();
	}

	// 查询全部
	public List<MCarGoodsItem> findAllData() {
		// Stays null until the first row is read, so an empty cart returns null rather than an
		// empty list.
		List<MCarGoodsItem> list = null;
		SQLiteDatabase db = mSqliteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from purchaseCar", null);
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
			String checked = cursor.getString(cursor
					.getColumnIndex("checked"));

			MCarGoodsItem item = new MCarGoodsItem();
			item.setProduct_id(productId);
			item.setGoods_id(goodsId);
			// Both buy_price and price are filled from the single price column.
			item.setBuy_price(price);
			item.setName(goodsName);
			item.setImage_src(imageUrl);
			item.setStore(allStore);
			item.setPrice(price);
			item.setNums(nums);
			item.setChecked(checked);
			// The two label columns are wrapped into a spec list of exactly one element.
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

	// 查询被选中的全部
	public List<MCarGoodsItem> findDataByCkecked() {
		List<MCarGoodsItem> list = null;
		SQLiteDatabase db = mSqliteHelper.getReadableDatabase();
		// checked is text, so this matches rows whose checked was stored as "1", for example after
		// updateGoodsCheck(key, "1").
		Cursor cursor = db.rawQuery("select * from purchaseCar where checked=1", null);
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
			String checked = cursor.getString(cursor
					.getColumnIndex("checked"));
			
			MCarGoodsItem item = new MCarGoodsItem();
			item.setProduct_id(productId);
			item.setGoods_id(goodsId);
			item.setBuy_price(price);
			item.setName(goodsName);
			item.setImage_src(imageUrl);
			item.setStore(allStore);
			item.setPrice(price);
			item.setNums(nums);
			item.setChecked(checked);
			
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

	// 根据keyId查询
	public boolean findByProductId(String keyId) {
		boolean fg = false;
		SQLiteDatabase db = mSqliteHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from purchaseCar where keyId = ?",
				new String[] { keyId });
		// moveToFirst returns true when at least one row has the key, and that is all this method
		// reports.
		if (cursor.moveToFirst()) {
			fg = true;
		} else {
			db.close();
		}
		cursor.close();
		return fg;
	}

	// 更新数量
	public void updateGoodsNum(String keyId, String nums) {
		SQLiteDatabase db = mSqliteHelper.getWritableDatabase();
		db.execSQL(
				"update purchaseCar set nums =? where keyId = ?",
				new String[] { nums, keyId });
		db.close();
	}

	// 更新checked
	public void updateGoodsCheck(String keyId, String checked) {
		SQLiteDatabase db = mSqliteHelper.getWritableDatabase();
		db.execSQL("update purchaseCar set checked =? where keyId = ?",
				new String[] { checked, keyId });
		db.close();
	}

	// 更新全部checked
	public void updateAllGoodsCheck(String checked) {
		SQLiteDatabase db = mSqliteHelper.getWritableDatabase();
		// There is no WHERE clause, so every cart row receives the same checked value.
		db.execSQL("update purchaseCar set checked =?", new String[] { checked });
		db.close();
	}
	
	// 查询被选中数据的条数
	public int findCountByChecked() {
		int count;
		SQLiteDatabase db = mSqliteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from purchaseCar where checked=1", null);
		// count(*) always yields one row, so moveToFirst succeeds even on an empty table and
		// getLong(0) reads 0.
		cursor.moveToFirst();
		// The long count is narrowed to int.
		count = (int) cursor.getLong(0);
		cursor.close();
		return count;
	}
	
	// 查询数据库中数据的条数
	public int findCount() {
		int count;
		SQLiteDatabase db = mSqliteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from purchaseCar", null);
		cursor.moveToFirst();
		count = (int) cursor.getLong(0);
		cursor.close();
		return count;
	}
}
