/*
 * Lists the news items saved as favourites. onCreateView reads every row through RssNewsDao from
 * the RssNewsDBHelper database, sorts them with StringComparator and binds them to the list
 * through rssNewsAdapter. When Utility.isNull flags the loaded list, it shows the no-favourite
 * text instead. Tapping a row opens the RssShosai activity with the item's link and kubun "1".
 */
package raldalor.studaizukan;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import raldalor.util.RssNewsDBHelper;
import raldalor.util.RssNewsDao;
import raldalor.util.StringComparator;
import raldalor.util.Utility;

import java.util.ArrayList;
import java.util.Collections;

public class RssFavoriteNewsList extends Fragment {

    /**
     * Taken from the container in onCreateView, so it is only set once the view has been created.
     */
    private Context context;
    private ArrayList<RssData> rssArray;
    private RssNewsDao dao;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching; the framework adds the returned view to the container.
        View view = inflater.inflate(R.layout.rss_main_list, container, false);
        //contextを保持
        context = container.getContext();

        //お気に入りニュースがない時用
        view.findViewById(R.id.noFavorite).setVisibility(View.GONE);
        //RssDataのリスト
        rssArray = new ArrayList<RssData>();


        //DB取得
        SQLiteOpenHelper helper = new RssNewsDBHelper(context, null, 1);
        //daoにデータベースをセット
        SQLiteDatabase db = helper.getWritableDatabase();
        //SQLiteからの取得モデルセット
        dao = new RssNewsDao(db);
        //rssArrayにDBからの取得データセット
        rssArray.addAll(dao.findAll());


        //SQLiteから取得してないかチェック
        if (Utility.isNull(rssArray)) {
            //何も取得されていなければリスト非表示
            view.findViewById(R.id.listView1).setVisibility(View.GONE);
            //非表示のTextViewを表示
            view.findViewById(R.id.noFavorite).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.noFavorite)).setText(R.string.no_favorite);
        } else {
            // Collectionsのソート
            Collections.sort(rssArray, new StringComparator());
            //取得データ存在時にリストを表示
            ListView listView = view.findViewById(R.id.listView1);
            // アダプターの生成、android標準のアイテムのレイアウトを指定、データの割り当て
            ArrayAdapter<RssData> adapter = new rssNewsAdapter(context, R.layout.rss_news_list, rssArray);

            // リストビューにアダプターをセット
            listView.setAdapter(adapter);

            // リストがタップされた時の処理
            // parentにはタッチされたときの親(ここの場合最初はListView)
            // viewには個々のタッチされた位置のViewが渡される
            // pos ... タッチされた位置
            // idはここでは使わない
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // pos indexes rssArray, the same sorted list the adapter holds, so the tapped row
                // and its link match. The link is parsed and turned back into a string before it
                // is sent as the "url" extra.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // インテントインスタンス(RssShosai呼び出します)
                    Intent intent = new Intent();
                    // 呼び出し先指定
                    intent.setClassName(getString(R.string.package_name), getString(R.string.package_name) + ".RssShosai");
                    // URLをインテントに渡す
                    intent.putExtra("url", Uri.parse(rssArray.get(pos).link).toString());
                    //区分をインテントに渡す
                    intent.putExtra("kubun", "1");
                    // インテントスタート
                    startActivity(intent);
                }
            });
        }

        return view;
    }

    /**
     * Returns the dao opened in onCreateView; it is null before that unless setDao was called.
     */
    public RssNewsDao getDao() {
        return dao;
    }

    /**
     * A dao set here is overwritten by the next onCreateView.
     */
    public void setDao(RssNewsDao dao) {
        this.dao = dao;
    }
}
