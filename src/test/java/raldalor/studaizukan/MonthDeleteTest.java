/*
 * Checks Utility.monthDeleteDB over member_image: each test starts with one stored image, and the
 * delete_day preference decides whether the rows go. Top runs the cleanup on launch, and
 * CacheSettei shows the last deletion date in its checkbox label. daysAgo builds the yyyyMMdd
 * strings that delete_day is compared against. Turning the imageMonthDelCheckbox preference off
 * keeps the rows and leaves delete_day unset.
 */
package raldalor.studaizukan;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import raldalor.util.CacheSettei;
import raldalor.util.ImageDBHelper;
import raldalor.util.ImageDaoDto;
import raldalor.util.ImageGetDao;
import raldalor.util.Utility;

/** Job 11: the monthly cleanup of member_image, and the date CacheSettei shows of it. */
@RunWith(RobolectricTestRunner.class)
public class MonthDeleteTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ImageGetDao images;
    private final SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");

    @Before
    public void storeAnImage() {
        // Every test starts with one row, live1 with three bytes of image data.
        images = new ImageGetDao(new ImageDBHelper(app, null, 1).getWritableDatabase());
        ImageDaoDto dto = new ImageDaoDto();
        dto.setName("live1");
        dto.setImage(new byte[]{1, 2, 3});
        images.insert(dto);
    }

    private SharedPreferences deleteDay() {
        return app.getSharedPreferences("delete_day", Context.MODE_PRIVATE);
    }

    /**
     * Subtracts months first, then days; daysAgo(1, -1) is the day after the same date last month,
     * and daysAgo(0, 0) is today.
     */
    private String daysAgo(int months, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -months);
        day.add(Calendar.DAY_OF_MONTH, -days);
        return yyyyMMdd.format(day.getTime());
    }

    @Test
    public void topEmptiesTheImagesWhenNoDeletionDayIsStoredAndCacheSetteiShowsIt() {
        // With no delete_day stored, starting Top empties member_image and stores today.
        Robolectric.buildActivity(Top.class).setup();
        assertEquals(0, images.findAll().size());
        String today = daysAgo(0, 0);
        assertEquals(today, deleteDay().getString("delete_day", null));

        CacheSettei settei = Robolectric.buildActivity(CacheSettei.class).setup().get();
        CheckBox month = settei.findViewById(R.id.imgae_month_cache_checkbox);
        assertEquals(true, month.isChecked());
        // The label shows the stored day reformatted as yyyy/MM/dd inside the text.
        assertEquals("画像を1ヶ月ごとに削除する（前回削除日：" + today.substring(0, 4) + "/" + today.substring(4, 6) + "/"
                + today.substring(6) + "）", month.getText().toString());
    }

    @Test
    public void imagesStayForAMonthAndGoAfterIt() {
        // Less than a month since the last deletion keeps the image.
        deleteDay().edit().putString("delete_day", daysAgo(1, -1)).commit();
        Utility.monthDeleteDB(app);
        assertEquals(1, images.findAll().size());

        // Exactly one month since the last deletion removes it and moves delete_day to today.
        deleteDay().edit().putString("delete_day", daysAgo(1, 0)).commit();
        Utility.monthDeleteDB(app);
        assertEquals(0, images.findAll().size());
        assertEquals(daysAgo(0, 0), deleteDay().getString("delete_day", null));
    }

    @Test
    public void withTheMonthSettingOffImagesStay() {
        app.getSharedPreferences("imageMonthDelCheckbox", Context.MODE_PRIVATE).edit()
                .putBoolean("imageMonthDelCheckbox", false).commit();
        // With the setting off the image stays and delete_day is never written.
        Utility.monthDeleteDB(app);
        assertEquals(1, images.findAll().size());
        assertEquals(null, deleteDay().getString("delete_day", null));
    }
}
