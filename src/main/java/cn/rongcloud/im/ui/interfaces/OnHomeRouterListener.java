package cn.rongcloud.im.ui.interfaces;

/**
 * The host of the "me" tab: the screens the tab opens and whether the user is logged in.
 */
public interface OnHomeRouterListener {
    void gotoSetting();

    void gotoAbout();

    void gotoLogin();

    boolean isLogin();
}
