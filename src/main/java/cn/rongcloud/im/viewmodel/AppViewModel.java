package cn.rongcloud.im.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * Application-wide state of the IM screens, shared by the activity's fragments.
 */
public class AppViewModel extends AndroidViewModel {
    public AppViewModel(Application application) {
        super(application);
    }
}
