/*
 * Checks the Record table through QBcodeSQLiteHelper. Rows come back in insertion order, a null
 * sixth insert argument is stored as NO in the type column, and the time reads as NN-NN NN:NN. An
 * update by phone and deleteByRow change only the rows they name, delete empties the table, and a
 * higher database version drops the rows.
 */
package com.talletia.modp.barcode.qccode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QBcodeSQLiteHelperTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * getCount gives a one-row cursor whose first column is the row count, so the cursor must be
	 * moved to that row before it is read.
	 */
	private static int count(QBcodeSQLiteHelper helper) {
		Cursor cursor = helper.getCount();
		cursor.moveToFirst();
		return cursor.getInt(0);
	}

	@Test
	public void recordsKeepTheirOrderAndTheDeletesKeepTheirRanges() {
		QBcodeSQLiteHelper helper = new QBcodeSQLiteHelper(context, QBcodeSQLiteHelper.DB_NAME, null, QBcodeSQLiteHelper.DB_VERSION);
		// The sixth argument lands in the TYPE column; the row for b shows a given value is kept
		// as it is.
		helper.insert("a", "http://a", "A", "co", "1.00", null, "1");
		helper.insert("b", null, null, null, null, "tool", null);
		helper.insert("c", null, null, null, null, "", null);

		Cursor cursor = helper.select();
		assertEquals("a", cursor.getString(cursor.getColumnIndex(QBcodeSQLiteHelper.PHONE)));
		assertEquals("NO", cursor.getString(cursor.getColumnIndex(QBcodeSQLiteHelper.TYPE)));
		assertTrue(cursor.getString(cursor.getColumnIndex(QBcodeSQLiteHelper.TIME)).matches("\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		cursor.moveToNext();
		assertEquals("tool", cursor.getString(cursor.getColumnIndex(QBcodeSQLiteHelper.TYPE)));
		assertEquals(3, count(helper));

		helper.execSQL("UPDATE Record SET name = ? WHERE phone = ?", new Object[] { "B", "b" });
		// With rows a, b and c stored in that order, deleteByRow(2) leaves b and c, as the query
		// below shows. b keeps the name set just before.
		helper.deleteByRow(2);
		cursor = helper.query("SELECT phone, name FROM Record ORDER BY Record_id", null);
		cursor.moveToFirst();
		assertEquals("b", cursor.getString(0));
		assertEquals("B", cursor.getString(1));
		assertEquals(2, cursor.getCount());

		helper.delete();
		assertEquals(0, count(helper));
	}

	@Test
	public void anUpgradeDropsTheRows() {
		QBcodeSQLiteHelper helper = new QBcodeSQLiteHelper(context, QBcodeSQLiteHelper.DB_NAME, null, QBcodeSQLiteHelper.DB_VERSION);
		helper.insert("a", null, null, null, null, null, null);
		helper.close();
		// Opening the same database at a higher version runs the upgrade, after which the table
		// has no rows.
		assertEquals(0, count(new QBcodeSQLiteHelper(context, QBcodeSQLiteHelper.DB_NAME, null, QBcodeSQLiteHelper.DB_VERSION + 1)));
	}
}
