/*
 * Builds an activity's options menu and handles selections from it. The owning activity passes its
 * Menu to addMenu when creating its options, and passes each selected item to jikkoMenu. Depending
 * on the item, jikkoMenu opens settings, the store page, the official site or in-app browser pages
 * for several URLs, or asks before finishing the activity.
 */
package raldalor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import raldalor.studaizukan.R;

/**
 * メニュー
 */
public class CreateMenu {

    /**
     * The IDs are consecutive offsets from Menu.FIRST, so each item gets a distinct id that
     * jikkoMenu can switch on.
     */
    public static final int MenuSettei = (Menu.FIRST + 0);
    public static final int MenuGooglePlay = (Menu.FIRST + 1);
    public static final int MenuKoshikiSite = (Menu.FIRST + 2);
    public static final int MenuSchedule = (Menu.FIRST + 3);
    public static final int MenuGoods = (Menu.FIRST + 4);
    public static final int MenuTicket = (Menu.FIRST + 5);
    public static final int MenuAkushukai = (Menu.FIRST + 6);
    public static final int MenuFinish = (Menu.FIRST + 7);

    private Activity activity;

    public CreateMenu(Activity act) {
        activity = act;
    }

    public void addMenu(Menu menu) {
        // All items use Menu.NONE as their order, so they appear in the order they are added here.
        menu.add(Menu.NONE, MenuSettei, Menu.NONE, R.string.menu_settei);
        menu.add(Menu.NONE, MenuGooglePlay, Menu.NONE, R.string.menu_google_play);
        menu.add(Menu.NONE, MenuKoshikiSite, Menu.NONE, R.string.menu_koshiki_site);
        menu.add(Menu.NONE, MenuSchedule, Menu.NONE, R.string.menu_schedule);
        menu.add(Menu.NONE, MenuGoods, Menu.NONE, R.string.menu_goods);
        menu.add(Menu.NONE, MenuAkushukai, Menu.NONE, R.string.menu_akushukai);
        menu.add(Menu.NONE, MenuFinish, Menu.NONE, R.string.app_finish);
    }

    /**
     * Returns true only for the settings item; every other handled id, and any unknown id, falls
     * through to false.
     */
    public boolean jikkoMenu(MenuItem item) {
        switch (item.getItemId()) {
            // 設定
            case MenuSettei:
                activity.startActivity(new Intent(activity, SetteiList.class));
                return true;
            case MenuGooglePlay:
                Utility.moveGooglePlay(activity);
                break;
            case MenuKoshikiSite:
                // URL指定・Intent作成
                Uri uri = Uri.parse(activity.getString(R.string.koshiki_site_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Intent実行
                activity.startActivity(intent);
                break;
            case MenuSchedule:
                Utility.useAppWebBrowser(activity.getString(R.string.schedule_url), activity);
                break;
            case MenuGoods:
                Utility.useAppWebBrowser(activity.getString(R.string.goods_url), activity);
                break;
            case MenuAkushukai:
                Utility.useAppWebBrowser(activity.getString(R.string.akushukai_url), activity);
                break;
            case MenuFinish:
                dofinish();
                break;
        }
        return false;
    }

    private void dofinish() {
        // Asks for confirmation before finishing; only the OK button ends the activity.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.end_conf_title))
                .setMessage(activity.getString(R.string.end_conf_msg))
                .setCancelable(false)  // back key は無効
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // アプリ終了
                        Intent intent = new Intent();
                        // Reports RESULT_OK with an empty Intent to whichever activity started
                        // this one for a result, then finishes only this activity.
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    // The listener is empty, but the button still dismisses the dialog and the
                    // activity keeps running.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

}
