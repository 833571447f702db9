package app.view;

import android.view.View;

import com.welbefen.lib.bean.LoginEvent;
import com.welbefen.lib.rx.http.ApiException;

/**
 * Groups the dialog view contract with two empty marker interfaces. Only DialogView declares
 * methods.
 */
public interface DialogContract {

    /**
     * An empty marker interface that gives implementers nothing to provide.
     */
    interface ClickMarker {

    }

    /**
     * Extends RxContract.RxTag, which declares no methods, so implementers gain a marker type but
     * no extra obligations.
     */
    interface DialogView extends RxContract.RxTag {

        boolean isDialogShowing();

        /**
         * 显示一个简单的对话框，包含标题、消息、确认按钮及点击事件
         *
         * @param cancelable     是否可以取消
         * @param title          对话框的标题
         * @param message        对话框的消息内容
         * @param positiveLabel  确认按钮的文本标签
         * @param positiveAction 确认按钮的点击事件
         */
        void showSimpleDialog(boolean cancelable, String title, String message, String positiveLabel, View.OnClickListener positiveAction);

        /**
         * 显示一个确认对话框，包含标题、消息、两个按钮及点击事件和按键事件监听
         *
         * @param cancelable     是否可以取消
         * @param title          对话框的标题
         * @param message        对话框的消息内容
         * @param positiveLabel  确认按钮的文本标签
         * @param negativeLabel  取消按钮的文本标签
         * @param positiveAction 确认按钮的点击事件
         * @param negativeAction 取消按钮的点击事件
         * @param keyAction      按键事件监听
         */
        void showConfirmDialog(boolean cancelable, String title, String message, String positiveLabel, String negativeLabel, View.OnClickListener positiveAction, View.OnClickListener negativeAction, View.OnKeyListener keyAction);

        /**
         * 显示一个包含三个按钮的对话框，包含标题、消息、三个按钮及点击事件和按键事件监听
         *
         * @param cancelable     是否可以取消
         * @param title          对话框的标题
         * @param message        对话框的消息内容
         * @param positiveLabel  确认按钮的文本标签
         * @param neuterLabel    中间按钮的文本标签
         * @param negativeLabel  取消按钮的文本标签
         * @param positiveAction 确认按钮的点击事件
         * @param neuterAction   中间按钮的点击事件
         * @param negativeAction 取消按钮的点击事件
         * @param keyAction      按键事件监听
         */
        void showThreeButtonDialog(boolean cancelable, String title, String message, String positiveLabel, String neuterLabel, String negativeLabel, View.OnClickListener positiveAction, View.OnClickListener neuterAction, View.OnClickListener negativeAction, View.OnKeyListener keyAction);
        /**
         * 显示一个包含三个按钮的对话框，不带按键事件监听
         *
         * @param cancelable     是否可以取消
         * @param title          对话框的标题
         * @param message        对话框的消息内容
         * @param positiveLabel  确认按钮的文本标签
         * @param neuterLabel    中间按钮的文本标签
         * @param negativeLabel  取消按钮的文本标签
         * @param positiveAction 确认按钮的点击事件
         * @param neuterAction   中间按钮的点击事件
         * @param negativeAction 取消按钮的点击事件
         */
        void showThreeButtonDialog(boolean cancelable, String title, String message, String positiveLabel, String neuterLabel, String negativeLabel, View.OnClickListener positiveAction, View.OnClickListener neuterAction, View.OnClickListener negativeAction);


        /**
         * 显示一个包含三个按钮的对话框，包含标题、消息、文本对齐方式、三个按钮及点击事件和按键事件监听
         *
         * @param cancelable     是否可以取消
         * @param title          对话框的标题
         * @param message        对话框的消息内容
         * @param gravity        文本内容对齐方式
         * @param positiveLabel  确认按钮的文本标签
         * @param neuterLabel    中间按钮的文本标签
         * @param negativeLabel  取消按钮的文本标签
         * @param positiveAction 确认按钮的点击事件
         * @param neuterAction   中间按钮的点击事件
         * @param negativeAction 取消按钮的点击事件
         * @param keyAction      按键事件监听
         */
        void showFullDialog(boolean cancelable, String title, String message, int gravity, String positiveLabel, String neuterLabel, String negativeLabel, View.OnClickListener positiveAction, View.OnClickListener neuterAction, View.OnClickListener negativeAction, View.OnKeyListener keyAction);

 /**
  * 显示一个确认对话框，包含标题、消息、文本对齐方式、两个按钮及点击事件和按键事件监听
  *
  * @param cancelable    是否可以取消
  * @param title         对话框的标题
  * @param message       对话框的消息内容
  * @param gravity       文本内容对齐方式
  * @param positiveLabel 确认按钮的文本标签
  * @param negativeLabel 取消按钮的文本标签
  * @param positiveAction 确认按钮的点击事件
  * @param negativeAction 取消按钮的点击事件
  * @param keyAction     按键事件监听
  */
        void showConfirmDialog(boolean cancelable, String title, String message, int gravity, String positiveLabel, String negativeLabel, View.OnClickListener positiveAction, View.OnClickListener negativeAction, View.OnKeyListener keyAction);
        /**
         * 显示一个简单的对话框，包含标题、消息、确认按钮及点击事件和按键事件监听
         *
         * @param cancelable    是否可以取消
         * @param title         对话框的标题
         * @param message       对话框的消息内容
         * @param positiveLabel 确认按钮的文本标签
         * @param positiveAction 确认按钮的点击事件
         * @param keyAction     按键事件监听
         */
        void showSimpleDialog(boolean cancelable, String title, String message, String positiveLabel, View.OnClickListener positiveAction, View.OnKeyListener keyAction);

