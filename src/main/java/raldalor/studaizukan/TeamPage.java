/*
 * Shows a team's web page in a WebView and turns links in the app's own URL scheme into member
 * detail screens. onCreate reads the team extra, picks the page URL from it, and installs a
 * WebViewClient whose two shouldOverrideUrlLoading overloads both feed handleUri. handleUri pulls
 * the member value out of the link, checks for a network, and starts MemberDetailActionBar for
 * result with request code 100. When that screen returns RESULT_OK, onActivityResult hands
 * RESULT_OK to this activity's caller and closes this screen. The options menu is built and
 * handled by CreateMenu.
 */
package raldalor.studaizukan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import raldalor.resourse.Const;
import raldalor.util.CreateMenu;
import raldalor.util.Utility;

import java.net.URLDecoder;

public class TeamPage extends AppCompatActivity {


    private final int MP = LinearLayout.LayoutParams.MATCH_PARENT;
    //ツールバーメニューの作成
    private CreateMenu createMenu = new CreateMenu(this);
    private String teamMei;
    private Activity activity = this;
    private int colCount;
    private ConnectivityManager cm;
    private int iconId;

    private WebView myWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // teamMei is sent with the member intent and chooses the page URL below, where equals is
        // called on it, so the caller must supply this extra.
        teamMei = intent.getStringExtra("team");

        setContentView(R.layout.team_page);

        // AdMob
        Utility.AdMobCreate(this);


        // WebViewClientクラスの設定
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older WebView versions call this String overload, while the request overload
                // below serves API 24 and later; both go through handleUri, so links follow the
                // same rules on every version.
                return handleUri(view, Uri.parse(url));
            }

            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(view, request.getUrl());
            }

            private boolean handleUri(WebView view, Uri uri) {
                String url = "";
                try {
                    // The link is percent-decoded before any matching, so encoded member names
                    // arrive readable; if decoding throws, url keeps its initial value and the
                    // error is only printed.
                    url = URLDecoder.decode(uri.toString(), "UTF-8");
                } catch (Exception e) {
                    System.out.print(e);
                }

                if (url.startsWith(TeamPage.this.getString(R.string.app_schema))) {
                    // Takes the text between the first '=' and any later '=' in the part after the
                    // first '?'; for a decoded link ending in ?member=A this yields A. The link
                    // must carry such a query, and a decoded '?' or '=' inside the value shifts
                    // the split.
                    String member = url.split("\\?")[1].split("=")[1];

                    cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    // With no active network a toast is shown and true is returned at once, so the
                    // link is consumed without reaching stopLoading or opening the detail screen.
                    if (cm.getActiveNetworkInfo() == null) {
                        Toast toast = Toast.makeText(activity, TeamPage.this.getString(R.string.network_error), Toast.LENGTH_LONG);
                        toast.show();
                        return true;
                    } else {
                        Intent intent = new Intent(activity, MemberDetailActionBar.class);
                        intent.putExtra("member", member);
                        intent.putExtra("team", teamMei);
                        startActivityForResult(intent, 100);
                    }
                }

                // Every link, app-scheme or not, reaches stopLoading. An app-scheme link is not
                // loaded in the WebView.
                view.stopLoading();
                // True tells the WebView that the app handled an app-scheme link; false lets the
                // WebView go on with any other link.
                return url.startsWith(TeamPage.this.getString(R.string.app_schema));
            }
        };

        myWebView = findViewById(R.id.webView_photo);
        myWebView.setWebViewClient(webViewClient);
        WebSettings websettings = myWebView.getSettings();
        websettings.setJavaScriptEnabled(true);

        String url = "";
        // A team value matching neither string resource leaves url at its initial value.
        if (teamMei.equals(getString(R.string.team))) {
            url = Const.URL_CONST.TEAM_STU_PAGE_URL.getStr();
        } else if (teamMei.equals(getString(R.string.kenkyusei))) {
            url = Const.URL_CONST.KENKYUSEI_PAGE_URL.getStr();
        }
        myWebView.loadUrl(url);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        createMenu.addMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    //メニューが選択されたときの処理
    public boolean onOptionsItemSelected(MenuItem item) {
        return createMenu.jikkoMenu(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Always true, so the menu built by CreateMenu is shown each time it opens.
        return true;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the member screen started with code 100 is watched; its RESULT_OK is passed on to
        // whatever started this activity for result, and this screen closes too.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
}
