/*
 * ArrayAdapter that draws RssData rows as blog entries, giving every row the same site title and
 * the app icon. getView reuses recycled row views through a ViewHolder kept in the view tag, so
 * findViewById runs once per inflated row. The nested ImageCache is a process-wide static map from
 * URL to Bitmap, and ImageGetTask downloads a bitmap off the main thread, fills that cache, and
 * sets it on an ImageView only if the view still carries the tag it had when the task began. An
 * icon cache map and the split list of excluded words are held for callers through getters and
 * setters.
 */
package raldalor.studaizukan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import raldalor.util.BlogOshimenGetDao;
import raldalor.util.ImageGetDao;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class rssBlogAdapter extends ArrayAdapter<RssData> {

    // 変数定義
    private LayoutInflater mInflater;
    private Context context;
    private int layoutID;
    private BlogOshimenGetDao blogOshimenGetDao;
    private ImageGetDao dao;
    private HashMap<String, Integer> iconCache;
    private static final String REMOVE_STRING = "Ameba,powered,ameba,アメブロ,Powered,by";
    private String[] removeString;


    /**
     * Only the three-argument constructor sets mInflater and layoutID, which getView needs to
     * inflate rows.
     */
    public rssBlogAdapter(Activity activity) {
        super(activity, R.layout.rss_blog_list);
    }

    public rssBlogAdapter(Context context, int layoutID, List<RssData> objects){

        super(context, layoutID, objects);

        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        // The comma list is split into separate words below; setRemoveString can replace that
        // array later.
        this.layoutID = layoutID;

        // 除外文字列の設定
        removeString = REMOVE_STRING.split(",");

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered; its child views are
            // looked up once and kept in the tag.
            convertView = mInflater.inflate(layoutID, null);

            ViewHolder holder = new ViewHolder();
            holder.siteTitle = convertView.findViewById(R.id.site_title);
            holder.title = convertView.findViewById(R.id.title);
            holder.date = convertView.findViewById(R.id.date);
            holder.iconImage = convertView.findViewById(R.id.icon_image);
            holder.star = convertView.findViewById(R.id.star);

            convertView.setTag(holder);
        }

        // Recycled rows get their holder back from the tag, so the views below are overwritten
        // rather than looked up again.
        ViewHolder holder = (ViewHolder)convertView.getTag();
        RssData item = getItem(position);

        // アイコンはブログ用の物を利用
        if (item != null) {
            holder.siteTitle.setText("支配人ブログ");
            holder.title.setText(item.title);
            holder.date.setText(item.date);
            holder.iconImage.setImageResource(R.drawable.icon);
        }else{
            // For a null item only title and date are cleared; the site title and icon keep what
            // the recycled row last showed.
            holder.title.setText("");
            holder.date.setText("");
        }

        return convertView;
    }

    // あまりくわしくないんだけど,View保持しとくためのクラス.
    class ViewHolder {
        TextView siteTitle;
        TextView title;
        TextView date;
        ImageView iconImage;
        ImageView star;
    }


    /**
     * イメージキャッシュ格納クラス
     * 一度読み込んだら次からはキャッシュから取得処理
     *
     */
    public static class ImageCache {

        /**
         * Static, so it is shared by every adapter and task in the process and keeps growing until
         * clearCache replaces it.
         */
        private static HashMap<String,Bitmap> cache = new HashMap<String, Bitmap>();

        public static Bitmap getImage(String url) {

            // Returns null both for an unknown URL and for a URL stored with a null bitmap, so
            // callers download again in either case.
            if(cache.containsKey(url))
                return cache.get(url);

            return null;
        }

        public static void setImage(String url,Bitmap bitmap) {

            cache.put(url, bitmap);

        }

        public void clearCache() {

            // Though an instance method, it resets the static map that every caller of getImage
            // and setImage shares.
            ImageCache.cache = null;
            ImageCache.cache = new HashMap<String,Bitmap>();
        }
    }

    /**
     * 画像非同期読み込み処理
     *
     */
    class ImageGetTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView image;
        private String tag;

        public ImageGetTask(ImageView image) {
            this.image = image;
            // The view's tag must be set before the task is built; its string form is kept so
            // onPostExecute can detect recycling.
            this.tag = this.image.getTag().toString();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Locking on the adapter's context lets only one task at a time check the cache and
            // download, so tasks sharing that context do not fetch the same URL in parallel.
            synchronized (context) {
                try {
                    Bitmap bitmap = ImageCache.getImage(params[0]);

                    if (bitmap == null) {
                        URL imageUrl = new URL(params[0]);
                        InputStream is = imageUrl.openStream();
                        // decodeStream returns null for data it cannot decode; that null is cached
                        // and handed to onPostExecute, which then shows the noimage drawable.
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        ImageCache.setImage(params[0],bitmap);
                    }
                    return bitmap;
                } catch (MalformedURLException e) {
                    return null;
                } catch (IOException e) {
                    return null;
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // If the row was reused for another entry its tag changed, so the late result is
            // dropped instead of landing on the wrong row.
            if(tag.equals(image.getTag())) {
                if(bitmap != null) {
                    image.setImageBitmap(bitmap);
                } else {
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.noimage));
                }
            }
        }
    }


    /**
     * Overload taking a String, not ArrayAdapter's add for RssData; its body is empty, so calling
     * it leaves the list unchanged.
     */
    public void add(String string){
    }


    public HashMap<String, Integer> getIconCache() {
        return iconCache;
    }

    public void setIconCache(HashMap<String, Integer> iconCache) {
        this.iconCache = iconCache;
    }

    public String[] getRemoveString() {
        return removeString;
    }

    public void setRemoveString(String[] removeString) {
        this.removeString = removeString;
    }
}
