package unnamed;

/**
 * A folder of images: its path (or a title for the latest-images row), the image count and the cover
 * image.
 */
public class AlbumFolder {

    private final String path;
    private final int imageCount;
    private final String coverPath;

    public AlbumFolder(String path, int imageCount, String coverPath) {
        this.path = path;
        this.imageCount = imageCount;
        this.coverPath = coverPath;
    }

    public String getPath() {
        return path;
    }

    public int getImageCount() {
        return imageCount;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
