/*
 * ArrayAdapter for Instagram-style RssData rows that puts a native ad at every fifth position and
 * lets the user star entries as favourites in a local SQLite table. getItemViewType marks
 * positions 5, 10, 15 and so on as ad rows, and getView inflates either a timeline row filled by
 * makeTimelineRow or an ad layout filled from adList. makeNativeAdRow builds an AdLoader for the
 * given division and asks for up to five ads; each ad that arrives is appended to adList, the list
 * is redrawn, and checkLoadAdContinue requests more while the rows outnumber what the loaded ads
 * cover. The favourite DAO is opened lazily and shared by all later rows and star touch handlers.
 */
package raldalor.studaizukan;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import raldalor.util.InstagramOshimenDBHelper;
import raldalor.util.InstagramOshimenDaoDto;
import raldalor.util.InstagramOshimenGetDao;
import raldalor.util.Utility;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class rssInstagramAdapter extends ArrayAdapter<RssData> {

    // 変数定義
    private Context context;
    private InstagramOshimenGetDao instagramOshimenGetDao;

    /**
     * Row type codes returned by getItemViewType and matched by the switch in getView; AD equals
     * ADS_POSITION only in value.
     */
    private final int NORMAL = 0;
    private final int AD = 5;
    private AdLoader adLoader;
    /**
     * Ads in arrival order; the ad shown at position p is entry p / 5 - 1.
     */
    private List<UnifiedNativeAd> adList = new ArrayList<>();
    /**
     * Every position that is a non-zero multiple of this value becomes an ad row.
     */
    private static final int ADS_POSITION = 5;

    public rssInstagramAdapter(Activity activity) {
        super(activity, R.layout.rss_instagram_list);
        this.context = activity;
    }

    public rssInstagramAdapter(Context context, int layoutID, List<RssData> objects) {

        super(context, layoutID, objects);

        this.context = context;
        adList.clear();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;
        final int itemViewType = getItemViewType(position);

        switch (itemViewType) {
            case NORMAL:
                // Rows are inflated fresh on every call and convertView is never reused, so state
                // such as a hidden icon never carries from one row to another.
                rowView = LayoutInflater.from(getContext()).inflate(R.layout.rss_instagram_list,
                    parent, false);
                // 通常行の設定
                makeTimelineRow(rowView, position);
                return rowView;
            // An ad row takes the place of the RssData item at that position; getCount is not
            // enlarged, so that item is not drawn by makeTimelineRow.
            case AD:
                rowView = LayoutInflater.from(getContext()).inflate(R.layout.ad_unified,
                        parent, false);

                // 広告行の設定
                int adCnt = adList.size();
                int index = position / ADS_POSITION;
                // Position 5 maps to adList index 0 and position 10 to index 1, since position 0
                // is never an ad.
                index = index -1;
                // 広告出力
                if (adCnt > index) {
                    UnifiedNativeAd ad = adList.get(index);
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) rowView;

                    Utility.populateUnifiedNativeAdView(ad, adView);
                }
                return rowView;
            default:
                return null;
        }
    }

    private void makeTimelineRow(View rowView, int position) {
        RssData item = getItem(position);

        if (item != null) {
            // 各種データを設定
            TextView siteTitleView = rowView.findViewById(R.id.name_title);
            siteTitleView.setText(item.nameTitle);

            String title = item.title;
            TextView titleView = rowView.findViewById(R.id.title);
            titleView.setText(title);

            String date = item.date;
            TextView dateView = rowView.findViewById(R.id.date);
            dateView.setText(date);

            ImageView iconImageView = rowView.findViewById(R.id.icon_image);
            // The loading placeholder shows until Glide finishes putting the image into the view.
            iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.nowloading));

            // Both a null URL and the literal text null count as no image, and the icon is then
            // hidden.
            if(!Utility.isNull(item.imageUrl) && !item.imageUrl.equals("null")) {
                try {
                    Glide.with(context)
                            .load(item.imageUrl)
                            .into(iconImageView);
                } catch (Exception e) {
                    // Only errors thrown while starting the Glide request land here; they show the
                    // noimage drawable instead.
                    iconImageView.setImageResource(R.drawable.noimage);
                }


            }else{
                iconImageView.setVisibility(View.GONE);
            }

            final String dbKey = item.snsId;
            ImageView starImageView = rowView.findViewById(R.id.star);
            // Opened once, on the first row drawn with an item, then reused by every later row and
            // touch handler of this adapter.
            if (Utility.isNull(instagramOshimenGetDao)) {
                SQLiteDatabase db = new InstagramOshimenDBHelper(context, null, 1).getWritableDatabase();
                instagramOshimenGetDao = new InstagramOshimenGetDao(db);
            }
            // findByName returns null when snsId is not stored, which selects the off star.
            InstagramOshimenDaoDto isOshimen = instagramOshimenGetDao.findByName(dbKey);
            Drawable star = Utility.isNull(isOshimen)
                    ? context.getResources().getDrawable(R.drawable.star_off) :
                    context.getResources().getDrawable(R.drawable.star);
            starImageView.setImageDrawable(star);

            starImageView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View touchedView, MotionEvent event) {
                    // touchedView is the star itself; findViewById also matches the view it is
                    // called on.
                    ImageView touchedStar = touchedView.findViewById(R.id.star);
                    // Only the press toggles, so one tap flips the state once; returning true
                    // consumes the whole gesture, release included.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        // The state is read again at touch time rather than taken from when the
                        // row was drawn, so repeated taps alternate between insert and delete.
                        InstagramOshimenDaoDto isOshimen = instagramOshimenGetDao.findByName(dbKey);
                        if (Utility.isNull(isOshimen)) {
                            // 登録
                            Toast toast = Toast.makeText(context, context.getString(R.string.oshimen_toroku), Toast.LENGTH_LONG);
                            toast.show();
                            instagramOshimenGetDao.insert(new InstagramOshimenDaoDto(dbKey));
                            touchedStar.setImageResource(R.drawable.star);
                        } else {
                            // 解除
                            Toast toast = Toast.makeText(context, context.getString(R.string.oshimen_kaijo), Toast.LENGTH_LONG);
                            toast.show();
                            instagramOshimenGetDao.delete(dbKey);
                            touchedStar.setImageResource(R.drawable.star_off);
                        }
                    }
                    return true;
                }
            });
        } else {
            TextView nameTitleView = rowView.findViewById(R.id.name_title);
            nameTitleView.setText("");
            TextView titleView = rowView.findViewById(R.id.title);
            titleView.setText("");
            TextView dateView = rowView.findViewById(R.id.date);
            dateView.setText("");
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 needs its own test because 0 % 5 is also 0; for example 3 is a normal row and
        // 10 is an ad.
        if (position == 0) {
            // 初回通常
            return NORMAL;
        } else {
            // 5で割ってあまりが0なのは広告
            int fraction = position % ADS_POSITION;
            if (fraction == 0) {
                return AD;
            } else {
                // 通常
                return NORMAL;
            }
        }
    }

    /**
     * ネイティブ広告を取得
     */
    public void makeNativeAdRow(final Context context, final String division) {

        // With an idle loader already built, the same loader asks for up to five more ads; while a
        // load is still running this falls through and a new loader replaces the old one.
        if (adLoader != null && !adLoader.isLoading()) {
            adLoader.loadAds(new AdRequest.Builder().build(), 5);
            return;
        }

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        // division selects the native ad unit id through Utility.
        AdLoader.Builder builder = new AdLoader.Builder(context, Utility.getAdNativeUnitId(context, division));
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // 広告データ設定
                        adList.add(ad);
                        // Redraws the list so an ad row already on screen picks up the new ad.
                        notifyDataSetChanged();
                        // Each arriving ad checks whether more are needed, so loading continues in
                        // batches until the rows are covered.
                        checkLoadAdContinue(context, division);
                    }
                }).withNativeAdOptions(adOptions).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load does not ask again at once; the next page's
                        // makeNativeAdRow does.
                    }
                }).build();
        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    /**
     * 次の広告を読み込むかチェックする
     * 現在の広告数と行数を比較し
     * 行数に対して広告が足りない場合に取得する
     * @param context コンテキスト
     */
    public void checkLoadAdContinue(Context context, String division) {
        // Loads more while getCount exceeds adList.size() * 5 + 1. For example 12 rows with 2 ads
        // gives 12 > 11, so another load starts; 11 rows stops. adLoader is always set here
        // because only its ad-loaded listener calls this.
        if (!adLoader.isLoading() && getCount() > (adList.size() * ADS_POSITION) + 1) {
            makeNativeAdRow(context, division);
        }
    }

}
