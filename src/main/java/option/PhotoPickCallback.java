package option;

import java.io.File;

/**
 * Clicks on the thumbnails of an image field: opening an image by its URL or path, deleting
 * it, and opening a local file. onImageDelete returns true when it has dealt with the deletion.
 */
public interface PhotoPickCallback {
    void onImageClick(String url);

    default boolean onImageDelete(String url) {
        return false;
    }

    void onImageFileClick(File file);
}
