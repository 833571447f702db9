// Stand-in for the rxdownload3 download client (zlc.season:rxdownload3, not served; the app names
// it download.DownloadClient): fetches the mission's URL with OkHttp into its folder and file
// name, and reports Waiting, Downloading (with sizes) and Succeed or Failed.
package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload3.core.DownloadConfig;
import zlc.season.rxdownload3.core.Downloading;
import zlc.season.rxdownload3.core.Failed;
import zlc.season.rxdownload3.core.Mission;
import zlc.season.rxdownload3.core.Status;
import zlc.season.rxdownload3.core.Succeed;
import zlc.season.rxdownload3.core.Waiting;

/**
 * Streams one GET into a .part file, emitting Downloading per read of at most 8192 bytes, then
 * renames it onto the target; failures delete the part and emit Failed, not an error. autoStart is
 * ignored and nothing resumes, unlike the library.
 */
public class DownloadClient {

    public static final DownloadClient INSTANCE = new DownloadClient();

    public Flowable<Status> create(Mission mission, boolean autoStart) {
        return Flowable.<Status>create(emitter -> {
            emitter.onNext(new Waiting(0, 0));
            long done = 0, total = -1;
            File target = new File(mission.getSavePath(), mission.getSaveName());
            File part = new File(mission.getSavePath(), mission.getSaveName() + ".part");
            try (Response response = DownloadConfig.INSTANCE.okHttpClient()
                    .newCall(new Request.Builder().url(mission.getUrl()).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) throw new java.io.IOException("HTTP " + response.code());
                total = body.contentLength();
                target.getParentFile().mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1 && !emitter.isCancelled(); ) {
                        out.write(buf, 0, n);
                        done += n;
                        emitter.onNext(new Downloading(done, total));
                    }
                }
                if (emitter.isCancelled()) return;
                target.delete();
                if (!part.renameTo(target)) throw new java.io.IOException("cannot write " + target);
                emitter.onNext(new Succeed(done, done));
            } catch (Exception e) {
                part.delete();
                emitter.onNext(new Failed(done, total, e));
            }
            emitter.onComplete();
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io());
    }
}
