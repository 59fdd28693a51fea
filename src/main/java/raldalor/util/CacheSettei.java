/*
 * Settings screen with three checkboxes, each saving one boolean to the SharedPreferences file
 * whose name equals its key. onCreate restores each box from storage: the two cache options are
 * off by default and the monthly deletion option is on. Every click writes the new state back at
 * once through saveCheckwithKey. The monthly option's label also shows the last deletion day when
 * one is stored under delete_day.
 */
package raldalor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;

import raldalor.studaizukan.R;

/**
 * キャッシュ設定できる画面
 */
public class CacheSettei extends AppCompatActivity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context outlives this activity and is the one captured by the click
        // listeners below.
        context = this.getApplicationContext();

        setContentView(R.layout.cache_settei);

        getSupportActionBar().setTitle(getString(R.string.cache_settei));

        Utility.AdMobCreate(this);

        /**
         *  テキストキャッシュするしないの設定
         */
        final CheckBox chkbox = findViewById(R.id.cache_checkbox);

        // 保存されたテキストキャッシュ可の設定があればチェックいれる
        SharedPreferences sharedPref = context.getSharedPreferences("cacheCheckbox", Context.MODE_PRIVATE);
        // Reads the file named cacheCheckbox under the same key, which matches where
        // saveCheckwithKey writes it.
        Boolean cacheCheckChk = sharedPref.getBoolean("cacheCheckbox", false);
        if (cacheCheckChk) chkbox.setChecked(true);

        chkbox.setOnClickListener(new View.OnClickListener() {
            String key = "cacheCheckbox";

            @Override
            public void onClick(View v) {
                saveCheckwithKey(context, key, chkbox.isChecked());
            }
        });

        /**
         *  画像キャッシュするしないの設定
         */
        final CheckBox imageChkbox = findViewById(R.id.imgae_cache_checkbox);

        // 保存された画像キャッシュ可の設定があればチェックいれる
        SharedPreferences imageSharedPref = context.getSharedPreferences("imageCacheCheckbox", Context.MODE_PRIVATE);
        Boolean imageCacheCheckChk = imageSharedPref.getBoolean("imageCacheCheckbox", false);
        if (imageCacheCheckChk) imageChkbox.setChecked(true);

        imageChkbox.setOnClickListener(new View.OnClickListener() {
            String key = "imageCacheCheckbox";

            @Override
            public void onClick(View v) {
                saveCheckwithKey(context, key, imageChkbox.isChecked());
            }
        });

        /**
         *  画像一ヶ月キャッシュするしないの設定
         */
        final CheckBox imageMonthChkbox = findViewById(R.id.imgae_month_cache_checkbox);

        // 保存された画像キャッシュ無し（画像一ヶ月キャッシュ）の設定があればチェックいれる
        SharedPreferences imageMonthSharedPref = context.getSharedPreferences("imageMonthDelCheckbox", Context.MODE_PRIVATE);
        // Defaults to true, so the monthly deletion option shows as checked before the user has
        // ever clicked it.
        Boolean imageMonthCheckChk = imageMonthSharedPref.getBoolean("imageMonthDelCheckbox", true);
        if (imageMonthCheckChk) imageMonthChkbox.setChecked(true);

        // 画像キャッシュ削除日取得
        SharedPreferences delDaySharedPref = context.getSharedPreferences("delete_day", Context.MODE_PRIVATE);
        // This is null when no deletion day has been recorded, and the label then shows only the
        // base text.
        String mDeleteDay = delDaySharedPref.getString("delete_day", null);

        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.image_month_cache_delete));
        // Appends the previous deletion day between the bracket strings, formatted by setNengetsu.
        if (!Utility.isNull(mDeleteDay)) {
            sb.append(getString(R.string.kakko_mae));
            sb.append(getString(R.string.zenkai_sakujobi));
            sb.append(getString(R.string.colon));
            sb.append(setNengetsu(mDeleteDay));
            sb.append(getString(R.string.kakko_ato));
        }
        imageMonthChkbox.setText(sb);

        imageMonthChkbox.setOnClickListener(new View.OnClickListener() {
            String key = "imageMonthDelCheckbox";

            @Override
            public void onClick(View v) {
                saveCheckwithKey(context, key, imageMonthChkbox.isChecked());
            }
        });
    }

    /**
     * Uses the key both as the preference file name and as the entry name, which is why each
     * reader in onCreate opens a file named after its own key; commit writes synchronously before
     * returning.
     */
    public void saveCheckwithKey(Context c, String key, boolean chk) {
        SharedPreferences sharedPref = c.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();

        edit.putBoolean(key, chk);
        edit.commit();
    }

    /**
     * Splits at fixed positions, taking characters 0 to 3, then 4 to 5, then the rest, and joins
     * them with slashes; input shorter than six characters makes substring throw.
     */
    private String setNengetsu(String del) {
        // yyyyMMddをyyyy/mm/ddに変換
        StringBuilder sb = new StringBuilder();
        sb.append(del.substring(0, 4));
        sb.append("/");
        sb.append(del.substring(4, 6));
        sb.append("/");
        sb.append(del.substring(6));

        return sb.toString();
    }
}
