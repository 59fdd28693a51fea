package raldalor.util;

/**
 * One blogoshimen row.
 */
public class BlogOshimenDaoDto {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
