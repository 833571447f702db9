/*
 * Uploads a photo for recognition. The given Bitmap is compressed to a JPEG file in the app cache,
 * and that file is posted as a multipart "img" part to the detection endpoint. uploadBitmap chains
 * saveBitmapToFile and then uploadImageFile, so the file is fully written before the upload is
 * built. The result keeps its BaseResult envelope when it reaches the callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.graphics.Bitmap;

import app.contract.BitmapContract;

import com.app.utils.FileUtils2;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

/**
 * 类描述 照相识别
 */

public class PhotoRecognizeModel extends BaseModel implements BitmapContract.BitmapModel {


    public PhotoRecognizeModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber uploadBitmap(Bitmap bitmap, OnModelCallBack<BaseResult<Map<String, Object>>> callBack) {
        // observeOn moves the compression and file write off the caller's thread and onto the IO
        // scheduler.
        Flowable flow = Flowable.just(bitmap)
                .observeOn(Schedulers.io())
                .map(bmp -> saveBitmapToFile(bmp))
                .flatMap(file -> uploadImageFile(file));

        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }


    private File saveBitmapToFile(Bitmap bitmap) throws Exception {
        String cachePath = FileUtils2.getCacheDirPath(getContext());

        File dir = new File(cachePath + "地质随身行/Images");
        if (!dir.exists())
            dir.mkdirs();

        // Every call reuses this one path, so only the most recent image stays on disk.
        File file = new File(dir, "待检测图片.jpg");
        if (file.exists())
            file.delete();

        FileOutputStream fos = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } finally {
            // Closing in finally releases the stream even if compress or flush throws.
            fos.close();
        }

        // The bitmap is recycled once it is written, so the caller must not draw or reuse it after
        // calling uploadBitmap. If writing throws, this line is skipped and the bitmap is left
        // unrecycled.
        bitmap.recycle();

        return file;
    }


    private Publisher uploadImageFile(File file) throws Exception {
        HashMap<String, RequestBody> map = new HashMap<>();

        RequestBody requestBody = RequestBody.create(MediaType.get("multipart/form-data"), file);

        // The map passed with this part stays empty, so only the "img" part carries data. The
        // part's file name is the cached file's name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("img", file.getName(), requestBody);

        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .uploadForDetection(map, part)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

    }
}
