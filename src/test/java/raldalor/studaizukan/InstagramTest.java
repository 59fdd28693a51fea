/*
 * Drives the Instagram timeline of Listmain under Robolectric against a local server that serves
 * files from the temporary folder, and checks paging, ad rows, the star, the favourites mode and
 * the empty and error cases. Each test starts the server in start and stops it in stop, so
 * servePosts runs inside a test to place the timeline JSON and image where the server reads them.
 * open walks the menu into the timeline and returns the fragment's view. Loading is asynchronous,
 * so tests wait on the adapter through Wait before reading rows. The oshimen DAO reads and writes
 * the favourites that the assertions expect the screen to share.
 */
package raldalor.studaizukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.NetworkDispatcher;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import raldalor.util.InstagramOshimenDBHelper;
import raldalor.util.InstagramOshimenDaoDto;
import raldalor.util.InstagramOshimenGetDao;
import standin.StandInServer;

/** Job 13: the Instagram timeline, its pages, the star, the favourites mode and the ad rows. */
@RunWith(RobolectricTestRunner.class)
public class InstagramTest {
    private static final String TIMELINE = "www.data-server.example/php/STU/RSS/timeline.json";
    private static final String IMAGE = "www.image-server.example/images/instagram/post1.png";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Opened in start over a writable InstagramOshimenDBHelper database; the tests insert
     * favourites through it before opening the screen and read it after touching the star.
     */
    private InstagramOshimenGetDao oshimen;
    /**
     * Kept as a field so a test can pause, stop and destroy the activity and then watch its
     * network threads end.
     */
    private ActivityController<Listmain> controller;

