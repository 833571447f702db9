/*
 * Builds an update check from the app's manifest metadata, version code and APK hash, then sends
 * it to the service at the update URL read from metadata. One map is emitted on the io scheduler,
 * and flatMap turns it into a network call. The reply is copied into a BaseResult, its code is
 * checked against the accepted success codes, and errors are mapped back into the stream. The
 * result reaches the caller's callback through a CallbackSubscriber, which is also returned for
 * disposal.
 */
package com.welbefen.lib.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.app.utils.DeviceUtils;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;

import app.view.UpdateContract;

import io.reactivex.functions.Function;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiService;

public class UpdateModel extends BaseModel implements UpdateContract.UpdateModel {

	private static final String PRODUCT_APP_ID_KEY = "product_app_id";
	private static final String UPDATE_TYPE_KEY = "update_type";
	private static final String UPDATE_URL_KEY = "update_url";

	public UpdateModel(Context context) {
		super(context);
	}

	@Override
	public io.reactivex.subscribers.DisposableSubscriber checkUpdate(OnModelCallBack<BaseResult<UpdateInfo>> callBack) {

		return subscribeTo(Flowable.create(new FlowableOnSubscribe<Map<String, String>>() {

			@Override
			public void subscribe(FlowableEmitter<Map<String, String>> emitter) throws Exception {

				String productId = DeviceUtils.getMetaDataString(context, PRODUCT_APP_ID_KEY);
				// String concatenation turns the int version code into decimal text, for example
				// 42 becomes "42", because the request map holds only strings.
				String versionCode = "" + DeviceUtils.getVersionCode(context);
				String type = DeviceUtils.getMetaDataString(context, UPDATE_TYPE_KEY);
				String oldSha1 = DeviceUtils.getApkHash(context);
				String updateUrl = DeviceUtils.getMetaDataString(context, UPDATE_URL_KEY);

				// A missing value ends the stream with an error before anything is emitted, so no
				// request is made. The checks run in this order, so the first missing value
				// decides which message the caller sees.
				if (TextUtils.isEmpty(updateUrl)) {
					emitter.onError(new NullPointerException("update url can not be null!"));
					return;
				}

				if (TextUtils.isEmpty(productId)) {
					emitter.onError(new NullPointerException("app id can not be null!"));
					return;
				}

				if (TextUtils.isEmpty(versionCode)) {
					emitter.onError(new NullPointerException("versionCode can not be null!"));
					return;
				}

				if (TextUtils.isEmpty(oldSha1)) {
					emitter.onError(new NullPointerException("oldsha1code can not be null!"));
					return;
				}

				if (TextUtils.isEmpty(type)) {
					emitter.onError(new NullPointerException("update type can not be null!"));
					return;
				}

				// The update URL rides along in the map only so the flatMap step can read it. It
				// is not one of the request values.
				HashMap<String, String> params = new HashMap<>();
				params.put("updateUrl", updateUrl);
				params.put("productId", productId);
				params.put("versionCode", versionCode);
				params.put("type", type);
				params.put("oldsha1code", oldSha1);

				emitter.onNext(params);
				emitter.onComplete();

			}
		}, BackpressureStrategy.ERROR)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io()).flatMap(new Function<Map<String, String>, Publisher<BaseResult<UpdateInfo>>>() {

					@Override
					public Publisher<BaseResult<UpdateInfo>> apply(Map<String, String> params) throws Exception {

						String updateUrl = params.get("updateUrl");
						
						// Removing the URL leaves exactly the four request values (productId,
						// versionCode, type, oldsha1code) in the map passed to requestUpdate.
						params.remove("updateUrl");
						
						// A service is created for the URL taken from metadata on each check, not
						// held in a field.
						return ApiServiceFactory.INSTANCE.create(context, updateUrl, ApiService.class)
								.requestUpdate(params)
								.map(new Function<UpdateResult, BaseResult<UpdateInfo>>() {

									@Override
									public BaseResult<UpdateInfo> apply(UpdateResult t) throws Exception {
										// The numeric code is stored as text, for example 1000
										// becomes "1000", so it can be compared with the string
										// success codes below.
										BaseResult<UpdateInfo> result = new BaseResult<>();
										result.setCode("" + t.getCode());
										result.setMsg(t.getMsg());
										result.setData(t.getUpdateInfo());
										return result;
									}
								});
					}
				})
				.map(new ServerResultWithDataFunc<BaseResult<UpdateInfo>>() {

					// Accepts UpdateResult.CODE_SUCCESS, as "1000", in addition to whatever codes
					// the base function already returns.
					@Override
					public List<String> getSuccessCodes() {
						List<String> successCodes = super.getSuccessCodes();
						successCodes.add("" + UpdateResult.CODE_SUCCESS);
						return successCodes;
					}
				})
				.onErrorResumeNext(new ErrorToObservableFunction<BaseResult<UpdateInfo>>()), new CallbackSubscriber<>(callBack));
	}

}
