// Stand-in for takephoto's TakePhoto (org.devio.takephoto, not served): starts a pick from the
// gallery or a camera shot into the given file.
package org.devio.takephoto.app;

import android.net.Uri;

public interface TakePhoto {
    void onPickFromGallery();

    void onPickFromCapture(Uri outputUri);
}
