/*
 * Shows one member's pages in a single WebView below a row of icon tabs: profile and photo, plus
 * Twitter, Instagram, Google and blog when the member's stored record has those ids. onCreate
 * loads the record through Utility.initMDDB using the "member" extra, sets the four flags from
 * which ids are present, then opens the profile tab. Each tab tap re-inflates the layout and then
 * runs iconTabJunbi and createView in that order, because createView looks up the WebView in the
 * freshly set layout. A page start spawns a ProgressDialogTask that shows a spinner; page finish
 * and onPause dismiss it, and the shared pdTask field limits this to one task between the resets
 * in createView and onPause.
 */
package raldalor.studaizukan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import raldalor.resourse.Const;
import raldalor.util.CreateMenu;
import raldalor.util.MemberAllDataDto;
import raldalor.util.Utility;

/**
 * Implements OnTouchListener so that the activity itself listens on every tab icon; onTouch tells
 * the icons apart by view id.
 */
public class MemberDetailActionBar extends AppCompatActivity  implements View.OnTouchListener {

    /**
     * The icon views are looked up again by iconTabJunbi each time the layout is set, so these
     * fields refer to the current layout only.
     */
    private ImageView profileButton;
    private ImageView photoButton;
    private ImageView twitterButton;
    private ImageView instagramButton;
    private ImageView googleButton;
    private ImageView blogButton;

    /**
     * Replaced on every createView call, since setContentView inflates a new WebView; onKeyDown
     * and onPause act on the latest one.
     */
    private WebView myWebView;        // WebView
    /**
     * URL of the most recent page start; shouldOverrideUrlLoading uses it to tell the photo page
     * from the others and as the address handed to an external viewer.
     */
    private String startUrl;
    /**
     * Created anew by each ProgressDialogTask.showDialog and null until the first page starts,
     * which is why onPause checks it for null.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Null means the next onPageStarted may start a new task; createView and onPause reset it to
     * null.
     */
    private ProgressDialogTask pdTask;  // プログレスダイアログ用非同期クラス
    /**
     * Kept as the Context for the ProgressDialog, because inside the inner task "this" is the
     * AsyncTask.
     */
    private Activity activity;

    /**
     * Built with the activity when the field is initialised; it fills the options menu and handles
     * taps on its items.
     */
    private CreateMenu createMenu = new CreateMenu(this);
    //メンバー情報
    private MemberAllDataDto dto;
    //選択されたメンバーの名前
    private String intentData;

    /**
     * Each flag is true when the matching id in dto passes Utility.isNull as non-null; a false
     * flag makes iconTabJunbi hide that tab icon, so that tab can't be opened.
     */
    private boolean twitterFlg;
    private boolean instagramFlg;
    private boolean googleFlg;
    private boolean blogFlg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        // 前画面から受け取ったデータの取得
        Intent intent = getIntent();
        // The member name is both the database lookup key and the text spliced into the profile
        // and photo URLs in createView.
        intentData = intent.getStringExtra("member");
        //メンバー情報を取得
        dto = Utility.initMDDB(this).getAllDataFromEijiName(intentData);

        if(Utility.isNull(dto.getTwitter_id())){
            twitterFlg = false;
        } else {
            twitterFlg = true;
        }
        if(Utility.isNull(dto.getInstagram_id())){
            instagramFlg = false;
        } else {
            instagramFlg = true;
        }
        if(Utility.isNull(dto.getGoogle_id())){
            googleFlg = false;
        } else {
            googleFlg = true;
        }
        if(Utility.isNull(dto.getBlog_id())){
            blogFlg = false;
        } else {
            blogFlg = true;
        }

