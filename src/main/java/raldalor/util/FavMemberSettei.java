package raldalor.util;

import android.support.v7.app.AppCompatActivity;

/**
 * お気に入りメンバー設定画面
 */
public class FavMemberSettei extends AppCompatActivity {
}
