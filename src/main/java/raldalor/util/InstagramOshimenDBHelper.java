/*
 * Creates and versions instagramoshimen.db, a single table of names keyed by an autoincrement
 * rowid, which is read and written through InstagramOshimenGetDao.
 */
package raldalor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InstagramOshimenDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "instagramoshimen.db";

    private static final String CREATE_TABLE_SQL =
            "create table instagramoshimen (" +
                    "rowid integer primary key autoincrement, " +
                    "name text not null " +
                    ")";

    private static final String DROP_TABLE_SQL =
            "drop table if exists instagramoshimen";

    public InstagramOshimenDBHelper(Context c, SQLiteDatabase.CursorFactory f, int v) {
        super(c, DB_NAME, f, v);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading to any newer version drops the table and starts it empty, so stored names do
        // not survive the upgrade.
        db.execSQL(DROP_TABLE_SQL);
        onCreate(db);
    }
}
