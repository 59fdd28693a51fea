package raldalor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import raldalor.studaizukan.R;
import raldalor.studaizukan.RssShosai;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共通処理
 */
public class Utility {

    /**
     * null、空文字、空のコレクションはtrue
     */
    public static boolean isNull(Object obj) {
        if (obj == null) {
            return true;
        } else if (obj instanceof String) {
            return ((String) obj).isEmpty();
        } else if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        return false;
    }

    /**
     * カンマ区切りで結合
     */
    public static String join(Collection<String> list) {
        return TextUtils.join(",", list);
    }

    /**
     * メンバーDB(member_data)のDAOを取得
     */
    public static MemberDataDao initMDDB(Context context) {
        return new MemberDataDao(openMemberDB(context), context);
    }

    /**
     * メンバーDB(member_data, member_sns)のDAOを取得
     */
    public static ServerDaos initMDMSDB(Context context) {
        SQLiteDatabase db = openMemberDB(context);
        return new ServerDaos(new MemberDataDao(db, context), new MemberSnsDao(db, context));
    }

    private static SQLiteDatabase openMemberDB(Context context) {
        return new SearchMemberDBHelper(context, null, 1).getWritableDatabase();
    }

    /**
     * 研究生がいるか
     */
    public static boolean existsKenkyusei(Context context) {
        return initMDDB(context).countKenkyusei() > 0;
    }

    /**
     * 全データファイル（JSON）をオブジェクト化
     */
    public static ServerData parseServerDbDataJson(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);

        List<MemberDataDto> md = new ArrayList<MemberDataDto>();
        JSONArray mdArray = obj.getJSONArray("member_data");
        for (int i = 0; i < mdArray.length(); i++) {
            JSONObject item = mdArray.getJSONObject(i);
            MemberDataDto dto = new MemberDataDto();
            dto.setMember_id(item.getInt("member_id"));
            dto.setKanji_name(item.getString("kanji_name"));
            dto.setHiragana_name(item.getString("hiragana_name"));
            dto.setEiji_name(item.getString("eiji_name"));
            dto.setTeam(item.getString("team"));
            md.add(dto);
        }

        List<MemberSnsDto> ms = new ArrayList<MemberSnsDto>();
        JSONArray msArray = obj.getJSONArray("member_sns");
        for (int i = 0; i < msArray.length(); i++) {
            JSONObject item = msArray.getJSONObject(i);
            MemberSnsDto dto = new MemberSnsDto();
            dto.setKanji_name(item.getString("kanji_name"));
            dto.setKind(item.getString("kind"));
            dto.setSns_id(item.getString("sns_id"));
            ms.add(dto);
        }
        return new ServerData(md, ms);
    }

    /**
     * 画像キャッシュ（member_image）を1ヶ月ごとに削除
     */
    public static void monthDeleteDB(Context context) {
        if (!context.getSharedPreferences("imageMonthDelCheckbox", Context.MODE_PRIVATE)
                .getBoolean("imageMonthDelCheckbox", true)) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);

        SharedPreferences pref = context.getSharedPreferences("delete_day", Context.MODE_PRIVATE);
        String deleteDay = pref.getString("delete_day", null);
        // yyyyMMddは文字列の大小が日付の前後と同じ
        if (isNull(deleteDay) || deleteDay.compareTo(sdf.format(monthAgo.getTime())) <= 0) {
            SQLiteDatabase db = new ImageDBHelper(context, null, 1).getWritableDatabase();
            new ImageGetDao(db).deleteAll();
            db.close();
            pref.edit().putString("delete_day", sdf.format(new Date())).commit();
        }
    }

    /**
     * 画面のバナー広告を読み込む
     */
    public static void AdMobCreate(Activity activity) {
        AdMobCreate(activity.getWindow().getDecorView());
    }

    public static void AdMobCreate(View view) {
        ((AdView) view.findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
    }

    /**
     * ネイティブ広告の広告ユニットID
     */
    public static String getAdNativeUnitId(Context context, String division) {
        return context.getString(R.string.ad_native_unit_id);
    }

    /**
     * ネイティブ広告を広告行に表示
     */
    public static void populateUnifiedNativeAdView(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        ((TextView) adView.findViewById(R.id.ad_headline)).setText(ad.getHeadline());
        adView.setNativeAd(ad);
    }

    /**
     * お気に入り登録方法のダイアログ
     */
    public static void alartHyoji(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.oshimen_alert))
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Google Playのこのアプリのページへ
     */
    public static void moveGooglePlay(Activity activity) {
        Uri uri = Uri.parse("market://details?id=" + activity.getString(R.string.package_name));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * アプリ内ブラウザ（RssShosai）でURLを開く
     */
    public static void useAppWebBrowser(String url, Activity activity) {
        Intent intent = new Intent(activity, RssShosai.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
