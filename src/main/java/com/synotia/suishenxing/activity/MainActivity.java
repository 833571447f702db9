package com.synotia.suishenxing.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.rongcloud.im.db.model.FriendShipInfo;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.qrcode.SealQrCodeUISelector;
import cn.rongcloud.im.ui.activity.AddFriendActivity;
import cn.rongcloud.im.ui.activity.CreateGroupActivity;
import cn.rongcloud.im.ui.activity.MeetingPrepareActivity;
import cn.rongcloud.im.ui.activity.ScanActivity;
import cn.rongcloud.im.ui.activity.SealSearchActivity;
import cn.rongcloud.im.ui.activity.SelectCreateGroupActivity;
import cn.rongcloud.im.ui.activity.SelectSingleFriendActivity;
import cn.rongcloud.im.ui.dialog.MorePopWindow;
import cn.rongcloud.im.ui.fragment.MainContactsListFragment;
import cn.rongcloud.im.ui.fragment.MainMeFragment;
import cn.rongcloud.im.ui.interfaces.MsgCountHandler;
import cn.rongcloud.im.ui.interfaces.OnHomeRouterListener;
import cn.rongcloud.im.ui.test.MyConversationListFragment;
import cn.rongcloud.im.ui.view.MainBottomTabGroupView;
import cn.rongcloud.im.ui.view.MainBottomTabItem;
import cn.rongcloud.im.ui.widget.DragPointView;
import cn.rongcloud.im.ui.widget.TabGroupView;
import cn.rongcloud.im.ui.widget.TabItem;
import cn.rongcloud.im.utils.log.SLog;
import cn.rongcloud.im.viewmodel.AppViewModel;

import com.app.utils.AppUtils;
import com.welbefen.lib.bean.LoginEvent;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.dhzz.DhzzC10ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC11ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC12ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC13ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC14ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC1ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC2ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC3ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC4ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC5ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC6ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC7ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC8ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzMainActivity;
import com.synotia.suishenxing.activity.dz.DisasterSurveyListActivity;
import com.synotia.suishenxing.activity.dz.EmergencyReportActivity;
import com.synotia.suishenxing.activity.dz.ReportDailyActivity;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointListActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskDetailListActivity;
import com.synotia.suishenxing.activity.earthquake.MainEarthQuakeListActivity;
import com.synotia.suishenxing.activity.setting.SettingActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassListActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.fragment.HomeFragment;
import com.synotia.suishenxing.fragment.WorkbenchFragment;
import com.synotia.suishenxing.receiver.NetworkConnectChangedReceiver;
import com.synotia.suishenxing.services.MyMqttService;
import com.synotia.suishenxing.view.MapViewPager;
import com.kw.rxbus.RxBus;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import app.view.RxContract;
import app.editor.MapPagerController;
import com.synotia.suishenxing.beans.TabEntity;
import viewmodel.MainPageViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observables.GroupedObservable;
import io.rong.imkit.picture.tools.ScreenUtils;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;
import io.rong.push.RongPushClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 项目主界面
 */
