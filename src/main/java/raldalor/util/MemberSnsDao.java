/*
 * Reads and writes the member_sns table, which links a kanji name to a social-account kind and id.
 * getMDBySnsKind joins out to member_data to attach names to those ids. findAll and insert deal
 * only with this table. As in MemberDataDao, queries are built as text by makeSimpleSql, with the
 * kind value bound through a ? placeholder.
 */
package raldalor.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MemberSnsDao {
    private static final String TABLE_NAME = "member_sns";
    private static final String COLUMN_KANJI_NAME = "kanji_name";
    private static final String COLUMN_KIND = "kind";
    private static final String COLUMN_SNS_ID = "sns_id";
    private SQLiteDatabase db;
    private Context context;

    private static final String[] COLUMNS = {
            COLUMN_KANJI_NAME,
            COLUMN_KIND,
            COLUMN_SNS_ID,
    };

    public MemberSnsDao(SQLiteDatabase db, Context context) {
        this.db = db;
        this.context = context;
    }

    // SNS種別ごとにメンバーを取得
    public List<MemberAllDataDto> getMDBySnsKind(String snsKind) {
        StringBuilder sb = new StringBuilder();
        // The join starts from member_sns, so an SNS row with no matching member still appears,
        // with null kanji and English names.
        sb.append(makeSimpleSql(" DISTINCT " +
                        "d.kanji_name, "+
                        "d.eiji_name, "+
                        "s."+COLUMN_SNS_ID + " "
                , TABLE_NAME + " s LEFT OUTER JOIN member_data d ON s." + COLUMN_KANJI_NAME + " = d.kanji_name "
                , " s."+COLUMN_KIND + " = ? "
        ));
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(snsKind)});

        List<MemberAllDataDto> allDatas = new ArrayList<MemberAllDataDto>();
        if (cursor.moveToFirst()) {
            do {
                MemberAllDataDto mads = new MemberAllDataDto();
                mads.setKanji_name(cursor.getString(0));
                mads.setEiji_name(cursor.getString(1));

                // The id is stored only for the Twitter kind. For any other kind the DTO carries
                // just the two names.
                if(snsKind.equals("Twitter")) {
                    mads.setTwitter_id(cursor.getString(2));
                }
                allDatas.add(mads);
            } while(cursor.moveToNext());
        }
        cursor.close();

        return allDatas;
    }




    /**
     * Returns every row without ordering. The indexes 0 to 2 follow COLUMNS.
     */
    public List<MemberSnsDto> findAll() {
        List<MemberSnsDto> postList = new ArrayList<MemberSnsDto>();
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
        while(cursor.moveToNext())
        {
            MemberSnsDto dto = new MemberSnsDto();
            dto.setKanji_name(cursor.getString(0));
            dto.setKind(cursor.getString(1));
            dto.setSns_id(cursor.getString(2));
            postList.add(dto);
        }
        cursor.close();
        return postList;
    }

    // メンバー登録のSNSデータ登録
    public long insert(MemberSnsDto dto)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_KANJI_NAME, dto.getKanji_name());
        values.put(COLUMN_KIND, dto.getKind());
        values.put(COLUMN_SNS_ID, dto.getSns_id());
        // Returns the new row id, or -1 if SQLiteDatabase.insert fails.
        return db.insert(TABLE_NAME, null, values);
    }

    // SQL作成
    // 共通SQL
    private String makeSimpleSql(String field, String from, String cond) {
        String sql = " SELECT " + field + " FROM " + from + " WHERE " + cond;
        return sql;
    }

    public int deleteAll() {
        return db.delete(TABLE_NAME, null, null);
    }


}
