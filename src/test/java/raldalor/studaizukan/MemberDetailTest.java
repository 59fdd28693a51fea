/*
 * Opens MemberDetailActionBar for one loaded member with member and team extras, and reads the
 * last URL loaded by its single WebView as each tab icon is touched. Each tab's URL comes from a
 * URL head in Const plus the member's eiji name or SNS id, except the blog tab, which loads the
 * stored blog URL as it is. Tabs for ids the member lacks are hidden. Pausing clears the WebView
 * cache only when the cacheCheckbox preference is true, and back goes through the page history
 * first.
 */
package raldalor.studaizukan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import raldalor.resourse.Const;

/** Job 7: a member's detail tabs. */
@RunWith(RobolectricTestRunner.class)
public class MemberDetailTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void load() throws Exception {
        Fixtures.loadMembers(app);
    }

    /**
     * Returns the controller rather than the activity so a test can drive pause and resume.
     */
    private ActivityController<MemberDetailActionBar> open(String member) {
        Intent intent = new Intent(app, MemberDetailActionBar.class).putExtra("member", member).putExtra("team", "チームSTU");
        return Robolectric.buildActivity(MemberDetailActionBar.class, intent).setup();
    }

    private static String tap(MemberDetailActionBar detail, int tab) {
        // A single ACTION_DOWN is enough to switch the tab.
        Fixtures.touch(detail.findViewById(tab), MotionEvent.ACTION_DOWN);
        return shadowOf((WebView) detail.findViewById(R.id.webView_photo)).getLastLoadedUrl();
    }

    @Test
    public void eachTabLoadsTheMembersPageAndTheBlogTabTheBlog() {
        MemberDetailActionBar detail = open("aoyama_hana").get();
        // The action bar title is the team extra, and the first page loaded is the profile page of
        // the member.
        assertEquals("チームSTU", detail.getSupportActionBar().getTitle());
        assertEquals(Const.URL_CONST.PROFILE_URL_HEAD.getStr() + "aoyama_hana.html",
                shadowOf((WebView) detail.findViewById(R.id.webView_photo)).getLastLoadedUrl());
        assertEquals(View.GONE, detail.findViewById(R.id.google_icon).getVisibility());

        assertEquals("https://blog.data-server.example/aoyama/", tap(detail, R.id.blog_icon));
        assertEquals(Const.URL_CONST.TWITTER_URL_HEAD.getStr() + "aoyama_hana_tw", tap(detail, R.id.twitter_icon));
        assertEquals(Const.URL_CONST.INSTAGRAM_URL_HEAD.getStr() + "aoyama.hana", tap(detail, R.id.instagram_icon));
        assertEquals(Const.URL_CONST.PHOTO_IMAGE_URL_HEAD.getStr() + "aoyama_hana.html", tap(detail, R.id.photo_icon));
        assertEquals(Const.URL_CONST.PROFILE_URL_HEAD.getStr() + "aoyama_hana.html", tap(detail, R.id.profile_icon));
    }

    @Test
    public void tabsWithoutAnIdAreHidden() {
        // shimada_sora has none of the twitter, instagram, google or blog ids, so only the photo
        // tab among those checked stays visible.
        MemberDetailActionBar detail = open("shimada_sora").get();
        for (int tab : new int[]{R.id.twitter_icon, R.id.instagram_icon, R.id.google_icon, R.id.blog_icon}) {
            assertEquals(View.GONE, detail.findViewById(tab).getVisibility());
        }
        assertEquals(View.VISIBLE, detail.findViewById(R.id.photo_icon).getVisibility());
    }

    @Test
    public void theCacheIsClearedOnPauseOnlyWithTheSettingOn() {
        ActivityController<MemberDetailActionBar> controller = open("umino_nagi");
        WebView webView = controller.get().findViewById(R.id.webView_photo);
        // With no preference stored, a pause leaves the cache alone.
        controller.pause().resume();
        assertEquals(false, shadowOf(webView).wasClearCacheCalled());

        // commit writes the preference synchronously, so the next pause already reads it as true.
        app.getSharedPreferences("cacheCheckbox", Context.MODE_PRIVATE).edit().putBoolean("cacheCheckbox", true).commit();
        controller.pause();
        assertEquals(true, shadowOf(webView).wasClearCacheCalled());
    }

    @Test
    public void backWalksThePageHistoryFirst() {
        MemberDetailActionBar detail = open("umino_nagi").get();
        WebView webView = detail.findViewById(R.id.webView_photo);
        // When the WebView can go back, the back key calls goBack once and the activity does not
        // finish.
        shadowOf(webView).setCanGoBack(true);
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(false, detail.isFinishing());
    }
}
