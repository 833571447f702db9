/*
 * Hosts an X5 (TBS) WebView screen that the static start helpers launch by packing a URL and flags
 * into an Intent. onCreate parses the URL and lets readExtras consume the known flag keys. Any
 * extras left over become a query string, then initUI builds the toolbar, title and WebView before
 * an idle callback makes the first load as a GET, a POST or an in-app document download. Documents
 * that TbsReaderView supports go through downloadFile, whose status listener shows progress and
 * calls openMission to stack a reader over the WebView. stopReader, the back key and the toolbar
 * remove that reader again.
 */
package com.kw.tbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;

import app.view.RxContract;
import bridge.PageActions;
import bridge.ParamSource;

import com.app.utils.DeviceUtils;
import com.welbefen.app.utils.io.FileNameUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.google.gson.Gson;
import com.kw.tbs.utils.CacheEntry;
import com.kw.tbs.utils.MediaFileUtils;
import com.kw.tbs.utils.OfflineResourceHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import download.DownloadClient;

import io.reactivex.functions.Consumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;


import tint.ViewTintUtils;

import zlc.season.rxdownload3.core.Downloading;
import zlc.season.rxdownload3.core.Failed;
import zlc.season.rxdownload3.core.Mission;
import zlc.season.rxdownload3.core.Normal;
import zlc.season.rxdownload3.core.Status;
import zlc.season.rxdownload3.core.Succeed;
import zlc.season.rxdownload3.core.Suspend;
import zlc.season.rxdownload3.core.Waiting;

public class BrowserActivity extends BaseActivity implements TbsReaderView.ReaderCallback, ParamSource, PageActions {
    /**
     * Form-encoded remainder of the launch extras, built by bundleToQuery; the idle loader appends
     * it to the URL for a GET or sends it as the body for a POST.
     */
    protected String postData;
    /**
     * Set from EXTRA_ORIENTATION; onCreate locks the screen to landscape when true and to portrait
     * otherwise, so portrait is the default.
     */
    protected boolean landscape;
    /**
     * Selects POST in the idle loader, which only posts when postData is also non-empty; otherwise
     * the request falls back to GET.
     */
    protected boolean isPost;
    /**
     * Launch address parsed in onCreate; it stays null when the address is malformed or missing,
     * and HOME_URL is then loaded instead. Reader tags are compared with it to tell the launch
     * document from one opened later.
     */
    protected URL currentUrl;
    /**
     * Title text for the action bar or custom title; openMission replaces it with the opened
     * document's name, and stopReader writes the current value back into tvTitle.
     */
    protected String title;
    protected boolean titleVisible = true;
    /**
     * Created in init and added to webContainer before any reader, so it is the first child that
     * createReaderView keeps when it clears the layers above.
     */
    protected X5WebView webView;
    /**
     * Found as R.id.webView in initUI; it must be set before init runs, because init adds the
     * WebView to it and createReaderView stacks readers on it.
     */
    protected ViewGroup webContainer;

    /**
     * The toolbar buttons are looked up only when toolbarVisible is true and otherwise stay null;
     * updateNavButtons checks toolbarVisible before touching any of them.
     */
    protected ImageButton btnBack;
    protected ImageButton btnForward;
    protected ImageButton btnExit;
    protected ImageButton btnHome;
    protected ImageButton btnMore;
    protected ImageButton btnRefresh;
    protected FrameLayout titleLayout;
    protected LinearLayout toolbarLayout;
    /**
     * Fallback page for a missing launch URL and the target of the Home button; updateNavButtons
     * disables Home while this address is shown.
     */
    private static final String HOME_URL = "http://www.baidu.com/";
    /**
     * Request code passed by openFilePicker and matched in onActivityResult to route the picked
     * file back to the page.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 1000;
    /**
     * Pending callback from a page's file input; at most one of the two callbacks is filled per
     * chooser request, and each is cleared once a result or a cancel is delivered.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathsCallback;

    /**
     * Intent keys read by readExtras, which removes each one it finds, so only caller-supplied
     * extras reach bundleToQuery and the page URL.
     */
    public static final String EXTRA_URL = "KEY_URL";
    public static final String EXTRA_POST = "KEY_POST";
    public static final String EXTRA_TITLE = "KEY_TITLE";
    public static final String EXTRA_SUPPORT_ZOOM = "KEY_SUPPORT_ZOOM";
    public static final String EXTRA_TITLE_VISIBLE = "KEY_TITLE_VISIBLE";
    public static final String EXTRA_TOOLBAR_VISIBLE = "KEY_TOOLBAR_VISIBLE";
    public static final String EXTRA_OPEN_FILE_IF_TBS_SUPPORT = "KEY_OPEN_FILE_IF_TBS_SUPPORT";
    public static final String EXTRA_DISABLE_PARAMS_FROM_EXTRAS = "KEY_DISABLE_TO_LOAD_PARAMS_FROM_EXTRAS";
    public static final String EXTRA_ORIENTATION = "KEY_ORIENTATION";
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;

    /**
     * Applied in init to both zoom support and the built-in zoom controls of the WebView settings.
     */
    private boolean zoomSupported;
    /**
     * Gate for canOpenWithReader: unless EXTRA_OPEN_FILE_IF_TBS_SUPPORT was set to true, no
     * download is redirected to the in-app reader.
     */
    private boolean openFileIfTbsSupport;
    /**
     * When true, onCreate skips bundleToQuery, so postData stays null and the page loads with the
     * bare URL even if extra keys were passed.
     */
    private boolean disableParamsFromExtras;
    /**
     * Checked by the handler before it loads a numbered local page; while it is false, each
     * scheduled message returns without loading anything.
     */
    private boolean loaded = false;
    private static final String TAG = "BrowserActivity";
    private final int alphaMin = 120;
    private final int alphaMax = 255;
    private static final int ICON_SIZE = 14;

