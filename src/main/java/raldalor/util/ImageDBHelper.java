/*
 * Creates and versions member_image.db, whose single table holds a name and image data for each
 * autoincrement rowid; BackImageGetTask opens it at version 1 and ImageGetDao reads and writes its
 * rows.
 */
package raldalor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "member_image.db";

    /**
     * The image column is declared text, but SQLite keeps the byte arrays inserted by ImageGetDao
     * as blobs, because type affinity does not convert blob values.
     */
    private static final String CREATE_TABLE_SQL =
            "create table member_image (" +
            "rowid integer primary key autoincrement, " +
            "name text not null, " +
            "image text not null " +
            ")";

    private static final String DROP_TABLE_SQL =
            "drop table if exists member_image";

    public ImageDBHelper(Context c, SQLiteDatabase.CursorFactory f, int v) {
        super(c, DB_NAME, f, v);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising the version discards all stored images, since the table is dropped and recreated
        // empty.
        db.execSQL(DROP_TABLE_SQL);
        onCreate(db);
    }
}
