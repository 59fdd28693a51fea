/*
 * Reads and writes the member_data table, and joins it to member_sns to build member profiles that
 * carry their social-account ids. Most queries are built as text by the private makeSimpleSql and
 * makeSqlWithOrder helpers and run through rawQuery. findAll and findByNameAndTeam instead use
 * SQLiteDatabase.query with the COLUMNS array. In every case the cursor index numbers follow the
 * SELECT list of that query. The Context is used only to read the graduate team label from
 * resources, and that label switches team lookups from an exact match to a prefix match. Each
 * method opens its own cursor and closes it before it returns.
 */
package raldalor.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import raldalor.studaizukan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MemberDataDao {
    private static final String TABLE_NAME = "member_data";
    private static final String COLUMN_MEMBER_ID = "member_id";
    private static final String COLUMN_KANJI_NAME = "kanji_name";
    private static final String COLUMN_HIRAGANA_NAME = "hiragana_name";
    private static final String COLUMN_EIJI_NAME = "eiji_name";
    private static final String COLUMN_TEAM = "team";
    private SQLiteDatabase db;
    /**
     * Read at two points, both to fetch R.string.sotsugyo_sei: in getAllDataFromTeam and in
     * getSnsData.
     */
    private Context context;

    /**
     * The order of these names fixes the cursor indexes read in findAll and findByNameAndTeam: 0
     * is member_id and 4 is team.
     */
    private static final String[] COLUMNS = {
            COLUMN_MEMBER_ID,
            COLUMN_KANJI_NAME,
            COLUMN_HIRAGANA_NAME,
            COLUMN_EIJI_NAME,
            COLUMN_TEAM,
    };

    public MemberDataDao(SQLiteDatabase db, Context context) {
        this.db = db;
        this.context = context;
    }

    /**
     * Copies all five DTO fields into one new row. SQLiteDatabase.insert returns the new row id,
     * or -1 if the insert fails.
     */
    public long insert(MemberDataDto dto) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_MEMBER_ID, dto.getMember_id());
        values.put(COLUMN_KANJI_NAME, dto.getKanji_name());
        values.put(COLUMN_HIRAGANA_NAME, dto.getHiragana_name());
        values.put(COLUMN_EIJI_NAME, dto.getEiji_name());
        values.put(COLUMN_TEAM, dto.getTeam());
        return db.insert(TABLE_NAME, null, values);
    }

    // Eiji名から検索
    public MemberAllDataDto getAllDataFromEijiName(String eiji) {
        // If no member has this English name, the loop below never runs and this freshly
        // constructed DTO is returned unchanged.
        MemberAllDataDto dto = new MemberAllDataDto();

        StringBuilder sb = new StringBuilder();
        // The LEFT OUTER JOIN can repeat a member once for each SNS row. DISTINCT folds those
        // copies back together, because only d columns and per-kind subqueries are selected. Each
        // scalar subquery picks the sns_id of one kind, or gives NULL when the member has no
        // account of that kind.
        sb.append(makeSimpleSql (" DISTINCT " +
                        "d."+COLUMN_KANJI_NAME + ", " +
                        "d."+COLUMN_HIRAGANA_NAME + ", " +
                        "d."+COLUMN_EIJI_NAME + ", " +
                        "d."+COLUMN_TEAM + ", " +
                        " (select distinct sns_id from member_sns s2 where " +
                        "s2.kanji_name = " + "d." + COLUMN_KANJI_NAME + " and " +
                        "s2.kind = '" + "ブログ" + "') " + "as blog_id, " +
                        " (select distinct sns_id from member_sns s2 where " +
                        "s2.kanji_name = " + "d." + COLUMN_KANJI_NAME + " and " +
                        "s2.kind = '" + "Instagram" + "') " + "as instagram_id, " +
                        " (select distinct sns_id from member_sns s2 where " +
                        "s2.kanji_name = " + "d." + COLUMN_KANJI_NAME + " and " +
                        "s2.kind = '" + "Twitter" + "') " + "as twitter_id, " +
                        " (select distinct sns_id from member_sns s2 where " +
                        "s2.kanji_name = " + "d." + COLUMN_KANJI_NAME + " and " +
                        "s2.kind = '" + "Google+" + "') " + "as google_id, " +
                        " (select distinct sns_id from member_sns s2 where " +
                        "s2.kanji_name = " + "d." + COLUMN_KANJI_NAME + " and " +
                        "s2.kind = '" + "755" + "') " + "as nanagogo_id "
                        ,
                TABLE_NAME + " d LEFT OUTER JOIN member_sns s ON d." + COLUMN_KANJI_NAME + " = s.kanji_name "
                ,
                " d."+COLUMN_EIJI_NAME + " = ? "
        ));
        // The single ? in the WHERE clause is bound to eiji.
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(eiji)});
        if (cursor.moveToFirst()) {
            // Every row overwrites the same DTO, so if several rows match, the values of the last
            // row are the ones kept.
            do {
                dto.setKanji_name(cursor.getString(0));
                dto.setHiragana_name(cursor.getString(1));
                dto.setEiji_name(cursor.getString(2));
                dto.setTeam(cursor.getString(3));
                dto.setBlog_id(cursor.getString(4));
                dto.setInstagram_id(cursor.getString(5));
                dto.setTwitter_id(cursor.getString(6));
                dto.setGoogle_id(cursor.getString(7));
                dto.setNanagogo_id(cursor.getString(8));
            } while(cursor.moveToNext());
        }
        cursor.close();
        return dto;
    }

    // チームに応じてメンバーのデータを取得
    public List<MemberAllDataDto> getAllDataFromTeam(String teamName) {
        StringBuilder sb = new StringBuilder();

        String cond = null;
        String order = null;
        String arg = null;
        // For the graduate label the team is matched by prefix. For example, a label of 卒業生
        // becomes the argument 卒業生%, which matches any team text that starts with it. The results
        // are sorted by team descending, then by reading.
        if (teamName.equals(context.getString(R.string.sotsugyo_sei))) {
            cond = " d." + COLUMN_TEAM + " LIKE ? ";
            arg = teamName + "%";
            order = " d." + COLUMN_TEAM + " DESC, d." + COLUMN_HIRAGANA_NAME + " ";
        } else {
            // For any other team the match is exact, and the results are sorted only by hiragana
            // name.
            cond = " d." + COLUMN_TEAM + " = ? ";
            arg = teamName;
            order = " d." + COLUMN_HIRAGANA_NAME + " ";
        }
        sb.append(makeSqlWithOrder(" DISTINCT " +
                        "d."+COLUMN_KANJI_NAME + ", " +
                        "d."+COLUMN_HIRAGANA_NAME + ", " +
                        "d."+COLUMN_EIJI_NAME + ", " +
                        "d."+COLUMN_TEAM + ", " +
                        " (select distinct sns_id from member_sns s2 where " +
                        "s2.kanji_name = " + "d." + COLUMN_KANJI_NAME + " and " +
                        "s2.kind = '" + "ブログ" + "') " + "as blog_id, " +
                        " (select distinct sns_id from member_sns s2 where " +
                        "s2.kanji_name = " + "d." + COLUMN_KANJI_NAME + " and " +
                        "s2.kind = '" + "Instagram" + "') " + "as instagram_id, " +
                        " (select distinct sns_id from member_sns s2 where " +
                        "s2.kanji_name = " + "d." + COLUMN_KANJI_NAME + " and " +
                        "s2.kind = '" + "Twitter" + "') " + "as twitter_id, " +
                        " (select distinct sns_id from member_sns s2 where " +
                        "s2.kanji_name = " + "d." + COLUMN_KANJI_NAME + " and " +
                        "s2.kind = '" + "Google+" + "') " + "as google_id, " +
                        " (select distinct sns_id from member_sns s2 where " +
                        "s2.kanji_name = " + "d." + COLUMN_KANJI_NAME + " and " +
                        "s2.kind = '" + "755" + "') " + "as nanagogo_id "
                        ,
                TABLE_NAME + " d LEFT OUTER JOIN member_sns s ON d." + COLUMN_KANJI_NAME + " = s.kanji_name "
                ,
                cond
                ,
                order
        ));

        // Binds arg to the one ? that cond contains.
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{arg});

        List<MemberAllDataDto> allDatas = new ArrayList<MemberAllDataDto>();
        // Builds one DTO per row. The columns are filled by position: four name and team fields,
        // then the five SNS ids in the order of the SELECT list.
        if (cursor.moveToFirst()) {
            do {
                MemberAllDataDto mads = new MemberAllDataDto();
                mads.setKanji_name(cursor.getString(0));
                mads.setHiragana_name(cursor.getString(1));
                mads.setEiji_name(cursor.getString(2));
                mads.setTeam(cursor.getString(3));
                // sns
                mads.setBlog_id(cursor.getString(4));
                mads.setInstagram_id(cursor.getString(5));
                mads.setTwitter_id(cursor.getString(6));
                mads.setGoogle_id(cursor.getString(7));
                mads.setNanagogo_id(cursor.getString(8));

                allDatas.add(mads);
            } while(cursor.moveToNext());
        }
        cursor.close();

        return allDatas;
    }

    /**
     * Returns every member_data row with no ordering. The cursor is walked with moveToNext from
     * before the first row.
     */
    public List<MemberDataDto> findAll() {
        List<MemberDataDto> postList = new ArrayList<MemberDataDto>();
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
        while(cursor.moveToNext()) {
            MemberDataDto dto = new MemberDataDto();
            // member_id is read as a string and parsed into the DTO's int field.
            dto.setMember_id(Integer.valueOf(cursor.getString(0)));
            dto.setKanji_name(cursor.getString(1));
            dto.setHiragana_name(cursor.getString(2));
            dto.setEiji_name(cursor.getString(3));
            dto.setTeam(cursor.getString(4));
            postList.add(dto);
        }
        cursor.close();
        return postList;
    }

    // SNS種別ごとにメンバーのSNSデータを取得（卒業生指定時は卒業生のみ）
    public List<MemberAllDataDto> getSnsData(String snsKind, String team) {
        StringBuilder sb = new StringBuilder();
        // Because s.kind is tested in WHERE, members with no member_sns row of this kind are
        // dropped even though the join is LEFT OUTER.
        String cond = " s.kind = ? ";
        boolean isCheckTeam = false;
        // team is compared with the resource label only when Utility.isNull reports it as not
        // null.
        if (!Utility.isNull(team) && team.equals(context.getString(R.string.sotsugyo_sei))) {
            isCheckTeam = true;
        }
        sb.append(
                isCheckTeam?
                    makeSimpleSql(" DISTINCT d."+COLUMN_KANJI_NAME + ", " +
                                        "d."+COLUMN_EIJI_NAME + ", " +
                                        "s.sns_id "
                                    , TABLE_NAME + " d LEFT OUTER JOIN member_sns s ON d." + COLUMN_KANJI_NAME + " = s.kanji_name "
                                    , cond + " AND d." + COLUMN_TEAM + " LIKE '" + "卒業生" + "%' "
                )
                :
                    makeSimpleSql(" DISTINCT d." + COLUMN_KANJI_NAME + ", " +
                                        "d" + "." + COLUMN_EIJI_NAME + ", " +
                                        "s.sns_id "
                                    , TABLE_NAME + " d LEFT OUTER JOIN member_sns s ON d." + COLUMN_KANJI_NAME + " = s.kanji_name "
                                    , cond
                )
        );

        Cursor cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(snsKind)});

        List<MemberAllDataDto> allDatas = new ArrayList<MemberAllDataDto>();
        if (cursor.moveToFirst()) {
            do {
                MemberAllDataDto mads = new MemberAllDataDto();
                mads.setKanji_name(cursor.getString(0));
                mads.setEiji_name(cursor.getString(1));

                // The single sns_id column is stored in the DTO field that matches snsKind. For a
                // kind that none of these branches names, the id is read but not stored.
                String snsId = cursor.getString(2);
                if (snsKind.equals("ブログ")) {
                    mads.setBlog_id(snsId);
                } else if (snsKind.equals("Google+")) {
                    mads.setGoogle_id(snsId);
                } else if (snsKind.equals("Twitter")) {
                    mads.setTwitter_id(snsId);
                } else if (snsKind.equals("Instagram")) {
                    mads.setInstagram_id(snsId);
                } else if (snsKind.equals("755")) {
                    mads.setNanagogo_id(snsId);
                }
                allDatas.add(mads);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return allDatas;
    }

    /**
     * Searches by optional name and optional team, joined with AND when both are given. When
     * neither is given, the selection is empty and every row is returned. The DTOs leave member_id
     * unset, so it keeps the int default of 0. Any exception makes the method return null instead
     * of a list.
     */
    public List<MemberDataDto> findByNameAndTeam(String name, String team) {
        List<MemberDataDto> postList = new ArrayList<MemberDataDto>();
        StringBuilder sb = new StringBuilder();
        List<String> args = new ArrayList<String>();
        boolean chkFlg = false;
        if(! Utility.isNull(name)) {
            sb.append("("+ COLUMN_KANJI_NAME + " LIKE ? OR " + COLUMN_HIRAGANA_NAME + " LIKE ?)");
            // The trimmed name is wrapped in % for a substring match. It is added twice because
            // the kanji test and the hiragana test each have their own ?.
            args.add("%" + name.trim() + "%");
            args.add("%" + name.trim() + "%");
            chkFlg = true;
        }
        if(! Utility.isNull(team)) {
            if(chkFlg) { sb.append(" AND "); }
            if(team.equals("卒業生")) {
                // Graduates are matched by prefix with a literal pattern and no bound argument, so
                // args gets no entry for the team in this branch.
                sb.append(COLUMN_TEAM + " LIKE "+" " + " '" + "卒業生" + "%' ");
            } else {
                sb.append(COLUMN_TEAM + " = ? ");
                args.add(team);
            }
        }
        Cursor cursor = null;
        try {
            // The placeholders fill in the order they were added to args: name, name, then team.
            cursor = db.query(TABLE_NAME, COLUMNS, sb.toString(), args.toArray(new String[0]), null, null, null);
            while(cursor.moveToNext()) {
                MemberDataDto dto = new MemberDataDto();
                dto.setKanji_name(cursor.getString(1));
                dto.setHiragana_name(cursor.getString(2));
                dto.setEiji_name(cursor.getString(3));
                dto.setTeam(cursor.getString(4));
                postList.add(dto);
            }
            return postList;

        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }



    // 卒業生の一番上の年を取得（取得できない場合は半年前の年）
    public int getOGLastYear() {
        StringBuilder sb = new StringBuilder();

        // substr(team,4,4) takes characters 4 to 7. For a team text of 卒業生2015 followed by
        // anything, that gives 2015. MAX compares these as text, which orders four-digit years the
        // same way as numbers.
        sb.append(makeSimpleSql(" DISTINCT MAX(substr(" + COLUMN_TEAM + "," + 4 + ",4)) AS max_year "
                , TABLE_NAME
                , COLUMN_TEAM + " like '卒業生" + "%' "
        ));

        Cursor cursor = db.rawQuery(sb.toString(), null);
        String year = "";
        if (cursor.moveToFirst()) {
            do {
                year = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // If no graduate row exists, MAX yields NULL, getString returns null, and Integer.valueOf
        // throws NumberFormatException. That falls back to getOldHalfYear, as do any non-numeric
        // characters.
        int rst = 0;
        try {
            rst = Integer.valueOf(year);
        } catch (NumberFormatException eNF) {
            rst = getOldHalfYear();
        }
        return rst;
    }

    // 半年前の日付の年を返す
    private int getOldHalfYear() {
        // Subtracting six months moves the date into the previous year only in January to June.
        // From July to December the current year is returned.
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -6);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        int year = Integer.valueOf(dateFormat.format(calendar.getTime()));
        return year;
    }

    // 研究生の総数を返す
    public int countKenkyusei() {
        StringBuilder sb = new StringBuilder();
        // COUNT always yields exactly one row, so rst is set once. It is 0 when no member's team
        // equals 研究生.
        sb.append(makeSimpleSql(" COUNT(" + COLUMN_MEMBER_ID + ") AS count "
                , TABLE_NAME
                , COLUMN_TEAM + " = '研究生" + "' "
        ));
        Cursor cursor = db.rawQuery(sb.toString(), null);
        int rst = 0;
        if (cursor.moveToFirst()) {
            do {
                rst = Integer.valueOf(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rst;
    }

    // 英字名とSNS種別からSNS IDを取得

    public String getSnsIdByEName(String eijiName, String kind) {
        // When a member has several ids of the same kind, the last row read wins. An empty string
        // is returned when none match. s.kind in the WHERE clause keeps only joined rows of that
        // kind.
        StringBuilder sb = new StringBuilder();
        sb.append(makeSimpleSql(" s.sns_id "
                , TABLE_NAME + " d LEFT OUTER JOIN member_sns s ON d." + COLUMN_KANJI_NAME + " = s.kanji_name "
                , " d."+COLUMN_EIJI_NAME + " = ? " + "AND " + " s.kind = ? "
        ));
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(eijiName), String.valueOf(kind)});
        String rst = "";
        if (cursor.moveToFirst()) {
            do {
                rst = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rst;
    }

    /**
     * Works the same way as getSnsIdByEName, but looks the member up by kanji name.
     */
    public String getSnsIdByKName(String kanjiName, String kind) {
        StringBuilder sb = new StringBuilder();
        sb.append(makeSimpleSql(" s.sns_id "
                , TABLE_NAME + " d LEFT OUTER JOIN member_sns s ON d." + COLUMN_KANJI_NAME + " = s.kanji_name "
                , " d."+COLUMN_KANJI_NAME + " = ? " + "AND " + " s.kind = ? "
        ));
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(kanjiName), String.valueOf(kind)});
        String rst = "";
        if (cursor.moveToFirst()) {
            do {
                rst = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rst;
    }

    /**
     * Returns the kanji name of the last matching row, or an empty string when no member has this
     * English name.
     */
    public String getKanjiNameByEijiName(String eijiName) {
        StringBuilder sb = new StringBuilder();
        sb.append(makeSimpleSql(" " + COLUMN_KANJI_NAME + " "
                , TABLE_NAME
                , " "+ COLUMN_EIJI_NAME + " = ? "
        ));
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(eijiName)});
        String rst = "";
        if (cursor.moveToFirst()) {
            do {
                rst = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rst;
    }

    // SQL作成
    // 共通SQL
    private String makeSimpleSql(String field, String from) {
        // Each fragment is concatenated as given. Callers put values behind ? placeholders and
        // pass them in the rawQuery argument array, in order of appearance.
        String sql = " SELECT " + field + " FROM " + from;
        return sql;
    }

    private String makeSimpleSql(String field, String from, String cond) {
        String sql = " SELECT " + field + " FROM " + from + " WHERE " + cond;
        return sql;
    }

    /**
     * Used only by getAllDataFromTeam, whose order text may list more than one sort key.
     */
    private String makeSqlWithOrder(String field, String from, String cond, String order) {
        String sql = " SELECT " + field + " FROM " + from + " WHERE " + cond + " ORDER BY " + order;
        return sql;
    }

    /**
     * Removes every row of member_data by passing a null where clause.
     */
    public int deleteAll() {
        return db.delete(TABLE_NAME, null, null);
    }


}
