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

import raldalor.util.MemberDataDao;
import raldalor.util.MemberDataDto;
import raldalor.util.Utility;

/** The member_data queries on the member database, with the members of stubs/data. */
@RunWith(RobolectricTestRunner.class)
public class MemberDataDaoTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private MemberDataDao dao;

    @Before
    public void load() throws Exception {
        Fixtures.loadMembers(app);
        dao = Utility.initMDDB(app);
    }

    private static List<String> names(List<MemberDataDto> found) {
        List<String> names = new ArrayList<>();
        for (MemberDataDto dto : found) {
            names.add(dto.getEiji_name());
        }
        return names;
    }

    @Test
    public void searchConditionsCombineAndGraduatesMatchByPrefix() {
        assertEquals(List.of("aoyama_hana"), names(dao.findByNameAndTeam("はな", "")));
        assertEquals(List.of("aoyama_hana", "umino_nagi"), names(dao.findByNameAndTeam(null, "チームSTU")));
        assertEquals(List.of("umino_nagi"), names(dao.findByNameAndTeam(" 海野 ", "チームSTU")));
        assertEquals(List.of("seto_hikari", "hata_shizuku"), names(dao.findByNameAndTeam("", "卒業生")));
        assertEquals(List.of("seto_hikari"), names(dao.findByNameAndTeam("瀬戸", "卒業生")));
        assertEquals(5, dao.findByNameAndTeam("", "").size());
    }

    @Test
    public void theLastGraduateYearFallsBackToHalfAYearAgo() {
        assertEquals(2021, dao.getOGLastYear());
        assertEquals(1, dao.countKenkyusei());

        dao.deleteAll();
        Calendar halfAYearAgo = Calendar.getInstance();
        halfAYearAgo.add(Calendar.MONTH, -6);
        assertEquals(halfAYearAgo.get(Calendar.YEAR), dao.getOGLastYear());
        assertEquals(false, Utility.existsKenkyusei(app));
    }
}
