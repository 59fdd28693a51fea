/*
 * Mutable holder for one member's kanji, hiragana and English names and team. Every field starts
 * as an empty string, so a getter returns "" rather than null until the matching setter is called.
 */
package raldalor.util;

public class SearchMemberDaoDto {
	
	public String kanjiName = "";
	public String hiraganaName = "";
	public String eijiName = "";
	public String team = "";
	
	public SearchMemberDaoDto () {
		
	}
	
	public String getKanjiName() {
		return kanjiName;
	}
	public void setKanjiName(String kanjiName) {
		this.kanjiName = kanjiName;
	}
	public String getHiraganaName() {
		return hiraganaName;
	}
	public void setHiraganaName(String hiraganaName) {
		this.hiraganaName = hiraganaName;
	}
	public String getEijiName() {
		return eijiName;
	}
	public void setEijiName(String eijiName) {
		this.eijiName = eijiName;
	}
	public String getTeam() {
		return team;
	}
	public void setTeam(String team) {
		this.team = team;
	}
	
	
}
