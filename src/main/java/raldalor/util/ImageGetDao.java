/*
 * Reads and writes the member_image table on a database opened by the caller, turning each row
 * into an ImageDaoDto that holds a name and raw image bytes. BackImageGetTask uses insert to store
 * PNG data. The class never closes the database.
 */
package raldalor.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ImageGetDao {
    private static final String TABLE_NAME = "member_image";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_IMAGE = "image";

    private static final String[] COLUMNS =
            { COLUMN_NAME, COLUMN_IMAGE };

    private SQLiteDatabase db;

    public ImageGetDao(SQLiteDatabase db) {
        this.db = db;
    }

    public List<ImageDaoDto> findAll() {
        List<ImageDaoDto> list = new ArrayList<ImageDaoDto>();
        Cursor c = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
        while (c.moveToNext()) {
            ImageDaoDto p = new ImageDaoDto();
            p.setName(c.getString(0));
            // getBlob returns the bytes exactly as stored, such as the PNG data written by
            // BackImageGetTask.
            p.setImage(c.getBlob(1));
            list.add(p);
        }
        c.close();

        return list;
    }

    public ImageDaoDto findByName(String name) {
        Cursor c = null;
        ImageDaoDto p = null;
        String whereClause = "name=?";

        try {
            // A null name becomes the string "null" through String.valueOf, so it matches only
            // that literal text.
            c = db.query(TABLE_NAME, COLUMNS, whereClause, new String[] { String.valueOf(name) }, null, null, null);
            // Reads only the first match; with no match, getString throws on the exhausted cursor
            // and the catch turns the result into null.
            c.moveToNext();
            p = new ImageDaoDto();

            p.setName(c.getString(0));
            p.setImage(c.getBlob(1));
        } catch(Exception e) {
            p = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return p;
    }

    public long insert(ImageDaoDto p) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME, p.getName());
        // ContentValues stores the byte array as a blob.
        values.put(COLUMN_IMAGE, p.getImage());

        return db.insert(TABLE_NAME, null, values);
    }

    public int delete(String name) {
        String whereClause = "name=?";
        // Removes every row with that name and returns how many were removed, which is zero when
        // none match.
        return db.delete(TABLE_NAME, whereClause, new String[] { String.valueOf(name) });
    }

    public int deleteAll() {
        return db.delete(TABLE_NAME, null, null);
    }
}
