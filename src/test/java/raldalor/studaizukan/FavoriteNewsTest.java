package raldalor.studaizukan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import raldalor.util.RssNewsDBHelper;
import raldalor.util.RssNewsDao;

/** Job 12: the favourite news list. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteNewsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static void save(RssNewsDao dao, String title, String date) {
        RssData news = new RssData();
        news.setTitle(title);
        news.setSiteTitle("STU");
        news.setLink("https://news.data-server.example/" + date);
        news.setDescription(title);
        news.setDate(date);
        dao.insert(news);
    }

    private static View showNews() {
        Listmain listmain = Robolectric.buildActivity(Listmain.class).setup().get();
        listmain.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_area, new RssFavoriteNewsList()).commitNow();
        return listmain.getSupportFragmentManager().findFragmentById(R.id.fragment_area).getView();
    }

    @Test
    public void savedNewsAreListedNewestFirstAndATapOpensTheLink() {
        RssNewsDao dao = new RssNewsDao(new RssNewsDBHelper(app, null, 1).getWritableDatabase());
        save(dao, "秋のお知らせ", "2026/10/01");
        save(dao, "冬のお知らせ", "2026/12/01");
        save(dao, "夏のお知らせ", "2026/08/01");

        View news = showNews();
        ListView list = news.findViewById(R.id.listView1);
        assertEquals(3, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("冬のお知らせ", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("2026/10/01", ((RssData) list.getItemAtPosition(1)).getDate());
        assertEquals(View.GONE, news.findViewById(R.id.noFavorite).getVisibility());

        list.performItemClick(row, 0, 0);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RssShosai.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://news.data-server.example/2026/12/01", browser.getStringExtra("url"));
    }

    @Test
    public void withNoneSavedTheEmptyMessageShows() {
        View news = showNews();
        assertEquals(View.GONE, news.findViewById(R.id.listView1).getVisibility());
        TextView empty = news.findViewById(R.id.noFavorite);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(app.getString(R.string.no_favorite), empty.getText().toString());
    }
}
