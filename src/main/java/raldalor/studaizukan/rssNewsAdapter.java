package raldalor.studaizukan;

import android.content.Context;

import java.util.List;

/**
 * お気に入りニュースのリスト（行はブログと同じ）
 */
public class rssNewsAdapter extends rssBlogAdapter {

    public rssNewsAdapter(Context context, int layoutID, List<RssData> objects) {
        super(context, layoutID, objects);
    }
}
