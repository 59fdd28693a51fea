/*
 * Drives the settings screen under Robolectric. The test taps the first row of SetteiList's list
 * and checks that the tap starts CacheSettei. It then clicks each of CacheSettei's three check
 * boxes once. Last, it builds a second CacheSettei from the same intent, so a fresh activity with
 * new views shows which box states were kept.
 */
package raldalor.studaizukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import raldalor.util.CacheSettei;
import raldalor.util.SetteiList;

/** Job 10: the settings list and the cache settings it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void theCacheEntryOpensCacheSetteiWhoseBoxesAreSaved() {
        SetteiList settei = Robolectric.buildActivity(SetteiList.class).setup().get();
        // The list is found as the first child of the window's content frame rather than by id, so
        // this cast breaks if another view is ever placed ahead of it.
        ListView list = (ListView) ((ViewGroup) settei.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("キャッシュ設定", list.getItemAtPosition(0));
        // performItemClick with a null view and position 0 fires the list's item listener for the
        // first row; this works only while that listener goes by position and not by the view.
        list.performItemClick(null, 0, 0);
        // getNextStartedActivity pops the intent the tap recorded; if the tap started nothing it
        // returns null and the next line throws.
        Intent cache = shadowOf(settei).getNextStartedActivity();
        assertEquals(CacheSettei.class.getName(), cache.getComponent().getClassName());

        CacheSettei first = Robolectric.buildActivity(CacheSettei.class, cache).setup().get();
        int[] boxes = {R.id.cache_checkbox, R.id.imgae_cache_checkbox, R.id.imgae_month_cache_checkbox};
        for (int box : boxes) {
            first.findViewById(box).performClick();
        }
        // A second, freshly built activity reads the boxes back, so the checks below see only what
        // the clicks saved.
        CacheSettei again = Robolectric.buildActivity(CacheSettei.class, cache).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cache_checkbox)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.imgae_cache_checkbox)).isChecked());
        // The third box was clicked like the other two, yet it must read unchecked after the
        // rebuild; the test pins that difference between it and the first two.
        assertEquals(false, ((CheckBox) again.findViewById(R.id.imgae_month_cache_checkbox)).isChecked());
    }
}
