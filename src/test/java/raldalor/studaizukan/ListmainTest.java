/*
 * Checks Listmain's menu: entries are found by label, not by position, because which entries exist
 * depends on the member data. A pick either starts a screen for result with request code 100,
 * swaps the menu between its two pages, shows a fragment, or opens a dialog. pick idles the main
 * looper after each click so fragments and dialogs have settled before the next check. background
 * starts a server over stubs/data for the background image and builds the activity under the given
 * resource qualifiers.
 */
package raldalor.studaizukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import raldalor.resourse.Const;
import standin.StandInServer;

/** Job 3: the main menu, its routing by label and its background. */
@RunWith(RobolectricTestRunner.class)
public class ListmainTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Scans positions for an item equal to the label and clicks the first match; with no match it
     * throws an AssertionError naming the label, so a missing entry fails the test at that point.
     */
    private static void pick(Listmain listmain, String label) {
        ListView menu = listmain.findViewById(R.id.listView1);
        for (int i = 0; i < menu.getCount(); i++) {
            if (label.equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    private static ShadowActivity.IntentForResult started(Listmain listmain, Class<?> screen) {
        // getNextStartedActivityForResult consumes the intent, so each call checks the screen
        // started most recently and not yet checked.
        ShadowActivity.IntentForResult started = shadowOf(listmain).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        return started;
    }

    @Test
    public void entriesAreRoutedByLabelWithoutKenkyusei() {
        Listmain listmain = Robolectric.buildActivity(Listmain.class).setup().get();
        ListView menu = listmain.findViewById(R.id.listView1);
        assertEquals(4, menu.getCount());

        pick(listmain, "STU48メンバー");
        assertEquals("チームSTU", started(listmain, TeamPage.class).intent.getStringExtra("team"));
        pick(listmain, "検索");
        started(listmain, KensakuList.class);

        pick(listmain, "次のメニューへ");
        // The next page has one entry per Const.NEXT_MENU_TAG element.
        assertEquals(Const.NEXT_MENU_TAG.length, menu.getCount());
        pick(listmain, "STUニュース");
        // STU news hides the menu and puts RssFavoriteNewsList in fragment_area; back, once the
        // looper idles, shows the menu again.
        assertEquals(View.GONE, menu.getVisibility());
        assertTrue(listmain.getSupportFragmentManager().findFragmentById(R.id.fragment_area) instanceof RssFavoriteNewsList);
        listmain.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, menu.getVisibility());

        pick(listmain, "元のメニューへ");
        // Going back to the first page puts 卒業生 at position 1.
        assertEquals("卒業生", menu.getItemAtPosition(1));
    }

    @Test
    public void kenkyuseiAndTwitterMembersComeFromTheDatabase() throws Exception {
        // Loading members makes 研究生 appear, and it opens TeamPage with team 研究生.
        Fixtures.loadMembers(app);
        Listmain listmain = Robolectric.buildActivity(Listmain.class).setup().get();
        pick(listmain, "研究生");
        assertEquals("研究生", started(listmain, TeamPage.class).intent.getStringExtra("team"));

        pick(listmain, "次のメニューへ");
        pick(listmain, "STU Twitter");
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The Twitter dialog lists two members, with 瀬戸 光 second; choosing it opens RssShosai with
        // TWITTER_URL_HEAD followed by that member's twitter id.
        assertEquals(2, dialog.getItems().length);
        assertEquals("瀬戸 光", dialog.getItems()[1].toString());
        dialog.clickOnItem(1);
        Intent browser = shadowOf(listmain).getNextStartedActivity();
        assertEquals(RssShosai.class.getName(), browser.getComponent().getClassName());
        assertEquals(Const.URL_CONST.TWITTER_URL_HEAD.getStr() + "seto_hikari_tw", browser.getStringExtra("url"));
    }

    @Test
    public void aScreenThatEndsWithOkEndsTheMenuToo() {
        Listmain listmain = Robolectric.buildActivity(Listmain.class).setup().get();
        pick(listmain, "検索");
        ShadowActivity.IntentForResult search = started(listmain, KensakuList.class);
        // A RESULT_OK coming back from the search screen must make Listmain finish as well.
        shadowOf(listmain).receiveResult(search.intent, Activity.RESULT_OK, new Intent());
        assertTrue(listmain.isFinishing());
    }

    private static Bitmap background(String qualifiers) throws Exception {
        // Each call starts its own server over stubs/data and stops it in finally, even when the
        // wait throws.
        StandInServer server = StandInServer.start(new File("stubs/data"));
        try {
            // Qualifiers are set before the activity is built so it is created in that
            // orientation.
            RuntimeEnvironment.setQualifiers(qualifiers);
            Listmain listmain = Robolectric.buildActivity(Listmain.class).setup().get();
            View root = listmain.findViewById(R.id.listmain);
            // The background loads from the server after setup, so the wait holds until it is a
            // BitmapDrawable with a bitmap.
            Wait.until(() -> root.getBackground() instanceof BitmapDrawable
                    && ((BitmapDrawable) root.getBackground()).getBitmap() != null);
            return ((BitmapDrawable) root.getBackground()).getBitmap();
        } finally {
            server.stop();
        }
    }

    @Test
    public void theBackgroundIsAPortraitImage() throws Exception {
        Bitmap image = background("port");
        assertTrue(image.getHeight() > image.getWidth());
    }

    @Test
    public void theBackgroundInLandscapeIsALandImage() throws Exception {
        Bitmap image = background("land");
        assertTrue(image.getWidth() > image.getHeight());
    }
}