        // The layout must be set before the icons and the WebView are looked up below.
        setContentView(R.layout.webview_kokoku_nashi);
        // ActionBarを取得
        ActionBar actionBar = getSupportActionBar();
        // The title comes from the separate "team" extra, not from the member record.
        actionBar.setTitle(getIntent().getStringExtra("team"));
        // Profile is the opening tab, so its icon shows as selected and gets no touch listener.
        iconTabJunbi("profile");
        createView("profile");

    }

    /**
     * アイコンタブの準備
     *
     * @param pushTab
     */
    private void iconTabJunbi(String pushTab) {
        // The selected tab gets its "on" image and no listener, so tapping it again does nothing.
        // Every other tab gets the listener, except social tabs whose flag is false, which are set
        // to GONE; profile and photo are never hidden. Example: with no Twitter id and pushTab
        // "photo", the photo icon turns on, profile listens and the Twitter icon disappears.
        profileButton = findViewById(R.id.profile_icon);
        photoButton = findViewById(R.id.photo_icon);
        twitterButton = findViewById(R.id.twitter_icon);
        instagramButton = findViewById(R.id.instagram_icon);
        googleButton = findViewById(R.id.google_icon);
        blogButton = findViewById(R.id.blog_icon);

        if (!pushTab.equals("profile")) {
            profileButton.setOnTouchListener(this);
        } else {
            profileButton.setImageResource(R.drawable.profile_icon_on);
        }
        //フォトタブを選択されていなければリスナーセット
        if (!pushTab.equals("photo")) {
            photoButton.setOnTouchListener(this);
        } else {
            photoButton.setImageResource(R.drawable.photo_icon_on);
        }

        //twitterタブを選択されていなければリスナーセット
        if (!pushTab.equals("twitter")) {
            if(twitterFlg) {
                twitterButton.setOnTouchListener(this);
            } else {
                findViewById(R.id.twitter_icon).setVisibility(View.GONE);
            }
        } else {
            twitterButton.setImageResource(R.drawable.twitter_icon_on);
        }

        //instagramタブを選択されていなければリスナーセット
        if (!pushTab.equals("instagram")) {
            if(instagramFlg) {
                instagramButton.setOnTouchListener(this);
            } else {
                findViewById(R.id.instagram_icon).setVisibility(View.GONE);
            }
        } else {
            //受け取ったIDでタブのon,off画像をかえる
            instagramButton.setImageResource(R.drawable.instagram_icon_on);
        }

        //googleタブを選択されていなければリスナーセット
        if (!pushTab.equals("google")) {
            if(googleFlg) {
                googleButton.setOnTouchListener(this);
            } else {
                findViewById(R.id.google_icon).setVisibility(View.GONE);
            }
        } else {
            //受け取ったIDでタブのon,off画像をかえる
            googleButton.setImageResource(R.drawable.google_icon_on);
        }

        //blogタブを選択されていなければリスナーセット
        if (!pushTab.equals("blog")) {
            if(blogFlg) {
                blogButton.setOnTouchListener(this);
            } else {
                findViewById(R.id.blog_icon).setVisibility(View.GONE);
            }
        } else {
            //受け取ったIDでタブのon,off画像をかえる
            blogButton.setImageResource(R.drawable.blog_icon_on);
        }
    }


    // タッチリスナー
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN switches tabs, so a tab changes as soon as the finger lands.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.profile_icon:
                        // Each case rebuilds the whole screen: a fresh layout (and so a fresh
                        // WebView with empty history), then the icon row with this tab selected,
                        // then the page load.
                        setContentView(R.layout.webview_kokoku_nashi);
                        iconTabJunbi("profile");
                        createView("profile");
                        break;
                    case R.id.photo_icon:
                        setContentView(R.layout.webview_kokoku_nashi);
                        iconTabJunbi("photo");
                        createView("photo");
                        break;
                    case R.id.blog_icon:
                        setContentView(R.layout.webview_kokoku_nashi);
                        iconTabJunbi("blog");
                        createView("blog");
                        break;
                    case R.id.twitter_icon:
                        setContentView(R.layout.webview_kokoku_nashi);
                        iconTabJunbi("twitter");
                        createView("twitter");
                        break;
                    case R.id.instagram_icon:
                        setContentView(R.layout.webview_kokoku_nashi);
                        iconTabJunbi("instagram");
                        createView("instagram");
                        break;
                    case R.id.google_icon:
                        setContentView(R.layout.webview_kokoku_nashi);
                        iconTabJunbi("google");
                        createView("google");
                        break;
                }
                break;
        }
        // Returning false leaves the event unconsumed; the switch has already acted on the down
        // event.
        return false;
    }

    /**
     * Wires the WebView in the current layout to the page and progress callbacks, then loads the
     * URL picked by kubun. Profile and photo build their URL from head and tail constants around
     * the member name. The three social tabs append the stored id to a head constant, and blog
     * loads the stored address as it is. Any other key leaves inputUrl null.
     */
    private void createView(String kubun) {
        String inputUrl = null;
        //Activity表示初期化時にNullセット
        pdTask = null;
        WebViewClient webViewClient = new WebViewClient() {
            //ページ読み込み完了時に動くメソッド
            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismisses only while the dialog is up and a task exists.
                if (mProgressDialog.isShowing() && !Utility.isNull(pdTask)) {
                    pdTask.dismissDialog();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // URLをインスタンス変数に保存
                startUrl = url;
                //ダイアログを表示するためクラスをインスタンス
                if (pdTask == null) {
                    // Later page starts before the next reset, such as redirects, reuse the
                    // existing task and open no second dialog.
                    pdTask = new ProgressDialogTask();
                    pdTask.execute();  // AsyncTaskの実行
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay in the WebView unless the current page is the photo
                // page; on that page every link, and on any page every other scheme, is opened
                // outside.
                if ((url.startsWith("http:") || url.startsWith("https:")) && !(startUrl.startsWith(Const.URL_CONST.PHOTO_IMAGE_URL_HEAD.getStr()))) {   // リンク先がHTTP or HTTPSならば、WebViewでの読み込みを行う(falseを返す)
                    return false;
                }
                // リンク先がそれ以外のスキームの場合
                else {
                    view.stopLoading(); // WebViewでの読み込みを中止
                    Intent intent = null;
                    // Picks the target to open. With a non-empty startUrl that is not the photo
                    // page, the current page's address is opened, so a non-http link on the
                    // profile page opens the profile URL externally. Otherwise the clicked url is
                    // opened, as with any link tapped on the photo page.
                    if (!("".equals(startUrl)) && !(startUrl.startsWith(Const.URL_CONST.PHOTO_IMAGE_URL_HEAD.getStr()))) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(startUrl));
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                    startActivity(intent);
                    // Returning true tells the WebView that the load has been handled elsewhere.
                    return true;
                }
            }
        };
        WebChromeClient webChromeClient = new WebChromeClient() {
            //ロード進捗状況が進むたびに呼ばれるメソッド
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is passed on only once a task and its dialog exist.
                if (!Utility.isNull(mProgressDialog) && !Utility.isNull(pdTask)) {
                    pdTask.setProgressValue(newProgress);
                }
            }
        };

        myWebView = findViewById(R.id.webView_photo); // XMLから該当物を取り出す
        myWebView.setWebViewClient(webViewClient);
        myWebView.setWebChromeClient(webChromeClient);
        myWebView.getSettings().setJavaScriptEnabled(true);
        if (kubun.equals("profile")) {
            inputUrl = Const.URL_CONST.PROFILE_URL_HEAD.getStr() + intentData + Const.URL_CONST.PROFILE_URL_BACK.getStr();
        } else if (kubun.equals("photo")) {
            inputUrl = Const.URL_CONST.PHOTO_IMAGE_URL_HEAD.getStr() + intentData + Const.URL_CONST.PHOTO_IMAGE_URL_BACK.getStr();
        } else if (kubun.equals("twitter")) {
            inputUrl = Const.URL_CONST.TWITTER_URL_HEAD.getStr() + dto.getTwitter_id();
        } else if (kubun.equals("instagram")) {
            inputUrl = Const.URL_CONST.INSTAGRAM_URL_HEAD.getStr() + dto.getInstagram_id();
        } else if (kubun.equals("google")) {
            inputUrl = Const.URL_CONST.GOOGLE_URL_HEAD.getStr() + dto.getGoogle_id();
        } else if (kubun.equals("blog")) {
            // ブログのsns_idはブログのアドレス
            inputUrl = dto.getBlog_id();
        }

        myWebView.loadUrl(inputUrl); // URLを設定
        // フォトタブとプロフィールタブは拡縮しない
        if (kubun.equals("photo") | kubun.equals("profile")) {
        } else {
            // Social and blog tabs get built-in zoom controls; profile and photo keep the WebView
            // default.
            myWebView.getSettings().setBuiltInZoomControls(true);
        }
    }


    /**
     * Androidのメニュー作成を行う
     * Androidのお作法？(おまじないみたいなもの
     *
     * @param menu メニュー
     * @return true/false
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // CreateMenu adds the items, and the superclass result is still returned.
        createMenu.addMenu(menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 選択されたメニューの表示
     *
     * @param item アイテム
     * @return true/false
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Item handling and its return value belong wholly to CreateMenu.jikkoMenu.
        return createMenu.jikkoMenu(item);
    }

    /**
     * メニュー初期表示の抑止
     *
     * @param menu メニュー
     * @return true/false
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returning true lets the menu be shown each time it is opened.
        return true;
    }

    /**
     * メニュー表示解除時の抑止
     *
     * @param menu メニュー
     */
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }


    // 戻るボタン
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and only leaves the activity when there is
        // no earlier page; each tab switch creates a new WebView, so the history never spans tabs.
        if (!Utility.isNull(myWebView) && (keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            myWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The "cacheCheckbox" preference, read from a private file of the same name, decides
        // whether the WebView cache, history and find-in-page matches are wiped on every pause.
        super.onPause();
        // キャッシュのチェックボックスがチェックされていたら、キャッシュクリア
        SharedPreferences pref = this.getSharedPreferences("cacheCheckbox", Activity.MODE_PRIVATE);
        // cacheのチェックがあれば、cacheクリア
        if (pref.getBoolean("cacheCheckbox", false)) {
            if (!Utility.isNull(myWebView)) {
                myWebView.clearCache(true);
                myWebView.clearHistory();
                myWebView.clearMatches();
            }
        }
        // A dialog still showing at pause is closed, and pdTask is reset so that the first page
        // start after resuming begins a new task.
        if (!(Utility.isNull(mProgressDialog)) && mProgressDialog.isShowing() && !Utility.isNull(pdTask)) {
            pdTask.dismissDialog();
        }
        pdTask = null;
    }

    /********************
     * プログレスダイアログ表示用(Webの読み込み時)
     *****************************/
    /*
	 * プログレスダイアログを表示させる非同期クラス（プログレスダイアログの表示・非表示のみ）
	 */

    private class ProgressDialogTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * ダイアログ表示・生成
         */
        private void showDialog() {
            // A new dialog is created on every show and replaces the field. Callers
            // always act on the newest one.
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setMessage(getString(R.string.progress_loading));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancelable, so the user can close the spinner with back while a page is still
            // loading.
            mProgressDialog.setCancelable(true);
            // ダイアログの表示
            mProgressDialog.show();
        }

        /**
         * ダイアログ閉じる
         */
        private void dismissDialog() {
            mProgressDialog.dismiss();
        }

        /**
         * ダイアログ進捗値設定
         */
        private void setProgressValue(Integer progress) {
            mProgressDialog.setProgress(progress);
        }

        /**
         * スレッドとは別でUI描写を行える。バックグラウンドタスク前の処理。
         */
        @Override
        protected void onPreExecute() {
            // ダイアログ表示
            showDialog();
        }

        /**
         * バックグラウンドタスク。UIはデッドロックの恐れあり。(UIを触る場合は呼び出し処理で指定（戻り値など））
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            // There is no background work. The task only runs the show step before and the dismiss
            // step after on the UI thread, so onPostExecute follows as soon as this returns.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // 処理完了してダイアログ消える
            if (mProgressDialog.isShowing()) {
                // The dialog may already have been closed by onPageFinished or onPause, hence the
                // check that it is showing.
                dismissDialog();
            }
        }
    }
}
