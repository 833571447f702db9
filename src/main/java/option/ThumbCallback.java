package option;

/**
 * Maps an image URL to the URL of its thumbnail.
 */
public interface ThumbCallback {
    String getThumbUrl(String url);
}
