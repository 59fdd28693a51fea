package raldalor.studaizukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import raldalor.util.BackImageGetTask;
import raldalor.util.BlogOshimenDBHelper;
import raldalor.util.BlogOshimenDaoDto;
import raldalor.util.BlogOshimenGetDao;
import raldalor.util.ImageDBHelper;
import raldalor.util.ImageGetDao;
import raldalor.util.InstagramOshimenDBHelper;
import raldalor.util.ParseUtility;
import raldalor.util.RssNewsDBHelper;
import raldalor.util.SearchMemberDBHelper;
import standin.StandInServer;

/** Job 14: the public helpers that no screen calls, and the upgrade of every database. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(new File("stubs/data"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** FileLoader's DefaultHttpClient takes no proxy setting: it asks the stand-in directly. */
    private String load(String path) {
        String url = "http://localhost:" + server.port() + "/www.data-server.example/php/STU/FILE/" + path;
        String[] result = {null};
        FileLoader loader = new FileLoader(RuntimeEnvironment.getApplication());
        loader.setOnCallBack(new FileLoader.CallBackFile() {
            @Override
            public void CallBack(String text) {
                result[0] = text;
            }
        });
        loader.execute(url);
        Wait.until(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void fileLoaderPostsAndHandsTheTextToTheCallback() {
        String text = load("all_data.txt");
        assertTrue(text, text.startsWith("{") && text.contains("\"eiji_name\": \"aoyama_hana\""));
        assertEquals("", load("missing.txt"));
    }

    @Test
    public void parseUtilityFillsTheFieldsOfEachKind() throws JSONException {
        String json = "callback({\"Timeline\":[{\"title\":\"本文\",\"sns_id\":\"hana\",\"name_title\":\"花\","
                + "\"image\":\"http://i/1.png\",\"url\":\"http://p/1\",\"news_date\":\"2026/12/01\"}]}";
        RssData post = ParseUtility.parseServerDbDataJson(json, "instagram").get(0);
        assertEquals("本文", post.title);
        assertEquals("hana", post.nameTitle);
        assertEquals("hana", post.snsId);
        assertEquals("http://i/1.png", post.imageUrl);
        assertEquals("http://p/1", post.link);
        assertEquals("2026/12/01", post.date);

        RssData tweet = ParseUtility.parseServerDbDataJson(json, "twitter").get(0);
        assertEquals("本文", tweet.description);
        assertEquals(null, tweet.title);
        assertEquals("花", tweet.nameTitle);

        RssData news = ParseUtility.parseServerDbDataJson(json, "news").get(0);
        assertEquals(null, news.snsId);
        assertEquals("http://p/1", news.link);
        try {
            ParseUtility.parseServerDbDataJson("{\"Timeline\":[{\"title\":\"t\"}]}", "instagram");
            throw new AssertionError("sns_id is missing");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void backImageGetTaskSetsTheBackgroundAndStoresTheImageUnderItsTitle() {
        View view = new View(app);
        new BackImageGetTask(view, app, app.getResources(), "live2")
                .execute("http://www.image-server.example/images/back_ground/stu/live2.jpg");
        ImageGetDao dao = new ImageGetDao(new ImageDBHelper(app, null, 1).getWritableDatabase());
        Wait.until(() -> dao.findByName("live2") != null);
        assertTrue(view.getBackground() != null);
        byte[] png = dao.findByName("live2").getImage();
        Bitmap stored = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(36, stored.getWidth());
        assertEquals(64, stored.getHeight());

        assertEquals(1, dao.delete("live2"));
        assertEquals(null, dao.findByName("live2"));
    }

    @Test
    public void blogOshimenRowsAreStoredFoundAndDeleted() {
        List<Cursor> cursors = new ArrayList<>();
        SQLiteDatabase.CursorFactory recording = (db, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        };
        BlogOshimenGetDao dao = new BlogOshimenGetDao(new BlogOshimenDBHelper(app, recording, 1).getWritableDatabase());
        for (String name : new String[]{"hana", "nagi", "hana"}) {
            BlogOshimenDaoDto dto = new BlogOshimenDaoDto();
            dto.setName(name);
            dao.insert(dto);
        }
        assertEquals(3, dao.findAll().size());
        assertEquals("nagi", dao.findByName("nagi").getName());
        assertEquals(null, dao.findByName("sora"));
        assertEquals(2, dao.delete("hana"));
        assertEquals(1, dao.deleteAll());
        assertEquals(0, dao.findAll().size());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    private void assertUpgradeKeeps(String table, SQLiteOpenHelper first, SQLiteOpenHelper upgraded) {
        first.getWritableDatabase().close();
        DatabaseUtils.queryNumEntries(upgraded.getWritableDatabase(), table);
    }

    @Test
    public void everyDatabaseHasItsTableAgainAfterAVersionUpgrade() {
        assertUpgradeKeeps("member_image", new ImageDBHelper(app, null, 1), new ImageDBHelper(app, null, 2));
        assertUpgradeKeeps("blogoshimen", new BlogOshimenDBHelper(app, null, 1), new BlogOshimenDBHelper(app, null, 2));
        assertUpgradeKeeps("instagramoshimen", new InstagramOshimenDBHelper(app, null, 1), new InstagramOshimenDBHelper(app, null, 2));
        assertUpgradeKeeps("rssnewsfavorite", new RssNewsDBHelper(app, null, 1), new RssNewsDBHelper(app, null, 2));
        assertUpgradeKeeps("search_member", new SearchMemberDBHelper(app, null, 1), new SearchMemberDBHelper(app, null, 2));
    }
}
