/*
 * Declares the attachment contract. The view reacts to a file being selected, deleted or uploaded,
 * and each event passes the fragment that raised it. The model uploads, resolves and downloads
 * files, reporting a BaseResult<String>.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.fragment.ConfirmDialogFragment;
import com.synotia.suishenxing.fragment.SwipeConfirmFragment;

import io.reactivex.subscribers.DisposableSubscriber;

public interface AttachmentContract {
    interface AttachmentView {
        public void onFileSelected(SwipeConfirmFragment sender, String name, String absolutePath);
        public void onFileDeleted(ConfirmDialogFragment sender, String absolutePath);
        public void onFileUploaded(SwipeConfirmFragment sender, String name, String value);
    }

    interface AttachmentModel  {
        /**
         * The upload result is a BaseResult<String>, while onFileUploaded takes the name and a
         * bare String value.
         */
        DisposableSubscriber uploadFile(String absolutePath, String name, OnModelCallBack<BaseResult<String>> callBack);

        DisposableSubscriber fetchFileUrl(String fid, OnModelCallBack<BaseResult<String>> callBack);

        DisposableSubscriber downloadFile(String fid, String name, OnModelCallBack<BaseResult<String>> callBack);
    }

    /**
     * This interface has no members, so it can serve only as a type marker.
     */
    interface AttachmentTag {}


}
