/*
 * Loads an image from a URL on a background thread and paints it as a View's background,
 * optionally saving it as PNG bytes under a title. execute(url) runs doInBackground, which looks
 * in the static ImageCache keyed by URL and downloads and decodes only on a miss, storing the
 * result back. onPostExecute then runs on the UI thread and sets the background through
 * setBackground. When a title was given and a bitmap exists, it also inserts a row into
 * member_image through ImageDBHelper and ImageGetDao. Every task in the process shares the one
 * cache map.
 */
package raldalor.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class BackImageGetTask extends AsyncTask<String, Void, Bitmap> {

    private View image;
    private Context context;
    private Resources resources;
    private String title;

    public BackImageGetTask(View view, Context context) {
        this.image = view;
        this.context = context;
    }

    public BackImageGetTask(View view, Context context, Resources res) {
        this.image = view;
        this.context = context;
        this.resources = res;
    }

    public BackImageGetTask(View view, Context context, Resources res, String member) {
        this.image = view;
        this.context = context;
        this.resources = res;
        this.title = member;
    }

    /**
     * Only urls[0] is used; a malformed URL or an I/O failure is caught and leaves the result
     * null, and onPostExecute still receives that null.
     */
    protected Bitmap doInBackground(String... urls) {
        Bitmap bitmap = null;
        // Tasks built with the same Context object run the lookup and download one at a time, so a
        // second task for the same URL usually finds the bitmap already cached instead of
        // downloading it again.
        synchronized (this.context) {
            try {
                bitmap = ImageCache.getImage(urls[0]);
                if (bitmap == null) {
                    URL imgUrl = new URL(urls[0]);
                    InputStream istream = imgUrl.openStream();
                    bitmap = BitmapFactory.decodeStream(istream);
                    istream.close();
                    // Only a soft reference is kept, so the garbage collector may drop the bitmap
                    // under memory pressure and a later request for this URL downloads it again.
                    ImageCache.setImage(urls[0], bitmap);
                }
            } catch (MalformedURLException e) {
            } catch (IOException e) {
            }
        }
        return bitmap;
    }

    protected void onPostExecute(Bitmap bitmap) {
        this.setBackground(image, bitmap);
        // タイトルがあれば取得した画像をDBに保存する
        if (!Utility.isNull(title) && bitmap != null) {
            // member_image.dbの参照を持つ
            SQLiteDatabase db = new ImageDBHelper(context, null, 1).getWritableDatabase();
            // dbのICRUDラッピングしたクラスをdbの参照渡して作る
            ImageGetDao dao = new ImageGetDao(db);
            dao.insert(setData(bitmap, title));
            db.close();
        }
    }

    private ImageDaoDto setData(Bitmap bitmap, String title) {
        ImageDaoDto dto = new ImageDaoDto();
        dto.setName(title);
        dto.setImage(bitmapToBlob(bitmap));
        return dto;
    }

    private byte[] bitmapToBlob(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the bytes produced.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public View setBackground(View view, Bitmap bitmap) {

        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);

        // View.setBackground(Drawable) exists only from API 16 (JELLY_BEAN), so older devices go
        // through setBackgroundDrawable, which applies the drawable the same way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }

        return view;
    }

    public static class ImageCache {

        private static HashMap<String, SoftReference<Bitmap>> cache
                = new HashMap<String, SoftReference<Bitmap>>();

        /**
         * Returns null both when the URL was never stored and when its soft reference has been
         * cleared, so doInBackground treats either case as a miss.
         */
        public static Bitmap getImage(String url) {
            Bitmap bitmap = null;
            if (cache.containsKey(url)) {
                SoftReference<Bitmap> ref = cache.get(url);
                if (!Utility.isNull(ref)) {
                    bitmap = ref.get();
                }
            }
            return bitmap;
        }

        public static void setImage(String key, Bitmap image) {
            cache.put(key, new SoftReference<Bitmap>(image));
        }

        /**
         * Replaces the shared map with a fresh empty one, which drops every cached entry for all
         * tasks at once.
         */
        public void clearCache() {
            cache = null;
            cache = new HashMap<String, SoftReference<Bitmap>>();
        }
    }

    public void add(String param) {
    }

}
