/*
 * Defines file uploads through four model requests, each returning a DisposableSubscriber. Each
 * reports a BaseResult through its callback: a String for the two uploads that take an override
 * flag, a Uri for requestUploadUri, and a FileUploadDto for the confirmation.
 */
package app.contract;

import android.net.Uri;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.FileUploadDto;

public interface FileUploadContract {
    /**
     * Declares no methods of its own; UploadPhotoView extends it and adds showPhoto.
     */
    interface FileUploadView {
    }

    interface FileUploadPresenter {
        void uploadFile(Uri uri);

        void uploadWithName(String name, String wzid, boolean override);

        void showUploadResult(FileUploadDto dto);

        void showUploadedPath(String uploadedPath);
    }

    interface FileUploadModel {
        io.reactivex.subscribers.DisposableSubscriber requestUpload(String name, String wzid, boolean override, OnModelCallBack<BaseResult<String>> callBack);

        io.reactivex.subscribers.DisposableSubscriber requestUploadUri(String name, OnModelCallBack<BaseResult<Uri>> callBack);

        io.reactivex.subscribers.DisposableSubscriber requestConfirmUpload(FileUploadDto dto, OnModelCallBack<BaseResult<FileUploadDto>> callBack);

        /**
         * Same reply type as requestUpload, but the content comes from a Uri instead of a wzid.
         */
        io.reactivex.subscribers.DisposableSubscriber requestUploadFromUri(String name, Uri uri, boolean override, OnModelCallBack<BaseResult<String>> callBack);

    }
}
