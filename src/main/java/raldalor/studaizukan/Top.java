/*
 * Startup splash screen that refreshes the local member tables from the server at most once per
 * calendar day, prunes old saved entries, counts launches, and after one second hands over to
 * Listmain. chkSyncDay compares the stored last sync day with today and records today when the
 * stored day is earlier; only then does saveServerData post a Volley request for all data. The
 * response is parsed into ServerData, the DAOs are opened, and the member data and member SNS
 * tables are each wiped and refilled from it. The request runs asynchronously, so the splash can
 * move on before the tables are refreshed.
 */
package raldalor.studaizukan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import raldalor.util.MemberDataDto;
import raldalor.util.MemberSnsDto;
import raldalor.util.ServerDaos;
import raldalor.util.ServerData;
import raldalor.util.Utility;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

// スタート画面表示用クラス
public class Top extends Activity {

    private Context context = this;

    /**
     * serverData holds the last parsed response; serverDaos is set in the response callback before
     * saveMD and saveMS, which both depend on it.
     */
    private ServerData serverData;
    private ServerDaos serverDaos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // サーバデータを取得しデータを更新
        saveServerData();

        // 登録から1カ月経ったデータを削除(お気に入り等)
        Utility.monthDeleteDB(this);

        // 起動回数を保存
        saveKidoKaisu();

        // タイトルバー非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // レイアウト指定
        setContentView(R.layout.top);

        // 起動時のsplash
        Handler handler = new Handler();
        // The splash stays up for 1000 ms before splashHandler runs on the main thread;
        // requestWindowFeature above must precede setContentView for Android to accept it.
        handler.postDelayed(new splashHandler(), 1000);
    }

    // ハンドラクラス
    class splashHandler implements Runnable {
        public void run() {
            // スプラッシュ完了後に実行するActivityを指定
            Intent intent = new Intent(getApplication(), Listmain.class);
            // The splash is finished right after starting Listmain, so Back from Listmain does not
            // return to it.
            startActivity(intent);

            // 不要なActivityは削除
            finish();
        }
    }

    /**
     * 全データを取得する
     */
    private void saveServerData() {
        // 1日の前回までに更新されたかどうかチェック
        if (!chkSyncDay()) {

            // データを取得する
            RequestQueue myQueue = Volley.newRequestQueue(this);
            // Reached only when chkSyncDay returned false, and that call has already saved today
            // as the sync day.
            String allDataUrl = getString(R.string.get_all_data_file_url);

            StringRequest allDataRequest =
                    new StringRequest(Request.Method.POST, allDataUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // 全データをJSONで取得し処理する
                            try {
                                // ファイルデータをオブジェクト化
                                serverData = Utility.parseServerDbDataJson(response);
                            } catch (JSONException e) {
                                // On unparsable JSON the method returns before the DAOs are
                                // opened, so the tables keep their old rows.
                                e.printStackTrace();
                                return;
                            }

                            // DBへデータ登録処理を実施
                            serverDaos = Utility.initMDMSDB(context);

                            // メンバーデータ登録
                            saveMD(serverData);

                            // メンバーＳＮＳ登録
                            saveMS(serverData);
                        }
                    }, new Response.ErrorListener() {
                        // Network errors are ignored; local data stays as it was, and since today
                        // is already recorded the next attempt happens on a later day.
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                    };

            myQueue.add(allDataRequest);
        }
    }

    /**
     * 最終同期日を確認する
     * @return 同期済みの場合はtrue
     */
    private boolean chkSyncDay() {
        boolean decisionFlag = true;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date lastSyncDate = null;
        Date nowDate = null;

        SharedPreferences data = getSharedPreferences("syncDay", Context.MODE_PRIVATE);

        // With no saved value the default day is earlier than any current day, so the first launch
        // always syncs.
        String lastSyncDateString = data.getString("syncDay", "2000/01/01");
        // Today is formatted and parsed back so both dates sit at midnight of their day and
        // compare by day alone, not by time of day.
        String nowDateString = sdf.format(new Date());

        try {
            lastSyncDate = sdf.parse(lastSyncDateString);
            nowDate = sdf.parse(nowDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // データ同期日更新を判定する（前回同期日が現在日付より過去の場合）
        if (lastSyncDate.compareTo(nowDate) == -1) {
            // Reached when Date.compareTo gave -1, meaning the stored day is before today, e.g.
            // stored yesterday; an equal day, or a stored day later than today, keeps the flag
            // true and skips the sync.
            decisionFlag = false;

            // 現在日を最終同期日分として登録
            SharedPreferences.Editor editor = data.edit();
            editor.putString("syncDay", nowDateString);
            // commit writes synchronously, so the new day is stored before the request is queued.
            editor.commit();
        }

        return decisionFlag;

    }

    /**
     * メンバーSNSデータをDBと同期する
     */
    private void saveMS(ServerData data) {
        // 全削除
        serverDaos.getMsDao().deleteAll();

        // サーバデータより登録
        List<MemberSnsDto> newMemberSns = data.getMs();

        // All rows were deleted just above, so the table ends holding exactly the server list; an
        // empty list leaves it empty.
        for (MemberSnsDto memberSnsDto : newMemberSns) {
            serverDaos.getMsDao().insert(memberSnsDto);
        }
    }

    /**
     * メンバーデータをDBと同期する
     */
    private void saveMD(ServerData data) {
        // 全削除
        serverDaos.getMdDao().deleteAll();

        // サーバデータより登録
        List<MemberDataDto> newMemberData = data.getMd();

        // Same full replacement as saveMS: after deleteAll each server entry is inserted, so the
        // table mirrors the latest response.
        for (MemberDataDto memberDataDto : newMemberData) {
            serverDaos.getMdDao().insert(memberDataDto);
        }
    }

    /**
     * 起動回数を保存
     */
    private void saveKidoKaisu() {
        SharedPreferences startPref = getSharedPreferences("kidoKaisu", Context.MODE_PRIVATE);
        // A missing count starts at 0, so the first launch stores 1.
        int startNum = startPref.getInt("kidoKaisu", 0);

        // 起動回数のDB設定
        SharedPreferences.Editor editor = startPref.edit();
        editor.putInt("kidoKaisu", startNum + 1);
        editor.commit();
    }
}
