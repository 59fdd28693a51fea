/*
 * Drives the KensakuList member search under Robolectric over the members that
 * Fixtures.loadMembers writes before each test. A test types a name, optionally picks a team in
 * the spinner, and presses the search button by touch. The result arrives after the press, so
 * tests wait for the list adapter before checking the toast, the rows and the intent a tap on a
 * row starts. A search with no hit still sets an adapter, with zero rows, while a search with no
 * condition sets none.
 */
package raldalor.studaizukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: member search by name and team, its results and a tap on one. */
@RunWith(RobolectricTestRunner.class)
public class KensakuListTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private KensakuList kensaku;

    @Before
    public void open() throws Exception {
        Fixtures.loadMembers(app);
        // A fresh activity per test, so no result or toast carries over between tests.
        kensaku = Robolectric.buildActivity(KensakuList.class).setup().get();
    }

    private void press(View button) {
        // Sends ACTION_DOWN then ACTION_UP so the button receives a full tap.
        Fixtures.touch(button, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
    }

    @Test
    public void aNameSearchListsTheMemberAndATapOpensTheDetail() {
        ((EditText) kensaku.findViewById(R.id.edittext)).setText("あおやま");
        press(kensaku.findViewById(R.id.kensaku_btn));
        ListView list = kensaku.findViewById(R.id.listView1);
        Wait.until(() -> list.getAdapter() != null);

        // The toast is the hit count, here 1, followed by kensaku_end_msg.
        assertEquals("1" + app.getString(R.string.kensaku_end_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());
        // The adapter being set does not lay the list out; idling the main looper gives it a
        // height and a child row to read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(list.getHeight() > 0);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("青山 花", ((TextView) row.findViewById(R.id.kanji_name)).getText().toString());
        assertEquals("あおやま はな", ((TextView) row.findViewById(R.id.hiragana_name)).getText().toString());
        assertEquals("チームSTU", ((TextView) row.findViewById(R.id.team)).getText().toString());

        // The tap passes the member's eiji name and team as extras to MemberDetailActionBar.
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(kensaku).getNextStartedActivity();
        assertEquals(MemberDetailActionBar.class.getName(), detail.getComponent().getClassName());
        assertEquals("aoyama_hana", detail.getStringExtra("member"));
        assertEquals("チームSTU", detail.getStringExtra("team"));
    }

    @Test
    public void withNoConditionOnlyAToastIsShown() {
        // Empty name and the spinner's default team count as no condition: only joken_nashi_msg
        // shows, and after 300 ms the list still has no adapter.
        press(kensaku.findViewById(R.id.kensaku_btn));
        Wait.idle(300);
        assertEquals(app.getString(R.string.joken_nashi_msg), ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) kensaku.findViewById(R.id.listView1)).getAdapter());
    }

    @Test
    public void aTeamSearchWithNoHitSaysSo() {
        ((EditText) kensaku.findViewById(R.id.edittext)).setText("青山");
        ((android.widget.Spinner) kensaku.findViewById(R.id.team_sentaku)).setSelection(2);
        // Idling lets the spinner's selection take effect before the search reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        press(kensaku.findViewById(R.id.kensaku_btn));
        ListView list = kensaku.findViewById(R.id.listView1);
        Wait.until(() -> list.getAdapter() != null);
        // 青山 with the team at spinner index 2 finds nobody, so the adapter is set with zero rows
        // and kensaku_end_msg_nothing shows.
        assertEquals(0, list.getCount());
        assertEquals(app.getString(R.string.kensaku_end_msg_nothing), ShadowToast.getTextOfLatestToast());

        // a second search on the same screen shows its own progress dialog again
        Dialog first = ShadowDialog.getLatestDialog();
        press(kensaku.findViewById(R.id.kensaku_btn));
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }
}
