package raldalor.util;

import android.support.v7.app.AppCompatActivity;

/**
 * お気に入りジャンルリスト画面
 */
public class FavoriteJanruList extends AppCompatActivity {
}
