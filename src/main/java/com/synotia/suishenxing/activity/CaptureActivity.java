/*
 * Adds decoding from a still image to com.king.zxing.CaptureActivity. The image comes either from
 * a URI in the launching intent, handled in onCreate, or from a camera or gallery pick started by
 * onPhotoClick. Both paths run the same RxJava chain: show a loading dialog, build a downsampled
 * bitmap off the main thread, and decode it with decodeQrCode. Back on the main thread, the chain
 * either returns the text as the SCAN_RESULT extra with RESULT_OK and finishes, or shows a failure
 * toast. Every subscription goes into one CompositeDisposable, which onDestroy disposes.
 */
package com.synotia.suishenxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.app.utils.ImageUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.ui.dialog.LoadingDialog;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.ImagePickHelper;

import io.reactivex.functions.Consumer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CaptureActivity extends com.king.zxing.CaptureActivity {
    private ImagePickHelper imagePickHelper;
    /**
     * Menu labels matched by equality in onPickOption: index 0 means camera and index 1 means
     * gallery, so their order matters.
     */
    private static final List<String> pickOptions = new ArrayList<String>(){
        {
            add("拍照");
            add("相册");
        }
    };
    /**
     * Replaced by each decode run and dismissed on success, on error and in onDestroy.
     */
    private LoadingDialog loadingDialog;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Hints shared by every decode: readers are limited to the listed formats, text is read as
     * UTF-8, and TRY_HARDER is set.
     */
    public static final Map<DecodeHintType, Object> decodeHints;

    static {

        decodeHints = new EnumMap(DecodeHintType.class);

        List<BarcodeFormat> formats = new ArrayList();

        formats.add(BarcodeFormat.AZTEC);
        formats.add(BarcodeFormat.CODABAR);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.DATA_MATRIX);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.ITF);
        formats.add(BarcodeFormat.MAXICODE);
        formats.add(BarcodeFormat.PDF_417);
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.RSS_14);
        formats.add(BarcodeFormat.RSS_EXPANDED);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.UPC_EAN_EXTENSION);

        decodeHints.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8");

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePickHelper = new ImagePickHelper(this);
        Uri uri = getIntent().getData();
        if(uri!=null){
            // observeOn(io) comes before the map steps, so path resolution and bitmap decoding run
            // on an io thread. subscribeOn(main) makes doOnSubscribe, which shows the dialog, run
            // on the main thread, and the later observeOn(main) delivers the result to the UI. An
            // exception from any step, or a null from any map (RxJava 2 rejects nulls), goes to
            // the error consumer.
            disposables.add(Observable.just(uri).observeOn(io.reactivex.schedulers.Schedulers.io())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            loadingDialog = new LoadingDialog.Builder(CaptureActivity.this).setTipText("请稍后...").setCancelable(true).create();
                            loadingDialog.show();
                        }
                    }).map(uri1 -> uriToPath(uri1))
                    .map(path -> decodeSampledBitmap(path))
                    .map(decodeBitmap->decodeBitmapQr(decodeBitmap))

                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                @Override
                public void accept(String result) throws Exception {

                    if(loadingDialog!=null){
                        loadingDialog.dismissIfShowing();
                    }
                    // An empty string means decodeQrCode found no code; the screen then stays
                    // open.
                    if(TextUtils.isEmpty(result)){
                        ToastUtils.showToast(CaptureActivity.this,"识别失败");
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("SCAN_RESULT", result);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                            if(loadingDialog!=null){
                                loadingDialog.dismissIfShowing();
                            }
                            ToastUtils.showToast(CaptureActivity.this,"识别失败");
                            LogUtils.error(throwable.getMessage(),throwable);
                        }
                    }));
        }

    }
    private static String decodeBitmapQr(Bitmap b) throws Exception{
        return decodeQrCode(b);
    }
    /**
     * Two-pass decode. The first pass reads only the image size into options. computeSampleSize
     * turns that size into inSampleSize, given 720 (the smaller limit) and 720 × 1290 = 928,800.
     * The second pass decodes at that scale. decodeFile gives null for an unreadable file, which
     * sends the chain to its error consumer.
     */
    private static Bitmap decodeSampledBitmap(String path) throws Exception{
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int maxWidth=720;
        int maxHeight=1290;

        options.inSampleSize = ImageUtils.computeSampleSize(options, Math.min(maxWidth,maxHeight), maxWidth*maxHeight);
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inPurgeable = true;
        return BitmapFactory.decodeFile(path, options);
    }
    /**
     * Resolves the URI to a file path through FileUtils2, because decodeSampledBitmap reads by
     * path.
     */
    private String uriToPath(Uri uri) throws Exception{
        return FileUtils2.resolvePath(CaptureActivity.this, uri);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    /**
     * Disposing first cancels any pending decode, so no callback runs on the finishing activity;
     * then a visible loading dialog is dismissed.
     */
    @Override
    protected void onDestroy() {
        disposables.dispose();
        if (loadingDialog != null) {
            loadingDialog.dismissIfShowing();
        }
        super.onDestroy();
    }


    /**
     * Shows the camera/gallery menu and passes the chosen label to onPickOption.
     */
    public void onPhotoClick(View v) {
        DialogUtils.showMenuDialog(getSupportFragmentManager(), pickOptions, "", new DialogUtils.SingleSelectListener<String>() {
            @Override
            public void onSelect(String selected) {
                onPickOption(selected);
            }
        });
    }

    /**
     * A label that matches neither option leaves location null and nothing happens. Only the first
     * returned path is decoded, and a cancel or an empty list does nothing.
     */
    private void onPickOption(String option) {
        ImagePickHelper.PickLocation location = null;
        if (pickOptions.get(0).equals(option)) {
            location = ImagePickHelper.PickLocation.CAMERA;
        } else if (pickOptions.get(1).equals(option)) {
            location = ImagePickHelper.PickLocation.GALLERY;
        }
        if (location != null) {
            imagePickHelper.pickImages(location, new ImagePickHelper.StringListCallback() {
                @Override
                public void onPathsPicked(List<String> paths) {
                    if (paths != null && !paths.isEmpty()) {
                        String path = paths.get(0);
                        // Same threading and result handling as in onCreate, minus the URI step,
                        // since the helper already yields a path.
                        disposables.add(Observable.just(path)
                                .observeOn(io.reactivex.schedulers.Schedulers.io())
                                .doOnSubscribe(new Consumer<Disposable>() {
                                    @Override
                                    public void accept(Disposable disposable) throws Exception {
                                         loadingDialog = new LoadingDialog.Builder(CaptureActivity.this).setTipText("请稍后...").setCancelable(true).create();
                                        loadingDialog.show();
                                    }
                                })
                                .map(s->decodeSampledBitmap(s))
                                .map(b->decodeBitmapQr(b))
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String result) throws Exception {
                                        if(loadingDialog!=null){
                                            loadingDialog.dismissIfShowing();
                                        }
                                        if(TextUtils.isEmpty(result)){
                                            ToastUtils.showToast(CaptureActivity.this,"识别失败");
                                        }else{

                                            Intent intent = new Intent();
                                            intent.putExtra("SCAN_RESULT", result);
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        if(loadingDialog!=null){
                                            loadingDialog.dismissIfShowing();
                                        }
                                        ToastUtils.showToast(CaptureActivity.this,"识别失败");
                                        LogUtils.error(throwable.getMessage(),throwable);                                    }
                                }));
                    }
                }

                @Override
                public void onCancel() {

                }


            }, 1);
        }
    }

    /**
     * Forwards results to imagePickHelper before super, so camera and gallery picks reach
     * onPathsPicked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 识别二维码
     */
    public static String decodeQrCode(Bitmap bitmap) {
        // Copies the bitmap's ARGB pixels into one int array (720 × 1280 gives 921,600 ints) and
        // wraps them as a luminance source. HybridBinarizer is tried first; on any Exception the
        // same source is retried with GlobalHistogramBinarizer. Returns "" when both fail, or when
        // the failure came before the source existed, e.g. for a null bitmap.
        RGBLuminanceSource lr = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            lr = new RGBLuminanceSource(width, height, pixels);

            // 优先尝试直接读取
            return new MultiFormatReader().decode(new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(lr)), decodeHints).getText();
        } catch (Exception ex) {
            ex.printStackTrace();
            // lr is still null when the failure happened before the luminance source was built, so
            // there is nothing to retry.
            if (lr != null) {
                try {
                    // 换用另一种二值化器再次读取
                    return new MultiFormatReader().decode(new BinaryBitmap(new com.google.zxing.common.GlobalHistogramBinarizer(lr)), decodeHints).getText();
                } catch (Throwable ex2) {
                    ex2.printStackTrace();
                    return "";
                }
            }

            return "";
        }


    }
}
