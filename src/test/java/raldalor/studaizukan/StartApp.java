/*
 * Runs the whole launch path once against StandInServer serving stubs/data. Top is started, and
 * the test waits for its sync to fill the member table and for the splash step to pass. It then
 * opens the Listmain that Top asked for, prints that screen's menu and renders its window to a
 * PNG. Each wait guards a step that finishes in the background, so the printed menu and the
 * picture show loaded state. Native graphics mode and the fixed 360x640 dp qualifier give the
 * drawing real pixels at a known size.
 */
package raldalor.studaizukan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import raldalor.util.Utility;
import standin.StandInServer;

/**
 * Starts the app (README: mvn -B test -Dtest=StartApp): the server stand-in serves stubs/data,
 * Top runs its daily sync and splash, and Listmain's menu is printed and saved as
 * target/listmain.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // StandInServer.start also points the JVM's HTTP proxy at itself, so it must run before
        // Top sends any request; stopping it in the finally block clears those proxy settings
        // again.
        StandInServer server = StandInServer.start(new File("stubs/data"));
        try {
            Context app = RuntimeEnvironment.getApplication();
            Top top = Robolectric.buildActivity(Top.class).setup().get();
            // Runs the main looper until findAll returns rows, that is until the sync has written
            // member_data; Wait.until fails after ten seconds.
            Wait.until(() -> !Utility.initMDDB(app).findAll().isEmpty());
            // Advances the main looper's clock by one second so Top's delayed splash step can run
            // and start the next activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(top).getNextStartedActivity();

            Listmain listmain = Robolectric.buildActivity(Listmain.class, next).setup().get();
            View root = listmain.findViewById(R.id.listmain);
            Wait.until(() -> root.getBackground() != null);
            ListView menu = listmain.findViewById(R.id.listView1);
            System.out.println("Listmain menu:");
            for (int i = 0; i < menu.getCount(); i++) {
                System.out.println("  " + menu.getItemAtPosition(i));
            }

            View decor = listmain.getWindow().getDecorView();
            // setup has laid the decor out at the configured 360x640 dp, so its width and height
            // are non-zero; a zero size would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/listmain.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value has no effect; the target directory must
                // already exist, or FileOutputStream throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
