/*
 * Checks the splash. After Top's setup and one second of main-looper time, Top must have started
 * Listmain and be finishing. The Listmain built from that intent must then show the four-row
 * default menu.
 */
package raldalor.studaizukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TopTest {

    @Test
    public void splashOpensListmainWithTheDefaultMenu() {
        Top top = Robolectric.buildActivity(Top.class).setup().get();
        // idleFor advances the paused main looper's clock, so Top's delayed start runs without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(Listmain.class.getName(), next.getComponent().getClassName());
        // isFinishing shows that Top closed itself after starting Listmain.
        assertTrue(top.isFinishing());

        Listmain listmain = Robolectric.buildActivity(Listmain.class, next).setup().get();
        ListView menu = listmain.findViewById(R.id.listView1);
        // The default menu is checked by its row count and by its fixed first and last labels.
        assertEquals(4, menu.getCount());
        assertEquals("STU48メンバー", menu.getItemAtPosition(0));
        assertEquals("次のメニューへ", menu.getItemAtPosition(3));
    }
}
