package raldalor.util;

import android.support.v7.app.AppCompatActivity;

/**
 * お気に入りメンバーリスト画面
 */
public class FavMemberList extends AppCompatActivity {
}
