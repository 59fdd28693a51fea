/*
 * Plain holder for one member's data: nine public String fields, four for names and team and five
 * for SNS identifiers, each also reachable through a matching getter and setter.
 */
package raldalor.util;

/**
 * メンバーの全データを格納するDTOクラス
 */
public class MemberAllDataDto {

    /**
     * Every field starts null and nothing checks its content, so code reading these values must
     * handle fields that were never set.
     */
    public String kanji_name;
    public String hiragana_name;
    public String eiji_name;
    public String team;

    // sns
    public String blog_id;
    public String google_id;
    public String twitter_id;
    public String nanagogo_id;
    public String instagram_id;

    /**
     * Each accessor only reads or writes its field, with no checks or copying, so assigning the
     * public field directly has the same effect as calling the setter.
     */
    public String getKanji_name() {
        return kanji_name;
    }

    public void setKanji_name(String kanji_name) {
        this.kanji_name = kanji_name;
    }

    public String getHiragana_name() {
        return hiragana_name;
    }

    public void setHiragana_name(String hiragana_name) {
        this.hiragana_name = hiragana_name;
    }

    public String getEiji_name() {
        return eiji_name;
    }

    public void setEiji_name(String eiji_name) {
        this.eiji_name = eiji_name;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getBlog_id() {
        return blog_id;
    }

    public void setBlog_id(String blog_id) {
        this.blog_id = blog_id;
    }

    public String getGoogle_id() {
        return google_id;
    }

    public void setGoogle_id(String google_id) {
        this.google_id = google_id;
    }

    public String getTwitter_id() {
        return twitter_id;
    }

    public void setTwitter_id(String twitter_id) {
        this.twitter_id = twitter_id;
    }

    public String getNanagogo_id() {
        return nanagogo_id;
    }

    public void setNanagogo_id(String nanagogo_id) {
        this.nanagogo_id = nanagogo_id;
    }

    public String getInstagram_id() {
        return instagram_id;
    }

    public void setInstagram_id(String instagram_id) {
        this.instagram_id = instagram_id;
    }

}
