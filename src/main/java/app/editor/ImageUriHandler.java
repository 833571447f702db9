/*
 * Receives an Android Uri for an image once it is ready.
 */
package app.editor;

import android.net.Uri;

public interface ImageUriHandler {

    void onUriReady(Uri uri);
}
