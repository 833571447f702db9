/*
 * Moves files between the device and the server. It sends multipart uploads from a path or a
 * content Uri, and downloads a URL into shared storage, optionally as part of a confirm step that
 * reuses a local copy when one exists. A download runs as one Rx chain: a ready result carrying
 * the URL, a fetch of the response body zipped with it, then saveDownloadedFile writing the bytes
 * and returning a Uri. Any error in that chain is replaced by a failure result. requestUploadUri
 * and requestConfirmUpload choose a sub-folder from the file extension before starting that chain,
 * and requestConfirmUpload writes the saved file's path back into the DTO it was given.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.app.utils.DeviceUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.io.FileNameUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.util.UserUtils;

import androidx.annotation.NonNull;

import io.reactivex.functions.Function;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;

import app.contract.FileUploadContract;

public class FileModel extends BaseModel implements FileUploadContract.FileUploadModel {
    @Override
    public DisposableSubscriber requestUpload(String floderName, String filePath, boolean canOverWrite, OnModelCallBack<BaseResult<String>> callBack) {
        // Builds a multipart request in which the file goes in a part named "file" under its own
        // name, while the folder name, the current user's name and the overwrite flag travel as
        // text parts; every part, including the file, is declared multipart/form-data.
        File file = new File(filePath);
        RequestBody requestFile = RequestBody.create(MediaType.get("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        HashMap<String, RequestBody> bodyMap = new HashMap<>();
        bodyMap.put("floderName", RequestBody.create(MediaType.get("multipart/form-data"), floderName));
        bodyMap.put("username", RequestBody.create(MediaType.get("multipart/form-data"), UserUtils.getUsername(getContext())));
        // The flag is sent as text, so true becomes "1" and false becomes "0".
        bodyMap.put("canOverWrite", RequestBody.create(MediaType.get("multipart/form-data"), canOverWrite?"1":"0"));
        // The server reply goes through ServerResultWithDataFunc, and any failure is resumed
        // through ErrorToObservableFunction before CallbackSubscriber delivers it to the callback.
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .uploadFileHandler(bodyMap, body)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestUploadUri(String url, OnModelCallBack<BaseResult<Uri>> callBack) {
        // The target folder follows the URL's extension: "report.docx" lands in the Words
        // sub-folder, "a.xls" in Excels, and anything else goes in the top folder.
        String floderName;
        if("doc".equals(FileNameUtils.getFileExtension(url))||
                "docx".equals(FileNameUtils.getFileExtension(url))){
            floderName="地质随身行/Words";
        }else if("xls".equals(FileNameUtils.getFileExtension(url))||
                "xlsx".equals(FileNameUtils.getFileExtension(url))){
            floderName="地质随身行/Excels";
        }else {
            floderName="地质随身行";
        }
        // The URL is first wrapped in a ready result whose code "0000" is carried into the saved
        // result; the callback receives either the saved file's Uri or the failure result.
        return subscribeTo(Flowable.just(url)
                        .map(FileModel::downloadReadyResult)
                        .flatMap(result -> downloadFileFlow(getContext(), result, floderName))
                ,
                new CallbackSubscriber<>(callBack));
    }

    /**
     * Wraps a URL as a result with code "0000" and the URL as its data, which is the shape
     * downloadFileFlow reads the URL from.
     */
    private static BaseResult<String> downloadReadyResult(String url) throws Exception {
        BaseResult<String> baseResult = new BaseResult<>();
        baseResult.setCode("0000");
        baseResult.setMsg("准备下載");
        baseResult.setData(url);
        return baseResult;
    }

    /**
     * Replaces any fetch or save error with a single result coded "9999" whose data is left unset,
     * so subscribers get a value instead of an error.
     */
    private static Flowable<BaseResult<Uri>> downloadErrorResult(Throwable it) throws Exception {
        BaseResult<Uri> baseResult = new BaseResult<>();
        baseResult.setCode("9999");
        baseResult.setMsg("下载失败");
        return Flowable.just(baseResult);
    }

    /**
     * zipWith pairs the one-element just(result) with the response stream, so saveDownloadedFile
     * runs once, with the first response body; an error in either the fetch or the save becomes
     * the "9999" result.
     */
    public static Flowable<BaseResult<Uri>> downloadFileFlow(Context context, BaseResult<String> result, String floderName) {
        LogUtils.debug(result.getData());

        return Flowable.just(result)
                .zipWith(ApiServiceFactory.INSTANCE.create(context, "https://api.example/", SuishenxingApi.class)
                        .fetchResponseByUrl(result.data),
                        (s, body) -> saveDownloadedFile(context, floderName, s, body)
                )
                .onErrorResumeNext(FileModel::downloadErrorResult);

    }

    /**
     * Below Android 10 this writes a plain file under the sdcard directory. From Android 10 on it
     * goes through MediaStore Downloads, first removing an existing entry with the same name and
     * relative path. The result holds a Uri to the written data.
     */
    public static BaseResult<Uri> saveDownloadedFile(Context context,
                                                     String floderName,
                                                     BaseResult<String> result, ResponseBody body) throws IOException {
        LogUtils.debug("result=" + result.getData());

        // The stored name comes from the URL itself, not from the response.
        String fileName = FileNameUtils.getFileNameFromUrl(result.data);
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.Q) {
            String sdcardDir = FileUtils2.getSdcardDirPath();
            LogUtils.debug("sdcardDir=" + sdcardDir);
            File directory = new File(sdcardDir + floderName);
            // The mkdirs result is not checked, so a folder that cannot be created shows up as an
            // IOException when the output stream is opened, which then becomes the "9999" result.
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File file = new File(directory, fileName);
            byte[] bytes = new byte[1024 * 4];
            int len;
            long total = body.contentLength();
            // Copies in 4 KB chunks until read returns -1, overwriting any existing file of that
            // name; try-with-resources closes both streams even when a write throws.
            try (InputStream inStream = body.byteStream();
                 FileOutputStream outputStream = new FileOutputStream(file)) {
                while ((len = inStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, len);
                }
                outputStream.flush();
            }
            BaseResult<Uri> saveResult = new BaseResult<>();
            saveResult.setCode(result.code);
            saveResult.setMsg(result.msg);
            saveResult.setData(Uri.fromFile(file));
            return saveResult;
        } else {
            Uri contentUri;
            // Uses the external Downloads collection when external storage is mounted, otherwise
            // the internal one.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                contentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Downloads.INTERNAL_CONTENT_URI;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
            String subPath;
            // For "地质随身行/Words", subPath is "/地质随身行/Words" and RELATIVE_PATH becomes
            // "Download/地质随身行/Words". An empty name falls back to "/" plus the package name, and a
            // name already starting with "/" gets no extra separator.
            if (TextUtils.isEmpty(floderName)) {
                String packageName = DeviceUtils.getPackageName(context);
                subPath = File.separatorChar + packageName;
            } else {
                subPath = (floderName.startsWith("/") ? "" : File.separatorChar) + floderName;
            }
            values.put(MediaStore.Downloads.RELATIVE_PATH,
                    Environment.DIRECTORY_DOWNLOADS + subPath);
            //挂起
            values.put(MediaStore.Downloads.IS_PENDING, 1);

            // Looks up entries with this display name so an old copy can be deleted before the
            // insert; any failure in this lookup is printed and ignored, and the insert still goes
            // ahead.
            try {
                Cursor query = null;
                // On API level S the query passes its arguments in a Bundle; on other levels it
                // uses a selection on the display name.
                if (sdkVersion == Build.VERSION_CODES.S) {
                    //先删除旧文件，后插入记录。
                    Bundle bundle = new Bundle();
                    bundle.putString(MediaStore.Downloads.DISPLAY_NAME, fileName);
                    query = context.getContentResolver().query(contentUri, null,
                            bundle, null);

                } else {
                    query = context.getContentResolver().query(contentUri, null,
                            MediaStore.Downloads.DISPLAY_NAME + "=?", new String[]{fileName}, null);
                }
                if (query != null && query.getCount() > 0) {
                    if (contentUri != null) {

                        // A row is deleted only if its name matches and its stored relative path
                        // equals RELATIVE_PATH plus a trailing "/". The loop stops after the first
                        // deletion, so at most one old entry is removed per save.
                        if (query.moveToFirst()) {
                            LogUtils.warn("fileName:" + fileName);
                            do {
                                try {
                                    if (fileName.equals(query.getString(query.getColumnIndexOrThrow(MediaStore.Downloads.DISPLAY_NAME)))
                                            && (Environment.DIRECTORY_DOWNLOADS + subPath + "/").equals(query.getString(query.getColumnIndexOrThrow(MediaStore.Downloads.RELATIVE_PATH)))) {
                                        String tempDisPlay = "_display_name:" + query.getString(query.getColumnIndexOrThrow(MediaStore.Downloads.DISPLAY_NAME));
                                        String tempPath = "relative_path:" + query.getString(query.getColumnIndexOrThrow(MediaStore.Downloads.RELATIVE_PATH));
                                        LogUtils.warn(tempDisPlay + ";" + tempPath + ";");

                                        Uri delUri = ContentUris.withAppendedId(contentUri,
                                                query.getLong(query.getColumnIndexOrThrow(MediaStore.Downloads._ID)));
                                        if (delUri != null) {
                                            int row = context.getContentResolver().delete(delUri, null, null);
                                            LogUtils.info("删除" + delUri + ": row = " + row);
                                        }
                                        break;
                                    }
                                } catch (Exception e) {
                                    // rows that cannot be read are skipped
                                }
                            } while (query.moveToNext());
                        }
                    }
                }
                if (query != null) {
                    query.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Inserts the new row, still marked pending, and then copies the body into it in 4 KB
            // chunks.
            Uri insert = context.getContentResolver().insert(contentUri, values);
            byte[] buf = new byte[1024 * 4];
            int length;
            long total = body.contentLength();
            try (OutputStream outputStream1 = context.getContentResolver().openOutputStream(insert);
                 InputStream inputStream = body.byteStream()) {
                while ((length = inputStream.read(buf)) != -1) {
                    outputStream1.write(buf, 0, length);
                }
                outputStream1.flush();
            } catch (IOException | RuntimeException e) {
                // If the copy fails, the half-written row is deleted and the exception is
                // rethrown, which downloadFileFlow turns into the "9999" result.
                if (insert != null) {
                    context.getContentResolver().delete(insert, null, null);
                }
                throw e;
            }

            // Clearing IS_PENDING after the copy makes the entry visible to other apps. The result
            // keeps the incoming code, uses a fixed success message and carries the content Uri.
            values.clear();
            values.put(MediaStore.Downloads.IS_PENDING, 0);
            int rowCount = context.getContentResolver().update(insert, values, null, null);
            BaseResult<Uri> saveResult = new BaseResult<>();
            saveResult.setCode(result.code);
            saveResult.setMsg("下载成功");
            saveResult.setData(insert);
            return saveResult;
        }
    }

    @Override
    public DisposableSubscriber requestConfirmUpload(FileUploadDto fileUploadDto, OnModelCallBack<BaseResult<FileUploadDto>> callBack) {
        // Picks the folder from the DTO's file name, using the same extension rules as
        // requestUploadUri.
        String floderName;
        if("doc".equals(FileNameUtils.getFileExtension(fileUploadDto.getFileName()))||
                "docx".equals(FileNameUtils.getFileExtension(fileUploadDto.getFileName()))){
            floderName="地质随身行/Words";
        }else if("xls".equals(FileNameUtils.getFileExtension(fileUploadDto.getFileName()))||
                "xlsx".equals(FileNameUtils.getFileExtension(fileUploadDto.getFileName()))){
            floderName="地质随身行/Excels";
        }else {
            floderName="地质随身行";
        }
        return subscribeTo(Flowable.just(fileUploadDto)
                        .flatMap(new Function<FileUploadDto, Publisher<?>>() {
                            @Override
                            public Publisher<?> apply(@NonNull FileUploadDto fileUploadDto) throws Exception {
                                boolean needDownload;
                                // A download is needed when the DTO has no path, or when its path
                                // does not resolve to an existing file; for example, a path whose
                                // file was deleted triggers a fresh download.
                                if (TextUtils.isEmpty(fileUploadDto.getPath())) {
                                    needDownload = true;
                                } else {
                                    File path_file = FileUtils2.uriToFile(getContext(), Uri.parse(fileUploadDto.getPath()));
                                    if (null != path_file && path_file.exists()) {
                                        needDownload = false;
                                    } else {
                                        needDownload = true;
                                    }
                                }
                                if (needDownload) {
                                    // Zips the DTO with the download's single result, so one value
                                    // comes out after the save finishes, built by
                                    // toLocalCopyResult.
                                    return Flowable.just(fileUploadDto).zipWith(Flowable.just(fileUploadDto.getUrl())
                                                    .map(FileModel::downloadReadyResult)
                                                    .flatMap(this::downloadFromResult)
                                            ,
                                            (dto, uriBaseResult) -> toLocalCopyResult(dto, uriBaseResult)
                                    );
                                } else {
                                    // The local copy is reused: code "0000" with the DTO
                                    // unchanged.
                                    BaseResult<FileUploadDto> fileUploadDtoBaseResult = new BaseResult<>();
                                    fileUploadDtoBaseResult.setCode("0000");
                                    fileUploadDtoBaseResult.setMsg("本地存在，跳过下载");
                                    fileUploadDtoBaseResult.setData(fileUploadDto);
                                    return Flowable.just(fileUploadDtoBaseResult);
                                }
                            }



                            private Publisher<BaseResult<Uri>> downloadFromResult(BaseResult<String> flowResult) throws Exception {
                                // Runs the shared download chain into the folder chosen from the
                                // file name above.
                                return FileModel.downloadFileFlow(getContext(), flowResult,floderName);
                            }

                            // Copies the download's code and message and sets the DTO's path to
                            // the file path resolved from the saved Uri; the DTO passed in is
                            // modified rather than copied.
                            private BaseResult toLocalCopyResult(FileUploadDto fileUploadDto, BaseResult uriBaseResult) throws Exception {
                                BaseResult<FileUploadDto> fileUploadDtoBaseResult = new BaseResult<>();
                                fileUploadDtoBaseResult.setCode(uriBaseResult.code);
                                fileUploadDtoBaseResult.setMsg(uriBaseResult.msg);
                                fileUploadDto.setPath(FileUtils2.resolvePath(getContext(),((Uri) uriBaseResult.getData())));
                                fileUploadDtoBaseResult.setData(fileUploadDto);
                                return fileUploadDtoBaseResult;
                            }
                        })
                ,
                new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestUploadFromUri(String floderName, Uri uri, boolean canOverWrite, OnModelCallBack<BaseResult<String>> callBack) {
        // Sends the same request as requestUpload, but the file comes from the content Uri and the
        // part's name is the one FileUtils2 derives from that Uri.
        RequestBody requestFile = RequestBody.create(MediaType.get("multipart/form-data"), FileUtils.getFileFromUri(getContext(), uri));
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", FileUtils2.getFileName(getContext(),uri), requestFile);

        HashMap<String, RequestBody> bodyMap = new HashMap<>();
        bodyMap.put("floderName", RequestBody.create(MediaType.get("multipart/form-data"), floderName));
        bodyMap.put("username", RequestBody.create(MediaType.get("multipart/form-data"), UserUtils.getUsername(getContext())));
        bodyMap.put("canOverWrite", RequestBody.create(MediaType.get("multipart/form-data"), canOverWrite?"1":"0"));

        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .uploadFileHandler(bodyMap, body)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callBack));
    }

    public FileModel(Context context) {
        super(context);
    }
}
