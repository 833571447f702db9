/*
 * Hands a picked image Uri straight to the view for display. uploadFile here sends nothing to a
 * model and starts no request.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.net.Uri;

import com.synotia.suishenxing.mvp.model.ModelAdapter;

import app.contract.UploadPhotoContract.UploadPhotoPresenter;
import app.contract.UploadPhotoContract.UploadPhotoView;
import app.view.DialogContract.DialogView;

/**
 * 图片
 */
public class ImagePresenter<T extends UploadPhotoView & DialogView> extends FileUploadPresenter<T>
        implements UploadPhotoPresenter {

    private final ModelAdapter model;

    public ImagePresenter(Context context) {
        super(context);
        model = new ModelAdapter(context);
    }

    @Override
    public void uploadFile(Uri imageUri) {
        // Any exception thrown by showPhoto is caught and printed, so a display failure does not
        // reach the caller.
        try {
            getView().showPhoto(imageUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
