package com.synotia.suishenxing.content;

import android.view.View;

import org.devio.takephoto.app.TakePhoto;

/**
 * Starts the photo pick of SimpleActivity: a click hands the pick to the gallery through TakePhoto.
 */
public class PhotoPicker {
    private final View rootView;

    private PhotoPicker(View rootView) {
        this.rootView = rootView;
    }

    public static PhotoPicker create(View rootView) {
        return new PhotoPicker(rootView);
    }

    public void pick(View view, TakePhoto takePhoto) {
        takePhoto.onPickFromGallery();
    }
}