    @Before
    public void start() throws Exception {
        // The TemporaryFolder rule has created its root before @Before runs, so the server can be
        // pointed at it here.
        server = StandInServer.start(tmp.getRoot());
        oshimen = new InstagramOshimenGetDao(new InstagramOshimenDBHelper(app, null, 1).getWritableDatabase());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Posts numbered from 1, newest first, alternately by hana and nagi. */
    private void servePosts(int count) throws Exception {
        // Post i is titled 投稿i, posted by hana when i is odd and nagi when even, and links to a
        // post URL ending in /p/i; count 3 gives hana, nagi, hana, newest first.
        JSONArray posts = new JSONArray();
        for (int i = 1; i <= count; i++) {
            posts.put(new JSONObject().put("title", "投稿" + i).put("sns_id", i % 2 == 1 ? "hana" : "nagi")
                    .put("image", "http://" + IMAGE)
                    .put("url", "https://www.instagram.com/p/" + i).put("news_date", "2026/11/" + i));
        }
        Fixtures.write(tmp.getRoot(), TIMELINE, new JSONObject().put("instagram", posts).toString());
        File image = new File(tmp.getRoot(), IMAGE);
        // The copy needs the parent directories; Files.copy without options throws if the target
        // exists, so servePosts runs at most once per test.
        image.getParentFile().mkdirs();
        Files.copy(new File("stubs/data", IMAGE).toPath(), image.toPath());
    }

    /** Opens the timeline from the main menu's Instagram dialog: 0 all posts, 1 favourites. */
    private View open(int mode) {
        // The position 3 then 2 clicks reach the Instagram dialog, and the dialog's item index is
        // the mode.
        controller = Robolectric.buildActivity(Listmain.class).setup();
        Listmain listmain = controller.get();
        ListView menu = listmain.findViewById(R.id.listView1);
        menu.performItemClick(null, 3, 0);
        menu.performItemClick(null, 2, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(mode);
        // Idling the main looper lets the fragment transaction commit, without which
        // findFragmentById would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return listmain.getSupportFragmentManager().findFragmentById(R.id.fragment_area).getView();
    }

    private static long volleyThreads() {
        // Counts live Volley NetworkDispatcher threads; comparing with a count taken before
        // opening shows how many dispatchers the screen started and whether destroying it ended
        // them.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int starOf(View row) {
        // The Robolectric shadow reports the resource id the star drawable was made from, which
        // tells star from star_off.
        return shadowOf(((ImageView) row.findViewById(R.id.star)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void allPostsComePageByPageWithAnAdRowEveryFifthRow() throws Exception {
        // Four more posts than a page, so the first request fills a page and the second returns
        // the four left over.
        servePosts(StandInServer.PAGE_SIZE + 4);
        // a user scrolls by touch; out of touch mode the list would keep its selected first row in view
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        long threadsBefore = volleyThreads();
        ListView list = open(0).findViewById(R.id.listView1);
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(StandInServer.PAGE_SIZE + 1, list.getCount());
        // A fresh row for position 0 holds the newest post, by hana, unstarred because no
        // favourite is stored; this same view is reused in a click further down.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("hana", text(row, R.id.name_title));
        assertEquals("投稿1", text(row, R.id.title));
        assertEquals("2026/11/1", text(row, R.id.date));
        assertEquals(R.drawable.star_off, starOf(row));
        // The laid-out child's picture loads from the server after the list is shown, so the wait
        // is needed before the drawable is set.
        ImageView picture = list.getChildAt(0).findViewById(R.id.icon_image);
        Wait.until(() -> picture.getDrawable() != null);
        assertTrue(list.getAdapter().getView(5, null, list) instanceof UnifiedNativeAdView);
        assertEquals("投稿4", text(list.getAdapter().getView(3, null, list), R.id.title));

        // Scrolls 40 pixels at a time, idling 20 ms between steps, for up to 100 steps, stopping
        // as soon as the row count changes because the next page was asked for.
        for (int step = 0; step < 100 && list.getCount() == StandInServer.PAGE_SIZE + 1; step++) {
            list.scrollListBy(40);
            Wait.idle(20);
        }
        // After the second page the list has four rows more than after the first.
        Wait.until(() -> list.getCount() == StandInServer.PAGE_SIZE + 5);
        assertEquals("投稿14", text(list.getAdapter().getView(13, null, list), R.id.title));
        assertTrue(list.getAdapter().getView(10, null, list) instanceof UnifiedNativeAdView);
        // both pages went through one request queue: one set of network threads
        assertEquals(threadsBefore + 4, volleyThreads());

        // A click on the last row starts nothing, while a click on position 1 opens the second
        // post's URL.
        list.performItemClick(null, list.getCount() - 1, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        list.performItemClick(row, 1, 0);
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.instagram.com/p/2", post.getDataString());
        controller.pause().stop().destroy();
        // Destroying the activity must end the network threads it started, back to the count
        // before the test.
        Wait.until(() -> volleyThreads() == threadsBefore);
    }

    @Test
    public void theStarAddsAndRemovesThePoster() throws Exception {
        // Position 1 is post 2, posted by nagi.
        servePosts(3);
        ListView list = open(0).findViewById(R.id.listView1);
        Wait.until(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(1, null, list);
        // A single ACTION_DOWN on the star stores nagi and shows the registered toast; a rebuilt
        // row then shows the filled star.
        Fixtures.touch(row.findViewById(R.id.star), MotionEvent.ACTION_DOWN);
        assertEquals("nagi", oshimen.findByName("nagi").getName());
        assertEquals(app.getString(R.string.oshimen_toroku), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.star, starOf(list.getAdapter().getView(1, null, list)));

        // Touching the same star again removes nagi, leaving the favourites empty, with the
        // released toast.
        Fixtures.touch(row.findViewById(R.id.star), MotionEvent.ACTION_DOWN);
        assertEquals(0, oshimen.findAll().size());
        assertEquals(app.getString(R.string.oshimen_kaijo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesShowOnlyTheStoredPosters() throws Exception {
        // Six posts give nagi posts 2, 4 and 6; with only nagi stored, mode 1 shows those three
        // plus one more row, newest first, each starred.
        servePosts(6);
        oshimen.insert(new InstagramOshimenDaoDto("nagi"));
        ListView list = open(1).findViewById(R.id.listView1);
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(3 + 1, list.getCount());
        assertEquals("投稿2", text(list.getAdapter().getView(0, null, list), R.id.title));
        assertEquals(R.drawable.star, starOf(list.getAdapter().getView(0, null, list)));
    }

    @Test
    public void withNoFavouritesNothingIsAskedAndTheHowToShows() throws Exception {
        // No favourites and no timeline file: mode 1 hides the list, shows no_oshimen and an
        // oshimen_alert dialog, and 500 ms later still has no adapter, so no posts were requested.
        View timeline = open(1);
        assertEquals(View.GONE, timeline.findViewById(R.id.listView1).getVisibility());
        assertEquals(app.getString(R.string.no_oshimen), text(timeline, R.id.noFavorite));
        assertEquals(app.getString(R.string.oshimen_alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Wait.idle(500);
        assertEquals(null, ((ListView) timeline.findViewById(R.id.listView1)).getAdapter());
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyMessage() throws Exception {
        // An empty instagram array makes the first page empty, which hides the list and shows the
        // same no_oshimen text.
        servePosts(0);
        View timeline = open(0);
        Wait.until(() -> timeline.findViewById(R.id.listView1).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.no_oshimen), text(timeline, R.id.noFavorite));
    }

    @Test
    public void aServerErrorShowsAToast() {
        // No timeline file was written, so the request fails and search_err_msg must appear as a
        // toast.
        open(0);
        Wait.until(() -> app.getString(R.string.search_err_msg).equals(ShadowToast.getTextOfLatestToast()));
    }
}
