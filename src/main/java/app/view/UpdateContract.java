/*
 * Declares the update check contract. UpdateNotifier.checkUpdate takes a Context, while
 * UpdateModel.checkUpdate takes only a callback.
 */
package app.view;

import android.content.Context;

import com.welbefen.lib.mvp.model.UpdateInfo;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;

import io.reactivex.subscribers.DisposableSubscriber;

public class UpdateContract {
    public interface UpdateCallback {
        void onUpdateInfo(UpdateInfo updateInfo);
    }
    public interface UpdateNotifier {
        void checkUpdate(Context context);
    }
    public interface UpdateModel  {
         /**
          * The UpdateInfo arrives wrapped in a BaseResult, while onUpdateInfo takes it bare.
          */
         DisposableSubscriber checkUpdate(OnModelCallBack<BaseResult<UpdateInfo>> callback);
    }
}
