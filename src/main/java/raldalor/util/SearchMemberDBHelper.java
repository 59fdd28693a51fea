/*
 * Builds search_member_stu.db with its three tables on first creation. On a version change, only
 * search_member is dropped and rebuilt. member_data and member_sns, and the rows in them, are kept
 * as they are.
 */
package raldalor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens search_member_stu.db with the search_member table, whose name and team columns are NOT
 * NULL, and the member_data and member_sns tables that the server sync fills.
 */
public class SearchMemberDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "search_member_stu.db";
	private static final String CREATE_TABLE_SQL = "create table search_member (rowid integer primary key autoincrement, kanji_name text not null, hiragana_name text not null, team text not null, eiji_name text not null)";
	/**
	 * These two tables set no NOT NULL or key constraints, so the DAOs can insert null fields and
	 * duplicate rows.
	 */
	private static final String CREATE_MEMBER_DATA_SQL = "create table member_data (member_id integer, kanji_name text, hiragana_name text, eiji_name text, team text)";
	private static final String CREATE_MEMBER_SNS_SQL = "create table member_sns (kanji_name text, kind text, sns_id text)";
	private static final String DROP_TABLE_SQL = "drop table if exists search_member";
	
	public SearchMemberDBHelper(Context context, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, DB_NAME, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
		db.execSQL(CREATE_MEMBER_DATA_SQL);
		db.execSQL(CREATE_MEMBER_SNS_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any rows in search_member are lost on upgrade.
		db.execSQL(DROP_TABLE_SQL);
		db.execSQL(CREATE_TABLE_SQL);
	}

}
