/*
 * Displays one stored MQTT message and lets the user act on it. start() passes only the message id
 * in the intent. onCreate reads that id and calls initView(), which must run first because
 * showMessage writes into the views it finds. It then loads the entity from the ObjectBox box,
 * renders it with showMessage, and, for unread messages that are not risk confirmations, hands the
 * entity to presenter.onDelete. The risk buttons and the delete menu item read the shared message
 * field, which showMessage fills. hideLoading() closes the page.
 */
package com.synotia.suishenxing.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.mqtt.MqttEnum;
import com.synotia.suishenxing.beans.mqtt.MqttMessage;
import com.synotia.suishenxing.beans.mqtt.MqttMessage_;
import com.synotia.suishenxing.mvp.presenter.MqttMessagePresenter;

import io.objectbox.reactive.DataSubscriptionList;

import java.util.List;

import app.view.RxContract;

import app.contract.MqttMessageContract;

/**
 * 消息详情页面
 */
public class MessageDetailActivity extends BaseActivity implements MqttMessageContract.View2 {

    /**
     * 消息ID
     */
    public long messageId;

    /** 消息标题 */
    public TextView titleView;
    /** 消息日期 */
    public TextView dateView;
    /** 消息类型标记 */
    public TextView typeView;
    /** 消息备注 */
    public TextView remarkView;
    /** 消息内容 */
    public TextView contentView;
    /** 关联入口 */
    public TextView relationView;
    /** 工程编号 */
    public TextView projectCodeView;

    /** 实体 */
    private MqttMessage message;

    /** Presenter*/
    private MqttMessagePresenter presenter;

    private ConstraintLayout cardLayout;
    private TextView holeNoView;
    private TextView sendUserNameView;

    private TextView createDateView;
    private TextView lastUpdateTimeView;

    private ConstraintLayout riskConfirmLayout; // 双按钮布局视图
    private TextView riskConfirmButton; // 风险点确认按钮
    private TextView riskRejectButton; // 风险点拒绝按钮
    /**
     * Fallback text that every setTextOrDefault call in this class shows when a value is null or
     * empty.
     */
    private String defaultText = "";

    public DataSubscriptionList subscriptions = new DataSubscriptionList();