    /**
     * Found in initProgressBar and shared by two sources: the WebView's page progress and the
     * percentage of a running document download.
     */
    protected ProgressBar progressBar = null;
    protected boolean toolbarVisible = false;
    boolean[] flagsArray = new boolean[]{true, true, true, true, false, false, true};
    private final int mode = MODE_DEFAULT;
    protected TbsReaderView readerView;
    /**
     * Live download subscriptions keyed by save name; a second download with the same save name
     * replaces the earlier entry in this map.
     */
    private HashMap<String, Disposable> downloadTasks;
    /**
     * Maps each status listener to its Mission, so the listener can look itself up with this; the
     * map is created lazily by downloadFile.
     */
    private HashMap<Consumer, Mission> missionByListener;

    /**
     * Starts the numbered local page sequence at 0, so the first page the handler loads is 0.html.
     */
    public BrowserActivity() {
        pageCount = 0;
    }

    /**
     * Opens a finished download in readerView. The file path is the save directory, a separator
     * and the save name, and the reader gets the download directory as its temp path. A null
     * reader, an extension the reader rejects or any exception while opening all end in
     * onOpenFailed.
     */
    private void openMission(Mission mission) {
        Bundle bundle = new Bundle();
        String filePath = mission.getSavePath() + File.separator + mission.getSaveName();
        String tempPath = MediaFileUtils.getDownloadDir();

        bundle.putString("filePath", filePath);
        bundle.putString("tempPath", tempPath);

        LogUtils.debug("filePath = " + filePath + ";tempPath = " + tempPath);

        if (readerView != null) {
            // Asks the reader whether it can show this extension before any file is handed to it;
            // a false answer goes straight to onOpenFailed.
            if (readerView.preOpen(FileNameUtils.getFileExtension(mission.getSaveName()), false)) {
                try {
                    readerView.openFile(bundle);
                    // The tag records the source URL; onKeyDown and updateNavButtons compare it
                    // with currentUrl to detect a document that was opened straight from the
                    // launch Intent.
                    readerView.setTag(mission.getUrl());
                    CacheEntry entry = new CacheEntry(mission.getUrl());
                    // The display title prefers the URL's name query parameter and falls back to
                    // CacheEntry's display name when that parameter is empty.
                    String cacheName = entry.getQueryParam("name");
                    if (TextUtils.isEmpty(cacheName)) {
                        cacheName = entry.getDisplayName();
                    }

                    // Only the last extension is removed: report.final.pdf becomes report.final,
                    // and a name without a dot stays as it is.
                    if (cacheName.lastIndexOf('.') != -1) {
                        cacheName = cacheName.substring(0, cacheName.lastIndexOf('.'));
                    }

                    title = cacheName;

                    if (titleLayout != null) {
                        TextView textView = titleLayout.findViewById(R.id.tvTitle);
                        // A title layout without a tvTitle view falls back to the activity title;
                        // a null titleLayout leaves the title unchanged on screen.
                        if (textView != null) {
                            textView.setText(title);
                        } else {
                            setTitle(title);
                        }
                    }

                    updateNavButtons(webView);
                } catch (Exception e) {
                    e.printStackTrace();
                    onOpenFailed(mission);
                }
            } else {
                onOpenFailed(mission);
            }
        } else {
            onOpenFailed(mission);
        }
    }

    /**
     * Joins every non-null extra as key=value, with values URL-encoded as UTF-8 and & between
     * pairs, then drops the trailing &. With a="1 2", b=7 and c=null, the result is a=1+2&b=7,
     * with pairs in key-set order. A null bundle gives null, and an empty bundle gives an empty
     * string.
     */
    private String bundleToQuery(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        Set<String> keys = bundle.keySet();
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            // Values become text through String.valueOf, so int, boolean and other non-string
            // extras are sent in their string form.
            Object value = bundle.get(key);
            if (value != null) {
                builder.append(key);
                builder.append('=');
                try {
                    builder.append(URLEncoder.encode(String.valueOf(value), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                builder.append('&');
            }
        }

        // Each appended pair ends with &, so removing the last character leaves a well-formed
        // query; the length check leaves an empty builder untouched.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    /**
     * Override point: a non-null result makes init go through showTitleView instead of the action
     * bar title, and null keeps the action bar title with an up arrow.
     */
    protected View createCustomTitle() {
        return null;
    }

    /**
     * Wires the six toolbar buttons only when the toolbar is shown. Back, Forward and Home start
     * disabled, and updateNavButtons enables them after each navigation, finished page or reader
     * change.
     */
    private void initToolbar() {
        if (!toolbarVisible) {
            return;
        }
        btnBack = findViewById(R.id.btnBack);
        btnForward = findViewById(R.id.btnForward);
        btnExit = findViewById(R.id.btnExit);
        btnHome = findViewById(R.id.btnHome);
        btnMore = findViewById(R.id.btnMore);
        btnRefresh = findViewById(R.id.btnRefresh);

        String sdkVersion = android.os.Build.VERSION.SDK;
        Integer sdk = Integer.parseInt(sdkVersion);
        // Before Lollipop, the buttons get their tint color through ViewTintUtils.
        if (Integer.parseInt(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.LOLLIPOP) {
            ViewTintUtils.applyTint(getBaseContext(), btnBack, R.color.custom_mask);
            ViewTintUtils.applyTint(getBaseContext(), btnForward, R.color.custom_mask);
            ViewTintUtils.applyTint(getBaseContext(), btnMore, R.color.custom_mask);
            ViewTintUtils.applyTint(getBaseContext(), btnRefresh, R.color.custom_mask);
            ViewTintUtils.applyTint(getBaseContext(), btnHome, R.color.custom_mask);
            ViewTintUtils.applyTint(getBaseContext(), btnExit, R.color.custom_mask);
        }

        btnBack.setEnabled(false);
        btnForward.setEnabled(false);
        btnHome.setEnabled(false);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back first closes an attached document reader; only when no reader is attached
                // does it step back in the WebView history.
                if (readerView != null && readerView.getParent() != null) {
                    stopReader();
                } else if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }

                // Refreshes the enabled states, because the history position or the presence of a
                // reader has just changed.
                updateNavButtons(webView);
            }
        });

        btnForward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView != null) {
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                }

