// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (not served): asks Android for runtime
// permissions through a headless fragment added to the activity, and emits the answers.
// Permissions already granted are answered at once without asking.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

/**
 * Asks for missing permissions through one headless fragment kept in the activity and emits a
 * Permission per name; already granted names are emitted first, so the order can differ from the
 * request order, which the library keeps, and no rationale flag is given, unlike the library's
 * Permission.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissionsStandIn";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** True once every one of the permissions is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().toObservable().map(list -> {
            for (Permission p : list) if (!p.granted) return false;
            return true;
        });
    }

    /** One Permission per requested name, then completion. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            List<Permission> known = new ArrayList<>();
            for (String name : permissions) {
                if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                    known.add(new Permission(name, true));
                } else {
                    missing.add(name);
                }
            }
            if (missing.isEmpty()) return Observable.fromIterable(known);
            ReplaySubject<Permission> answers = ReplaySubject.create();
            fragment().ask(missing.toArray(new String[0]), answers);
            return Observable.fromIterable(known).concatWith(answers);
        });
    }

    private AskFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        AskFragment f = (AskFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new AskFragment();
            fm.beginTransaction().add(f, TAG).commitNow();
        }
        return f;
    }

    /** Headless fragment that asks and receives the answers. */
    public static class AskFragment extends Fragment {
        private static final int REQUEST = 42;
        private ReplaySubject<Permission> answers;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void ask(String[] names, ReplaySubject<Permission> answers) {
            this.answers = answers;
            requestPermissions(names, REQUEST);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            if (requestCode != REQUEST || answers == null) return;
            ReplaySubject<Permission> out = answers;
            answers = null;
            for (int i = 0; i < names.length; i++) {
                out.onNext(new Permission(names[i], i < results.length && results[i] == PackageManager.PERMISSION_GRANTED));
            }
            out.onComplete();
        }
    }
}
