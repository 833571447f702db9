/*
 * Adds a photo view on top of the file upload contract; the presenter and model inherit everything
 * and declare nothing new.
 */
package app.contract;

import android.net.Uri;

public interface UploadPhotoContract {
    interface UploadPhotoView extends FileUploadContract.FileUploadView{

        void showPhoto(Uri url);
    }

    interface UploadPhotoPresenter extends FileUploadContract.FileUploadPresenter{ }

    interface UploadPhotoModel extends FileUploadContract.FileUploadModel { }
}
