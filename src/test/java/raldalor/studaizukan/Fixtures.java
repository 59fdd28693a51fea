package raldalor.studaizukan;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import raldalor.util.MemberDataDto;
import raldalor.util.MemberSnsDto;
import raldalor.util.ServerDaos;
import raldalor.util.ServerData;
import raldalor.util.Utility;

/** Test data: the default member set of stubs/data, files for the server stand-in, and touches. */
final class Fixtures {
    static final String ALL_DATA = "www.data-server.example/php/STU/FILE/all_data.txt";

    /** Puts the members of stubs/data into the member database. */
    static void loadMembers(Context context) throws Exception {
        ServerData data = Utility.parseServerDbDataJson(
                new String(Files.readAllBytes(new File("stubs/data", ALL_DATA).toPath()), StandardCharsets.UTF_8));
        ServerDaos daos = Utility.initMDMSDB(context);
        for (MemberDataDto dto : data.getMd()) {
            daos.getMdDao().insert(dto);
        }
        for (MemberSnsDto dto : data.getMs()) {
            daos.getMsDao().insert(dto);
        }
    }

    /** Sends the view a touch with these actions, as a finger would. */
    static void touch(View view, int... actions) {
        long now = SystemClock.uptimeMillis();
        for (int action : actions) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
        }
    }

    /** Writes a file under root at the host/path the server stand-in serves it from. */
    static void write(File root, String path, String content) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
