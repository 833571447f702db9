/*
 * Shows one platform device as tabs with a video player above them. It starts from either a full
 * device object or only a device id, and in both cases asks PlatformDevicePresenter for the linked
 * device. With only an id, showLinkedDevice builds the screen; otherwise it updates the info tab.
 * initView picks the tabs and video area from account permits and the device's control URL, then
 * initPlayer plays the device URL and uses its status to allow or block touch control. Lifecycle,
 * back and configuration changes are forwarded to the player once it exists.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.dou361.ijkplayer.bean.StreamSource;
import com.dou361.ijkplayer.widget.PlayerView;
import com.flyco.tablayout.SlidingTabLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.fragment.DeviceControlFragment;
import com.synotia.suishenxing.fragment.DeviceInfoFragment;
import com.synotia.suishenxing.mvp.presenter.PlatformDevicePresenter;
import com.synotia.suishenxing.util.AudioFocusUtil;

import java.util.ArrayList;
import java.util.List;

import app.contract.PlatformDeviceLinkContract;
import app.editor.PlatformDeviceSource;
import app.player.ImageViewListener;
import app.view.RxContract;

public class DeviceInfoActivity extends BaseActivity implements PlatformDeviceLinkContract.View2, PlatformDeviceSource<PlatformDeviceDto> {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private final ArrayList<String> titles = new ArrayList<>();
    /**
     * The same list instance is handed to TabPagerAdapter; its order must match titles, since page
     * titles are read from titles by position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private PlayerView player;
    /**
     * Set from KEY_FORM_ID, or from the passed device when only KEY_CONTENT is given; used to
     * request the linked device.
     */
    private String deviceId;
    private FrameLayout videoBox;
    private RelativeLayout controlLayer;
    /**
     * Replaced by each showLinkedDevice call; initView and initPlayer dereference it, so both need
     * it set.
     */
    private PlatformDeviceDto device;
    private PlatformDevicePresenter presenter;

    public static void start(Context context, PlatformDeviceDto content) {
        Intent intent = new Intent(context, DeviceInfoActivity.class);
        if (content != null) {
            intent.putExtra("KEY_CONTENT", content);
        }
        context.startActivity(intent);
    }

    /**
     * Passes only an id, so the screen stays empty until the presenter delivers the device; start
     * with a device can show it at once.
     */
    public static void open(Context context, String formId) {
        Intent intent = new Intent(context, DeviceInfoActivity.class);
        if (formId != null) {
            intent.putExtra("KEY_FORM_ID", formId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> viewList) {
        viewList.add(presenter = new PlatformDevicePresenter(this));
    }

    /**
     * Called from onCreate when a device was passed, else from the first showLinkedDevice. The
     * info tab is always added. The control tab needs a non-empty control URL, a logged-in account
     * and the camera-control permit.
     */
    private void initView() {
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewPager);
        videoBox = findViewById(R.id.app_video_box);
        controlLayer = findViewById(R.id.control_layer);
        titles.add("设备信息");
        fragments.add(DeviceInfoFragment.newInstance(device));
        Account account = Account.loadDefault(this);
        if (!TextUtils.isEmpty(device.getControlUrl())
                && Account.isLogin(account)
                && account.checkPermit("oss_data_manage_device_camera_control", true)) {
            titles.add("设备控制");
            fragments.add(DeviceControlFragment.newInstance(device));
        }
        // Without the preview permit the video box is hidden, but initPlayer below still creates
        // the player and starts playback.
        if (Account.isLogin(account) && account.checkPermit("oss_data_manage_device_camera_preview", true)) {
            videoBox.setVisibility(View.VISIBLE);
        } else {
            videoBox.setVisibility(View.GONE);
        }
        // The adapter and tab titles are attached only when the pager has no adapter yet.
        if (viewPager.getAdapter() == null) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            String[] arry = new String[titles.size()];
            tabLayout.setViewPager(viewPager, titles.toArray(arry));
            pagerAdapter.notifyDataSetChanged();
        }
        initPlayer();
    }

    @Override
    public void onBackPressed() {
        //播放器已处理返回事件时不再退出
        if (player != null && player.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null)/* 如果播放器不为null，则通知状态改变 */ {
            player.onConfigurationChanged(newConfig);
            //实现全屏切换
            FrameLayout app_video_box = findViewById(R.id.app_video_box);
            ViewGroup.LayoutParams videoLayoutParams = app_video_box.getLayoutParams();
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT. The portrait height works out as (int)(-1
            // × 16/9) = (int)(-1.78) = -1, so both branches make the box match its parent in width
            // and height.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                videoLayoutParams.width = -1;
                videoLayoutParams.height = (int) (-1 * (16f / 9f));
                app_video_box.setLayoutParams(videoLayoutParams);
            } else {
                videoLayoutParams.width = -1;
                videoLayoutParams.height = -1;
                app_video_box.setLayoutParams(videoLayoutParams);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent() == null) {
            showToast("参数有误");
            finish();
        }
        // An id in KEY_FORM_ID takes precedence; KEY_CONTENT is read only when no id was passed.
        deviceId = getIntent().getStringExtra("KEY_FORM_ID");
        if (deviceId == null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("KEY_CONTENT")) {
            device = (PlatformDeviceDto) getIntent().getSerializableExtra("KEY_CONTENT");
            if (device != null) {
                deviceId = device.getDeviceId();
                initView();
            }
        }
        // With neither an id nor a device there is nothing to load, so the screen closes before
        // the presenter is called.
        if (deviceId == null && device == null) {
            showToast("参数有误");
            finish();
            return;
        }
        // Requested even when a device object was passed, so the screen is refreshed with the
        // presenter's result.
        presenter.loadLinkedDevice(deviceId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
        // Audio focus is set with true on pause and false on resume, alongside the player's own
        // pause and resume.
        AudioFocusUtil.setAudioFocus(this, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
        AudioFocusUtil.setAudioFocus(this, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void initPlayer() {
        // The anonymous subclass overrides toggleFullScreen. When getScreenOrientation returns 1,
        // it shows the bar in portrait and uses scale type 0; otherwise it uses scale type 1.
        // playSources only delegates.
        player = new PlayerView(this) {
            @Override
            public PlayerView toggleFullScreen() {
                showBarInPortrait(getScreenOrientation() == 1);
                return setScaleType(getScreenOrientation() != 1 ? 1 : 0);
            }

            @Override
            public PlayerView playSources(List<StreamSource> multis) {
                return super.playSources(multis);
            }
        }.setTitle(device.getDeviceName()).setScaleType(0).setRotation(1).hideTopBar(false).showBarInPortrait(true).hideCenter(false).hideBottomBar(true).hideRotation(true).setCoverImageListener(new ImageViewListener() {
            @Override
            public void onImageView(ImageView imageView) {

            }
        }).setAutoReconnect(false, 600);
        player.play(device.getUrl());
        // Status maps to a mode: "2" gives 0, "0" gives 1, "1" gives 2, and any other status stays
        // -1. Only mode 0 allows touch and shows the control layer. Modes 1, 2 and -1 block touch
        // and make the layer invisible while it keeps its space.
        int progress = -1;
        switch (device.getStatus()) {
            case "1":
                progress = 2;
                break;
            case "2":
                progress = 0;
                break;
            case "0":
                progress = 1;
                break;
        }
        switch (progress) {
            case 0:
                player.setForbidTouch(false);
                controlLayer.setVisibility(View.VISIBLE);
                break;
            case 1:
            case -1:
            default:
                player.setForbidTouch(true);
                controlLayer.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void showLinkedDevice(PlatformDeviceDto device) {
        this.device = device;
        // When onCreate had only an id, the tabs and player are built here on first delivery. Only
        // a visible info tab is rebound; getPlatformDevice returns the new value to any caller.
        if (fragments.isEmpty()) {
            initView();
            return;
        }
        Fragment f = fragments.get(0);
        if (f instanceof DeviceInfoFragment && f.isVisible()) {
            ((DeviceInfoFragment) f).bindDevice(this.device);
        }
    }

    @Override
    public PlatformDeviceDto getPlatformDevice() {
        return device;
    }

    /**
     * Serves the prebuilt fragments by position rather than creating new ones in getItem.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int postion) {
            return this.fragments.get(postion);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the activity's list, so it needs an entry for every fragment.
            return titles.get(position);
        }
    }

    @Override
    public void reload() {

    }
}
