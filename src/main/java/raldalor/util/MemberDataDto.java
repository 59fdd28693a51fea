/*
 * Mutable holder for one member_data row, filled by MemberDataDao's findAll and findByNameAndTeam
 * and read by its insert. member_id is a primitive int, so it stays 0 when a query does not set
 * it.
 */
package raldalor.util;

public class MemberDataDto {
    public int member_id;
    public String kanji_name;
    public String hiragana_name;
    public String eiji_name;
    public String team;

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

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
}
