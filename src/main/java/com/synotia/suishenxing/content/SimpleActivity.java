/*
 * Lets the user take or choose photos through the TakePhoto library and hands them back to the
 * caller. onCreate inflates common_layout and gives it to PhotoPicker, and clicks forward to pick
 * with the activity's TakePhoto instance. The library later calls takeSuccess, takeFail or
 * takeCancel.
 */
package com.synotia.suishenxing.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.synotia.suishenxing.R;

import java.util.ArrayList;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

public class SimpleActivity extends TakePhotoActivity {
    private PhotoPicker photoPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view= LayoutInflater.from(this).inflate(R.layout.common_layout, null);
        setContentView(view);
        photoPicker=PhotoPicker.create(view);
    }


    /**
     * Being public with a single View parameter, it can serve as an android:onClick handler
     * declared in the layout.
     */
    public void onClick(View view) {
        photoPicker.pick(view,getTakePhoto());
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        returnImages(result.getImages());
    }
    /**
     * 返回选取的图片
     */
    private void returnImages(ArrayList<TImage> images) {
        Intent it = new Intent();
        it.putExtra("images", images);
        // The result code is 4, not RESULT_OK, so the caller must compare against 4 before reading
        // the images extra.
        setResult(4, it);
        this.finish();
    }
}
