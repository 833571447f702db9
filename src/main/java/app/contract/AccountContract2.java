/*
 * Defines the account screen in three roles. The view shows an Account, a status code or an error
 * message. The presenter updates or logs out, and the model's login and credential requests report
 * through OnModelCallBack.
 */
package app.contract;

import android.util.Pair;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.Account;

public interface AccountContract2 {

    interface AccountView {
        void showAccount(Account account);

        void showStatus(int code);

        void showError(String msg);
    }

    interface AccountPresenter {
        void updateAccount(String name, String phone, String filename);

        void logout();
    }

    interface AccountModel {

        io.reactivex.subscribers.DisposableSubscriber requestLogin(String name, String password, String captcha, String tenantId, OnModelCallBack<Account> callBack);

        /**
         * The callback receives an android.util.Pair of two strings. ProjectContract uses the
         * androidx Pair class instead.
         */
        io.reactivex.subscribers.DisposableSubscriber requestCredentials(OnModelCallBack<Pair<String, String>> dictionaryCallBack);
    }
}
