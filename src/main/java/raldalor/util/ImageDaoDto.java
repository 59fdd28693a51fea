package raldalor.util;

/**
 * One member_image row: a title and the PNG bytes stored under it.
 */
public class ImageDaoDto {
    private String name;
    private byte[] image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
