package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import app.contract.UploadPhotoContract;

/**
 * Adds no behaviour; the upload-photo model comes entirely from FileModel.
 */
public class ModelAdapter extends FileModel implements UploadPhotoContract.UploadPhotoModel {
    public ModelAdapter(Context context) {
        super(context);
    }
}
