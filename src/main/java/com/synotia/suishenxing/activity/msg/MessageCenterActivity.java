package com.synotia.suishenxing.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.Nullable;

import com.app.utils.DeviceUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.BadgeView;
import com.google.android.material.tabs.TabLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.mqtt.MqttMessage_;
import com.synotia.suishenxing.fragment.msg.MessageListFragment;
import com.synotia.suishenxing.fragment.msg.ReadMessageFragment;
import com.synotia.suishenxing.fragment.msg.UnreadMessageFragment;
import com.synotia.suishenxing.mvp.presenter.MqttMessagePresenter2;
import com.synotia.suishenxing.services.MyMqttService;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.reactive.DataSubscriptionList;

import java.util.ArrayList;
import java.util.List;

import app.view.RxContract;
import app.contract.MqttMessageListContract;

/**
 * 消息中心界面
 */
public class MessageCenterActivity extends BaseActivity implements MqttMessageListContract.View2 {

    // Tab 的fragment
    private List<Fragment> fragments;

    // ViewPager标题
    private String[] titles = new String[]{"\u5168\u90e8\u6d88\u606f", "\u672a\u8bfb\u6d88\u606f", "\u5df2\u8bfb\u6d88\u606f"};

    private ViewPager viewPager;

    private TabLayout tabLayout;

    private BadgeView badgeView;

    private DataSubscriptionList subscriptions = new DataSubscriptionList();

    /** Presenter */
    private MqttMessagePresenter2 messagePresenter;
    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        messagePresenter = new MqttMessagePresenter2(this);
        presenters.add(messagePresenter);
    }

    public static void start(Context context) {
        Intent i = new Intent(context, MessageCenterActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (!DeviceUtils.isServiceRunning(this, MyMqttService.class.getName())) {
            setTitle("\u6d88\u606f\u4e2d\u5fc3(\u542f\u52a8\u5931\u8d25)");
        }else {
            setTitle("\u6d88\u606f\u4e2d\u5fc3(\u5df2\u542f\u52a8)");
        }
        viewPager = findViewById(R.id.message_view_pager);
        tabLayout = findViewById(R.id.message_tab_layout);
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.add(MessageListFragment.newInstance(titles[0]));
        fragments.add(UnreadMessageFragment.newInstance3(titles[1]));
        fragments.add(ReadMessageFragment.newInstance2(titles[2]));

        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(new MessageTabAdapter(getSupportFragmentManager()));

        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // 订阅未读消息，刷新角标
        MyApplication.mqttMessageBox().query()
                .equal(MqttMessage_.isRead, 0L)
                .build()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .onError(MessageCenterActivity::logError)
                .observer(this::refreshUnreadBadge);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshUnreadBadge(List datas) {
        if (datas != null){
            setBadgeNumber(datas.size());
        }else {
            setBadgeNumber(0);
        }
    }

    /** tab页adapter */
    private class MessageTabAdapter extends FragmentPagerAdapter {
        FragmentManager fragmentManager;

        public MessageTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * 设置消息个数
     */
    private void setBadgeNumber(int number) {
        if (badgeView == null) {
            badgeView = new BadgeView(this);
        }
        if (badgeView != null) {
            badgeView.setTargetView(tabLayout);
            badgeView.setBadgeGravity(Gravity.CENTER_HORIZONTAL);
            badgeView.setBadgeMargin(30, 10, 0, 0);
            badgeView.setBadgeCount(number);
            if (number == 0){
                tabLayout.removeView(badgeView);
                badgeView = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        messagePresenter.onRefresh();
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }
}
