/*
 * Checks Top's daily sync against StandInServer serving a temporary folder. Each test writes the
 * all-data answer, builds Top, and reads member_data and member_sns back through the DAOs that
 * Utility returns. Before each test the server starts on the fresh folder and Fixtures loads the
 * starting members; after each test the server stops. Results that should appear are awaited with
 * Wait.until. Outcomes that must not happen get a fixed Wait.idle window instead.
 */
package raldalor.studaizukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import raldalor.util.MemberDataDao;
import raldalor.util.MemberSnsDao;
import raldalor.util.Utility;
import standin.StandInServer;

/** Job 1: Top's daily sync of member_data and member_sns, and the launch count. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(tmp.getRoot());
        Fixtures.loadMembers(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Writes an answer with one member_data row (member_id 9) and one member_sns row linked to it
     * by kanji_name, whose sns_id is the eiji name plus _tw, so a test can tell which answer's
     * data sits in the tables.
     */
    private void serveAllData(String kanji, String eiji) throws Exception {
        Fixtures.write(tmp.getRoot(), Fixtures.ALL_DATA, "{\"member_data\":[{\"member_id\":9,\"kanji_name\":\"" + kanji
                + "\",\"hiragana_name\":\"かな\",\"eiji_name\":\"" + eiji + "\",\"team\":\"研究生\"}],"
                + "\"member_sns\":[{\"kanji_name\":\"" + kanji + "\",\"kind\":\"Twitter\",\"sns_id\":\"" + eiji + "_tw\"}]}");
    }

    /**
     * Reads Top's launch counter; 0 is returned when it was never written.
     */
    private int launchCount() {
        return app.getSharedPreferences("kidoKaisu", Context.MODE_PRIVATE).getInt("kidoKaisu", 0);
    }

    @Test
    public void theDaysFirstLaunchReplacesTheTablesAndTheSecondDoesNotDownload() throws Exception {
        serveAllData("新井 一", "arai_hajime");
        Robolectric.buildActivity(Top.class).setup();
        MemberDataDao mdDao = Utility.initMDDB(app);
        MemberSnsDao msDao = Utility.initMDMSDB(app).getMsDao();
        // Waiting for exactly one row shows that the download replaced the five fixture rows
        // instead of adding to them.
        Wait.until(() -> mdDao.findAll().size() == 1);
        assertEquals("arai_hajime", mdDao.findAll().get(0).getEiji_name());
        assertEquals(1, msDao.findAll().size());
        assertEquals("arai_hajime_tw", msDao.findAll().get(0).getSns_id());
        assertEquals(1, launchCount());

        // The second answer carries different names, so a second download would change the eiji
        // name to bessho_futa.
        serveAllData("別所 二", "bessho_futa");
        Robolectric.buildActivity(Top.class).setup();
        // There is nothing to wait for, so background work gets 1.5 s; the first data must still
        // be there while the counter still rises to 2.
        Wait.idle(1500);
        assertEquals("arai_hajime", mdDao.findAll().get(0).getEiji_name());
        assertEquals(2, launchCount());
    }

    @Test
    public void anAnswerThatIsNotJsonLeavesTheTables() throws Exception {
        // A body that is not JSON makes parsing fail, so the five fixture rows in each table must
        // survive.
        Fixtures.write(tmp.getRoot(), Fixtures.ALL_DATA, "<html>503</html>");
        Robolectric.buildActivity(Top.class).setup();
        Wait.idle(1500);
        assertEquals(5, Utility.initMDDB(app).findAll().size());
        assertEquals(5, Utility.initMDMSDB(app).getMsDao().findAll().size());
        try {
            // An object lacking member_sns must throw JSONException, so half an answer is rejected
            // rather than applied.
            Utility.parseServerDbDataJson("{\"member_data\":[]}");
            fail("member_sns is missing");
        } catch (JSONException expected) {
        }
    }
}
