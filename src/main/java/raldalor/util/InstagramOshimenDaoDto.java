package raldalor.util;

/**
 * One instagramoshimen row: the sns_id of a favourite poster.
 */
public class InstagramOshimenDaoDto {
    private String name;

    public InstagramOshimenDaoDto() {
    }

    public InstagramOshimenDaoDto(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
