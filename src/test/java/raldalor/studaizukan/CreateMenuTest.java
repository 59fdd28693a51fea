package raldalor.studaizukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import raldalor.util.CreateMenu;
import raldalor.util.SetteiList;

/** Jobs 8 and 9: the options menu and the in-app browser it opens. */
@RunWith(RobolectricTestRunner.class)
public class CreateMenuTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static Intent select(Activity screen, int item) {
        shadowOf(screen).clickMenuItem(item);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void eachItemOpensItsPage() {
        Listmain listmain = Robolectric.buildActivity(Listmain.class).setup().get();
        assertEquals(SetteiList.class.getName(), select(listmain, CreateMenu.MenuSettei).getComponent().getClassName());
        assertEquals("market://details?id=raldalor.studaizukan", select(listmain, CreateMenu.MenuGooglePlay).getDataString());
        Intent site = select(listmain, CreateMenu.MenuKoshikiSite);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(app.getString(R.string.koshiki_site_url), site.getDataString());
        assertEquals(app.getString(R.string.goods_url), select(listmain, CreateMenu.MenuGoods).getStringExtra("url"));
        assertEquals(app.getString(R.string.akushukai_url), select(listmain, CreateMenu.MenuAkushukai).getStringExtra("url"));

        Intent schedule = select(listmain, CreateMenu.MenuSchedule);
        assertEquals(RssShosai.class.getName(), schedule.getComponent().getClassName());
        RssShosai browser = Robolectric.buildActivity(RssShosai.class, schedule).setup().get();
        WebView webView = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.schedule_url), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void finishAsksAndOkEndsTheScreenWithResultOk() {
        Intent intent = new Intent(app, TeamPage.class).putExtra("team", app.getString(R.string.team));
        TeamPage page = Robolectric.buildActivity(TeamPage.class, intent).setup().get();
        shadowOf(page).clickMenuItem(CreateMenu.MenuFinish);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.end_conf_msg), shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());

        shadowOf(page).clickMenuItem(CreateMenu.MenuFinish);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
