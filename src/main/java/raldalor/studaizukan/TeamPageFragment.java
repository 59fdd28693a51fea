/*
 * Fragment form of the team page: it inflates the same team_page layout, loads a graduate page
 * whose file name comes from the fragment's title argument, and hands app-scheme links to
 * MemberDetailActionBar. Link handling mirrors the activity version: both shouldOverrideUrlLoading
 * overloads call handleUri, which decodes the link, extracts the member value, checks the network
 * and starts the detail screen for result with code 100. The title argument therefore serves
 * twice, as the page id source and as the team extra.
 */
package raldalor.studaizukan;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import raldalor.resourse.Const;
import raldalor.util.Utility;

import java.net.URLDecoder;

public class TeamPageFragment extends Fragment {

    /*--------------
    定義
    ---------------*/
    private WebView myWebView;
    private ConnectivityManager cm;
    private Context context;
    private String teamMei;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.team_page, container, false);
        // context comes from the container, so the fragment must be inflated into a parent view;
        // it serves the network check, the toast and the detail intent.
        context = container.getContext();

        // AdMob
        Utility.AdMobCreate(view);

        // The title argument must exist and contain at least one ':' for the id split below.
        teamMei = getArguments().getString("title");

        // WebViewClientクラスの設定
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
                    url = URLDecoder.decode(uri.toString(), "UTF-8");
                } catch (Exception e) {
                    System.out.print(e);
                }

                if (url.startsWith(getString(R.string.app_schema))) {
                    // Takes the text between the first '=' and any later '=' after the first '?';
                    // a decoded link ending in ?member=A gives A, and the link must carry such a
                    // query.
                    String member = url.split("\\?")[1].split("=")[1];

                    cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // With no network the toast is shown and true returned before stopLoading, so
                    // the link is consumed and nothing opens.
                    if (cm.getActiveNetworkInfo() == null) {
                        Toast toast = Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_LONG);
                        toast.show();
                        return true;
                    } else {
                        Intent intent = new Intent(context, MemberDetailActionBar.class);
                        intent.putExtra("member", member);
                        intent.putExtra("team", teamMei);
                        // Calling the fragment's own startActivityForResult routes the result with
                        // code 100 back to this fragment rather than only to the host activity.
                        startActivityForResult(intent, 100);
                    }
                }

                view.stopLoading();
                return url.startsWith(getString(R.string.app_schema));
            }
        };

        myWebView = view.findViewById(R.id.webView_photo);
        myWebView.setWebViewClient(webViewClient);
        WebSettings websettings = myWebView.getSettings();
        websettings.setJavaScriptEnabled(true);

        int idPosition = 1;
        // Uses the text between the first and second ':'; a title such as Name:42 gives id 42, and
        // the page loaded is the head URL followed by 42.html.
        String id = teamMei.split(":")[idPosition];

        String url = Const.URL_CONST.SOTSUGYOSEI_PAGE_URL_HEAD.getStr() + id + ".html";

        myWebView.loadUrl(url);

        return view;
    }

}
