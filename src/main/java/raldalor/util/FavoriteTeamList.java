package raldalor.util;

import android.support.v7.app.AppCompatActivity;

/**
 * お気に入りチームリスト画面
 */
public class FavoriteTeamList extends AppCompatActivity {
}