        /**
         * 显示一个带有选项列表和确认按钮的对话框
         *
         * @param selectedIndex 选项列表中当前选定的项的索引
         * @param cancelable    是否可以取消
         * @param title         对话框的标题
         * @param message       对话框的消息内容
         * @param positiveLabel 确认按钮的文本标签
         * @param positiveAction 确认按钮的点击事件
         */
        void showOptionDialog(int selectedIndex, boolean cancelable, String title, String message, String positiveLabel, View.OnClickListener positiveAction);
        /**
         * Shows the confirm dialog, with no key listener. Both labels are Strings, so swapping
         * them still compiles.
         */
        void showDualDialog(boolean cancelable, String title, String message, String positiveLabel, String negativeLabel, View.OnClickListener positiveAction, View.OnClickListener negativeAction);

        /**
         * 显示一个简单的对话框，包含标题、消息、文本对齐方式、确认按钮及点击事件和按键事件监听
         *
         * @param cancelable    是否可以取消
         * @param title         对话框的标题
         * @param message       对话框的消息内容
         * @param gravity       文本内容对齐方式
         * @param positiveLabel 确认按钮的文本标签
         * @param positiveAction 确认按钮的点击事件
         * @param keyAction     按键事件监听
         */
        void showSimpleDialog(boolean cancelable, String title, String message, int gravity, String positiveLabel, View.OnClickListener positiveAction, View.OnKeyListener keyAction);

        /**
         * 显示一个带有计数和确认按钮的对话框
         *
         * @param count         当前计数
         * @param maxCount      最大计数
         * @param cancelable    是否可以取消
         * @param title         对话框的标题
         * @param message       对话框的消息内容
         * @param positiveLabel 确认按钮的文本标签
         * @param positiveAction 确认按钮的点击事件
         * @param keyAction     按键事件监听
         */
        void showCountDialog(int count, int maxCount, boolean cancelable, String title, String message, String positiveLabel, View.OnClickListener positiveAction, View.OnKeyListener keyAction);


        /**
         * inputType comes before cancelable, as count does in showCountDialog and selectedIndex in
         * showOptionDialog. There is no message here, and title and hint are adjacent Strings, so
         * swapping them still compiles.
         */
        void showEditDialog(int inputType, boolean cancelable, String title, String hint, String positiveLabel, View.OnClickListener positiveAction, View.OnKeyListener keyAction);

        /**
         * Removes the loading overlay and dismisses the confirm and three-button dialogs.
         */
        void hideDialog();

        boolean isNetworkAvailable();

        boolean canRetry();

        void showApiError(ApiException e);

        /**
         * The loading dialog has its own show and dismiss pair, separate from the other dialog
         * methods.
         */
        void showLoadingDialog();

        void dismissLoadingDialog();

        void showLoading();

        boolean isEditable();

        void gotoLogin();

        void showToast(String message);

        void showError(String message);

        /**
         * public is implicit on interface methods, so these four with it declare nothing different
         * from the rest.
         */
        public void handleLoginEvent(LoginEvent event);

        /**
         * backgroundColor is a boxed Integer, so callers can pass null. indicatorColor is a
         * primitive int and cannot be null.
         */
        public void showLoadingView(View target, int layoutId, String message, int indicatorColor, Integer backgroundColor);

        void removeErrorView();

        /**
         * backgroundColor is a boxed Integer here as well, while indicatorColor stays a primitive
         * int.
         */
        void showLoadingView(View target, String message, int indicatorColor, Integer backgroundColor);

        void showLoadingView(View target, int messageRes, int indicatorColor);

        void showLoadingView(View target, String message);

        void showErrorView(View target, int messageRes, int iconRes);

        /**
         * The order is the view to cover first, then the view laid over it. Both are View, so
         * reversing them still compiles.
         */
        void swapViews(View target, View overlay);

        void dismissConfirmDialog();

        void animateView(View view, int start, int target);

        /**
         * iconRes and backgroundColor are both int, so swapping them compiles silently.
         */
        void showErrorView(View target, String message, int iconRes, int backgroundColor);

        void showLoadingView(View target, int messageRes);

        void dismissThreeButtonDialog();
        void dismissErrorView();
        void renewLoadingDialog();

        /**
         * showErrorView, showHintAt and showLoadingView share one signature, so calling the wrong
         * one still compiles.
         */
        public void showErrorView(View target, String message, int iconRes);

        public void showHintAt(View parent, String text, int marginMode);

        public void showLoadingView(View target, String message, int indicatorColor);

    }


    /**
     * Another empty marker interface with no members.
     */
    interface DialogMarker {

    }
}
