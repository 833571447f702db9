/*
 * Downloads a process image for an id and saves it as a JPEG in the app cache directory. The
 * result is a Pair of one response header value and the saved file's absolute path.
 * requestPairItem makes the request, and downloadProcessImage writes the file inside map.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.util.Pair;

import com.app.utils.FileUtils2;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;

import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

import app.contract.PairLoadContract;

import retrofit2.Response;

import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.synotia.suishenxing.conf.SuishenxingApi;

public class ProcessInfoModel extends BaseModel implements PairLoadContract.Model {

    public ProcessInfoModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestPairItem(String id, OnModelCallBack<Pair<String, String>> back) {
        // The current time in milliseconds is sent along with id, so each request carries a
        // different value.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://field-survey.example/",SuishenxingApi.class)
                        .fetchProcessImage(id,System.currentTimeMillis())
                        .map(r-> downloadProcessImage(r))
                ,new CallbackSubscriber<>(back));
    }


    private Pair downloadProcessImage(Response<ResponseBody> response) throws Exception {
        String lastModifyKey = "sessionId";
        // Creates the cache directory if it is missing. The file name embeds the current millis,
        // as in "processInfo" + millis + ".jpg", so each download goes to a new file.
        String outputDir = FileUtils2.getCacheDirPath(getContext());
        File outputDirFile = new File(outputDir);
        if(!outputDirFile.exists()) outputDirFile.mkdirs();
        String fileName = "processInfo"+ System.currentTimeMillis()+".jpg";
        File outputFile = new File(outputDirFile, fileName);
        // try-with-resources closes the body, the stream and the file; bytes are copied in
        // 4096-byte chunks until read returns -1.
        try (ResponseBody body = response.body();
             InputStream is = body.byteStream();
             FileOutputStream fos = new FileOutputStream(outputFile)) {
            byte[] buf = new byte[4096];
            int len;
            response.body().contentLength();
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            is.close();
            fos.close();
            // The Pair's first value is the response header named by lastModifyKey; OkHttp returns
            // null when that header is absent.
            String rtime = response.raw().headers().get(lastModifyKey) ;
            return new Pair(rtime, outputFile.getAbsolutePath());
        } catch (Exception e) {
            // Any failure in the block becomes ApiException code "1002", whose message says
            // fetching the process image failed; the original exception is not attached.
            throw new ApiException("1002","获取流程信息图失败");
        }
    }

}
