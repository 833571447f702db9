/*
 * Captures a bitmap from the view, writes it as a JPEG into an Images folder under the storage
 * root, then either shares the file or hands it back to the view; it also loads item maps through
 * HoleDataModel. loadData and clearData build the same RxJava chain: a 300 ms delay, then capture
 * and file writing on the io scheduler, then delivery on the main thread to an OnModelCallBack
 * wrapped in CallbackSubscriber. The two differ only at the end: loadData reports the file and
 * opens a share intent through shareFile, while clearData calls saveToFile. loadSelectedItems uses
 * showProgress instead of the loading dialog.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;

import androidx.core.content.FileProvider;

import com.app.utils.DateUtils;
import com.app.utils.DeviceUtils;
import com.app.utils.FileUtils2;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.mvp.model.HoleDataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.contract.ImageMapContract;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.view.DialogContract.DialogView;

public class SectionImagePresenter<T extends ImageMapContract.ImageMapView & DialogView> extends BasePresenter<T> implements ImageMapContract.ImageMapPresenter {
    private final HoleDataModel model;

    public SectionImagePresenter(Context context) {
        super(context);
        model = new HoleDataModel(context);
    }

    /**
     * 分享文件
     *
     * @param messages 选择器标题
     * @param subject  邮件时显示
     * @param text     短信时显示
     * @param fileName 文件路径
     */
    private void shareFile(String messages, String subject, String text, String fileName) {
        // A null path returns silently, and no chooser or intent is started.
        if (null == fileName) return;
        //文件路径
        File file = new File(fileName);
        //判断版本,如果android版本是N及以上,那么更改URI的获取方式
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getContext(), DeviceUtils.getPackageName(getContext()) + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        //分享内容的uri
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        //邮件时显示
        if (subject != null && !"".equals(subject)) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        //短信时加上显示内容
        if (text != null && !"".equals(text)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
        //如果messages不为空,就以messages为标题显示应用选择器,否则直接发出
        if (messages != null && !"".equals(messages)) {
            getContext().startActivity(Intent.createChooser(shareIntent, messages));
        } else {
            getContext().startActivity(shareIntent);
        }
    }

    @Override
    public void loadData() {
        // The emitted true is only a trigger and is ignored by captureBitmap, and the 300 ms delay
        // runs on RxJava's computation scheduler by default. Further down, subscribeOn makes the
        // subscription happen on the main thread and observeOn delivers the callbacks there, so
        // the view calls in the callback run on the UI thread.
        addDisposable(io.reactivex.Flowable.just(true).delay(300L, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .map(this::captureBitmap)
                .map((io.reactivex.functions.Function<Bitmap, File>) bitmap -> {

                    // mkdirs creates any missing parents as well; its return value is not checked
                    // here.
                    File filePath = new File(FileUtils2.getStorageRoot() + "地质随身行/Images");
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    // The timestamp has one-second resolution, so two captures in the same second
                    // get the same name, and the earlier file is deleted below before the new one
                    // is written.
                    String fileName = "钻孔剖面图_" + DateUtils.format("yyyyMMddHHmmss", System.currentTimeMillis()) + ".jpg";
                    File file = new File(filePath, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        // The inner finally closes the stream even when compress or flush throws,
                        // and the outer finally recycles the bitmap on both success and failure.
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    } finally {
                        bitmap.recycle();
                    }
                    return file;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CallbackSubscriber<>(new OnModelCallBack<File>() {
                    @Override
                    public void onSuccess(File file) {
                        getView().dismissLoadingDialog();
                        // The toast shows the absolute path and the byte count made readable by
                        // Formatter.formatFileSize, which chooses a unit such as kB or MB.
                        getView().showToast("文件路径：" + file.getAbsolutePath() + ";\n文件大小：" + Formatter.formatFileSize(getContext(), file.length()));
                        // Shares the saved file through a chooser titled "发送", with a subject for
                        // mail apps and a short text for messaging apps.
                        shareFile("发送", "钻孔剖面图", "请接收", file.getAbsolutePath());
                    }

                    @Override
                    public void onError(ApiException e) {
                        getView().dismissLoadingDialog();
                        getView().showApiError(e);
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onStart() {
                        getView().showLoadingDialog();
                    }
                })));
    }

    @Override
    public void clearData() {
        // Same delay, capture and write chain as loadData, with the same folder and file name
        // pattern; only the success step differs.
        addDisposable(io.reactivex.Flowable.just(true).delay(300L, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .map(this::captureBitmapForShare)
                .map((io.reactivex.functions.Function<Bitmap, File>) bitmap -> {

                    File filePath = new File(FileUtils2.getStorageRoot() + "地质随身行/Images");
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    String fileName = "钻孔剖面图_" + DateUtils.format("yyyyMMddHHmmss", System.currentTimeMillis()) + ".jpg";
                    File file = new File(filePath, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    } finally {
                        bitmap.recycle();
                    }
                    return file;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CallbackSubscriber<>(new OnModelCallBack<File>() {
                    @Override
                    public void onSuccess(File file) {
                        getView().dismissLoadingDialog();
                        // Instead of sharing, the written File is handed to the view, which
                        // decides what to do with it.
                        getView().saveToFile(file);
                    }

                    @Override
                    public void onError(ApiException e) {
                        getView().dismissLoadingDialog();
                        getView().showApiError(e);
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onStart() {
                        getView().showLoadingDialog();
                    }
                })));
    }

    /**
     * The Boolean is the trigger value from Flowable.just(true) and is not used; the signature
     * only lets this method serve as a map function. Declaring throws Exception is allowed because
     * RxJava's Function may throw checked exceptions.
     */
    private Bitmap captureBitmap(Boolean z) throws Exception {
        return getView().captureBitmap();
    }
    /**
     * Behaves like captureBitmap; any exception from the view's capture ends the chain with an
     * error that reaches the callback.
     */
    private Bitmap captureBitmapForShare(Boolean z) throws Exception {
        return getView().captureBitmap();
    }

    @Override
    public void loadSelectedItems(String[] keys) {
        // Requests item maps for the given keys. Progress is switched on in onStart and off on
        // success, error and cancel, but not in the empty onComplete.
        addDisposable(model.requestItems(keys, new OnModelCallBack<List<Map<String, Object>>>() {
            @Override
            public void onSuccess(List<Map<String, Object>> maps) {
                getView().showProgress(false);
                getView().showItems(maps);
            }

            @Override
            public void onError(ApiException e) {
                getView().showProgress(false);
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().showProgress(false);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onStart() {
                getView().showProgress(true);
            }
        }));
    }
}
