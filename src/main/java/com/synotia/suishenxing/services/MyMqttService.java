/*
 * Keeps one static MqttAndroidClient alive in the background. Each start command rebuilds the
 * client from the server host saved in preferences, sets a will message and connects. On a
 * successful connect it subscribes according to the saved login state. Failures and lost
 * connections retry through connect. An internal receiver subscribes and unsubscribes on login and
 * logout broadcasts, and it feeds background location fixes into RxBus. There the pipeline built
 * in onCreate batches them into 5-second JSON arrays for the track topic. Incoming messages are
 * mapped to an MqttEnum by topic and rebroadcast inside the app. The static publish helpers use
 * the static client, so they depend on setupClient having run.
 */
package com.synotia.suishenxing.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.app.utils.DateUtils;
import com.app.utils.DeviceUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.mqtt.MqttEnum;
import com.synotia.suishenxing.beans.mqtt.MqttEvent;
import com.synotia.suishenxing.beans.track.LocationDetail;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.kw.rxbus.RxBus;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import cn.hutool.core.bean.BeanUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/*
 * MQTT 服务：常驻后台，检查网络，自动连接服务器.
 */

public class MyMqttService extends Service {
    /**
     * Also serves as the broadcast action that dispatchMessage uses for decoded events.
     */
    public static String serviceName = MyMqttService.class.getName();
    public final String simpleName = MyMqttService.class.getSimpleName();
    /**
     * 测试地址
     */
    public String serverUri = "tcp://192.168.1.151:1883";
    /**
     * Holds the per-user wildcard topic currently subscribed, for example "/msg/userid/42/#" for
     * user id 42. It is null while logged out.
     */
    public String userTopic = null;
    public static String userTopicFormat = "/msg/userid/%s/";
    public static String willTopic = "android/user";
    /**
     * Messages under this wildcard reach dispatch with labPrefix stripped. For example,
     * "lab-1/lab/x" becomes "/lab/x".
     */
    public static String labWildcardTopic = "lab-1/lab/#";
    public static String sampleDeliveryAddTopic = "/query/sample/delivery/add";
    public static String sampleDeliveryReceiveTopic = "/lab/sample/delivery/receive";
    public static String trackDetailAddTopic = "/track/detail/add";
    public static String riskLiaisonConfirmTopic = "/risk/liaison/confirm";
    public static String gisTransferTopic = "/gis/transfer";
    public static String feedbackGisTransferTopic = "/feedback/gis/transfer";
    public static String labPrefix = "lab-1";
    public static String messageArrivedTopic = "message_arrived";
    /**
     * "unknown" marks an id not yet resolved. setupClient replaces it once per service instance.
     */
    public String clientId = "unknown";
    /**
     * 定位数据订阅
     */
    Disposable rxSubscription = null;
    /**
     * MQTT 客户端
     */
    private static MqttAndroidClient mqttClient;
    /**
     * Rebuilt on every setupClient call and reused by each connect retry.
     */
    private MqttConnectOptions connectOptions;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only; returning null refuses binding.
        return null;
    }

    public static void launch(Context context) {
        LogUtils.debug("开启MQTT服务");
        Intent i = new Intent(context, MyMqttService.class);
        i.setAction(MyMqttService.class.getName());
        // Every launch triggers onStartCommand, which builds a new client.
        context.startService(i);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("location_in_background");
        filter.addAction("ACTION_LOGIN");
        filter.addAction("ACTION_USER_CHANGE");
        filter.addAction("ACTION_INVALID");
        filter.addAction("ACTION_LOGOUT");
        // RECEIVER_NOT_EXPORTED is available from API 33. It keeps other apps from sending these
        // actions to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
        // Each AMapLocation on RxBus becomes a LocationDetail and gets the user id when logged in.
        // The details are collected into 5-second windows, and empty windows are dropped. Each
        // remaining window is published as one JSON array, so three fixes within 5 s make a single
        // three-element message.
        rxSubscription = RxBus.getInstance()
                .toObservable(AMapLocation.class)
                .map(aMapLocation -> toLocationDetail(aMapLocation))
                .doOnNext(locationDetail -> fillUserId(locationDetail))
                .buffer(5000L, TimeUnit.MILLISECONDS)
                .filter(locationDetails -> hasItems(locationDetails))
                .map(locationDetailsBatch -> toJson(locationDetailsBatch))
                .subscribe(json -> publishTrackDetail(json));
    }

    private static LocationDetail toLocationDetail(AMapLocation it) throws Exception {
        return new LocationDetail(it);
    }

    /**
     * buffer emits an empty list for a window with no fixes, and this check drops it.
     */
    private static boolean hasItems(List<LocationDetail> it) throws Exception {
        return it.size() > 0;
    }

    private static String toJson(List<LocationDetail> it) throws Exception {
        return new Gson().toJson(it);
    }

    @Override
    public void onDestroy() {
        try {
            // disconnect runs before the receiver and Rx subscription are released.
            mqttClient.disconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }
        unregisterReceiver(actionReceiver);
        // Unregistering with RxBus ends the location pipeline, so no batch is published after the
        // client disconnects.
        RxBus.getInstance().unregister(rxSubscription);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command builds a fresh client and overwrites the static reference.
        setupClient();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 设置客户端
     */
    private void setupClient() {
        // The broker runs on the host of the server chosen in the login settings (prefs "data" PROXY).
        String server = getSharedPreferences("data", MODE_PRIVATE).getString("PROXY", "https://server.example/");
        String uri = "tcp://" + Uri.parse(server).getHost() + ":1883";
        LogUtils.debug(uri);
        if ("unknown".equals(clientId)) {
            clientId = DeviceUtils.getDeviceId(getApplicationContext());
            // Falls back to the DeviceConfig general device id when DeviceUtils returns an empty
            // one.
            if (TextUtils.isEmpty(clientId)) {
                clientId = DeviceConfig.getDeviceIdForGeneral(this.getApplicationContext());
            }
        }
        LogUtils.debug("CLIENTID = " + clientId);
        mqttClient = new MqttAndroidClient(this, uri, clientId);
        mqttClient.setCallback(mqttCallback);
        connectOptions = new MqttConnectOptions();
        // With a clean session the broker drops subscriptions between connections, which is why
        // onSuccess subscribes again on every connect.
        connectOptions.setCleanSession(true);
        // 10 s connection timeout and 20 s keep-alive.
        connectOptions.setConnectionTimeout(10);
        connectOptions.setKeepAliveInterval(20);
        connectOptions.setUserName("admin");
        connectOptions.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
        // For client id "abc" the will payload is {"terminal_uid":"abc"}.
        String message = "{\"terminal_uid\":\"" + clientId + "\"}";
        String topic = willTopic;
        Integer qos = 1;
        Boolean retained = false;
        // message always contains at least the JSON braces, so this branch always runs.
        if ((!message.equals(""))
                || (!topic.equals(""))) {
            // 最后的遗嘱
            // MQTT本身就是为信号不稳定的网络设计的，
            // 客户端断开之前会先告诉服务器，
            // 服务器备份客户的信息，
            // 如果客户端异常掉线， 服务器就调用此客户的Will来发布信息
            try {
                connectOptions.setWill(topic, message.getBytes(), qos.intValue(), retained.booleanValue());
            } catch (Exception e) {
                LogUtils.info("Exception Occured", e);
                // A will setup failure goes through the normal failure path, which schedules a
                // retry in 3 s. The return skips connect for now.
                connectListener.onFailure(null, e);
                return;
            }
        }
        connect();
    }

    /**
     * 接收到到达消息
     */
    public void publishArrival(String message) {
        Integer qos = 1;
        Boolean retained = false;
        try {
            // Sent with QoS 1 and no retain for every incoming message, before that message is
            // dispatched.
            mqttClient.publish(messageArrivedTopic, message.getBytes(), qos, retained);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Account account = null;
                if (action.equals("location_in_background")) {
                    AMapLocation location = intent.getParcelableExtra("src");
                    // An error code of 0 means a successful fix. Only those enter the RxBus
                    // location pipeline.
                    if (location != null && location.getErrorCode() == 0) {
                        RxBus.getInstance().send(location);
                    }
                } else if (action.equals("ACTION_LOGIN") || action.equals("ACTION_USER_CHANGE")) {
                    /**
                     * 通知服务端登陆. 多次登陆无需在意.
                     */
                    account = (Account) intent.getSerializableExtra("KEY_CONTENT");
                    LogUtils.debug("登录后Mqtt");
                    // A login broadcast arriving before any client exists is dropped. onSuccess
                    // later subscribes from the saved account instead.
                    if (getClient() == null) {
                        LogUtils.debug("mqttAndroidClient为空，终止");
                        return;
                    }
                    getClient().subscribe(labWildcardTopic, 1);
                    getClient().subscribe(sampleDeliveryAddTopic, 1);
                    getClient().subscribe(sampleDeliveryReceiveTopic, 1);
                    if (account != null && !TextUtils.isEmpty(account.getUserId())) {
                        LogUtils.debug("登录后Mqtt：" + account.getUserId());
                        // With user id 42 this gives "/msg/userid/42/#", the form messageArrived
                        // later strips.
                        userTopic = String.format(userTopicFormat + "#", account.getUserId());
                        getClient().subscribe(userTopic, 1);
                    }
                } else if (action.equals("ACTION_INVALID") || action.equals("ACTION_LOGOUT")) {
                    /**
                     * 通知服务端登出/失效，取消订阅
                     */
                    LogUtils.debug("退出登录后Mqtt");
                    if (getClient() == null) {
                        LogUtils.debug("mqttAndroidClient为空，终止");
                        return;
                    }
                    // willTopic is left subscribed; only the login-dependent topics are removed.
                    getClient().unsubscribe(labWildcardTopic);
                    getClient().unsubscribe(sampleDeliveryAddTopic);
                    getClient().unsubscribe(sampleDeliveryReceiveTopic);
                    if (!TextUtils.isEmpty(userTopic)) {
                        getClient().unsubscribe(userTopic);
                    }
                    // Cleared so that a later onSuccess does not resubscribe the previous user's
                    // topic.
                    userTopic = null;
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * MQTT客户端连接
     */
    private IMqttActionListener connectListener = new IMqttActionListener() {
        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            exception.printStackTrace();
            LogUtils.info("连接失败 ");
            // A Handler made with new Handler() posts to the looper of the calling thread. After 3
            // s, reconnect calls connect again, which rechecks the network.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reconnect(MyMqttService.this);
                }
            }, 3000);
        }

        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            // The saved account decides the subscriptions, because a clean session left none on
            // the broker.
            Account account = Account.loadDefault(getApplicationContext());
            LogUtils.info("连接成功: isLogin = " + Account.isLogin(account));
            try {
                getClient().subscribe(willTopic, 1);
                if (Account.isLogin(account)) {
                    getClient().subscribe(labWildcardTopic, 1);
                    getClient().subscribe(sampleDeliveryAddTopic, 1);
                    getClient().subscribe(sampleDeliveryReceiveTopic, 1);
                }
                // A userTopic kept from an earlier login is reused. Otherwise one is built from
                // the saved account when logged in.
                if (!TextUtils.isEmpty(userTopic)) {
                    getClient().subscribe(userTopic, 1);
                } else if (Account.isLogin(account)) {
                    userTopic = String.format(userTopicFormat + "#", account.getUserId());
                    getClient().subscribe(userTopic, 1);
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 异步回调 监听MQTT连接
     */
    private MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            LogUtils.info("连接断开 ");
            // The retry is immediate. connect skips when already connected, and with no network
            // isNetworkAvailable schedules a retry every 3 s.
            reconnect(MyMqttService.this);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            LogUtils.info("收到消息： " + new String(message.getPayload()));
            publishArrival("message arrived");
            // The two sample delivery topics pass through unchanged; other routes strip a prefix
            // first. A topic matching no branch gets only the arrival acknowledgement.
            if (sampleDeliveryAddTopic.equals(topic)) {
                dispatch(MyMqttService.this, message, topic);
            } else if (sampleDeliveryReceiveTopic.equals(topic)) {
                dispatch(MyMqttService.this, message, topic);
            } else if (topic.startsWith(labPrefix)) {
                String subtopic = topic.substring(labPrefix.length());
                dispatch(MyMqttService.this, message, subtopic);
            } else if (!TextUtils.isEmpty(userTopic) && topic.startsWith(userTopic.substring(0, userTopic.indexOf("#") - 1))) {
                String subtopic = topic.substring(userTopic.substring(0, userTopic.indexOf("#") - 1).length());
                dispatch(MyMqttService.this, message, subtopic);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {

        }
    };

    /**
     * 发布 5s内累计的定位数据
     *
     * @param details
     * @throws Exception
     */
    private static void publishTrackDetail(String details) throws Exception {
        LogUtils.debug("5秒内累计到：" + details);
        Integer qos = 1;
        Boolean retained = false;
        try {
            // Publishes one batched JSON array with QoS 1 and no retain.
            mqttClient.publish(trackDetailAddTopic, details.getBytes(), qos, retained);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布 用户消息
     *
     * @param clientId
     */
    public static void publishUserMessage(String clientId) {
        Integer qos = 1;
        Boolean retained = false;
        try {
            // Sends the raw client id bytes, not the JSON will format. The service subscribes to
            // willTopic, but no messageArrived branch matches it, so only the arrival
            // acknowledgement follows.
            mqttClient.publish(willTopic, clientId.getBytes(), qos, retained);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布消息
     *
     * @param topic
     * @param data
     */
    public static void publish(String topic, String data) {
        // QoS 2 (exactly once), unlike the QoS 1 used by the other publish paths.
        Integer qos = 2;
        Boolean retained = false;
        try {
            mqttClient.publish(topic, data.getBytes(), qos, retained);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }


    /**
     * 按主题查找消息类型并广播消息
     *
     * @param message
     * @param topic
     */
    private void dispatchMessage(MqttMessage message, String topic) {
        MqttEnum mqttEnum = null;
        // Linear search over the MqttEnum values in which the first topic match wins. With no
        // match the message is dropped without a broadcast.
        for (MqttEnum value : MqttEnum.getMAP().values()) {
            if (value.getTopic().equals(topic)) {
                mqttEnum = value;
                break;
            }
        }
        if (mqttEnum != null) {
            LogUtils.debug("MqttMsgReceiver 发送消息");
            MqttEvent mqttEvent = new MqttEvent(mqttEnum, new String(message.getPayload()));
            Intent i = new Intent(serviceName);
            // setPackage limits delivery to this app. The "KEY_CONTENT" key matches what
            // MqttMsgReceiver reads.
            i.setPackage(getPackageName());
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_CONTENT", mqttEvent);
            i.putExtras(bundle);
            this.sendBroadcast(i);
            if (gisTransferTopic.equals(topic)) {
                String content = mqttEvent.dto.content;
                if (!TextUtils.isEmpty(content)) {
                    // The escape is needed because split takes a regex and a bare "|" is
                    // alternation. Each "|"-separated entry holds one comma-separated coordinate
                    // pair.
                    String[] arr = content.split("\\|");
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int k = 0; k < arr.length; k++) {
                        String s = arr[k];
                        String[] split = s.split(",");
                        // The second field goes in as the first argument and the first field as
                        // the second. The converted point is written back as "longitude,latitude".
                        LatLng latLng = CoordinateUtils.parseLatLng(split[1], split[0]);
                        latLng = CoordinateUtils.toAmapLatLng(getApplicationContext(), latLng.latitude, latLng.longitude);
                        stringBuilder.append(latLng.longitude + "," + latLng.latitude);
                        // The separator goes only between entries, so two input points give
                        // "x1,y1|x2,y2" with no trailing "|".
                        if (k != arr.length - 1) {
                            stringBuilder.append("|");
                        }
                    }
                    // Fully qualified because the Paho MqttMessage import takes the simple name in
                    // this file.
                    com.synotia.suishenxing.beans.mqtt.MqttMessage msg = new com.synotia.suishenxing.beans.mqtt.MqttMessage();
                    // The reply copies the incoming DTO, is re-initialised as
                    // FEEDBACK_GIS_TRANSFER, and carries the converted points in remark and the
                    // current time. It goes out with QoS 2.
                    BeanUtil.copyProperties(mqttEvent.dto, msg);
                    msg.init(MqttEnum.FEEDBACK_GIS_TRANSFER);
                    msg.remark = stringBuilder.toString();
                    msg.time = DateUtils.getCurrentTime();
                    MyMqttService.publish(feedbackGisTransferTopic, new Gson().toJson(msg));
                }
            }
        }

    }

    /**
     * 检测网络连接可用性
     *
     * @return boolean 是否可用
     */
    private boolean isNetworkAvailable() {

        // Returns true only for an active network reported as available. A false result also
        // schedules a reconnect in 3 s, so connect keeps polling until a network appears.
        Context context = this.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络连接管理的对象
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (null != info && info.isAvailable()) {
            // 判断当前网络是否已经连接
            LogUtils.info("当前网络名称：" + info.getTypeName());
            return true;
        }
        LogUtils.info("没有可用网络");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reconnect(MyMqttService.this);
            }
        }, 3000);

        return false;
    }


    /**
     * 连接 mqtt 客户端
     */
    private void connect() {
        // An MqttException thrown here is only printed and schedules no retry. Retries come from
        // the connect listener, the lost-connection callback or the network check.
        if (!mqttClient.isConnected()) {
            if (isNetworkAvailable()) {
                try {
                    mqttClient.connect(connectOptions, null, connectListener);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 重新连接MQTT客户端
     *
     * @param myMqttService
     */
    static void reconnect(MyMqttService myMqttService) {
        // Static entry point so the anonymous listeners and Runnables can reach connect on the
        // given instance.
        myMqttService.connect();
    }

    /**
     * @param message
     * @param topic
     */
    static void dispatch(MyMqttService myMqttService, MqttMessage message, String topic) {
        myMqttService.dispatchMessage(message, topic);
    }

    /**
     * 填入用户id
     *
     * @param detail
     * @throws Exception
     */
    private void fillUserId(LocationDetail detail) throws Exception {
        // The account is read for every fix. Logged-out fixes keep no user id, and the stored id
        // must parse as a long.
        Account account = Account.loadDefault(this.getApplicationContext());
        if (Account.isLogin(account)) {
            detail.setUserId(Long.parseLong(account.getUserId()));
        }
    }

    /**
     * Null until the first setupClient, which is why the action receiver checks for null before
     * subscribing.
     */
    static MqttAndroidClient getClient() {
        return mqttClient;
    }
}
