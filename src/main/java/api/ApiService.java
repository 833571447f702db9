package api;

import com.welbefen.lib.mvp.model.UpdateResult;

import java.util.Map;

import io.reactivex.Flowable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The update service: the app's update URL (meta-data update_url) is the base URL, and the
 * check posts the app id, version code, update type and APK hash to it.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST(".")
    Flowable<UpdateResult> requestUpdate(@FieldMap Map<String, String> params);
}
