/*
 * Tests pages shown in a WebView whose client turns app-scheme member links into activity starts.
 * Each test checks the URL first loaded. It then calls the client's shouldOverrideUrlLoading
 * directly with a link built from R.string.app_schema, and reads which activity, if any, was
 * started. TeamPage is built with the team's name as its team extra. The graduates page is reached
 * through Listmain's menu after Fixtures has loaded members.
 */
package raldalor.studaizukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import raldalor.resourse.Const;

/** Jobs 4 and 5: the team pages and the graduates page, and their member links. */
@RunWith(RobolectricTestRunner.class)
public class TeamPageTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Calls the client the page installed, as a tap on a link would; true means the client handled
     * the URL, so the WebView does not load it.
     */
    private static boolean tapLink(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private TeamPage teamPage(int team) {
        // The extra holds the resolved string, not the resource id, so the page receives the
        // team's display name.
        Intent intent = new Intent(app, TeamPage.class).putExtra("team", app.getString(team));
        return Robolectric.buildActivity(TeamPage.class, intent).setup().get();
    }

    @Test
    public void aMemberLinkOnTheTeamPageOpensTheMembersDetail() {
        TeamPage page = teamPage(R.string.team);
        WebView webView = page.findViewById(R.id.webView_photo);
        assertEquals(Const.URL_CONST.TEAM_STU_PAGE_URL.getStr(), shadowOf(webView).getLastLoadedUrl());

        assertTrue(tapLink(webView, app.getString(R.string.app_schema) + "member?member=aoyama_hana"));
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MemberDetailActionBar.class.getName(), detail.getComponent().getClassName());
        assertEquals("aoyama_hana", detail.getStringExtra("member"));
        // The detail's team extra must equal the name handed to TeamPage, so R.string.team has to
        // resolve to this text.
        assertEquals("チームSTU", detail.getStringExtra("team"));
    }

    @Test
    public void withoutANetworkTheKenkyuseiPageOnlyShowsAToast() {
        TeamPage page = teamPage(R.string.kenkyusei);
        WebView webView = page.findViewById(R.id.webView_photo);
        assertEquals(Const.URL_CONST.KENKYUSEI_PAGE_URL.getStr(), shadowOf(webView).getLastLoadedUrl());

        // The network is removed only after the page has loaded, so only the tap sees the offline
        // state: the link is still consumed, but no activity starts and the network-error toast
        // shows instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(tapLink(webView, app.getString(R.string.app_schema) + "member?member=shimada_sora"));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGraduatesPageShowsTheLatestYearAndOpensAMember() throws Exception {
        Fixtures.loadMembers(app);
        Listmain listmain = Robolectric.buildActivity(Listmain.class).setup().get();
        ListView menu = listmain.findViewById(R.id.listView1);
        // Position 2 of the menu opens the graduates page inside Listmain itself, which is why the
        // WebView is looked up on listmain; idle runs the posted work that loads it.
        menu.performItemClick(null, 2, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        WebView webView = listmain.findViewById(R.id.webView_photo);
        // The expected address is the head URL plus 2021.html, 2021 being the latest year among
        // the members Fixtures loads; the detail's team extra later pairs that year with the
        // graduates label.
        assertEquals(Const.URL_CONST.SOTSUGYOSEI_PAGE_URL_HEAD.getStr() + "2021.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(tapLink(webView, app.getString(R.string.app_schema) + "member?member=hata_shizuku"));
        Intent detail = shadowOf(listmain).getNextStartedActivity();
        assertEquals("hata_shizuku", detail.getStringExtra("member"));
        assertEquals("卒業生:2021", detail.getStringExtra("team"));
    }
}
