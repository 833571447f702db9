/*
 * Declares the bitmap upload contract: uploadBitmap reports a BaseResult wrapping a Map, and
 * ResultView's onResultMap takes that Map once it is unwrapped.
 */
package app.contract;

import android.graphics.Bitmap;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;

import java.util.Map;

import io.reactivex.subscribers.DisposableSubscriber;

public interface BitmapContract { 

	interface BitmapView {
		void showBitmap(Bitmap bm);
	}

	interface ResultView  {
		void onResultMap(Map<String, Object> mapResult);
		void hideProgress();
	}

	interface BitmapModel {
		DisposableSubscriber uploadBitmap(Bitmap bm, OnModelCallBack<BaseResult<Map<String, Object>>> callBack);
	}

}
