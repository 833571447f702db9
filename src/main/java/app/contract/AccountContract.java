package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.Account;

import io.reactivex.subscribers.c_2;

public interface AccountContract {
    interface AccountView {
        void onAccountMissing();
    }

    interface AccountCallback {
        void onAccountLoaded(Account account);

    }
    interface AccountModel  {
        /**
         * Takes no id, and the callback gets Account with no BaseResult wrapper.
         */
        c_2 fetchAccount(OnModelCallBack<Account> callBack);
    }
}
