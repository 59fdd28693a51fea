/*
 * Shows a paged feed of Instagram posts fetched from the server by POST through Volley. It covers
 * everyone or, when the "class" argument names the oshimen list, only the names saved in the local
 * InstagramOshimen database. onCreateView loads those names first and stops if there are none;
 * otherwise initTimeLine runs timelineRun on a new thread, which builds the adapter and sends the
 * first request. The first response sets the adapter, footer and scroll listener. Scrolling near
 * the end then calls getTimeline for the next page, numbered by addCnt and guarded by isLoading,
 * and every request goes through one queue that onDestroyView stops.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import raldalor.resourse.Const;
import raldalor.util.InstagramOshimenDBHelper;
import raldalor.util.InstagramOshimenDaoDto;
import raldalor.util.InstagramOshimenGetDao;
import raldalor.util.ParseUtility;
import raldalor.util.Utility;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class RssInstagramList extends Fragment {
    /**
     * Value of the "class" argument that switches the fragment to favourites only, in which
     * oshimen names are loaded and sent with every request.
     */
    private static final String OSHIMEN_CLASS_NAME = "rssInstagramOshimenList";
    private Context context;
    private String rootClassName;
    private ArrayList<RssData> rssArray;
    /**
     * Rows read from the database; only their names are used, through oshimenMap.
     */
    private List<InstagramOshimenDaoDto> oshimenList;
    /**
     * A set despite the name, so a name stored twice is sent once.
     */
    private Set<String> oshimenMap;
    private Set<String> sotsugyoseiMap;
    /**
     * Page counter: 0 for the first request and raised by one before each scroll-triggered
     * request. getParams reads it when Volley builds the request, so the page sent is the value
     * after the raise.
     */
    private Integer addCnt = 0;
    private static final String PAGE_NAME = "page_name";
    private ListView listView;
    private rssInstagramAdapter rAdapter;
    /** One queue for every page of this view, stopped in onDestroyView. */
    private RequestQueue queue;
    /**
     * Set when a next-page request is sent and cleared only after its response is parsed, so
     * onScroll starts at most one page request at a time.
     */
    boolean isLoading = false;
    /**
     * Inflated once by getFooter and reused afterwards.
     */
    private View mFooter;

    //DBからのデータ着脱用（非同期処理が入るので）
    private View view;
    //DB区分用(taskname)
    private String tblName = "instagram";


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //推しメンMapインスタンス
        oshimenMap = new HashSet<String>();
        //卒業生Mapインスタンス
        sotsugyoseiMap = new HashSet<String>();
        view = inflater.inflate(R.layout.rss_main_list, container, false);
        //contextを保持
        context = container.getContext();
        // A new queue for each created view; onDestroyView stops its dispatchers.
        queue = Volley.newRequestQueue(context);
        //argumentからのインテントデータ受け取り
        rootClassName = this.getArguments().getString("class");
        //「お気に入りインスタグラマーがいません」のtextview非表示(初回走る為）
        view.findViewById(R.id.noFavorite).setVisibility(View.GONE);

        // In favourites mode the stored names must be loaded first, because every request sends
        // them. With none stored, the empty-state text and the dialog are already shown and no
        // timeline is fetched.
        if (rootClassName.equals(OSHIMEN_CLASS_NAME)) {
            initialOshimenList(view);
            if (oshimenMap.isEmpty()) {
                return view;
            }
        }
        //RssDataのリスト
        rssArray = new ArrayList<RssData>();

        // Runs after rssArray is set, and initTimeLine replaces it again before the fetch thread
        // starts.
        initTimeLine();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        queue.stop();
    }

    /**
     * Timelineをサーバーから取得
     *
     * @param requestUrl
     */
    private void createTimeLine(final String requestUrl) {

        // StringRequestのリクエストを生成(ここではPOSTによるStringデータのやり取り)
        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestUrl,
                // Listenerを作成
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // On the first page, parsed posts are appended to rssArray, the list the
                        // adapter was built on in timelineRun. A parse failure shows the error
                        // toast and leaves the list without an adapter.
                        try {
                            //JSONのレスポンスを解析し、rssArrayに追加する。
                            rssArray.addAll(ParseUtility.parseServerDbDataJson(response, tblName));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, context.getString(R.string.search_err_msg), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // An empty first page switches to the empty-state text and sets no scroll
                        // listener, so no later page is ever requested.
                        if (rssArray.isEmpty()) {
                            listInvisibleMsgVisible();
                        } else {
                            //アダプターセット
                            listView.setAdapter(rAdapter);
                            //スクロール用のviewセット
                            listView.addFooterView(getFooter());
                            //スクロール
                            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                    if (isLoading) {
                                        return;
                                    }
                                    int loadCount = 5;
                                    // Fires when exactly loadCount rows remain below the visible
                                    // ones. Example: with 40 rows and 8 visible, 40 - 5 - 8 = 27,
                                    // so it fires when rows 27 to 34 are shown and 35 to 39 are
                                    // left. The test is an equality, so the first visible index
                                    // must land on that exact value.
                                    if ((totalItemCount - loadCount - visibleItemCount) == firstVisibleItem) {
                                        // The flag is set before the request so that further
                                        // scroll callbacks return early.
                                        isLoading = true;
                                        // An ad row is also added to the adapter with each page
                                        // fetched this way.
                                        addCnt++;
                                        //データを追加でサーバーから取得
                                        getTimeline(requestUrl);
                                        //広告列を追加
                                        rAdapter.makeNativeAdRow(getActivity(), tblName);
                                    }
                                }

                                public void onScrollStateChanged(AbsListView view, int scrollState) {
                                }
                            });
                            // Redraws the list with the posts just added to rssArray.
                            rAdapter.notifyDataSetChanged();
                        }
                    }
                },
                //ErrorListener
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed first page only shows the toast; no adapter is set, so the list
                        // stays empty.
                        Toast.makeText(context,
                                context.getString(R.string.search_err_msg),
                                Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            // POSTデータのMapを返すように、getParamsを上書きする
            @Override
            protected Map<String, String> getParams() {
                // The first page always asks for page 0, whatever addCnt holds.
                return makeParam(0);
            }
        };
        // Five-second timeout per try, with Volley's default retry count and backoff; later pages
        // use the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // RequestQueueに入れる
        queue.add(stringRequest);
    }

    /**
     * パラメータ作成
     *
     * @param addCnt
     * @return paramMap
     */
    private Map<String, String> makeParam(Integer addCnt) {

        // Builds the POST body from the page number, the table key "instagram" and, in favourites
        // mode, the names joined by Utility.join. Example: the second scroll fetch outside
        // favourites sends addCnt "2" and tblName "instagram".
        Map<String, String> paramMap = new HashMap<>();

        paramMap.put("addCnt", addCnt.toString());
        paramMap.put("tblName", tblName);

        if (rootClassName.equals(OSHIMEN_CLASS_NAME)) {
            //推しメンリストの文字列結合
            paramMap.put("oshimen", Utility.join(oshimenMap));
        }

        return paramMap;
    }

    /**
     * Timeline続きを取得
     *
     * @param url
     */
    private void getTimeline(final String url) {

        // StringRequestのリクエストを生成(ここではPOSTによるStringデータのやり取り)
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                // Listenerを作成
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Later pages go straight into the adapter through add, not into rssArray
                        // by hand, and then the list views are redrawn.
                        List<RssData> feedList = new ArrayList<RssData>();
                        try {
                            //JSONのレスポンスを解析し、feedListにセットする。
                            feedList = ParseUtility.parseServerDbDataJson(response, tblName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Like a failed request: the error shows and no more pages load.
                            Toast.makeText(context, context.getString(R.string.search_err_msg), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //アダプタにレコードを追加
                        for (RssData feed : feedList) {
                            rAdapter.add(feed);
                        }
                        listView.invalidateViews();
                        // The flag is cleared only here, after a parsed page; a network error in
                        // the listener below also leaves it set.
                        isLoading = false;
                    }
                },
                //ErrorListener
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context,
                                context.getString(R.string.search_err_msg),
                                Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            // POSTデータのMapを返すように、getParamsを上書きする
            @Override
            protected Map<String, String> getParams() {
                return makeParam(addCnt);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // RequestQueueに入れる
        queue.add(stringRequest);
    }

    /**
     * Reads every stored favourite through InstagramOshimenGetDao, closes the helper once the rows
     * are in memory, and fills a fresh oshimenMap with their names. With no names it shows the
     * no-oshimen text and the dialog from Utility.alartHyoji; otherwise it hides the no-favourite
     * text. It always returns null, and onCreateView decides from oshimenMap whether to go on.
     */
    private View initialOshimenList(View view) {
        //DB取得
        SQLiteOpenHelper helper = new InstagramOshimenDBHelper(context, null, 1);
        //oshimenDaoにデータベースをセット
        SQLiteDatabase db = helper.getWritableDatabase();
        //SQLiteからの取得モデルセット
        InstagramOshimenGetDao socDao = new InstagramOshimenGetDao(db);
        //oshimenListにDBからの取得データセット
        oshimenList = socDao.findAll();
        helper.close();
        //推しメンMapインスタンス
        oshimenMap = new HashSet<String>();
        for (InstagramOshimenDaoDto wkDto : oshimenList) {
            oshimenMap.add(wkDto.getName());
        }
        //推しメンがいない（登録されていない）
        if (oshimenMap.isEmpty()) {
            //「お気に入りインスタグラマーがいません」表示
            listInvisibleMsgVisible();
            //インスタグラマー登録画面へのダイアログ
            Utility.alartHyoji(context);
        } else {
            view.findViewById(R.id.noFavorite).setVisibility(View.GONE);
        }

        return null;
    }

    /**
     * Used both when no favourites are stored and when the first page comes back empty, and both
     * cases show the same no_oshimen text.
     */
    private void listInvisibleMsgVisible() {
        //リスト非表示
        view.findViewById(R.id.listView1).setVisibility(View.GONE);
        //非表示のTextViewを表示
        view.findViewById(R.id.noFavorite).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.noFavorite)).setText(R.string.no_oshimen);
    }

    private void listVisibleMsgInvisible() {
        //取得データ存在時にリストを表示
        view.findViewById(R.id.listView1).setVisibility(ListView.VISIBLE);
        //「お気に入りインスタグラマーがいません」のtextview非表示
        view.findViewById(R.id.noFavorite).setVisibility(View.GONE);
    }

    /**
     * Runs on the thread started by initTimeLine. The list and adapter must exist before
     * createTimeLine, because its response handler sets rAdapter on listView and its scroll
     * listener adds ad rows through rAdapter.
     */
    Runnable timelineRun = new Runnable() {
        @Override
        public void run() {
            // リストビューの呼び出し
            listView = view.findViewById(R.id.listView1);
            // アダプターの生成、android標準のアイテムのレイアウトを指定、データの割り当て
            rAdapter = new rssInstagramAdapter(context, R.layout.rss_instagram_list, rssArray);
            //広告列を作成
            rAdapter.makeNativeAdRow(getActivity(), tblName);
            //リクエストURL取得
            String requestUrl = Const.GET_RSS_URL.RSS_GET_ADD_DATA.getUrl();
            //サーバーからデータ取得・作成
            createTimeLine(requestUrl);

            // リストがタップされた時の処理
            // parentにはタッチされたときの親(ここの場合最初はListView)
            // viewには個々のタッチされた位置のViewが渡される
            // pos ... タッチされた位置
            // idはここでは使わない
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // A tap opens the post's link in whichever app handles ACTION_VIEW, started from
                // the fragment's context.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // The footer row below the posts has no link.
                    if (pos >= rssArray.size()) {
                        return;
                    }
                    // タップされた項目のリンク先を表示するインテントを渡す
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(rssArray.get(pos).link));
                    //インテントスタート
                    context.startActivity(i);
                }
            });
        }
    };

    //リスト末尾のフッターを取得
    private View getFooter() {
        // Inflated at most once per fragment instance, so initTimeLine can remove the same view
        // that was added.
        if (mFooter == null) {
            mFooter = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
        }
        return mFooter;
    }

    /**
     * Resets rssArray, removes the footer from any list left from an earlier view so it is not
     * added twice, then starts the fetch thread; timelineRun rebuilds the adapter.
     */
    private void initTimeLine() {
        //RssDataのリスト初期化
        rssArray = new ArrayList<RssData>();
        //スクロール用のview削除
        if (!Utility.isNull(listView)) {
            listView.removeFooterView(mFooter);
        }
        // 新しいスレッドでタイムライン取得を実行
        new Thread(timelineRun).start();
    }
}
