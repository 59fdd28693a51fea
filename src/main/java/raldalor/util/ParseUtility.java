/*
 * Turns a server JSON reply into RssData items. chkJson strips any text in front of the JSON. The
 * Timeline array is then walked, and fields are mapped by kind: "instagram" and "twitter" each
 * fill their own fields, and every item gets a link and a date. A missing key or malformed text
 * surfaces as a JSONException to the caller.
 */
package raldalor.util;

import raldalor.studaizukan.RssData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtility {
	public static List<RssData> parseServerDbDataJson(String json,String kind) throws JSONException {
		JSONObject obj;
		List<RssData> rssDatas = new ArrayList<RssData>();
		String fmtJson = chkJson(json);
		obj = new JSONObject(fmtJson);
		// getString followed by new JSONArray accepts Timeline whether it is stored as an array or
		// as a string that holds one.
		JSONArray timeline = new JSONArray(obj.getString("Timeline"));
		for (int i = 0; i < timeline.length(); i++) {
			RssData rssNewsData = new RssData();
			JSONObject item = timeline.getJSONObject(i);
			// Any kind other than these two sets only the link and the date.
			if (kind.equals("instagram")) {
				rssNewsData.setTitle(item.getString("title"));
				rssNewsData.setNameTitle(item.getString("sns_id"));
				rssNewsData.setSnsId(item.getString("sns_id"));
				rssNewsData.setImageUrl(item.getString("image"));
			} else if (kind.equals("twitter")) {
				rssNewsData.setDescription(item.getString("title")); // tweetテキスト
				rssNewsData.setSnsId(item.getString("sns_id"));
				rssNewsData.setNameTitle(item.getString("name_title"));
				rssNewsData.setImageUrl(item.getString("image"));
			}
			rssNewsData.setLink(item.getString("url"));
			rssNewsData.setDate(item.getString("news_date"));
			rssDatas.add(rssNewsData);
		}
		return rssDatas;
	}
	
	// 先頭の '[' または '{' より前の文字を取り除く
	private static String chkJson(String json) {
		String rstJson = json;
		int cnt = 0;
		// If neither bracket ever appears, all characters are stripped. The empty result then
		// makes the JSONObject constructor throw.
		while(cnt < json.length()) {
			if (rstJson.startsWith("[") || rstJson.startsWith("{")) {
				break;
			}
			rstJson = rstJson.substring(1);
			cnt++;
		}
		return rstJson;
	}

}
