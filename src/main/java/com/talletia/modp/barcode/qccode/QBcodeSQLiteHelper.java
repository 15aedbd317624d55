/*
 * Keeps scan records in a single SQLite table and offers insert, delete and query helpers over it.
 * Each method opens the database through SQLiteOpenHelper on demand, which creates the table on
 * first use. An upgrade drops and recreates the table, which discards all stored rows. Inserted
 * rows are stamped with a 'MM-dd HH:mm' string, so the year isn't stored.
 */
package com.talletia.modp.barcode.qccode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QBcodeSQLiteHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "qbcoderecord.db";
	public static final String TB_NAME = "Record";
	public static final String ID = "Record_id";
	public static final String PHONE = "phone";
	public static final String NAME = "name";
	public static final String COMPANY = "company";
	public static final String COST = "cost";
	public static final String TYPE = "type";
	public static final String URL = "url";
	public static final String APKID = "apkid";
	public static final String TIME = "time";

	/**
	 * A version higher than the stored one makes onUpgrade run, and that wipes the table.
	 */
	public static int DB_VERSION = 3;

	public QBcodeSQLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public void onCreate(SQLiteDatabase db) {
		// Record_id is an INTEGER primary key, so SQLite fills it from the rowid when an insert
		// omits it, as insert does.
		String strSQL = "CREATE TABLE IF NOT EXISTS Record"
				+ "(Record_id INTEGER primary key ,"
				+ "phone varchar,name varchar,company varchar,"
				+ "cost varchar,type varchar,url varchar,apkid varchar,"
				+ "time varchar)";
		db.execSQL(strSQL);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS Record");
		String strSQL = "CREATE TABLE IF NOT EXISTS Record"
				+ "(Record_id INTEGER primary key ,"
				+ "phone varchar,name varchar,company varchar,"
				+ "cost varchar,type varchar,url varchar,apkid varchar,"
				+ "time varchar)";
		db.execSQL(strSQL);
	}

	public void execSQL(String sql, Object[] args) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(sql, args);
	}

	/**
	 * Note that url comes before name in the parameters. Returns the new row id, or -1 on failure
	 * as SQLiteDatabase.insert does. A null type is stored as 'NO'.
	 */
	public long insert(String phone, String url, String name, String company,
			String cost, String type,String apkID) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(PHONE, phone);
		cv.put(NAME, name);
		cv.put(COMPANY, company);
		cv.put(COST, cost);
		cv.put(TYPE, type==null?"NO":type);
		cv.put(URL, url);
		cv.put(APKID, apkID);
		cv.put(TIME, getTime());
		return db.insert(TB_NAME, null, cv);
	}

	public void delete() {
		SQLiteDatabase db = getWritableDatabase();
		// Matches every row whose id is above 0.
		String where = ID + ">?";
		String[] whereValue = { Long.toString(0) };
		db.delete(TB_NAME, where, whereValue);
	}

	public void deleteByRow(int num) {
		SQLiteDatabase db = getWritableDatabase();
		// Removes rows with id below num: num 5 deletes ids under 5 and keeps 5 and up.
		String where = ID + "<?";
		String[] whereValue = { Integer.valueOf(num).toString() };
		db.delete(TB_NAME, where, whereValue);
	}

	/**
	 * Returns every row in ascending id order, positioned on the first row. An exception is
	 * swallowed and leaves null to return. The caller must close the cursor.
	 */
	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(TB_NAME, null, null, null, null, null, ID);
			if (cursor != null) {
				cursor.moveToFirst();
			}
		} catch (Exception e) {
		}

		return cursor;
	}

	public Cursor query(String sql, String[] args) {
		SQLiteDatabase database = this.getReadableDatabase();
		return database.rawQuery(sql, args);
	}
	
	/**
	 * Returns a one-row, one-column cursor that holds the row count. It starts before that row, so
	 * call moveToFirst before reading.
	 */
	public Cursor getCount ()
	{
		return getReadableDatabase(). rawQuery (
		    "select count(*) from " + TB_NAME, null);
	}
	
	/**
	 * Month, day, hour and minute only, in the device's default time zone.
	 */
	public String getTime(){
		SimpleDateFormat formatter = new SimpleDateFormat ("MM-dd HH:mm");   
	    Date currentTime = new Date(); 
		return formatter.format(currentTime);
	}
}
