package raldalor.studaizukan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import raldalor.util.MemberDataDto;

import java.util.List;

/**
 * 検索結果のメンバー行（漢字名・ひらがな名・チーム）
 */
public class SearchMemberAdapter extends ArrayAdapter<MemberDataDto> {

    private int layoutID;

    public SearchMemberAdapter(Context context, int layoutID, List<MemberDataDto> objects) {
        super(context, layoutID, objects);
        this.layoutID = layoutID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutID, parent, false);
        }
        MemberDataDto item = getItem(position);
        ((TextView) convertView.findViewById(R.id.kanji_name)).setText(item.getKanji_name());
        ((TextView) convertView.findViewById(R.id.hiragana_name)).setText(item.getHiragana_name());
        ((TextView) convertView.findViewById(R.id.team)).setText(item.getTeam());
        return convertView;
    }
}
