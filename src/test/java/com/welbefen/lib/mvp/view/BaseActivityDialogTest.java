/*
 * Checks on a minimal BaseActivity host that the dialog helpers close what they open. Button
 * listeners that call dismissDialog or hideDialog take the confirm dialog off screen, and
 * dismissDialog ends the three-button dialog. One dismissLoadingDialog closes a loading dialog
 * shown twice.
 */
package com.welbefen.lib.mvp.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import app.view.RxContract;

import com.welbefen.lib.style.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The confirm dialogs' buttons leave closing to their listeners; the screens close them with
 * dismissDialog or hideDialog, so a tap on a button must take the dialog off the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityDialogTest {

    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that views inflated during creation
            // resolve the app's style attributes.
            setTheme(com.synotia.suishenxing.R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void addPresenters(List<RxContract.RxView> views) {
        }
    }

    @Test
    public void buttonListenersCallingDismissOrHideCloseConfirmAndThreeButtonDialogs() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.showDualDialog(true, "删除提示", "是否继续删除？", "删除", "取消", v -> { }, v -> host.dismissDialog());
        assertTrue(host.isDialogShowing());
        // Only the cancel listener calls dismissDialog, so this click is what must hide the
        // dialog.
        host.getConfirmDialog().findViewById(R.id.btnCancel).performClick();
        assertFalse(host.isDialogShowing());

        host.showDualDialog(true, "提交提示", "是否继续？", "提交", "取消", v -> host.hideDialog(), v -> { });
        host.getConfirmDialog().findViewById(R.id.btnOk).performClick();
        assertFalse(host.isDialogShowing());

        host.showThreeButtonDialog(true, "拨号提示", "是否继续?", "拨打", "通讯录", "关闭", v -> { }, v -> { }, v -> host.dismissDialog());
        // isEditable is how the test observes the three-button dialog, true while it is up and
        // false after dismissDialog.
        assertTrue(host.isEditable());
        host.dismissDialog();
        assertFalse(host.isEditable());
    }

    @Test
    public void loadingShownTwiceIsClosedByOneDismiss() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.showLoading();
        host.showLoading();
        host.dismissLoadingDialog();
        // At least one dialog must have been shown, or the loop below would pass with nothing to
        // check.
        assertFalse(ShadowDialog.getShownDialogs().isEmpty());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
