/*
 * Keeps the translation history as rows in the History SQLite table, each holding a 96x96 PNG
 * thumbnail, plus a full JPEG on external storage. One JPEG path is shared by later entries until
 * setPicturePath(null) asks for a new one. addEntry crops the picture around the touched rect,
 * tints that rect, scales the crop to a thumbnail, inserts the row and stores the last value,
 * rect, translate and result in static fields shared by all instances. Row ids run from 1 to the
 * static entryCount, which is seeded from the row count, and loadEntry and getLastBitmap look rows
 * up by that number.
 */
package com.belvevia.touch.history;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import com.belvevia.touch.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HistoryCache {

	private static final String TABLE_NAME = "History";
	private static final String APP_NAME = "Babylon";

	/**
	 * Static, so it is shared by every instance; it also serves as the id of the newest row, and
	 * clearHistory resets it to 0.
	 */
	static int entryCount = 0;

	/**
	 * These are half the side of the crop square, so 300 gives a 600x600 crop. Once addEntry
	 * lowers them to 100 they stay 100 for this instance.
	 */
	int halfWidth = 300;
	int halfHeight = 300;
	SharedPreferences preferences = null;
	/**
	 * While true, the next addEntry writes a new JPEG and takes its path for that entry and the
	 * ones after it.
	 */
	boolean needsPicturePath = true;
	String picturePath = null;
	static String lastValue, lastTranslate, lastResult;
	static Rect lastRect;
	HistoryDbHelper dbHelper;

	/**
	 * Opens the history database, creating the picture folder if needed.
	 * 
	 * @param context
	 */
	public HistoryCache(Context context) {
		File history = new File(
				Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/", "history");
		if (!history.exists())
			new File(Environment.getExternalStorageDirectory() + "/" + APP_NAME, "history")
					.mkdirs();
		dbHelper = new HistoryDbHelper(this, context);
		// Ids are assigned by counting up from this value, so lookups by id assume rows were
		// numbered 1, 2, 3 and so on.
		entryCount = countEntries();
	}

	public Bitmap addEntry(Bitmap bitmap, String value, String translate, Rect rect, String fromFlag,
			String toFlag, String result) {
		
		// The counter is raised before savePicture runs, so the JPEG file name carries the new
		// entry's id.
		entryCount++;//as indexes from db is also increasing with 1
		
		if (needsPicturePath) {
			picturePath = savePicture(bitmap);
		}
		needsPicturePath = false;

		// For example, a bitmap 640 wide gets a 200x200 crop instead of 600x600.
		if (bitmap.getWidth() <= 640) {
			halfWidth = 100;
			halfHeight = 100;
		}

		// This centres the crop on the rect. For left 400, right 600 and halfWidth 300, the centre
		// is 500 and cropX is 200; a negative result is clamped to 0.
		int cropX = Math.max((rect.right + rect.left) / 2 - halfWidth, 0);
		int cropY = Math.max((rect.top + rect.bottom) / 2 - halfHeight, 0);

		// This keeps the crop inside the right and bottom edges. If the bitmap is smaller than the
		// crop, the value goes negative and createBitmap throws, which the catch below handles.
		cropX = Math.min(cropX, bitmap.getWidth() - halfWidth * 2);
		cropY = Math.min(cropY, bitmap.getHeight() - halfHeight * 2);
		try {
			bitmap = Bitmap.createBitmap(bitmap, cropX, cropY, halfWidth * 2,
					halfHeight * 2);
		} catch (Exception e) {// Exception can happen if the rect coordinates
								// are wrong; the uncropped bitmap is kept
			DebugLog.log("History", "Could not crop bitmap:" + e.toString());
			// The uncropped bitmap is kept, so zero offsets leave the overlay rect in the original
			// coordinates.
			cropX = cropY = 0;
		}
		Rect cropRect = new Rect(rect);// Get copy of the original rect, for drawing the
										// rectangle nicely
		cropRect.left -= cropX;
		// The rect is shifted into the cropped bitmap's coordinates by subtracting the crop
		// origin.
		cropRect.bottom -= cropY;
		cropRect.right -= cropX;
		cropRect.top -= cropY;
		Canvas c;
		try {
			// Canvas throws IllegalStateException on an immutable bitmap; in that case no row is
			// inserted and null is returned.
			c = new Canvas(bitmap);
		} catch (IllegalStateException e) {
			DebugLog.log(APP_NAME, "Immutale bitmap used for canvas:" + e.toString());
			return null;
		}
		drawOverlay(c, cropRect);

		// The thumbnail is always 96x96 whatever the crop size, and the working bitmap must not be
		// used after the recycle below.
		Bitmap bitmapHistory = Bitmap.createScaledBitmap(bitmap, 96, 96, true);
		bitmap.recycle();
		// The flags are passed to-then-from, the same order loadEntry uses.
		HistoryEntry e = new HistoryEntry(entryCount, value, translate,
				picturePath, bitmapHistory, rect, toFlag, fromFlag, result);
		insertEntry(e);
		// These static fields feed getLastValue, getLastRect and getLastResult on any instance.
		lastValue = value;
		lastRect = rect;
		lastTranslate = translate;
		lastResult = result;

		return bitmapHistory;
	}

	/**
	 * Returns null when no row has this id. The result column is not read, so a loaded entry
	 * carries an empty result.
	 */
	public HistoryEntry loadEntry(int id) {
		// using readable database becasue we don't make any change
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor entries = db.rawQuery(
				"SELECT id,value,translate,picture,icon,posx0,posx1,posy0,posy1,fromflag,toflag from "
						+ TABLE_NAME + " WHERE id=" + id, new String[] {});
		HistoryEntry e;
		if (entries.getCount() > 0) {
			entries.moveToFirst();
			int index = entries.getColumnIndex("id");
			int lentry = entries.getInt(index);
			index = entries.getColumnIndex("value");
			String lvalue = entries.getString(index);
			index = entries.getColumnIndex("translate");
			String ltranslate = entries.getString(index);
			index = entries.getColumnIndex("picture");
			String lpicturePath = entries.getString(index);
			index = entries.getColumnIndex("posx0");
			
			Rect lrect = new Rect();
			lrect.left = entries.getInt(index);
			index = entries.getColumnIndex("posx1");
			lrect.right = entries.getInt(index);
			index = entries.getColumnIndex("posy0");
			lrect.top = entries.getInt(index);
			index = entries.getColumnIndex("posy1");
			lrect.bottom = entries.getInt(index);
			index = entries.getColumnIndex("fromflag");
			
			String lfromFlag = entries.getString(index);

			index = entries.getColumnIndex("toflag");
			
			String ltoFlag = entries.getString(index);
			
			index = entries.getColumnIndex("icon");
			// The icon blob holds the PNG thumbnail written by insertEntry and becomes the entry's
			// bitmap.
			byte[] lbytes = entries.getBlob(index);
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap lbitmap = BitmapFactory.decodeByteArray(lbytes, 0,
					lbytes.length, options);
			e = new HistoryEntry(lentry, lvalue, ltranslate, lpicturePath,
					lbitmap, lrect, ltoFlag, lfromFlag, "");
			db.close();
		} else {
			db.close();
			e = null;
		}
		entries.close();
		return e;
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG named History plus entryCount in the history folder,
	 * returning that path. It returns null for a null bitmap or when writing fails.
	 */
	String savePicture(Bitmap bitmap) {
		String picturePath = null;
		if (bitmap != null) {
			picturePath = Environment.getExternalStorageDirectory()
					+ File.separator + APP_NAME + "/history" + File.separator
					+ TABLE_NAME + entryCount + ".jpg";
			ByteArrayOutputStream fos = new ByteArrayOutputStream();

			// JPEG
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			File historypicture = new File(picturePath);
			try {
				historypicture.createNewFile();
				FileOutputStream localFOS = new FileOutputStream(historypicture);
				localFOS.write(fos.toByteArray());
				localFOS.close();

			} catch (IOException e1) {
				e1.printStackTrace();
				picturePath = null;
			}
		}
		return picturePath;
	}

	/**
	 * Deletes every row, resets the id counter, then deletes the plain files in the history
	 * folder, which removes the saved pictures.
	 */
	public void clearHistory() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE_NAME);
		entryCount = 0;

		String path = Environment.getExternalStorageDirectory() + File.separator + APP_NAME
				+ "/history" + File.separator;
		deleteFilesIn(new File(path));
		db.close();

	}

	public void drawOverlay(Canvas c, Rect r) {

		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColor(0xeee8aa00);
		// setAlpha replaces the colour's own alpha with 127, so the rect is filled at roughly half
		// opacity over the picture.
		paint.setAlpha(127);
		c.drawRect(r, paint);
	}

	/**
	 * Writes every field of the entry as one row. The thumbnail is stored as lossless PNG bytes in
	 * the icon column, and the id is stored as given, so callers supply it.
	 */
	public void insertEntry(HistoryEntry e) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", e.id);
		values.put("value", e.value);
		values.put("translate", e.translate);
		values.put("picture", e.picturePath);
		values.put("posx0", e.rect.left);
		values.put("posx1", e.rect.right);
		values.put("posy0", e.rect.top);
		values.put("posy1", e.rect.bottom);
		values.put("fromflag", e.fromFlag);
		values.put("toflag", e.toFlag);
		values.put("result", e.result);

		ByteArrayOutputStream fos = new ByteArrayOutputStream();
		e.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		values.put("icon", fos.toByteArray());
		db.insert(TABLE_NAME, "id", values);
		db.close();
	}

	// Deletes the plain files directly inside the given directory
	void deleteFilesIn(File fileOrDirectory) {
		// Only direct children that are files are deleted; subfolders and their contents are left
		// alone.
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles())
				if (child.isFile())
					child.delete();
		}
	}

	/**
	 * Passing null makes the next addEntry write a new JPEG; a non-null path is reused for the
	 * following entries without writing a file.
	 */
	public void setPicturePath(String path) {
		if (path == null) {
			needsPicturePath = true;
		} else {
			picturePath = path;
			needsPicturePath = false;
		}
	}

	/**
	 * This writes the static fields, so the new values are seen by every instance.
	 */
	public void setLastValueAndRect(String lastValue, Rect lastRect) {
		HistoryCache.lastValue = lastValue;
		HistoryCache.lastRect = lastRect;
	}

	/**
	 * The newest entry has id entryCount; the result is null when the history is empty or no row
	 * has that id.
	 */
	public Bitmap getLastBitmap() {
		HistoryEntry e = null;
		if (entryCount > 0)
			e = loadEntry(entryCount);
		return e != null ? e.bitmap : null;
	}

	public int countEntries() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME,
				new String[] {});
		// COUNT(*) always returns exactly one row, so moveToFirst and getInt(0) are enough.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

	public String getLastValue() {
		return lastValue;
	}

	public Rect getLastRect() {
		return lastRect;
	}

	public String getLastResult() {
		return lastResult;
	}
}
