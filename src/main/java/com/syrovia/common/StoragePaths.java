/*
 * Runs a message loop on its own HandlerThread and dispatches its messages to the subclass's
 * handleMessage. startThread posts onStart as the loop's first task and publishes worker only
 * after onStart finishes, so until then every send and post returns false. quit queues onDestroy
 * behind the pending work and clears worker at once.
 */
package com.syrovia.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 带一个工作线程的消息循环。startThread 启动线程并在其上调用 onStart，quit 在其上调用 onDestroy 后结束线程。
 * 消息交给子类的 handleMessage(Message)。
 */
public abstract class StoragePaths implements Handler.Callback {
    public volatile Handler worker;

    public boolean isInitialized() {
        return worker != null;
    }

    /**
     * 启动工作线程，最多等 timeoutSeconds 秒让 onStart 执行完
     */
    public boolean startThread(int timeoutSeconds) {
        if (worker != null) {
            return true;
        }
        HandlerThread thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        Handler handler = new Handler(thread.getLooper(), this);
        CountDownLatch started = new CountDownLatch(1);
        handler.post(() -> {
            try {
                onStart();
            } finally {
                started.countDown();
            }
        });
        try {
            // On timeout or interrupt the thread is ended and worker stays null, so a later
            // startThread call tries again with a new thread.
            if (!started.await(timeoutSeconds, TimeUnit.SECONDS)) {
                thread.quit();
                return false;
            }
        } catch (InterruptedException e) {
            thread.quit();
            return false;
        }
        // Set only after onStart has run, so no message is handled before it.
        worker = handler;
        return true;
    }

    public void onStart() {
    }

    public void onDestroy() {
    }

    public void quit() {
        // Read once into a local, because another thread may clear the volatile field between the
        // check and the post.
        Handler handler = worker;
        if (handler == null) {
            return;
        }
        handler.post(() -> {
            onDestroy();
            // quitSafely still handles messages that are already due before it ends the loop.
            handler.getLooper().quitSafely();
        });
        // Cleared at once, so sends made while the thread drains return false.
        worker = null;
    }

    private boolean send(Message message) {
        Handler handler = worker;
        return handler != null && handler.sendMessage(message);
    }

    public boolean sendEmptyMessage(int what) {
        return send(Message.obtain(null, what));
    }

    public boolean sendMessageWithArg(int what, int arg1) {
        return send(Message.obtain(null, what, arg1, 0));
    }

    public boolean postMessage(int what, Object obj) {
        return send(Message.obtain(null, what, obj));
    }

    public boolean startMessage(int what, int arg1, Object obj) {
        return send(Message.obtain(null, what, arg1, 0, obj));
    }

    public boolean resendMessage(Message message) {
        // A copy is sent, so the caller's message, which may already be queued or in use, is left
        // untouched.
        return send(Message.obtain(message));
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        Handler handler = worker;
        return handler != null && handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        Handler handler = worker;
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public void removeAllMessages() {
        Handler handler = worker;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