    /**
     * Only the id goes into the extras, so the detail page always reloads the entity from the
     * store. A null message throws a NullPointerException on message.id before anything is
     * started.
     */
    public static void start(Context context, MqttMessage message) {
        Intent intent = new Intent(context, MessageDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putLong("KEY_CONTENT", message.id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // Kept in a field for direct calls from onCreate, the button listeners and the menu, and
        // also added to the list the base class supplies.
        presenter = new MqttMessagePresenter(this);
        presenters.add(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null) {
            // A missing extra yields id 0, which ObjectBox never assigns to a stored entity, so
            // the lookup below finds nothing.
            messageId = getIntent().getLongExtra("KEY_CONTENT", 0);
        }

        // 初始化
        initView();

        // findFirst returns null when no row has this id; showMessage and the block below both
        // tolerate null.
        MqttMessage data = MyApplication.mqttMessageBox().query()
                .equal(MqttMessage_.id, messageId)
                .build()
                .findFirst();

        showMessage(data);

        if (data != null) {
            // Re-queries the store for the same id with isRead == 0. The presenter call happens
            // only when both this stored row and the loaded object report unread.
            MqttMessage unread = MyApplication.mqttMessageBox().query()
                    .equal(MqttMessage_.isRead, 0L)
                    .equal(MqttMessage_.id, data.id)
                    .build()
                    .findFirst();
            if (unread != null && data.isRead == 0) {

                // For example, an unread RISK_LIAISON_CONFIRM message is left untouched here so
                // its confirm and reject buttons stay available. Any other unread type goes to
                // presenter.onDelete.
                MqttEnum em = MqttEnum.valueOfType(data.getType());
                switch (em){
                    case RISK_LIAISON_CONFIRM: // 风险点确认消息
                    {
                        // 不做操作
                        break;
                    }
                    default:{
                        presenter.onDelete(data);
                        break;
                    }
                }
            }
        }
    }

    /** 初始化视图 */
    private void initView() {
        titleView = findViewById(R.id.title);
        dateView = findViewById(R.id.date);
        contentView = findViewById(R.id.content);
        typeView = findViewById(R.id.type);
        remarkView = findViewById(R.id.remark);
        relationView = findViewById(R.id.relation);
        // card
        cardLayout = findViewById(R.id.layoutCard);
        projectCodeView = findViewById(R.id.projectCode);
        holeNoView = findViewById(R.id.holeNo);
        sendUserNameView = findViewById(R.id.sendUserName);
        createDateView = findViewById(R.id.createDate);
        lastUpdateTimeView = findViewById(R.id.lastUpdateTime);

        riskConfirmLayout = findViewById(R.id.layoutRiskConfirm);
        riskConfirmButton = findViewById(R.id.btnRiskConfirm);
        riskRejectButton = findViewById(R.id.btnRiskReject);

        // The lambdas read the message field when clicked, not when attached, so they see whatever
        // entity showMessage stored last.
        riskConfirmButton.setOnClickListener(v -> presenter.onSave(message)); // 风险点确认
        riskRejectButton.setOnClickListener(v -> presenter.onUpload(message)); // 风险点拒绝
    }

    @Override
    public void showMessage(MqttMessage wordMark) {
        if (wordMark != null) {
            // Stored for the risk buttons and the delete menu item. If the lookup failed, this is
            // never assigned and stays null.
            message = wordMark;

            setTextOrDefault(titleView, wordMark.title, defaultText);
            setTextOrDefault(dateView, wordMark.time, defaultText);

            setTextOrDefault(contentView, wordMark.content, defaultText);

            // 初始化风险点消息业务逻辑
            riskConfirmLayout.setVisibility(View.GONE);
            // The risk layout was just hidden, so only the RISK_LIAISON_CONFIRM branch can show
            // it. With isRead 0 it becomes VISIBLE; with isRead 1, or with any other type, it
            // stays GONE.
            MqttEnum em = MqttEnum.valueOfType(wordMark.getType());
            // Each case sets the type label and decides whether the relation entry is shown.
            // Unlisted types fall to default, which clears the type label.
            switch (em){
                case RISK_LIAISON_CONFIRM: // 风险点确认消息
                {
                    relationView.setVisibility(View.GONE);
                    setTextOrDefault(typeView, "风险点联系人确认", defaultText);

                    // 展示业务逻辑
                    if (wordMark.getIsRead() == 1){ // 已读则隐藏确认和拒绝按钮
                        riskConfirmLayout.setVisibility(View.GONE);
                    }else { // 显示确认和拒绝按钮
                        riskConfirmLayout.setVisibility(View.VISIBLE);
                    }

                    break;
                }
                case QUERY2LAB_SAMPLE_DELIVERY_ADD: {
                    relationView.setVisibility(View.VISIBLE);
                    setTextOrDefault(typeView, "送样单生成", defaultText);
                    break;
                }
                case LAB2QUERY_SAMPLE_DELIVERY_RECEIVE:
                {
                    relationView.setVisibility(View.VISIBLE);
                    setTextOrDefault(typeView, "试验室接收送样单", defaultText);
                    break;
                }
                case LAB2QUERY_SAMPLE_DELIVERY_DELETE:
                {
                    relationView.setVisibility(View.GONE);
                    setTextOrDefault(typeView, "试验室删除送样单", defaultText);
                    break;
                }
                case LAB2QUERY_SAMPLE_DELIVERY_COMPLETE:
                {
                    relationView.setVisibility(View.VISIBLE);
                    setTextOrDefault(typeView, "试验室完成送样单", defaultText);
                    break;
                }
                case LAB2QUERY_SAMPLE_DELIVERY_RECEIVE_UPDATE:
                {
                    relationView.setVisibility(View.VISIBLE);
                    setTextOrDefault(typeView, "试验室编辑更新收样人信息", defaultText);
                    break;
                }
                case LAB2QUERY_SAMPLE_LAYER_BATCH_ADD:
                {
                    relationView.setVisibility(View.VISIBLE);
                    setTextOrDefault(typeView, "试验室送样单批量新增样品", defaultText);
                    break;
                }
                case LAB2QUERY_SAMPLE_LAYER_ADD:
                {
                    relationView.setVisibility(View.VISIBLE);
                    setTextOrDefault(typeView, "试验室送样单新增样品", defaultText);
                    break;
                }
                case LAB2QUERY_SAMPLE_LAYER_EDIT:
                {
                    relationView.setVisibility(View.VISIBLE);
                    setTextOrDefault(typeView, "试验室送样单编辑样品", defaultText);
                    break;
                }
                case LAB2QUERY_SAMPLE_LAYER_DISCARD:
                {
                    relationView.setVisibility(View.VISIBLE);
                    setTextOrDefault(typeView, "试验室废样", defaultText);
                    break;
                }
                case LAB2QUERY_SAMPLE_LAYER_REMOVE:
                {
                    relationView.setVisibility(View.VISIBLE);
                    setTextOrDefault(typeView, "试验室样品移除", defaultText);
                    break;
                }
                case LAB2QUERY_SAMPLE_LAYER_DELETE:
                {
                    relationView.setVisibility(View.GONE);
                    setTextOrDefault(typeView, "试验室样品删除", defaultText);
                    break;
                }
                case USER_SYS_MSG:
                {
                    relationView.setVisibility(View.GONE);
                    setTextOrDefault(typeView, "系统消息", defaultText);
                    break;
                }
                case USER_GIS_TRANSFER:
                {
                    relationView.setVisibility(View.GONE);
                    setTextOrDefault(typeView, "坐标转换消息", defaultText);
                    break;
                }
                default:{
                    relationView.setVisibility(View.GONE);
                    setTextOrDefault(typeView, null, defaultText);
                    setTextOrDefault(remarkView, null, defaultText);
                    break;
                }
            }

            // Runs after the switch for every type, so the remark shown always comes from the
            // entity, or the default when the remark is null or empty.
            if (!TextUtils.isEmpty(wordMark.getRemark())){
                setTextOrDefault(remarkView, wordMark.getRemark(), defaultText);
            }else {
                setTextOrDefault(remarkView, null, defaultText);
            }
        }

        // Attached even when showMessage receives null, so the captured parameter is checked
        // before its type is read.
        relationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wordMark == null) {
                    return;
                }
                MqttEnum em = MqttEnum.valueOfType(wordMark.getType());
                switch (em){
                    case QUERY2LAB_SAMPLE_DELIVERY_ADD: {
                        break;
                    }
                    case LAB2QUERY_SAMPLE_DELIVERY_RECEIVE:
                    {
                        break;
                    }
                    default:{
                        break;
                    }
                }
            }
        });
    }

    /** Menu */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_msg_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home acts as the back button; the delete item hands the current entity to
        // presenter.onEdit. Both return true so the base class does not handle them again.
        switch (item.getItemId()){
            case android.R.id.home:{
                onBackPressed();
                return true;
            }

            case R.id.id_delete:{
                // 删除
                presenter.onEdit(message);
                // message is null here if no entity with messageId was found.
                return true;
            }

            default:{

                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The delete item is made visible on every menu preparation regardless of message type. A
        // null lookup is skipped in case the inflated menu lacks the item.
        MenuItem deleteItem = menu.findItem(R.id.id_delete);
        if (deleteItem != null) {
            deleteItem.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /** 文本为空时显示默认值 */
    void setTextOrDefault(TextView view, String text, String defaultText){
        // A null view is skipped. For example, text "abc" is shown as is, while null or "" shows
        // defaultText instead.
        if (view != null) {
            if (TextUtils.isEmpty(text)) {
                view.setText(defaultText);
            } else {
                view.setText(text);
            }
        }
    }

    @Override
    public void hideLoading() {
        // The page closes whenever the presenter invokes the view contract's hideLoading callback.
        finish();
    }
}
