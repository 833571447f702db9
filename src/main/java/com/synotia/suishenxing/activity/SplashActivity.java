/*
 * Launch screen that waits until about two seconds have passed since the stored launch time, never
 * less than one second. It then opens the main screen if the privacy flag is set, or the privacy
 * policy page if it is not. The wait is a delayed one-item RxJava stream, and onDestroy disposes
 * it.
 */
package com.synotia.suishenxing.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.utils.ActivityLauncher;
import com.app.utils.DateUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.synotia.suishenxing.R;

import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.rong.callkit.RongCallKit;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {
    private SharedPreferences prefs;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers MainActivity by class name as the main page for RongCallKit.
        RongCallKit.setMainPageActivityClass(new String[]{MainActivity.class.getName()});
        setContentView(R.layout.activity_splash);
        if(prefs==null){
            prefs = getSharedPreferences("data", MODE_PRIVATE);
        }
        // If no launch time is stored, the default is the current time, so the elapsed time is
        // about zero and the wait is the full two seconds.
        long t = prefs.getLong("LANUCH_TIME", System.currentTimeMillis());
        long lastTime = System.currentTimeMillis()-t;
        // Example: 500 ms since launch gives a wait of 2000 - 500 = 1500 ms. Once 2000 ms or more
        // has passed, the wait is a fixed 1000 ms.
        long delay = lastTime>=2000?1000:(2000-lastTime);
        LogUtils.debug("start time:"+DateUtils.formatTime(t)
                +",pass time:"+lastTime
                +"ms,left time:"+delay+"ms");

        // delay does its timing off the main thread by default, and observeOn brings the result
        // back to the main thread, where the next screen is started.
        disposable = Observable.just(Boolean.TRUE)
                .delay(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        LogUtils.debug("end time:"+DateUtils.currentTime());
                        if (prefs.getBoolean("privacy", false)) {
                                // Passes on the intent data this screen was launched with, and
                                // finishes the splash screen once MainActivity starts.
                                new ActivityLauncher.Builder(SplashActivity.this)
                                        .setTargetClass(MainActivity.class)
                                        .setData(getIntent().getData())
                                        .setFinishAfter(true)
                                        .build()
                                        .start();
                        } else {
                            // When the privacy flag is false or absent, the policy page opens and
                            // the splash screen closes.
                            PrivacyActivity.startSimple(SplashActivity.this, "隐私政策", "https://app.example/policy.html");
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels a wait that is still pending, so leaving early never starts another
        // screen.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
