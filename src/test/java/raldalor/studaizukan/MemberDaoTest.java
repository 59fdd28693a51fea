/*
 * Queries MemberDataDao and MemberSnsDao over the five members Fixtures.loadMembers writes before
 * each test. The DAOs come from Utility.initMDDB and initMDMSDB. names turns a result of either
 * DTO type into its eiji names so results are compared in order. The tests cover search
 * conditions, team queries with their SNS ids, single lookups, the last graduate year and SNS
 * kinds.
 */
package raldalor.studaizukan;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import raldalor.util.MemberAllDataDto;
import raldalor.util.MemberDataDao;
import raldalor.util.MemberDataDto;
import raldalor.util.MemberSnsDao;
import raldalor.util.Utility;

/** The member_data and member_sns queries on the member database, with the members of stubs/data. */
@RunWith(RobolectricTestRunner.class)
public class MemberDaoTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private MemberDataDao dao;

    @Before
    public void load() throws Exception {
        Fixtures.loadMembers(app);
        dao = Utility.initMDDB(app);
    }

    /**
     * Anything that is not a MemberDataDto is cast to MemberAllDataDto, so a list of another type
     * throws ClassCastException.
     */
    private static List<String> names(List<? extends Object> found) {
        List<String> names = new ArrayList<>();
        for (Object dto : found) {
            names.add(dto instanceof MemberDataDto ? ((MemberDataDto) dto).getEiji_name() : ((MemberAllDataDto) dto).getEiji_name());
        }
        return names;
    }

    @Test
    public void searchConditionsCombineAndGraduatesMatchByPrefix() {
        // A partial hiragana name matches only aoyama_hana; a null name with a team filters by
        // team alone.
        assertEquals(List.of("aoyama_hana"), names(dao.findByNameAndTeam("はな", "")));
        assertEquals(List.of("aoyama_hana", "umino_nagi"), names(dao.findByNameAndTeam(null, "チームSTU")));
        // Spaces around 海野 still find umino_nagi, so the name is matched after trimming.
        assertEquals(List.of("umino_nagi"), names(dao.findByNameAndTeam(" 海野 ", "チームSTU")));
        // Graduates come back seto_hikari then hata_shizuku, and an empty name and team return all
        // 5 members.
        assertEquals(List.of("seto_hikari", "hata_shizuku"), names(dao.findByNameAndTeam("", "卒業生")));
        assertEquals(List.of("seto_hikari"), names(dao.findByNameAndTeam("瀬戸", "卒業生")));
        assertEquals(5, dao.findByNameAndTeam("", "").size());
    }

    @Test
    public void theLastGraduateYearFallsBackToHalfAYearAgo() {
        // With the fixture the last graduate year is 2021 and there is 1 研究生.
        assertEquals(2021, dao.getOGLastYear());
        assertEquals(1, dao.countKenkyusei());

        // With no members the year falls back to that of six months ago, so a run in March gives
        // the previous year, and existsKenkyusei becomes false.
        dao.deleteAll();
        Calendar halfAYearAgo = Calendar.getInstance();
        halfAYearAgo.add(Calendar.MONTH, -6);
        assertEquals(halfAYearAgo.get(Calendar.YEAR), dao.getOGLastYear());
        assertEquals(false, Utility.existsKenkyusei(app));
    }

    @Test
    public void teamQueriesCarryEachMembersSnsIds() {
        // Team results carry each member's twitter, instagram and blog ids; umino_nagi has no
        // twitter id, which comes back null.
        List<MemberAllDataDto> team = dao.getAllDataFromTeam("チームSTU");
        assertEquals(List.of("aoyama_hana", "umino_nagi"), names(team));
        assertEquals("aoyama_hana_tw", team.get(0).getTwitter_id());
        assertEquals("aoyama.hana", team.get(0).getInstagram_id());
        assertEquals("https://blog.data-server.example/aoyama/", team.get(0).getBlog_id());
        assertEquals(null, team.get(1).getTwitter_id());
        // Graduates come back hata_shizuku then seto_hikari here, unlike the findByNameAndTeam
        // order.
        assertEquals(List.of("hata_shizuku", "seto_hikari"), names(dao.getAllDataFromTeam("卒業生")));

        List<MemberAllDataDto> twitter = dao.getSnsData("Twitter", null);
        // getSnsData's order is not asserted, so the list is sorted by eiji name first; passing
        // 卒業生 narrows it to seto_hikari.
        twitter.sort((a, b) -> a.getEiji_name().compareTo(b.getEiji_name()));
        assertEquals(List.of("aoyama_hana", "seto_hikari"), names(twitter));
        assertEquals("seto_hikari_tw", twitter.get(1).getTwitter_id());
        assertEquals(List.of("seto_hikari"), names(dao.getSnsData("Twitter", "卒業生")));
    }

    @Test
    public void singleLookupsAnswerEmptyWhenNothingMatches() {
        // A missing SNS id or an unknown member gives an empty string, not null.
        assertEquals("umino.nagi", dao.getSnsIdByEName("umino_nagi", "Instagram"));
        assertEquals("", dao.getSnsIdByEName("umino_nagi", "Twitter"));
        assertEquals("seto_hikari_tw", dao.getSnsIdByKName("瀬戸 光", "Twitter"));
        assertEquals("波多 雫", dao.getKanjiNameByEijiName("hata_shizuku"));
        assertEquals("", dao.getKanjiNameByEijiName("nobody"));
        // The fifth member in findAll has member_id 5.
        assertEquals(5, dao.findAll().get(4).getMember_id());
    }

    @Test
    public void membersBySnsKindCopyOnlyTwitterIds() {
        MemberSnsDao snsDao = Utility.initMDMSDB(app).getMsDao();
        // member_sns holds 5 rows; Instagram matches 2 members, yet their instagram_id stays null
        // while Twitter rows carry twitter_id and the kanji name.
        assertEquals(5, snsDao.findAll().size());
        List<MemberAllDataDto> instagram = snsDao.getMDBySnsKind("Instagram");
        assertEquals(2, instagram.size());
        assertEquals(null, instagram.get(0).getInstagram_id());
        List<MemberAllDataDto> twitter = snsDao.getMDBySnsKind("Twitter");
        assertEquals("aoyama_hana_tw", twitter.get(0).getTwitter_id());
        assertEquals("瀬戸 光", twitter.get(1).getKanji_name());
    }
}
