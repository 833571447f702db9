/*
 * Declares the account contract: a model whose fetchAccount reports an Account through an
 * OnModelCallBack, a callback that takes that Account, and a view hook for when no account is
 * present.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.Account;

import io.reactivex.subscribers.DisposableSubscriber;

public interface AccountContract {
    interface AccountView {
        void onAccountMissing();
    }

    interface AccountCallback {
        void onAccountLoaded(Account account);

    }
    interface AccountModel  {
        DisposableSubscriber fetchAccount(OnModelCallBack<Account> callBack);
    }
}