                updateNavButtons(webView);
            }
        });

        btnMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(BrowserActivity.this, "not completed", Toast.LENGTH_LONG).show();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.reload();
                }
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.loadUrl(HOME_URL);
                }
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * A maximum of 100 matches both sources: WebView progress runs from 0 to 100, and download
     * progress is computed as a percentage.
     */
    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.color_progressbar));
    }

    /**
     * Clears titleLayout first, so repeated calls never stack title views; a null argument leaves
     * the layout empty.
     */
    private void showTitleView(View view) {
        titleLayout.removeAllViews();

        if (view == null) {
            return;
        }

        view = createCustomTitle();
        titleLayout.addView(view);
    }

    /**
     * 展示WebView
     *
     * @param context
     * @param title          WebView 标题名
     * @param url            WebView 加载的 URL 地址
     * @param titleVisible   保留 Android 自身的标题
     * @param toolbarVisible 展示简易浏览器工具条
     */
    public static void startBrowser(Context context, String title, String url, boolean titleVisible, boolean toolbarVisible) {
        // The URL travels as the Intent data, which onCreate prefers over EXTRA_URL; the flags
        // become extras that readExtras removes before the rest forms postData.
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TITLE_VISIBLE, titleVisible);
        intent.putExtra(EXTRA_TOOLBAR_VISIBLE, toolbarVisible);
        context.startActivity(intent);
    }

    /**
     * 展示WebView
     * <br/>
     * WebView加载的URL地址和附加参数:<br/>
     * <font color="blue">url?拼接extras中的参数</font>
     *
     * @param context
     * @param title          WebView 标题名
     * @param url            WebView 加载的 URL 地址
     * @param titleVisible   保留 Android 自身的标题
     * @param toolbarVisible 展示简易浏览器工具条
     * @param extras         额外参数
     */
    public static void startBrowserWithExtras(Context context, String title, String url, boolean titleVisible, boolean toolbarVisible, Bundle extras) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TITLE_VISIBLE, titleVisible);
        intent.putExtra(EXTRA_TOOLBAR_VISIBLE, toolbarVisible);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * 展示WebView
     *
     * @param context
     * @param title          WebView 标题名
     * @param url            WebView 加载的 URL 地址
     * @param titleVisible   保留 Android 自身的标题
     * @param toolbarVisible 展示简易浏览器工具条
     * @param landscape      是否旋转方向
     */
    public static void startBrowserWithOrientation(Context context, String title, String url, boolean titleVisible, boolean toolbarVisible, boolean landscape) {
        // Adds EXTRA_ORIENTATION, which onCreate turns into a fixed landscape or portrait request
        // before the layout is set.
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TITLE_VISIBLE, titleVisible);
        intent.putExtra(EXTRA_TOOLBAR_VISIBLE, toolbarVisible);
        intent.putExtra(EXTRA_ORIENTATION, landscape);
        context.startActivity(intent);
    }

    private void openFilePicker(String mimeType) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        startActivityForResult(Intent.createChooser(i, "选择文件"), REQUEST_CODE_FILE_CHOOSER);
    }

    /**
     * 展示WebView (集成 TBS 直接打开文档)
     *
     * @param title 标题
     * @param url   加载的 URL 地址
     */
    public static void startBrowserWithFileSupport(Context context, String title, String url) {
        // Turns on EXTRA_OPEN_FILE_IF_TBS_SUPPORT and zoom, so a URL of a reader-supported type is
        // downloaded and shown in TbsReaderView instead of being loaded as a page.
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TITLE_VISIBLE, true);
        intent.putExtra(EXTRA_TOOLBAR_VISIBLE, false);
        intent.putExtra(EXTRA_OPEN_FILE_IF_TBS_SUPPORT, true);
        intent.putExtra(EXTRA_SUPPORT_ZOOM, true);
        context.startActivity(intent);
    }

    /**
     * 展示WebView (集成 TBS 直接打开文档)
     * <br/>
     * WebView加载的URL地址和附加参数:<br/>
     * <font color="blue">url?拼接extras中的参数</font>
     *
     * @param title 标题
     * @param url   加载的 URL 地址
     */
    public static void startBrowserWithFileSupportAndExtras(Context context, String title, String url, Bundle extras) {
        // Same flags as startBrowserWithFileSupport plus the caller's extras, which also become
        // query parameters unless EXTRA_DISABLE_PARAMS_FROM_EXTRAS is set to true among them.
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TITLE_VISIBLE, true);
        intent.putExtra(EXTRA_TOOLBAR_VISIBLE, false);
        intent.putExtra(EXTRA_OPEN_FILE_IF_TBS_SUPPORT, true);
        intent.putExtra(EXTRA_SUPPORT_ZOOM, true);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * 展示WebView (集成 TBS 直接打开文档)
     *
     * @param title          WebView 标题名
     * @param url            WebView 加载的 URL 地址
     * @param titleVisible   保留 Android 自身的标题
     * @param toolbarVisible 展示简易浏览器工具条
     */
    public static void startBrowserWithFileSupportAndZoom(Context context, String title, String url, boolean titleVisible, boolean toolbarVisible) {
        // Like startBrowserWithFileSupport, but the caller chooses whether the title and the
        // toolbar are shown.
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TITLE_VISIBLE, titleVisible);
        intent.putExtra(EXTRA_TOOLBAR_VISIBLE, toolbarVisible);
        intent.putExtra(EXTRA_OPEN_FILE_IF_TBS_SUPPORT, true);
        intent.putExtra(EXTRA_SUPPORT_ZOOM, true);
        context.startActivity(intent);
    }

    /**
     * 读取传递的参数
     */
    protected void readExtras(Bundle extras) {
        // Each known key is removed after reading, so onCreate's bundleToQuery sees only caller
        // data. A null bundle throws here, and onCreate's outer catch absorbs it, leaving the
        // field defaults.
        if (extras.containsKey(EXTRA_ORIENTATION)) {
            landscape = extras.getBoolean(EXTRA_ORIENTATION);
            extras.remove(EXTRA_ORIENTATION);
        }

        if (extras.containsKey(EXTRA_POST)) {
            isPost = extras.getBoolean(EXTRA_POST);
            extras.remove(EXTRA_POST);
        }

        if (extras.containsKey(EXTRA_TITLE)) {
            title = extras.getString(EXTRA_TITLE);
            extras.remove(EXTRA_TITLE);
        }

        if (extras.containsKey(EXTRA_TITLE_VISIBLE)) {
            // The defaults given here apply only when the key is present with a non-boolean value;
            // absent keys keep the field defaults of title shown, toolbar hidden and zoom off.
            titleVisible = extras.getBoolean(EXTRA_TITLE_VISIBLE, true);
            extras.remove(EXTRA_TITLE_VISIBLE);
        }

        if (extras.containsKey(EXTRA_SUPPORT_ZOOM)) {
            zoomSupported = extras.getBoolean(EXTRA_SUPPORT_ZOOM, false);
            extras.remove(EXTRA_SUPPORT_ZOOM);
        }

        if (extras.containsKey(EXTRA_TOOLBAR_VISIBLE)) {
            toolbarVisible = extras.getBoolean(EXTRA_TOOLBAR_VISIBLE, false);
            extras.remove(EXTRA_TOOLBAR_VISIBLE);
        }

        if (extras.containsKey(EXTRA_OPEN_FILE_IF_TBS_SUPPORT)) {
            openFileIfTbsSupport = extras.getBoolean(EXTRA_OPEN_FILE_IF_TBS_SUPPORT);
            extras.remove(EXTRA_OPEN_FILE_IF_TBS_SUPPORT);
        }

        if (extras.containsKey(EXTRA_DISABLE_PARAMS_FROM_EXTRAS)) {
            disableParamsFromExtras = extras.getBoolean(EXTRA_DISABLE_PARAMS_FROM_EXTRAS);
            extras.remove(EXTRA_DISABLE_PARAMS_FROM_EXTRAS);
        }
    }

    /**
     * Keeps only the first child of webContainer, the WebView added in init. It removes every
     * later child, including an earlier reader, then stacks a new full-size TbsReaderView on top
     * with this activity as its callback.
     */
    protected void createReaderView() {
        if (webContainer != null) {
            while (webContainer.getChildCount() > 1) {
                webContainer.removeViewAt(webContainer.getChildCount() - 1);
            }

            readerView = new TbsReaderView(this, this);
            webContainer.addView(readerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // The new reader has no tag yet, so updateNavButtons enables Back and disables Forward
            // while it is attached.
            updateNavButtons(webView);
        }
    }

    /**
     * Shared failure path for openMission and a failed download; it logs the save name, shows a
     * toast, and can be overridden by subclasses.
     */
    protected void onOpenFailed(Mission mission) {
        LogUtils.debug("打开文件失败 Mission:" + mission.getSaveName());
        showToast("打开文件失败");
    }

    /**
     * Returns true only when the launch asked for document support, the X5 core reports ready and
     * the URL's extension is one TbsReaderView supports. The readiness check casts the
     * application, so the application object must be a TBSApplication.
     */
    protected boolean canOpenWithReader(String url) {

        if (!openFileIfTbsSupport) {
            return false;
        }

        boolean tbsSupport = ((TBSApplication) getApplication()).isX5Ready();
        LogUtils.debug("isTbsEnabled = " + tbsSupport);

        if (!tbsSupport) {
            return false;
        }

        CacheEntry mCacheEntry = new CacheEntry(url);
        // An empty extension rejects the URL; otherwise the first character of getExtension's
        // result is dropped before asking TbsReaderView.isSupportExt.
        String ext = mCacheEntry.getExtension();
        if (TextUtils.isEmpty(ext)) {
            return false;
        }

        if (!TbsReaderView.isSupportExt(this, ext.substring(1))) {
            return false;
        }

        return true;
    }

    /**
     * Downloads a document into the CacheEntry cache directory and shows it in a new reader. The
     * extension check is repeated, so a call for an unsupported type does nothing at all. Statuses
     * are observed on the main thread, so the listener can update progressBar and open the reader
     * directly.
     */
    protected void downloadFile(String url) {
        CacheEntry entry = new CacheEntry(url);
        String ext = entry.getExtension();
        if (TextUtils.isEmpty(ext)) {
            return;
        }

        if (!TbsReaderView.isSupportExt(this, ext.substring(1))) {
            return;
        }

        // The reader is created before the download starts, so it already covers the WebView while
        // the progress bar runs.
        createReaderView();

        if (downloadTasks == null) {
            downloadTasks = new HashMap<String, Disposable>();
        }

        if (missionByListener == null) {
            missionByListener = new HashMap<Consumer, Mission>();
        }

        Mission mission = new Mission(entry.getUrl(), entry.getFileName(), entry.getCacheDir(), false, entry.getUrl(), false, false);

        Consumer listener = new Consumer<Status>() {
            @Override
            public void accept(Status status) throws Exception {
                // Finds its own mission through listener identity; after success or failure
                // removes the entry, any later status is ignored.
                Mission curMission = missionByListener.get(this);
                if (curMission == null) {
                    return;
                }

                if (status instanceof Normal) {
                    LogUtils.debug("开始 Mission:" + curMission.getSaveName());
                } else if (status instanceof Suspend) {
                    LogUtils.debug("已暂停 Mission:" + curMission.getSaveName());
                } else if (status instanceof Waiting) {
                    LogUtils.debug("等待中 Mission:" + curMission.getSaveName());
                } else if (status instanceof Downloading) {
                    LogUtils.debug("下载中 Mission:" + curMission.getSaveName() + " Download = " + status.formatDownloadSize() + ", Total = " + status.formatTotalSize());

                    long downloadSize = status.getDownloadSize();
                    long percentage = 0;
                    // Guards the division when either size is zero. With 512 of 2048 bytes, the
                    // integer math gives 512*100/2048 = 25; exactly 100 hides the bar.
                    if (downloadSize != 0 && status.getTotalSize() != 0) {
                        percentage = status.getDownloadSize() * 100 / status.getTotalSize();
                    }

                    if (percentage == 100) {
                        progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        if (View.INVISIBLE == progressBar.getVisibility()) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress((int) percentage);
                    }

                } else if (status instanceof Failed) {
                    LogUtils.debug("下载失败 Mission:" + curMission.getSaveName());

                    progressBar.setVisibility(View.INVISIBLE);

                    // Cleanup and the failure callback run only while the subscription is still
                    // live, so a repeated Failed status is reported once.
                    Disposable disposable = downloadTasks.get(curMission.getSaveName());
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();

                        downloadTasks.remove(curMission.getSaveName());
                        missionByListener.remove(this);

                        onOpenFailed(curMission);
                    }
                } else if (status instanceof Succeed) {
                    LogUtils.debug("下载成功 Mission:" + curMission.getSaveName());

                    progressBar.setVisibility(View.INVISIBLE);

                    Disposable disposable = downloadTasks.get(curMission.getSaveName());
                    // Disposing stops further statuses; openMission runs after this block whether
                    // or not a live entry was found.
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();

                        downloadTasks.remove(curMission.getSaveName());
                        missionByListener.remove(this);
                    }

                    openMission(curMission);
                }
            }
        };
        // Registered before subscribing, so the first status delivered can already find its
        // mission.
        missionByListener.put(listener, mission);

        Disposable disposable = DownloadClient.INSTANCE.create(mission, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener);

        // Keyed by save name, which is the same key the Failed and Succeed branches use to find
        // and dispose this subscription.
        downloadTasks.put(mission.getSaveName(), disposable);
    }

    /**
     * 打印WebView
     */
    public void printPage() {
        // Prints the current page through the system print service on A4 paper, at 300 dpi, in
        // color and with no minimum margins. The job is named after the app with " Document"
        // appended, and the adapter gets the page title.
        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        String jobName = webView.getTitle();
        PrintDocumentAdapter printDocumentAdapter = (PrintDocumentAdapter) webView.createPrintDocumentAdapter(jobName);
        PrintAttributes printAttributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("id", "print", 300, 300))
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        printManager.print(getString(R.string.app_name) + " Document", printDocumentAdapter, printAttributes);
    }

    /**
     * Returns a launch extra serialized by Gson, so a String extra abc comes back quoted as "abc"
     * and an int 5 as 5. A missing Intent, missing extras, a missing key or a null value all give
     * null.
     */
    @Override
    public String get(String key) {
        String value = null;
        Intent itn = getIntent();
        if (itn == null || getIntent().getExtras() == null) {
            return value;
        }

        if (!getIntent().getExtras().containsKey(key)) {
            return value;
        }

        Object object = getIntent().getExtras().get(key);
        if (object != null) {
            value = new Gson().toJson(object);
        }

        return value;
    }

    /**
     * Builds the page after initToolbar: the title area, toolbar visibility, the X5 WebView inside
     * webContainer, the progress bar, both clients, download handling, settings and the JavaScript
     * bridge. It reads titleVisible, toolbarVisible and zoomSupported, so readExtras must already
     * have run, as onCreate arranges.
     */
    protected void init() {
        titleLayout = findViewById(R.id.layoutForTitle);
        toolbarLayout = findViewById(R.id.webToolbar);

        if (titleLayout != null) {
            titleLayout.setVisibility(titleVisible ? View.VISIBLE : View.GONE);

            View customTitle = createCustomTitle();
            if (customTitle == null) {
                setTitle(title);
                // Uses the support action bar from the theme; the up arrow arrives as
                // android.R.id.home in onOptionsItemSelected, which finishes the activity.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                showTitleView(customTitle);
            }
        }

        if (toolbarLayout != null) {
            toolbarLayout.setVisibility(toolbarVisible ? View.VISIBLE : View.GONE);
        }

        webView = new X5WebView(BrowserActivity.this, null);
        // When getX5WebViewExtension returns null, the video parameters are skipped and the
        // WebView is used without them.
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);// false表示X5全屏

            data.putBoolean("supportLiteWnd", false);// 关闭小窗

            data.putBoolean("supportLiteWnd", false);// 关闭小窗

            data.putInt("DefaultVideoScreen", 1);// 1：以页面内开始播放

            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);

        }

        // Added before any reader, so it sits at index 0, which createReaderView keeps.
        webContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        initProgressBar();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                // Schedules message 0 five seconds after every finished page; the handler uses it
                // to load the next numbered local page.
                handler.sendEmptyMessageDelayed(0, 5000);
                // Navigation buttons are refreshed only on Jelly Bean or later, matching the same
                // check inside updateNavButtons.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    updateNavButtons(webView);
                }
                // 注入 assets 中的 change.js 并在加载后执行 change()
                String jsCode = "var newscript = document.createElement(\"script\");";
                jsCode += "newscript.src=\"file:///android_asset/change.js\";";
                jsCode += "newscript.onload=function(){change();};";
                jsCode += "document.body.appendChild(newscript);";
                // The script injection runs after every finished page, including pages reached
                // later through history or the toolbar.
                BrowserActivity.this.webView.loadUrl("javascript:" + jsCode);
                String pageTitle = webView.getTitle();
                // Pages with an empty title are not passed to recordPage.
                if (!TextUtils.isEmpty(pageTitle)) {
                    recordPage(pageTitle, url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A new OfflineResourceHandler is built for each request; a non-null response
                // serves the resource locally, and null lets the normal load go ahead.
                String urlStr = request.getUrl().toString();
                WebResourceResponse response = new OfflineResourceHandler(BrowserActivity.this).
                        shouldInterceptRequest(view,
                                urlStr,
                                request.getRequestHeaders());

                if (response != null) {
                    return response;
                }

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (!TextUtils.isEmpty(url)) {
                    // These two schemes are handed to other apps through ACTION_VIEW. Returning
                    // true even when no app handles them keeps the WebView from trying to load a
                    // non-web scheme itself.
                    if (url.startsWith("ntce://") || url.startsWith("alipays://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }

                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorhandler,
                                           SslError error) {
                // Cancelling stops the load on any certificate error, without showing a prompt to
                // the user.
                sslErrorhandler.cancel();
            }


        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
                return super.onJsConfirm(webView, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Progress 100 hides the bar; any other value shows it again if hidden and updates
                // it, so every new load restarts the visible bar.
                if (newProgress == 100) {
                    progressBar.setVisibility(android.view.View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(android.view.View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }

            View customView;
            View originalView;
            IX5WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // Full-screen content is swapped into the parent of web_filechooser in that view's
                // place; onHideCustomView removes it and puts the saved view back.
                FrameLayout fileChooserLayout = findViewById(R.id.web_filechooser);
                ViewGroup parent = (ViewGroup) fileChooserLayout.getParent();
                parent.removeView(fileChooserLayout);
                parent.addView(view);
                customView = view;
                originalView = fileChooserLayout;
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                if (customViewCallback != null) {
                    // The callback is notified and then cleared, so a repeated hide does not
                    // notify it twice.
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                if (customView != null) {
                    ViewGroup parent = (ViewGroup) customView.getParent();
                    parent.removeView(customView);
                    parent.addView(originalView);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallbacks, WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is kept until onActivityResult delivers a choice or a cancel.
                BrowserActivity.this.filePathsCallback = valueCallbacks;
                try {
                    String mimeType = Arrays.toString(fileChooserParams.getAcceptTypes());
                    mimeType = mimeType.replaceAll("[\\[|\\]]", "");
                    openFilePicker(mimeType);
                } catch (Exception e) {
                    openFilePicker(null);
                }

                // Returning true tells the WebView that the app owns the chooser and will answer
                // the stored callback.
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Single-file chooser path: the page's accept type goes straight to the picker,
                // and the answer arrives later as one Uri.
                BrowserActivity.this.filePathCallback = valueCallback;
                openFilePicker(acceptType);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                TbsLog.d(TAG, "url: " + url);

                // Reader-supported documents are downloaded inside the app. Anything else asks for
                // confirmation and then hands the URL to an external app through ACTION_VIEW;
                // declining or cancelling the dialog does nothing.
                if (BrowserActivity.this.canOpenWithReader(url)) {
                    downloadFile(url);
                } else {
                    new AlertDialog.Builder(BrowserActivity.this).setTitle("是否进行下载？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {

                        }
                    }).show();
                }

            }
        });
        WebSettings settings = webView.getSettings();
        // File access stays on for the WebView, but pages loaded from file URLs may not read other
        // file URLs or other origins.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        // Wide viewport with narrow-column layout; zoom follows the EXTRA_SUPPORT_ZOOM flag read
        // earlier, and pages cannot open extra windows.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(zoomSupported);
        settings.setBuiltInZoomControls(zoomSupported);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        // 开启应用缓存
        settings.setAppCacheEnabled(true);
        // 开启数据库存储
        settings.setDatabaseEnabled(true);
        // 开启DOM存储
        settings.setDomStorageEnabled(true);
        // Cache, database and geolocation data live in private app directories created by getDir,
        // and the application cache size is uncapped.
        settings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setJavaScriptEnabled(true);
        // 开启地理定位
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置数据库的路径
        settings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The sync manager instance is created before it is used to sync cookies.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // JS 接口的名称和实现类从 manifest meta-data 读取
        String jsTag = DeviceUtils.getMetaDataString(getApplicationContext(), "com.kw.tbs.JS_TAG");
        String jsObjName = DeviceUtils.getMetaDataString(getApplicationContext(), "com.kw.tbs.JS_HOOK");
        // A public constructor taking a Context receives this activity as the bridge's context.
        // Any reflection failure is printed, and the page then runs without the JavaScript bridge.
        try {
            Class<?> clazz = Class.forName(jsObjName);
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            if (constructor != null) {
                Object hook = constructor.newInstance(this);
                webView.addJavascriptInterface(hook, jsTag);
            } else {
                webView.addJavascriptInterface(clazz.newInstance(), jsTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Remote debugging of web contents is turned off for every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(false);
    }

    /**
     * Override point for turning the launch data Uri into an address; the default uses the full
     * Uri text, which onCreate then parses as a URL.
     */
    protected String getUrlFromUri(Uri uri) {
        return uri.toString();
    }

    /**
     * webContainer must be found before init, and initToolbar runs first so the buttons exist
     * before init's callbacks call updateNavButtons.
     */
    public void initUI() {
        webContainer = findViewById(R.id.webView);
        initToolbar();
        init();
    }

    /**
     * Switches on resultCode. On RESULT_OK for the chooser request, the single-file callback gets
     * the data Uri and the multi-file callback gets a one-element array built from the data
     * string. On RESULT_CANCELED, both pending callbacks receive null and are cleared, which ends
     * the page's pending file request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        TbsLog.d(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
                    if (filePathCallback != null || filePathsCallback != null) {
                        if (filePathCallback != null) {
                            intent.getDataString();
                            Uri uri = resultCode != Activity.RESULT_OK ? null : intent.getData();
                            filePathCallback.onReceiveValue(uri);
                            filePathCallback = null;
                        } else if (filePathsCallback != null) {
                            String dataString = intent.getDataString();
                            if (dataString != null) {
                                Uri[] uris = new Uri[]{Uri.parse(dataString)};
                                filePathsCallback.onReceiveValue(uris);
                                filePathsCallback = null;
                            }
                        }
                    }
                }
                break;
            case Activity.RESULT_CANCELED:
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                if (filePathsCallback != null) {
                    filePathsCallback.onReceiveValue(null);
                    filePathsCallback = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Parses the launch data, applies orientation and hardware acceleration, sets the layout and
     * builds the UI, then leaves the first load to the next idle moment of the main queue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        Intent intent = getIntent();
        if (intent != null) {
            try {
                Uri data = intent.getData();
                Bundle extras = intent.getExtras();

                try {
                    // Intent data wins over EXTRA_URL; a malformed or missing address leaves
                    // currentUrl null.
                    if (data != null) {
                        currentUrl = new URL(getUrlFromUri(data));
                    } else {
                        currentUrl = new URL(intent.getStringExtra(EXTRA_URL));
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                // readExtras must run before bundleToQuery; otherwise the flag keys would be sent
                // to the page as parameters.
                readExtras(extras);

                if (!disableParamsFromExtras) {
                    postData = bundleToQuery(extras);
                }

            } catch (Exception e) {
            }
        }


        // Orientation is requested before the layout is inflated.
        if (landscape) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        try {
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

        } catch (Exception e) {
        }

        // Subclasses can swap the layout through getLayoutId, or skip setContentView by returning
        // false from shouldSetContentView; initUI still expects the same view ids.
        int layoutId = getLayoutId();
        if (shouldSetContentView(layoutId)) {
            setContentView(layoutId);
        }

        initUI();

        // The first load waits until the main queue is idle, after the initial layout work;
        // returning false removes the idle handler, so it runs once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                long start = System.currentTimeMillis();
                if (currentUrl == null) {
                    webView.loadUrl(HOME_URL);
                } else {
                    if (canOpenWithReader(currentUrl.toString())) {
                        downloadFile(currentUrl.toString());
                    } else {
                        if (!isPost || TextUtils.isEmpty(postData)) {
                            if (!TextUtils.isEmpty(postData)) {
                                webView.loadUrl(currentUrl.toString() + (currentUrl.getQuery() != null ? "&" : "?") + postData);
                            } else {
                                webView.loadUrl(currentUrl.toString());
                            }

                        } else {
                            webView.postUrl(currentUrl.toString(), postData.getBytes());
                        }
                    }
                }
                long cost = System.currentTimeMillis() - start;
                TbsLog.d("time-cost", "cost time: " + cost);
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_browser, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Pending handler messages are removed first, so no local page is loaded into a destroyed
     * WebView. Every live download subscription is then disposed, the WebView is destroyed, and
     * any attached reader is stopped.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (downloadTasks != null) {
            for (Disposable task : downloadTasks.values()) {
                if (task != null && !task.isDisposed()) {
                    task.dispose();
                }
            }
            downloadTasks.clear();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }

        stopReader();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an attached reader first. If that reader shows the document the activity was
        // launched for, the activity also finishes, because the idle loader never loaded a page
        // behind it. Without a reader, Back walks the WebView history and falls through to the
        // default handler only when the history is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (readerView != null && readerView.getParent() != null) {
                if (readerView.getTag() != null && readerView.getTag().toString().equalsIgnoreCase(currentUrl.toString())) {
                    finish();
                }

                stopReader();
                updateNavButtons(webView);
                return true;
            } else {
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        updateNavButtons(webView);

                        return true;
                    }

                }
            }

            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused activity loads the new Intent's data URL in the existing WebView; the new
        // Intent's extras and flags are not read.
        if (intent != null) {
            if (webView != null && intent.getData() != null) {
                webView.loadUrl(intent.getData().toString());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow shown by init closes the screen; the printer item prints the current page.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == R.id.id_printer) {
            printPage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // Runs after onCreate, so restored flags do not change the UI that init already built;
        // they only affect later checks such as updateNavButtons. A missing key restores
        // titleVisible as false.
        super.onRestoreInstanceState(state);
        if (state != null) {
            isPost = state.getBoolean(EXTRA_POST);
            title = state.getString(EXTRA_TITLE);
            titleVisible = state.getBoolean(EXTRA_TITLE_VISIBLE, false);
            toolbarVisible = state.getBoolean(EXTRA_TOOLBAR_VISIBLE, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only these four values are saved; currentUrl, postData and zoom come from the Intent
        // again when the activity is recreated.
        outState.putBoolean(EXTRA_POST, isPost);
        outState.putString(EXTRA_TITLE, title);
        outState.putBoolean(EXTRA_TITLE_VISIBLE, titleVisible);
        outState.putBoolean(EXTRA_TOOLBAR_VISIBLE, toolbarVisible);
        super.onSaveInstanceState(outState);
    }

    /**
     * Refreshes Back, Forward and Home after navigation or reader changes. It returns early below
     * Jelly Bean or when the toolbar is hidden, which also keeps it away from the buttons that
     * were never looked up. With a reader attached, Back is enabled unless the reader shows the
     * launch document, and Forward is disabled; otherwise both follow the WebView history.
     */
    protected void updateNavButtons(WebView webView) {
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!toolbarVisible) {
                return;
            }

            if (readerView != null && readerView.getParent() != null) {
                if (readerView.getTag() != null && readerView.getTag().toString().equalsIgnoreCase(currentUrl.toString())) {
                    btnBack.setEnabled(false);
                } else {
                    btnBack.setEnabled(true);
                }
            } else {
                btnBack.setEnabled(webView.canGoBack());
            }

            if (readerView != null && readerView.getParent() != null) {
                btnForward.setEnabled(false);
            } else {
                btnForward.setEnabled(webView.canGoForward());
            }
            // Home is disabled only while the page URL equals HOME_URL, ignoring case; a null URL
            // enables it.
            if (webView.getUrl() != null && webView.getUrl().equalsIgnoreCase(HOME_URL)) {
                btnHome.setEnabled(false);
            } else {
                btnHome.setEnabled(true);
            }
        }
    }

    /**
     * Stops and detaches an attached reader, nulls the field so later checks treat the reader as
     * closed, and restores the saved title in tvTitle. A null or detached reader is left alone, so
     * repeated calls such as the one in onDestroy are harmless.
     */
    protected void stopReader() {
        if (readerView != null && readerView.getParent() != null) {
            readerView.onStop();
            ((ViewGroup) readerView.getParent()).removeView(readerView);
            readerView = null;

            if (titleLayout != null) {
                TextView textView = titleLayout.findViewById(R.id.tvTitle);
                if (textView != null) {
                    textView.setText(title);
                }
            }


        }
    }

    /**
     * Shows the title, hides the toolbar, and leaves the other flags at their defaults.
     */
    public static void startSimpleBrowser(Context context, String title, String url) {
        startBrowser(context, title, url, true, false);
    }

    public static void startSimpleBrowserWithExtras(Context context, String title, String url, Bundle extras) {
        startBrowserWithExtras(context, title, url, true, false, extras);
    }

    public static void startSimpleBrowserWithOrientation(Context context, String title, String url, boolean landscape) {
        startBrowserWithOrientation(context, title, url, true, false, landscape);
    }

    /**
     * Registers no presenters for this screen.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> list) {

    }

    /**
     * The layout must provide the ids looked up in initUI, init, initToolbar and initProgressBar.
     */
    public int getLayoutId() {
        return R.layout.activity_browser;
    }

    public boolean shouldSetContentView(@LayoutRes int layoutId) {
        return true;
    }

    /**
     * Number of the next local page the handler loads; it starts at 0 in the constructor and rises
     * by one for each handled message.
     */
    private int pageCount;
    // 页面加载完成后按序号依次加载本地 html 页面
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                if (!loaded) {
                    return;
                }

                String url = "file:///sdcard/outputHtml/html/" + Integer.toString(pageCount) + ".html";
                if (webView != null) {
                    webView.loadUrl(url);
                }
                pageCount++;
            }

            super.handleMessage(msg);


        }
    };

    /**
     * Differs from get only in that a missing Intent, extras or key yields def; a key that is
     * present with a null value still yields null, not def.
     */
    @Override
    public String getOrDefault(String key, String def) {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return def;
        }

        if (!getIntent().getExtras().containsKey(key)) {
            return def;
        }


        Object object = getIntent().getExtras().get(key);
        if (object == null) {
            return null;
        }
        return new Gson().toJson(object);
    }

    @Override
    public void handleCommand(String command) {

    }

    /**
     * Hook called from onPageFinished with a non-empty page title and the finished URL; it does
     * nothing by default, so subclasses can record visited pages.
     */
    protected void recordPage(String title, String curUrl) {

    }

    @Override
    public void onCallBackAction(Integer actionId, Object args, Object result) {

    }

    @Override
    public void handleResult(String result) {

    }

}
