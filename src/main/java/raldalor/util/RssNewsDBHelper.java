/*
 * Opens rssnewsfavorite.db, which holds one rssnewsfavorite table of saved RSS items. The caller
 * supplies the schema version. Any upgrade drops the table and recreates it, so stored rows do not
 * survive a version change.
 */
package raldalor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RssNewsDBHelper extends SQLiteOpenHelper
{
    private static final String DB_NAME = "rssnewsfavorite.db";
    /**
     * The sitetitle column is written as siteTitle by RssNewsDao. SQLite column names are
     * case-insensitive, so both spellings refer to the same column.
     */
    private static final String CREATE_TABLE_SQL =
            "create table rssnewsfavorite ("
                    + "rowid integer primary key autoincrement, "
                    + "title text not null, "
                    + "sitetitle text not null, "
                    + "link text not null, "
                    + "description text not null, "
                    + "date text not null "
                    + ")";
    private static final String DROP_TABLE_SQL =
            "drop table if exists rssnewsfavorite";

    public RssNewsDBHelper(Context context, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, DB_NAME, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL(DROP_TABLE_SQL);
        onCreate(db);
    }
}