public class MainActivity extends BaseActivity implements MorePopWindow.OnPopWindowItemClickListener,
        OnHomeRouterListener, MapPagerController, MsgCountHandler {

    /**
     * Request-code constants for results returned to this screen. onActivityResult forwards 101,
     * 102 and 103 to the home fragment.
     */
    public static final String TAB_INDEX_EXTRA = "tab_index";
    public static final int REQUEST_CODE_SEARCH_TIPS = 100;
    public static final int RESULT_CODE_TIP = 101;
    public static final int RESULT_CODE_MAP_POINT = 102;
    public static final int RESULT_CODE_KEYWORD = 103;
    public MainPageViewModel mainViewModel;
    private Uri intentUri;
    private MainBottomTabGroupView tabGroup;
    private FrameLayout container;
    private MapViewPager viewPager;
    private View titleLayout;
    private TextView titleText;
    private TextView noticeText;
    private RelativeLayout searchButton;
    private ImageButton moreButton;
    /**
     * Indexed by Tab.getValue(), so the order must stay HOME, WORK, CHAT, CONTACTS, ME.
     */
    private String[] tabTitles = {"首页", "工作台", "消息", "通讯录", "我的"};
    private ArrayList<TabEntity> tabItems = new ArrayList<>();
    /**
     * Filled in Tab order by initFragmentViewPager. Other code casts by index: 0 to HomeFragment
     * and 4 to MainMeFragment.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * dispatchTouchEvent asks each listener on every touch whether the pager may scroll.
     */
    private ArrayList<MapViewPager.PageChangeListener> touchInterceptors = new ArrayList<>();
    private Disposable rxSubscription;

    private AppViewModel appViewModel;

    /**
     * A logout broadcast from any sender restarts the app through SplashActivity.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            restartActivity();
        }
    };

    private void requireLogin(View view) {
        if (!isLogin()) {
            gotoLogin();
        }
    }


    private void openLocationSettings(View view) {
        Intent callGPSSettingIntent = new Intent();
        callGPSSettingIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // No case handles request code 1315. A RESULT_OK return reaches the default branch of
        // onActivityResult and goes to the fragment of the current tab.
        startActivityForResult(callGPSSettingIntent, 1315);
        dismissDialog();
    }

    /**
     * Called once for each permission result from the request in requestAppPermissions. Each
     * permission is checked by name, so one result can match at most one branch.
     */
    private void onPermissionResult(Permission permission) throws Exception {
        com.welbefen.app.utils.log.LogUtils.debug("permission.name: " + permission.name);
        if (Manifest.permission.READ_PHONE_STATE.equals(permission.name)) {
            // The MQTT service is started only when the phone-state permission is granted and the
            // service is not already running, so repeated grants do not start it twice.
            if (permission.granted && !AppUtils.isServiceRunning(this,
                    MyMqttService.class.getName())) {
                MyMqttService.launch(getApplicationContext());
            }

        }
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission.name)) {
            if (permission.granted) {
                // 用户已经同意该权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    Toast.makeText(this, "自Android11起，需要所有文件访问权限来提交本地非媒体文件的附件，请前往设置。", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivityForResult(intent, 1);
                }

            }
        }
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission.name)) {
            if (permission.granted) {
                // 待布局加载完成后再刷新首页定位
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        if (viewPager != null) {
                            int selectTab = viewPager.getCurrentItem();
                            // Only the home tab shows a location, so other tabs skip the refresh.
                            // Index 0 is cast to HomeFragment.
                            if (selectTab == HOME_TAB_VALUE) {
                                if (fragments != null) {
                                    ((HomeFragment) fragments.get(selectTab)).scheduleLocationRefresh(1000L);
                                }
                            }
                        }

                        return false;
                    }
                });

            } else {
                Log.e("BRG", "系统检测到未开启GPS定位服务");
                Toast.makeText(this, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
                // A denied location permission offers the system location settings. Dismissing
                // only closes the dialog and does not ask again.
                showDualDialog(true, "权限提示", "系统检测到未开启GPS定位服务，影响到地图服务的使用，是否前往设置？", "前往", "忽略",
                        this::openLocationSettings, this::dismissGpsDialog);
            }
        }
    }

    private static void logPermissionError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    private NetworkConnectChangedReceiver networkReceiver;

    /**
     * Used as the completion callback of the permission request, so it runs after all results
     * whatever was granted. The null check keeps the receiver from being registered twice.
     * onDestroy unregisters it and clears the field.
     */
    private void registerNetworkReceiver() throws Exception {
        com.welbefen.app.utils.log.LogUtils.debug("permission.name: onComplete");
        //注册网络变化的广播
        if (null == networkReceiver) {

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.net.ethernet.ETHERNET_STATECHANGED");
            filter.addAction("android.net.ethernet.STATE_CHANGE");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");

            networkReceiver = new NetworkConnectChangedReceiver();
            registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Errors are only printed. On an error, the completion callback does not run, so the network
     * receiver is not registered.
     */
    private void requestAppPermissions() {
        new RxPermissions(this)
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_PHONE_STATE)
                .subscribe(this::onPermissionResult, MainActivity::logPermissionError,
                        this::registerNetworkReceiver);

    }

    /**
     * Only on Huawei devices, where the launcher badge is reset to 0 through its content provider.
     * Any failure, such as a missing launch intent, is caught and printed so it cannot stop
     * onCreate.
     */
    private void clearBadgeStatu() {
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            try {
                String packageName = getPackageName();
                String launchClassName = getPackageManager().getLaunchIntentForPackage(packageName)
                        .getComponent().getClassName();

                Bundle bundle = new Bundle();
                bundle.putString("package", packageName);
                bundle.putString("class", launchClassName);
                bundle.putInt("badgenumber", 0);
                getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/")
                        , "change_badge", null
                        , bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void clearUnreadStatus() {
        if (mainViewModel != null) mainViewModel.clearMessageUnreadStatus();
    }

    /**
     * Popup width minus the width of the more button. For example, 480 px minus 144 px gives 336.
     * The caller negates this for the popup's x offset.
     */
    private int getXOffset() {
        ScreenUtils.dip2px(this, 12.0F);
        int diff = (int) (getResources().getDimension(R.dimen.seal_main_title_popup_width)
                - moreButton.getWidth());
        return diff;
    }

    private static void onTabDoubleClick(TabItem item, View v) {
        int selectedTapPosition = item.id;
        if (selectedTapPosition == Tab.CHAT.getValue()) {//消息会话tab
        }

    }


    private void goWithUri() {
        String uriStr = intentUri.toString();
        com.welbefen.app.utils.log.LogUtils.debug("Uri=" + uriStr + ",Scheme=" + intentUri.getScheme() + ",Path=" + intentUri.getPath());
        if ("geoapp".equals(intentUri.getScheme())) {
            if ("ssx".equals(intentUri.getHost())) {

                if ("/investigation".equals(intentUri.getPath())) {
                    InvestigationActivity.start(MainActivity.this);
                } else if ("/rockMassList".equals(intentUri.getPath())) {
                    MainRockMassListActivity.start(MainActivity.this);//野图通界面
                } else if ("/earthQuakeList".equals(intentUri.getPath())) {
                    MainEarthQuakeListActivity.start(MainActivity.this);//地震信息界面

                } else if ("/disasterSurveyList".equals(intentUri.getPath())) {
                    DisasterSurveyListActivity.start(MainActivity.this);
                } else if ("/disasterPointList".equals(intentUri.getPath())) {
                    DisasterPointListActivity.start(MainActivity.this);
                } else if ("/riskDetailList".equals(intentUri.getPath())) {
                    RiskDetailListActivity.start(MainActivity.this);
                } else if ("/reportDaily".equals(intentUri.getPath())) {
                    ReportDailyActivity.launch(MainActivity.this);
                } else if ("/emergencyReport".equals(intentUri.getPath())) {//地灾信息速报
                    EmergencyReportActivity.start(MainActivity.this);
                }
            } else if ("dhzz".equals(intentUri.getHost())) {
                if ("/c1List".equals(intentUri.getPath())) {
                    DhzzC1ListActivity.launch(MainActivity.this,null);
                } else if ("/c2List".equals(intentUri.getPath())) {
                    DhzzC2ListActivity.start(MainActivity.this,null);
                } else if ("/c3List".equals(intentUri.getPath())) {
                    DhzzC3ListActivity.start(MainActivity.this,null);
                } else if ("/c4List".equals(intentUri.getPath())) {
                    DhzzC4ListActivity.start(MainActivity.this,null);
                } else if ("/c5List".equals(intentUri.getPath())) {
                    DhzzC5ListActivity.start(MainActivity.this,null);
                } else if ("/c6List".equals(intentUri.getPath())) {
                    DhzzC6ListActivity.start(MainActivity.this,null);
                } else if ("/c7List".equals(intentUri.getPath())) {
                    DhzzC7ListActivity.start(MainActivity.this,null);
                } else if ("/c8List".equals(intentUri.getPath())) {
                    DhzzC8ListActivity.start(MainActivity.this,null);
                } else if ("/c10List".equals(intentUri.getPath())) {
                    DhzzC10ListActivity.start(MainActivity.this,null);
                } else if ("/c11List".equals(intentUri.getPath())) {
                    DhzzC11ListActivity.start(MainActivity.this,null);
                } else if ("/c12List".equals(intentUri.getPath())) {
                    DhzzC12ListActivity.start(MainActivity.this,null);
                } else if ("/c13List".equals(intentUri.getPath())) {
                    DhzzC13ListActivity.start(MainActivity.this,null);
                } else if ("/c14List".equals(intentUri.getPath())) {
                    DhzzC14ListActivity.launch(MainActivity.this,null);
                } else if ("/main".equals(intentUri.getPath())) {
                    DhzzMainActivity.launch(MainActivity.this);
                }
            }
        } else if ("rong".equals(intentUri.getScheme())) {
            if ("/conversationlist".equals(intentUri.getPath())) {
                //切换到聊天会话列表界面
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        tabGroup.setSelected(Tab.CHAT.getValue());
                        titleLayout.setVisibility(View.VISIBLE);
                        searchButton.setVisibility(View.VISIBLE);
                        moreButton.setVisibility(View.VISIBLE);
                        return false;
                    }
                });

            } else {
                SealQrCodeUISelector uiSelector = new SealQrCodeUISelector(MainActivity.this);
                LiveData<Resource<String>> resultLiveData = uiSelector.handleUri(uriStr);
                // The observer removes itself once the result is no longer LOADING, so it handles
                // one final result. This screen closes only on SUCCESS.
                resultLiveData.observe(MainActivity.this, new Observer<Resource<String>>() {
                    @Override
                    public void onChanged(Resource<String> stringResource) {
                        com.welbefen.app.utils.log.LogUtils.debug(stringResource.toString());
                        if (stringResource.status != Status.LOADING) {
                            resultLiveData.removeObserver(this);
                        }
                        if (stringResource.status == Status.SUCCESS) {
                            finish();
                        }
                    }

                });
            }
        } else {
            // Any other scheme goes to CaptureActivity with this screen's URI as its data.
            Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
            intent.setData(intentUri);
            startActivityForResult(intent, 61451);
        }

    }

    /**
     * Runs right after setContentView and before initView builds the pager's fragments, so it sees
     * only fragments the manager already holds, such as those restored from saved state. With
     * none, no transaction is begun.
     */
    public void clearAllFragmentExistBeforeCreate() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList.size() == 0) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragmentList) {
            transaction.remove(fragment);
        }
        transaction.commitNow();
    }

    /**
     * Clears the list first, so calling this again still leaves exactly five fragments in Tab
     * order.
     */
    private void initFragmentViewPager() {
        //添加
        fragments.clear();
        fragments.add(HomeFragment.newInstance());
        fragments.add(WorkbenchFragment.newInstance());
        fragments.add(MyConversationListFragment.newInstance());
        fragments.add(MainContactsListFragment.newInstance());
        fragments.add(MainMeFragment.newInstance());

        //viewPager适配器
        androidx.fragment.app.FragmentPagerAdapter pagerAdapter = new androidx.fragment.app.FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };

        //viewPager配置
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so every tab's fragment stays alive while other tabs
        // are shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom tabs in step when the user swipes between pages.
                tabGroup.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds one TabItem per Tab. The value of each Tab indexes the titles, the icon list and the
     * pager pages, so all of them must keep the same order.
     */
    private void initTabs() {
        //tab构造
        List<TabItem> tabs = new ArrayList<>();
        List<TabItem.AnimationDrawableBean> animationDrawableBeans = new ArrayList<>();
        TabItem.AnimationDrawableBean bean = null;
        // Icons are added in Tab order: home, work, chat, contacts, me.
        bean = new TabItem.AnimationDrawableBean(R.drawable.tab_chatroom_0, R.drawable.tab_chatroom_animation_list);
        animationDrawableBeans.add(bean);
        bean = new TabItem.AnimationDrawableBean(R.drawable.tab_work_0, R.drawable.tab_work_animation_list);
        animationDrawableBeans.add(bean);
        bean = new TabItem.AnimationDrawableBean(R.drawable.tab_chat_0, R.drawable.tab_chat_animation_list);
        animationDrawableBeans.add(bean);
        bean = new TabItem.AnimationDrawableBean(R.drawable.tab_contacts_0, R.drawable.tab_contacts_animation_list);
        animationDrawableBeans.add(bean);
        bean = new TabItem.AnimationDrawableBean(R.drawable.tab_me_0, R.drawable.tab_me_animation_list);
        animationDrawableBeans.add(bean);

        for (Tab tab : Tab.values()) {
            TabItem item = new TabItem();
            item.id = tab.getValue();
            item.text = tabTitles[tab.getValue()];
            item.animationDrawable = animationDrawableBeans.get(tab.getValue());
            tabs.add(item);
        }

        //初始化tabGroup
        tabGroup.initView(tabs, new TabGroupView.OnTabSelectedListener() {
            @Override
            public void onSelected(View v, TabItem tabItem) {
                // The title is reset on every selection, including a second tap on the current
                // tab.
                int selectedTapPosition = viewPager.getCurrentItem();
                titleLayout.setVisibility(View.VISIBLE);
                titleText.setText(tabTitles[tabItem.id]);

                // When the tab actually changes, this branch sets the search and more buttons for
                // every tab. The else branch sets them again when the pager already shows that tab.
                if (selectedTapPosition != tabItem.id) {
                    viewPager.setCurrentItem(tabItem.id);
                    if (tabItem.id == Tab.ME.getValue()) {
                        titleLayout.setVisibility(View.VISIBLE);
                        MainBottomTabItem tabmeItem = (MainBottomTabItem) tabGroup.getView(Tab.ME.getValue());
                        // Opening the ME tab clears its red dot.
                        tabmeItem.setRedVisibility(View.GONE);
                        searchButton.setVisibility(View.GONE);
                        moreButton.setVisibility(View.GONE);
                    } else if (tabItem.id == Tab.HOME.getValue()) {
                        titleLayout.setVisibility(View.GONE);
                        searchButton.setVisibility(View.GONE);
                        moreButton.setVisibility(View.GONE);
                    } else if (tabItem.id == Tab.WORK.getValue()) {
                        titleLayout.setVisibility(View.VISIBLE);
                        searchButton.setVisibility(View.GONE);
                        moreButton.setVisibility(View.GONE);
                    } else if (tabItem.id == Tab.CHAT.getValue() || tabItem.id == Tab.CONTACTS.getValue()) {
                        titleLayout.setVisibility(View.VISIBLE);
                        searchButton.setVisibility(View.VISIBLE);
                        moreButton.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (tabItem.id == Tab.CHAT.getValue()) {
                        titleLayout.setVisibility(View.VISIBLE);
                        searchButton.setVisibility(View.VISIBLE);
                        moreButton.setVisibility(View.VISIBLE);
                        MainBottomTabItem tabchatItem = (MainBottomTabItem) tabGroup.getView(Tab.CHAT.getValue());
                        // Selecting the chat tab while it is already shown clears its red dot.
                        tabchatItem.setRedVisibility(View.GONE);
                    } else if (tabItem.id == Tab.CONTACTS.getValue()) {
                        titleLayout.setVisibility(View.VISIBLE);
                        searchButton.setVisibility(View.VISIBLE);
                        moreButton.setVisibility(View.VISIBLE);
                    } else if (tabItem.id == Tab.HOME.getValue()) {
                        titleLayout.setVisibility(View.GONE);
                        searchButton.setVisibility(View.GONE);
                        moreButton.setVisibility(View.GONE);
                    } else if (tabItem.id == Tab.WORK.getValue()) {
                        titleLayout.setVisibility(View.VISIBLE);
                        searchButton.setVisibility(View.GONE);
                        moreButton.setVisibility(View.GONE);
                    }

                }
            }
        });

        tabGroup.setOnTabDoubleClickListener((item, v) -> onTabDoubleClick(item, v));
        MainBottomTabItem tabItem = (MainBottomTabItem) tabGroup.getView(Tab.CHAT.getValue());
        // Dragging the unread badge away hides the count and clears the stored unread state.
        tabItem.setTabUnReadNumDragListener(new DragPointView.OnDragListencer() {
            @Override
            public void onDragOut() {
                MainBottomTabItem tabItem = (MainBottomTabItem) tabGroup.getView(Tab.CHAT.getValue());
                tabItem.setNumVisibility(View.GONE);
                showToast("清除成功");
                clearUnreadStatus();
            }
        });
    }

    /**
     * Finds the views and wires their listeners. It must run before initViewModel, whose observers
     * use tabGroup.
     */
    private void initView() {
        tabGroup = findViewById(R.id.tg_bottom_tabs);
        container = findViewById(R.id.container);
        viewPager = findViewById(R.id.vp_main_container);
        titleLayout = findViewById(R.id.layoutTitle);
        titleText = findViewById(R.id.tv_title);
        searchButton = findViewById(R.id.btn_search);
        moreButton = findViewById(R.id.btn_more);
        noticeText = findViewById(R.id.tvNotice);

        noticeText.setOnClickListener(this::requireLogin);


        // With no extra, the app opens on HOME (0).
        int tabIndex = getIntent().getIntExtra(TAB_INDEX_EXTRA, Tab.HOME.getValue());

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SealSearchActivity.class);
                startActivity(intent);
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Account account = Account.loadDefault(MainActivity.this);
                // Both the app account and the IM session must be logged in. Otherwise the login
                // screen opens instead.
                if (!Account.isLogin(account) || !IMManager.getInstance().isLogin()) {
                    MainActivity.this.gotoLogin();
                    return;
                }

                int selectedTabPosition = viewPager.getCurrentItem();
                // Only CHAT opens the popup and only CONTACTS opens add-friend. The button does
                // nothing on other tabs.
                if (selectedTabPosition == Tab.CHAT.getValue()) {
                    new MorePopWindow(MainActivity.this, MainActivity.this).showPopupWindow(moreButton, 0.8f,
                            -getXOffset(), 0);
                } else if (selectedTabPosition == Tab.CONTACTS.getValue()) {
                    onAddFriendClick();
                }
            }
        });


        // Tabs come before the pager, and the selection comes last, so that setSelected finds both
        // built.
        initTabs();
        initFragmentViewPager();
        tabGroup.setSelected(tabIndex);

    }


    private void initViewModel() {
        mainViewModel = ViewModelProviders.of(this).get(MainPageViewModel.class);
        appViewModel = ViewModelProviders.of(this).get(AppViewModel.class);

        mainViewModel.getTitleVisible().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (noticeText == null) {
                    return;
                }

                noticeText.setVisibility(aBoolean ? View.VISIBLE : View.GONE);


            }
        });

        mainViewModel.getUnReadNum().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer num) {
                MainBottomTabItem tabItem = (MainBottomTabItem) tabGroup.getView(Tab.CHAT.getValue());
                // 0 hides the badge. Values from 1 to 99 show the number, for example 42 shows
                // "42". 100 and above, and negative values, show the overflow string.
                if (num == 0) {
                    tabItem.setNumVisibility(View.GONE);
                } else if (num > 0 && num < 100) {
                    tabItem.setNumVisibility(View.VISIBLE);
                    tabItem.setNum(String.valueOf(num));
                } else {
                    tabItem.setNumVisibility(View.VISIBLE);
                    tabItem.setNum(getString(R.string.seal_main_chat_tab_more_read_message));
                }
            }
        });

        mainViewModel.getNewFriendNum().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer num) {
                MainBottomTabItem tabItem = (MainBottomTabItem) tabGroup.getView(Tab.CONTACTS.getValue());
                if (num > 0) {
                    tabItem.setRedVisibility(View.VISIBLE);
                } else {
                    tabItem.setRedVisibility(View.GONE);
                }
            }
        });

        mainViewModel.getPrivateChatLiveData().observe(this, new Observer<FriendShipInfo>() {
            @Override
            public void onChanged(FriendShipInfo friendShipInfo) {
                Bundle bundle = new Bundle();
                // The title uses the display name, or the user's nickname when the display name is
                // empty.
                bundle.putString("title", TextUtils.isEmpty(friendShipInfo.getDisplayName()) ? friendShipInfo.getUser().getNickname() : friendShipInfo.getDisplayName());
                RouteUtils.routeToConversationActivity(MainActivity.this, Conversation.ConversationType.PRIVATE, friendShipInfo.getUser().getId(), bundle);
            }
        });
    }

    /**
     * Records a click only for Huawei devices, and only when the intent data carries
     * isFromPush=true.
     */
    private void recordHWNotificationEvent(Intent intent) {
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            if (intent.getData() != null) {
                boolean isFromLaunch = "true".equals(intent.getData().getQueryParameter("isFromPush"));
                if (isFromLaunch) {
                    RongPushClient.recordHWNotificationEvent(intent);
                }
            }
        }
    }


    /**
     * 注册退出广播
     */
    private void registerLogoutBoardcast() {
        String intentFilLogout = "com.rong.im.action.logout";
        IntentFilter filter = new IntentFilter(intentFilLogout);
        registerReceiver(logoutReceiver, filter);
    }


    public void sendLogoutNotify() {
        String intentFilLogout = "com.rong.im.action.logout";
        Intent intent = new Intent(intentFilLogout);
        sendBroadcast(intent);
    }

    private void unRegisterLogoutBroadcast() {
        unregisterReceiver(logoutReceiver);
    }


    /**
     * 重启应用
     */
    private void restartActivity() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Order matters. The layout must exist before stale fragments are cleared and the views are
     * found. The views must exist before the ViewModel observers and the URI routing touch them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化
        setContentView(R.layout.activity_main);
        clearAllFragmentExistBeforeCreate();
        requestAppPermissions();

        //初始化控件
        initView();
        initViewModel();
        Intent intent = getIntent();
        if (intent != null) {
            intentUri = intent.getData();
            recordHWNotificationEvent(intent);//处理点击推送，需要计算点击率
            if (intentUri != null) {
                com.welbefen.app.utils.log.LogUtils.debug("intentUri = " + intentUri.toString());
                goWithUri();
            }
        }

        // 监听登出
        if (isObserveLogout()) {
            registerLogoutBoardcast();
            LiveData<Boolean> liveData = IMManager.getInstance().getKickedOffline();
            liveData.observe(MainActivity.this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    // On a kick-off, other screens are notified first, so this activity restarts
                    // through logoutReceiver. The flag is then reset so the same event does not
                    // fire again, and the login screen opens marked as kicked by another user.
                    if (aBoolean) {
                        SLog.d(cn.rongcloud.im.ui.BaseActivity.class.getCanonicalName(), "Log out.");

                        sendLogoutNotify();

                        IMManager.getInstance().resetKickedOfflineState();
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        intent.putExtra("kick_by_other_user", true);
                        startActivity(intent);
                    }
                }
            });
        }
        rxSubscription = RxBus.getInstance()
                .toObservable(LoginEvent.class)
                // NONE events form one stream, so that the throttle merges the many that failing
                // requests post into one; the other types pass unchanged.
                .groupBy(evt -> evt.eventType == LoginEvent.EventType.NONE)
                .flatMap(new io.reactivex.functions.Function<GroupedObservable<Boolean, LoginEvent>, Observable<LoginEvent>>() {
                    @Override
                    public Observable<LoginEvent> apply(GroupedObservable<Boolean, LoginEvent> events) throws Exception {
                        if (events.getKey()) {
                            return events.throttleFirst(1000L, TimeUnit.MILLISECONDS);
                        }
                        return events;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginEvent>() {
                    @Override
                    public void accept(LoginEvent evt) throws Exception {
                        // NONE (log in first, an expired session) opens the login screen; LOGIN,
                        // USER_CHANGE and LOGOUT refresh the home tab's points and the ME tab.
                        switch (evt.eventType) {
                            case NONE:
                                LoginActivity.startSelf(MainActivity.this);
                                break;
                            case LOGIN:
                            case USER_CHANGE:
                            case LOGOUT: {
                                ((HomeFragment) fragments.get(Tab.HOME.getValue())).loadPoints();
                                Fragment fragment = fragments.get(Tab.ME.getValue());
                                if (fragment != null) {
                                    ((MainMeFragment) fragment).update();
                                }
                                break;
                            }
                        }
                    }
                });

        clearBadgeStatu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every return to the foreground, not only at creation.
        mainViewModel.refresh();
    }

    /**
     * 是否监听账号在其它设备登录、失效事件
     */
    public boolean isObserveLogout() {
        return true;
    }

    /**
     * Releases the event-bus subscription, the logout receiver and the network receiver before the
     * base class tears down.
     */
    @Override
    protected void onDestroy() {
        RxBus.getInstance().unregister(rxSubscription);
        if (isObserveLogout()) {
            unRegisterLogoutBroadcast();
        }
        if (null != networkReceiver) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.onDestroy();
    }


    /**
     * Back moves one tab to the left, for example from ME (4) to CONTACTS (3). Only on HOME (0)
     * does it ask before exiting. The key is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int currentTabId = viewPager.getCurrentItem();
            if (currentTabId > 0) {
                tabGroup.setSelected(currentTabId - 1);
                return true;
            }

            showConfirmDialog(true, null, "是否退出？", 17, "退出", "取消", this::exitApp, this::dismissExitDialog, null);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitApp(View v) {
        finish();
    }

    private void dismissExitDialog(View v) {
        dismissDialog();
    }

    private void dismissGpsDialog(View v) {
        dismissDialog();
    }


    /**
     * 添加好友
     */
    @Override
    public void onAddFriendClick() {
        Intent intent = new Intent(this, AddFriendActivity.class);
        startActivity(intent);
    }

    /**
     * 发起单聊
     */
    @Override
    public void onStartChartClick() {
        Intent intent = new Intent(this, SelectSingleFriendActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 创建群聊
     */
    @Override
    public void onCreateGroupClick() {
        Intent intent = new Intent(this, SelectCreateGroupActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 扫一扫
     */
    @Override
    public void onScanClick() {
        Intent intent = new Intent(this, ScanActivity.class);
        startActivity(intent);
    }

    /**
     * 我要开会
     */
    @Override
    public void onCreateMeetingClick() {
        MeetingPrepareActivity.open(this, true);
    }

    @Override
    public void onJoinMeetingClick() {
        MeetingPrepareActivity.open(this, false);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {

    }

    @Override
    public void gotoSetting() {
        SettingActivity.start(this);
    }

    /**
     * 未登录，点击登录, the ME tab's 点击登录 and the more button open the login screen, as a
     * LoginEvent(NONE) does.
     */
    @Override
    public void gotoLogin() {
        LoginActivity.startSelf(this);
    }

    @Override
    public void gotoAbout() {
        UserProfileActivity.start(this);
    }

    /**
     * On RESULT_OK, code 0 starts a private chat with target_id and code 1 opens group creation
     * with id_list. Any other code goes to the fragment of the current tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: {
                    // 进入单聊
                    String targetId = data.getStringExtra("target_id");
                    mainViewModel.startPrivateChat(targetId);
                    break;
                }
                case 1: {
                    ArrayList<String> memberList = data.getStringArrayListExtra("id_list");
                    com.welbefen.app.utils.log.LogUtils.info("memberList.size = " + memberList.size());
                    Intent intent = new Intent(this, CreateGroupActivity.class);
                    intent.putExtra("id_list", memberList);
                    startActivity(intent);
                    break;
                }
                default:
                    int selectedTabIndex = viewPager.getCurrentItem();
                    // Every page index from 0 to 4 passes this check, so the result always reaches
                    // the fragment shown.
                    if (selectedTabIndex == Tab.HOME.getValue()
                            || selectedTabIndex == Tab.WORK.getValue()
                            || selectedTabIndex == Tab.CHAT.getValue()
                            || selectedTabIndex == Tab.CONTACTS.getValue()
                            || selectedTabIndex == Tab.ME.getValue()) {
                        fragments.get(selectedTabIndex).onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        } else if (resultCode == RESULT_CODE_TIP || resultCode == RESULT_CODE_MAP_POINT || resultCode == RESULT_CODE_KEYWORD) {
            int selectedTabIndex = viewPager.getCurrentItem();
            if (selectedTabIndex == Tab.HOME.getValue()) {
                fragments.get(selectedTabIndex).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            intentUri = intent.getData();
            recordHWNotificationEvent(intent);//处理点击推送，需要计算点击率
            if (intentUri != null) {
                com.welbefen.app.utils.log.LogUtils.debug("intentUri = " + intentUri.toString());
                goWithUri();
            }
        }
    }

    @Override
    public void setNewFriendNum(int num) {
        mainViewModel.setNewFriendNum(num);
    }

    /**
     * 定义首页tab枚举值
     */
    public enum Tab {
        /**
         * Each value is a page index. It must match the order of tabTitles, fragments and the tab
         * icons.
         */
        HOME(0),
        WORK(1),
        CHAT(2),
        CONTACTS(3),
        ME(4);
        private int value;

        Tab(int value) {
            this.value = value;
        }

        public static Tab getType(int val) {

            for (Tab tab : Tab.values()) {
                if (val == tab.getValue()) {
                    return tab;
                }
            }

            // Returns null for a value outside 0 to 4.
            return null;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Equals Tab.HOME.getValue(). Used by the location refresh in onPermissionResult.
     */
    private static final int HOME_TAB_VALUE = 0;
    private static final int WORK_TAB_VALUE = 1;

    @Override
    public boolean isLogin() {
        Account account = Account.loadDefault(this);
        // Logged in only when both the stored account and the IM session say so.
        if (!Account.isLogin(account) || !IMManager.getInstance().isLogin()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void addPageListener(MapViewPager.PageChangeListener listener) {
        touchInterceptors.add(listener);
    }

    @Override
    public void removePageListener(MapViewPager.PageChangeListener listener) {
        touchInterceptors.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MapViewPager.PageChangeListener touchInterceptor : touchInterceptors) {
            if (null != touchInterceptor && null != viewPager) {
                viewPager.setIsScanScroll(touchInterceptor.shouldInterceptTouch(ev));
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
