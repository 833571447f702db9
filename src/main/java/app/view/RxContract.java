package app.view;

import android.content.Context;

import io.reactivex.Flowable;

/**
 * RxJava 与 UI 组件交互的协议接口集合。
 */
public class RxContract {

    /**
     * 空接口，作为类型标记使用
     */
    public interface RxTag {

    }

    /**
     * Rx操作的上下文提供接口
     */
    public interface RxContextProvider {

        /**
         * Takes and returns the same DisposableSubscriber type.
         */
        io.reactivex.subscribers.DisposableSubscriber subscribeTo(Flowable flowable, io.reactivex.subscribers.DisposableSubscriber subscriber);

        Context getContext();
    }

    /**
     * RxJava视图接口
     *
     * @param <V> View接口类型参数
     */
    public interface RxView<V> {
        /**
         * addDisposable and removeDisposable take the same Disposable type. dispose takes no argument.
         */
        void addDisposable(io.reactivex.disposables.Disposable disposable);

        void attachView(V view);

        /**
         * 获取当前附加的View实例
         *
         * @return View接口类型的实例
         */
        V getView();

        void releaseView();

        boolean isAttached();

        Context getContext();


        void dispose();

        void removeDisposable(io.reactivex.disposables.Disposable disposable);


    }

}
