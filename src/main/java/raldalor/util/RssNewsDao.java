/*
 * Reads and writes saved RSS items in the rssnewsfavorite table, using title as the lookup key.
 * findAll, findByTitle and insert map the five columns to and from RssData in COLUMNS order.
 * delete and deleteAll remove rows by title or all at once.
 */
package raldalor.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import raldalor.studaizukan.RssData;

import java.util.ArrayList;
import java.util.List;

public class RssNewsDao {
	private SQLiteDatabase db;

	/**** テーブルとカラム ****/
	private static final String TABLE_NAME = "rssnewsfavorite";

	private static final String COLUMN_TITLE = "title";
	private static final String COLUMN_SITE_TITLE = "siteTitle";
	private static final String COLUMN_LINK = "link";
	private static final String COLUMN_DESCRIPTION = "description";
	private static final String COLUMN_DATE = "date";

	private static final String[] COLUMNS = {
			COLUMN_TITLE,
			COLUMN_SITE_TITLE,
			COLUMN_LINK,
			COLUMN_DESCRIPTION,
			COLUMN_DATE,
	};

	public RssNewsDao(SQLiteDatabase db)
	{
		this.db = db;
	}

	public List<RssData> findAll() {
		List<RssData> postList = new ArrayList<RssData>();
		// Sorted by the date column as text, in ascending order.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, COLUMN_DATE);
		while(cursor.moveToNext()) {
			RssData dto = new RssData();
			dto.setTitle(cursor.getString(0));
			dto.setSiteTitle(cursor.getString(1));
			dto.setLink(cursor.getString(2));
			dto.setDescription(cursor.getString(3));
			dto.setDate(cursor.getString(4));
			postList.add(dto);
		}
		cursor.close();
		return postList;
	}

	public RssData findByTitle(String title) {
		String cnd = COLUMN_TITLE + "=?";
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, COLUMNS, cnd, new String[]{String.valueOf(title)}, null, null, null);
			// If no row has this title, moveToNext returns false. The following getString then
			// throws, and the catch returns null. When titles repeat, only the first row is used.
			cursor.moveToNext();
			RssData dto = new RssData();
			dto.setTitle(cursor.getString(0));
			dto.setSiteTitle(cursor.getString(1));
			dto.setLink(cursor.getString(2));
			dto.setDescription(cursor.getString(3));
			dto.setDate(cursor.getString(4));
			return dto;
		} catch(Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public long insert(RssData dto)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_TITLE, dto.getTitle());
		values.put(COLUMN_SITE_TITLE, dto.getSiteTitle());
		values.put(COLUMN_LINK, dto.getLink());
		values.put(COLUMN_DESCRIPTION, dto.getDescription());
		values.put(COLUMN_DATE, dto.getDate());
		return db.insert(TABLE_NAME, null, values);
	}

	/**
	 * Removes every row with this title and returns how many were deleted.
	 */
	public int delete(String title)
	{
		String whereClause = COLUMN_TITLE + "=?";
		return db.delete(TABLE_NAME, whereClause, new String[]{String.valueOf(title)});
	}

	public int deleteAll()
	{
		return db.delete(TABLE_NAME, null, null);
	}
	
}
