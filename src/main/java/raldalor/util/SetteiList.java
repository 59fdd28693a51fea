package raldalor.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import raldalor.studaizukan.R;

/**
 * 設定メニュー画面
 */
public class SetteiList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(getString(R.string.menu_settei));
        final ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.cache_settei)}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getString(R.string.cache_settei).equals(listView.getItemAtPosition(position))) {
                    startActivity(new Intent(SetteiList.this, CacheSettei.class));
                }
            }
        });
        setContentView(listView);
    }
}
