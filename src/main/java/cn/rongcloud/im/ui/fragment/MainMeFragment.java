/*
 * Rebuilds three rows on each update(): the user row, Settings and About. The host activity must
 * implement OnHomeRouterListener, because router() casts to it for the login state and for
 * navigation. update() runs when the view is created, on each resume, and whenever the host calls
 * it.
 */
package cn.rongcloud.im.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.synotia.suishenxing.beans.Account;

import cn.rongcloud.im.ui.interfaces.OnHomeRouterListener;

/**
 * The "me" tab: the logged-in user (or a prompt to log in), Settings and About. The host activity
 * opens those screens.
 */
public class MainMeFragment extends Fragment {
    private LinearLayout root;

    public static MainMeFragment newInstance() {
        return new MainMeFragment();
    }

    private OnHomeRouterListener router() {
        // Casts on every call. A host that does not implement the interface throws
        // ClassCastException.
        return (OnHomeRouterListener) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        update();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    /** Shows the current user again, after a login or a change of user. */
    public void update() {
        // Does nothing before the view exists or while detached, so the host can call it at any
        // time.
        if (root == null || getActivity() == null) return;
        root.removeAllViews();
        boolean login = router().isLogin();
        // Loaded even when logged out, but its values are only shown when logged in.
        Account account = Account.loadDefault(requireContext());
        // When logged in, the nickname is used if it is non-null and non-empty, otherwise the user
        // name. When logged out it shows "未登录" whatever the account holds.
        String name = !login ? "未登录" : account.getNickName() != null && !account.getNickName().isEmpty()
                ? account.getNickName() : account.getUserName();
        // The subtitle is the user name when logged in, otherwise a login prompt. Only the
        // logged-out row gets a click action.
        View user = ListRows.row(requireContext(), null, name, login ? account.getUserName() : "点击登录", null);
        if (!login) user.setOnClickListener(v -> router().gotoLogin());
        root.addView(user);
        View setting = ListRows.row(requireContext(), null, "设置", null, null);
        setting.setOnClickListener(v -> router().gotoSetting());
        root.addView(setting);
        View about = ListRows.row(requireContext(), null, "关于", null, null);
        about.setOnClickListener(v -> router().gotoAbout());
        root.addView(about);
    }
}
