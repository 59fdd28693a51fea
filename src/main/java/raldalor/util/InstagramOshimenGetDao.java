/*
 * Lists, looks up, inserts and deletes names in the instagramoshimen table over a database opened
 * by the caller, mapping each row to an InstagramOshimenDaoDto. The class never closes that
 * database.
 */
package raldalor.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class InstagramOshimenGetDao {
    private static final String TABLE_NAME = "instagramoshimen";
    private static final String COLUMN_NAME = "name";

    private static final String[] COLUMNS =
            { COLUMN_NAME };

    private SQLiteDatabase db;

    public InstagramOshimenGetDao(SQLiteDatabase db) {
        this.db = db;
    }

    public List<InstagramOshimenDaoDto> findAll() {
        List<InstagramOshimenDaoDto> list = new ArrayList<InstagramOshimenDaoDto>();
        // With no selection and no ordering, every row is returned in SQLite's own order, and an
        // empty table yields an empty list.
        Cursor c = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);

        while (c.moveToNext()) {
            InstagramOshimenDaoDto p = new InstagramOshimenDaoDto();
            p.setName(c.getString(0));
            list.add(p);
        }
        c.close();

        return list;
    }

    public InstagramOshimenDaoDto findByName(String name) {
        Cursor c = null;
        InstagramOshimenDaoDto p = null;
        String whereClause = "name=?";

        try {
            // String.valueOf maps a null name to "null", so a null argument finds only that
            // literal text.
            c = db.query(TABLE_NAME, COLUMNS, whereClause, new String[] { String.valueOf(name) }, null, null, null);
            // When nothing matches, the cursor stays past its end, getString throws, and the
            // method returns null through the catch; when several rows match, the first one is
            // returned.
            c.moveToNext();
            p = new InstagramOshimenDaoDto();

            p.setName(c.getString(0));
        } catch(Exception e) {
            p = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return p;
    }

    public long insert(InstagramOshimenDaoDto p) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME, p.getName());

        // Gives the new rowid, or -1 when the insert fails, as it does with a null name against
        // the not null column.
        return db.insert(TABLE_NAME, null, values);
    }

    public int delete(String name) {
        String whereClause = "name=?";
        return db.delete(TABLE_NAME, whereClause, new String[] { String.valueOf(name) });
    }

    public int deleteAll() {
        // With no where clause the table is emptied, and the return value is the number of deleted
        // rows.
        return db.delete(TABLE_NAME, null, null);
    }
}
