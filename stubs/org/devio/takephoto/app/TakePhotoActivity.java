// Stand-in for takephoto's TakePhotoActivity (org.devio.takephoto, not served): an activity that
// picks a picture from the gallery (copied to the cache folder) or the camera and reports the
// file to takeSuccess, or calls takeFail / takeCancel.
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

/**
 * Results for any other request code go only to the superclass. A file URI is used where it is;
 * any other URI is copied first, and that one path fills both fields of the TImage. The three take
 * callbacks do nothing unless overridden.
 */
public class TakePhotoActivity extends AppCompatActivity implements TakePhoto {

    private static final int PICK = 0x7a01;
    private static final int CAPTURE = 0x7a02;
    private Uri captureUri;

    public TakePhoto getTakePhoto() {
        return this;
    }

    @Override
    public void onPickFromGallery() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
    }

    @Override
    public void onPickFromCapture(Uri outputUri) {
        captureUri = outputUri;
        startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outputUri), CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK && requestCode != CAPTURE) return;
        if (resultCode != RESULT_OK) {
            takeCancel();
            return;
        }
        try {
            Uri uri = requestCode == CAPTURE ? captureUri : data.getData();
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(uri);
            ArrayList<TImage> images = new ArrayList<>();
            images.add(new TImage(path, path));
            takeSuccess(new TResult(images));
        } catch (Exception e) {
            takeFail(new TResult(new ArrayList<>()), e.getMessage());
        }
    }

    private String copyToCache(Uri uri) throws Exception {
        File file = new File(getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        }
        return file.getAbsolutePath();
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
    }

    public void takeCancel() {
    }
}
