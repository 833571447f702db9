/*
 * Boots the app's process-wide services and hands out the shared ObjectBox database through static
 * accessors. Android calls attachBaseContext first, which opens the "data" preferences and saves
 * the launch time. It then calls onCreate, which publishes the static instance, builds the store,
 * repairs and seeds tables, and starts push, activity tracking and the HTTP, download and chat
 * stacks only once the stored privacy flag is true. Every static box accessor reaches the store
 * through the instance field, so none may run before onCreate has built it. Lifecycle callbacks
 * keep foreground and main-screen flags plus a pending intent on the instance, and the
 * AppInForegroundHandler methods at the end expose that same state.
 */
package com.synotia.suishenxing.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.hutool.core.util.ZipUtil;
import cn.rongcloud.im.common.ErrorCode;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.ui.activity.NewFriendListActivity;
import cn.rongcloud.im.ui.interfaces.AppInForegroundHandler;
import cn.rongcloud.im.utils.SearchUtils;

import com.app.utils.AssetUtils;
import com.app.utils.DeviceUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.TokenInterceptor;
import com.welbefen.lib.rx.interfaces.ApiServiceConfig;
import com.amap.location.LocationService;
import com.amap.location.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.umeng.helper.UmengHelper;
import com.getkeepsafe.relinker.ReLinker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.MapLayerSetting;
import com.synotia.suishenxing.beans.MemberInfo;
import com.synotia.suishenxing.beans.MyObjectBox;
import com.synotia.suishenxing.beans.PlatformStationDeviceVo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.beans.geo.RegionBean;
import com.synotia.suishenxing.beans.geo.RegionList;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.HoleLayerAge;
import com.synotia.suishenxing.beans.layer.HoleLayerCause;
import com.synotia.suishenxing.beans.layer.HoleLayerSoil;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo;
import com.synotia.suishenxing.beans.layer.HoleWorkLoadInfo;
import com.synotia.suishenxing.beans.layer.LayerStandard;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.beans.layer.ProjectSamplePrefixSettingDto;
import com.synotia.suishenxing.beans.layer.experiment.SampleDiameter;
import com.synotia.suishenxing.beans.layer.experiment.SampleDiameter_;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt_;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer_;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt_;
import com.synotia.suishenxing.beans.layer.experiment.SampleWater;
import com.synotia.suishenxing.beans.layer.experiment.SampleWater_;
import com.synotia.suishenxing.beans.mqtt.MqttMessage;
import com.synotia.suishenxing.beans.track.LocationDetail;
import com.synotia.suishenxing.conf.Constants;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.receiver.MqttMsgReceiver;
import com.synotia.suishenxing.services.MyMqttService;
import com.kw.tbs.TBSApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.socialize.Config;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;
import io.rong.imkit.GlideKitImageEngine;
import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.push.PushEventListener;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import zlc.season.rxdownload3.core.DownloadConfig;
import zlc.season.rxdownload3.extension.ApkInstallExtension;

public class MyApplication extends TBSApplication implements AppInForegroundHandler {
    /**
     * Lazily filled caches, one per entity type, each set on the first call of its accessor and
     * then kept for the life of the process.
     */
    private static Box<ProjectInfo> projectInfoBox;
    private static Box<HoleDetailInfo> holeDetailInfoBox;
    private static Box<HoleLayerAge> holeLayerAgeBox;
    private static Box<HoleLayerCause> holeLayerCauseBox;
    private static Box<HoleLayerSoil> holeLayerSoilBox;
    private static Box<HolePhotoInfo> holePhotoInfoBox;
    private static Box<CacheBox> cacheBoxBox;
    private static Box<SampleSpt> sampleSptBox;
    private static Box<SampleDpt> sampleDptBox;
    private static Box<SampleLayer> sampleLayerBox;
    private static Box<LayerStandard> layerStandardBox;
    private static Box<ProjectLayerStandard> projectLayerStandardBox;
    private static Box<LayerStandardDetail> layerStandardDetailBox;
    private static Box<SampleDiameter> sampleDiameterBox;
    private static Box<SampleWater> sampleWaterBox;
    private static Box<PlatformStationDeviceVo> platformStationDeviceBox;
    private static Box<HoleWorkLoadInfo> holeWorkLoadInfoBox;
    private static Box<LocationDetail> locationDetailBox;
    private static Box<TaskInfo> taskInfoBox;
    private static Box<DictionaryMapping> dictionaryMappingBox;
    private static Box<ProjectSamplePrefixSettingDto> projectSamplePrefixSettingBox;
    private static Box<MemberInfo> memberInfoBox;
    private static Box<RegionBean> regionBeanBox;
    private static Box<MapLayerSetting> mapLayerSettingBox;
    private static Box<HoleLayerInfo> holeLayerInfoBox;
    private static Box<MqttMessage> mqttMessageBox;
    /**
     * Set at the start of onCreate; every static accessor and helper dereferences it, so calling
     * them before that throws NullPointerException.
     */
    public static MyApplication instance;


    /**
     * Built once by initDatabase and null until then; boxStore() returns it as it is, null
     * included.
     */
    private BoxStore boxStore;
    /**
     * Opened in attachBaseContext, so onCreate and initApiService read it without a null check;
     * loadAuthorization reopens it only if it is still null.
     */
    private SharedPreferences prefs;
    private MqttMsgReceiver mqttMsgReceiver;
    /**
     * In-memory copy of the login token; a null or empty value makes loadAuthorization reread it
     * from preferences.
     */
    private String authorization;
    /**
     * Intent to launch when the app comes back to the front; set through
     * setOnAppForegroundStartIntent or writeLastForegroundIntent, and cleared once it has been
     * launched.
     */
    private Intent lastForegroundIntent;
    /**
     * True from any activity's resume until the pause of the activity last recorded as foreground.
     */
    private boolean inForeground;
    /**
     * True while a MainActivity created fresh, not restored from saved state, is alive; cleared
     * when any MainActivity is destroyed.
     */
    private boolean mainActivityCreated;
    /**
     * Simple class name of the last resumed activity, compared in onActivityPaused.
     */
    private String foregroundActivityName;

    /**
     * Same lazy pattern as every box accessor here: the first call asks the store for the box and
     * caches it in the static field, and later calls return the cached one. There is no lock, so
     * two threads racing on the first call may each call boxFor, and the last assignment wins.
     */
    public static Box<LayerStandardDetail> layerStandardDetailBox() {
        if (layerStandardDetailBox == null) {
            layerStandardDetailBox = instance.boxStore.boxFor(LayerStandardDetail.class);
        }
        return layerStandardDetailBox;
    }


    public static Box<LocationDetail> locationDetailBox() {
        if (locationDetailBox == null) {
            locationDetailBox = instance.boxStore.boxFor(LocationDetail.class);
        }
        return locationDetailBox;
    }

    public static Box<MapLayerSetting> mapLayerSettingBox() {
        if (mapLayerSettingBox == null) {
            mapLayerSettingBox = instance.boxStore.boxFor(MapLayerSetting.class);
        }
        return mapLayerSettingBox;
    }

    public static Box<MqttMessage> mqttMessageBox() {
        if (mqttMessageBox == null) {
            mqttMessageBox = instance.boxStore.boxFor(MqttMessage.class);
        }
        return mqttMessageBox;
    }

    public static Box<ProjectSamplePrefixSettingDto> projectSamplePrefixSettingBox() {
        if (projectSamplePrefixSettingBox == null) {
            projectSamplePrefixSettingBox = instance.boxStore.boxFor(ProjectSamplePrefixSettingDto.class);
        }
        return projectSamplePrefixSettingBox;
    }

    public static Box<ProjectInfo> projectInfoBox() {
        if (projectInfoBox == null) {
            projectInfoBox = instance.boxStore.boxFor(ProjectInfo.class);
        }
        return projectInfoBox;
    }

    public static Box<ProjectLayerStandard> projectLayerStandardBox() {
        if (projectLayerStandardBox == null) {
            projectLayerStandardBox = instance.boxStore.boxFor(ProjectLayerStandard.class);
        }
        return projectLayerStandardBox;
    }

    public static Box<MemberInfo> memberInfoBox() {
        if (memberInfoBox == null) {
            memberInfoBox = instance.boxStore.boxFor(MemberInfo.class);
        }
        return memberInfoBox;
    }

    public static Box<RegionBean> regionBeanBox() {
        if (regionBeanBox == null) {
            regionBeanBox = instance.boxStore.boxFor(RegionBean.class);
        }
        return regionBeanBox;
    }

    public static Box<SampleDiameter> sampleDiameterBox() {
        if (sampleDiameterBox == null) {
            sampleDiameterBox = instance.boxStore.boxFor(SampleDiameter.class);
        }
        return sampleDiameterBox;
    }

    public static Box<SampleDpt> sampleDptBox() {
        if (sampleDptBox == null) {
            sampleDptBox = instance.boxStore.boxFor(SampleDpt.class);
        }
        return sampleDptBox;
    }

    public static Box<SampleLayer> sampleLayerBox() {
        if (sampleLayerBox == null) {
            sampleLayerBox = instance.boxStore.boxFor(SampleLayer.class);
        }
        return sampleLayerBox;
    }

    public static Box<SampleSpt> sampleSptBox() {
        if (sampleSptBox == null) {
            sampleSptBox = instance.boxStore.boxFor(SampleSpt.class);
        }
        return sampleSptBox;
    }

    public static Box<SampleWater> sampleWaterBox() {
        if (sampleWaterBox == null) {
            sampleWaterBox = instance.boxStore.boxFor(SampleWater.class);
        }
        return sampleWaterBox;
    }

    public static Box<PlatformStationDeviceVo> platformStationDeviceBox() {
        if (platformStationDeviceBox == null) {
            platformStationDeviceBox = instance.boxStore.boxFor(PlatformStationDeviceVo.class);
        }
        return platformStationDeviceBox;
    }

    /**
     * Called from resetDoingTasks inside initDatabase, which works only because boxStore is
     * assigned before that call.
     */
    public static Box<TaskInfo> taskInfoBox() {
        if (taskInfoBox == null) {
            taskInfoBox = instance.boxStore.boxFor(TaskInfo.class);
        }
        return taskInfoBox;
    }

    /**
     * Returns the cached token when it is non-empty; otherwise loads the saved account under
     * "ACCOUNT_INFO" and caches its token only if Account.isLogin accepts it. With no logged-in
     * account stored it returns whatever was cached, null or empty, and rereads preferences on the
     * next call. Because clearAuthorization only nulls the field, a token still saved in
     * preferences comes back on the next call.
     */
    private String loadAuthorization() {
        if (TextUtils.isEmpty(authorization)) {
            if (prefs == null) {
                prefs = getSharedPreferences("data", MODE_PRIVATE);
            }
            Account account = Account.load(prefs, "ACCOUNT_INFO");
            if (Account.isLogin(account)) {
                authorization = account.getAuthorization();
                return authorization;
            }
        }
        return authorization;
    }

    public static Box<HoleWorkLoadInfo> holeWorkLoadInfoBox() {
        if (holeWorkLoadInfoBox == null) {
            holeWorkLoadInfoBox = instance.boxStore.boxFor(HoleWorkLoadInfo.class);
        }
        return holeWorkLoadInfoBox;
    }


    /**
     * Runs once per process; a second call returns at once because boxStore is already set. The
     * accessors used below need boxStore assigned first, so the build must stay at the top.
     */
    private void initDatabase() {
        if (boxStore != null) {
            return;
        }
        boxStore = MyObjectBox
                .builder()
                .androidContext(MyApplication.this)

                .androidReLinker(ReLinker.log(new ReLinker.Logger() {
                    @Override
                    public void log(String message) {
                        LogUtils.debug(message);
                    }
                }))

                .build();

        // 旧版本中存在错误序列化的记录时，清空对应的表
        if (DeviceUtils.getVersionCode(getApplicationContext()) == 47) {
            if (MyApplication.sampleSptBox().query().contains(SampleSpt_.errorResult, "\"data\":{\"",
                    QueryBuilder.StringOrder.CASE_SENSITIVE).build().count() > 0) {
                MyApplication.sampleSptBox().removeAll();
            }
            if (MyApplication.sampleDptBox().query().contains(SampleDpt_.errorResult, "\"data\":{\"",
                    QueryBuilder.StringOrder.CASE_SENSITIVE).build().count() > 0) {
                MyApplication.sampleDptBox().removeAll();
            }
            if (MyApplication.sampleLayerBox().query().contains(SampleLayer_.errorResultProperty, "\"data\":{\"",
                    QueryBuilder.StringOrder.CASE_SENSITIVE).build().count() > 0) {
                MyApplication.sampleLayerBox().removeAll();
            }
            if (MyApplication.sampleWaterBox().query().contains(SampleWater_.errorResult, "\"data\":{\"",
                    QueryBuilder.StringOrder.CASE_SENSITIVE).build().count() > 0) {
                MyApplication.sampleWaterBox().removeAll();
            }
            if (MyApplication.sampleDiameterBox().query().contains(SampleDiameter_.ERROR_RESULT, "\"data\":{\"",
                    QueryBuilder.StringOrder.CASE_SENSITIVE).build().count() > 0) {
                MyApplication.sampleDiameterBox().removeAll();
            }
        }

        // 检查是否存在状态为TaskState.DOING的，设置为TaskState.WAITING
        resetDoingTasks();

        // Seeds the region table from the bundled archive. Any exception from the copy, unzip or
        // parse is printed and swallowed, so startup continues with whatever the table holds, and
        // the import is tried again on the next launch while the table is still empty.
        try {
            // 重置导入region.jz
            if (DeviceUtils.getVersionCode(getApplicationContext()) == 130) {
                // While the installed version code is 130, this clears the table on every start,
                // so the count below is zero and the import runs again at each launch.
                regionBeanBox().removeAll();
            }
            // Only an empty table triggers the import; a partly filled one is left as it is.
            if (regionBeanBox().count() == 0) {
                String dbPath = FileUtils2.getCacheDirPath(getApplicationContext()) + "/databases";
                File databases = new java.io.File(dbPath);
                if (!databases.exists()) {
                    databases.mkdirs();
                }
                File region = new java.io.File(databases, "region.jz");
                // The asset is copied only when no region.jz exists yet; an existing file is
                // unzipped as found.
                if (!region.exists()) {
                    region.createNewFile();
                    FileUtils.copy(AssetUtils.openAsset(getApplicationContext(), "region.jz"), region);
                }
                // Hutool's unzip returns the directory holding the extracted entries; a null
                // result skips the import without logging.
                File dir = ZipUtil.unzip(region);
                if (dir != null) {
                    File[] files = dir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return pathname.getName().endsWith(".json");
                        }
                    });
                    // Exactly one .json entry is accepted; zero or several are logged and the
                    // extracted directory is removed without touching the table.
                    if (files == null || files.length == 0) {
                        LogUtils.error("不存在json文件，打开失败");
                        FileUtils.delete(dir);
                    } else if (files.length > 1) {
                        LogUtils.error("存在多个json文件，打开失败");
                        FileUtils.delete(dir);
                    } else {
                        LogUtils.error("正在读取文件:" + files[0].getAbsolutePath());
                        FileReader reader = new FileReader(files[0]);
                        try {
                        // ready() is false for an empty file, which is logged and leaves the table
                        // empty for the next launch to retry.
                        if (reader.ready()) {
                            JsonReader jsonReader = new JsonReader(reader);
                            Gson gson = new Gson();
                            RegionList regionList = gson.fromJson(jsonReader, new TypeToken<RegionList>() {

                            }.getType());
                            regionBeanBox().put(regionList.RECORDS);
                            reader.close();
                            // On success the whole databases folder, region.jz included, is
                            // deleted, so the next import has to copy the asset again.
                            FileUtils.delete(databases);
                        } else {
                            LogUtils.error("读取失败");
                        }
                        } finally {
                            reader.close();
                        }
                        // Removes the extracted directory after both the successful read and the
                        // unreadable-file path.
                        FileUtils.delete(dir);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the chat stack: error-code text, the image loader, the chat manager with a push
     * listener, circular avatars through Glide, high-quality voice messages and search. It is
     * called only from initApiService, after the API layer is configured.
     */
    private void initRongCloud() {
        ErrorCode.init(this);

        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(config);

        // preNotificationMessageArrived records the arrival and returns false, so the push library
        // goes on with its own handling of the notification.
        IMManager.getInstance().init(this, new PushEventListener() {
            @Override
            public boolean preNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
                LogUtils.debug("preNotificationMessageArrived");
                RongPushClient.recordPushArriveEvent(context, pushType, pushNotificationMessage);
                return false;
            }

            @Override
            public void afterNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
                LogUtils.debug("afterNotificationMessageArrived");
            }

            @Override
            public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
                LogUtils.debug("onNotificationMessageClicked::pushData:" + pushNotificationMessage.getPushData());
                // Clicks on pushes from the admin source do nothing here and return false. For the
                // rest, a target id of "10000" opens the new-friends list above MainActivity and
                // returns true. Any other id restarts the app at SplashActivity in a new task and
                // returns false.
                if (!pushNotificationMessage.getSourceType().equals(PushNotificationMessage.PushSourceType.FROM_ADMIN)) {
                    String token = pushNotificationMessage.getTargetId();
                    if (token != null && token.equals("10000")) {
                        Intent newFriendsIntent = new Intent(context, NewFriendListActivity.class);
                        newFriendsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Intent mainIntent = new Intent(context, MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // startActivities builds a back stack from the array, and the last intent
                        // ends up on top. The user sees NewFriendListActivity with MainActivity
                        // underneath.
                        context.startActivities(new Intent[]{mainIntent, newFriendsIntent});
                        return true;
                    }

                    Intent intent = new Intent(context, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return false;
            }

            @Override
            public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {}
        });


        // Replaces the chat UI's image loading so that every portrait is cropped to a circle. A
        // default picture chosen by conversation type is shown both while loading and on error.
        RongConfigCenter.featureConfig().setKitImageEngine(new GlideKitImageEngine() {
            @Override
            public void loadConversationListPortrait(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, Conversation conversation) {
                int defaultImage;
                // 对不同会话类型设置不同的默认图
                switch (conversation.getConversationType()) {
                    case GROUP:
                        defaultImage = com.synotia.suishenxing.R.drawable.rc_default_group_portrait;
                        break;
                    case CUSTOMER_SERVICE:
                        defaultImage = com.synotia.suishenxing.R.drawable.rc_cs_default_portrait;
                        break;
                    case CHATROOM:
                        defaultImage = com.synotia.suishenxing.R.drawable.rc_default_chatroom_portrait;
                        break;
                    // Private chats and any type not listed above get the plain default portrait.
                    default:
                        defaultImage = com.synotia.suishenxing.R.drawable.rc_default_portrait;
                        break;
                }
                RequestBuilder<Drawable> request = Glide.with(imageView)
                        .load(url)
                        .placeholder(defaultImage)
                        .error(defaultImage);


                request.apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(imageView);
            }

            @Override
            public void loadConversationPortrait(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, Message message) {
                int defaultImage;
                // 对不同会话类型设置不同的默认图
                switch (message.getConversationType()) {
                    case CUSTOMER_SERVICE:
                        // The send branch has no break of its own, so a customer-service message
                        // the user sent falls through to default. For example, RECEIVE gives
                        // rc_cs_default_portrait and SEND gives rc_default_portrait.
                        if (Message.MessageDirection.RECEIVE == message.getMessageDirection()) {
                            defaultImage = com.synotia.suishenxing.R.drawable.rc_cs_default_portrait;
                            break;
                        }
                    default:
                        defaultImage = com.synotia.suishenxing.R.drawable.rc_default_portrait;
                        break;
                }
                RequestBuilder<Drawable> request = Glide.with(imageView)

                        .load(url).placeholder(defaultImage)
                        .error(defaultImage);

                request.apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(imageView);
            }
        });
        RongIM.getInstance().setVoiceMessageType(IMCenter.VoiceMessageType.HighQuality);
        SearchUtils.init(this);
    }

    /**
     * Configures the download library for the process: tasks start automatically, at most 10
     * missions run at once, and the range limit is 5. Downloads use clients from
     * createOkHttpClient, and both extensions are added to every download.
     */
    private void initRxDownload() {

        DownloadConfig.Builder builder;
        builder = DownloadConfig.Builder.Companion.create(this)
                .setOkHttpClientFactory(this::createOkHttpClient)
                .enableDebug(false)
                .enableAutoStart(true)
                .setMaxMission(10)
                .setMaxRange(5)
                .addExtension(ApkInstallExtension.class)
                .addExtension(zlc.season.rxdownload3.extension.a_2.class);
        // The library's settings live in this singleton, so this must run before any download is
        // started.
        DownloadConfig.INSTANCE.init(builder);
    }

    /**
     * Builds a new client on each call from the API factory's builder, so downloads get the same
     * client setup as API requests.
     */
    private OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder =
                ApiServiceFactory
                        .getOkHttpClientBuilder(this);
        return builder.build();
    }


    /**
     * 检查是否存在状态为TaskState.DOING的，设置为TaskState.WAITING
     */
    public static void resetDoingTasks() {
        // Finds each task whose state string equals the DOING value exactly, case-sensitive, marks
        // it WAITING, and writes the whole list back in one put. The order by taskTime does not
        // change the outcome because all matches are saved together, and an empty list changes
        // nothing. Since initDatabase calls this at each start, no task stays in DOING across a
        // restart.
        Box<TaskInfo> openCursor = taskInfoBox();
        List<TaskInfo> infos = openCursor.query()
                .equal(TaskInfo_.state, TaskInfo.TaskState.DOING.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(TaskInfo_.taskTime)
                .build()
                .find();
        for (int i = 0; i < infos.size(); i++) {
            TaskInfo taskInfo = infos.get(i);
            taskInfo.setState(TaskInfo.TaskState.WAITING);
        }
        openCursor.put(infos);
    }

    /**
     * Pre-initialises the Umeng helper with the key, channel and message secret from manifest
     * metadata. onCreate runs this before the privacy check, and the full init happens later in
     * initPushAndLifecycle.
     */
    private void initUmeng(Context context) {
        String umeng_appkey = DeviceUtils.getMetaDataString(context, "UMENG_APPKEY");
        String umeng_channel = DeviceUtils.getMetaDataString(context, "UMENG_CHANNEL");
        String umeng_message_secret = DeviceUtils.getMetaDataString(context, "UMENG_MESSAGE_SECRET");
        UmengHelper.preInit(getApplicationContext(), umeng_appkey, umeng_channel, umeng_message_secret);
    }

    /**
     * Both setters do nothing before onCreate has set instance. A value set here replaces the
     * token sent by the request interceptor until it is cleared.
     */
    public static void setAuthorization(String authorization) {
        if (instance != null)
            instance.authorization = authorization;
    }

    public static void clearAuthorization() {
        if (instance != null)
            instance.authorization = null;
    }

    public static Box<CacheBox> cacheBoxBox() {
        if (cacheBoxBox == null) {
            cacheBoxBox = instance.boxStore.boxFor(CacheBox.class);
        }
        return cacheBoxBox;
    }

    public static Box<DictionaryMapping> dictionaryMappingBox() {
        if (dictionaryMappingBox == null) {
            dictionaryMappingBox = instance.boxStore.boxFor(DictionaryMapping.class);
        }
        return dictionaryMappingBox;
    }

    public static Box<HoleDetailInfo> holeDetailInfoBox() {
        if (holeDetailInfoBox == null) {
            holeDetailInfoBox = instance.boxStore.boxFor(HoleDetailInfo.class);
        }
        return holeDetailInfoBox;
    }


    public static Box<HoleLayerAge> holeLayerAgeBox() {
        if (holeLayerAgeBox == null) {
            holeLayerAgeBox = instance.boxStore.boxFor(HoleLayerAge.class);
        }
        return holeLayerAgeBox;
    }

    public static Box<HoleLayerCause> holeLayerCauseBox() {
        if (holeLayerCauseBox == null) {
            holeLayerCauseBox = instance.boxStore.boxFor(HoleLayerCause.class);
        }
        return holeLayerCauseBox;
    }

    public static Box<HoleLayerInfo> holeLayerInfoBox() {
        if (holeLayerInfoBox == null) {
            holeLayerInfoBox = instance.boxStore.boxFor(HoleLayerInfo.class);
        }
        return holeLayerInfoBox;
    }

    public static Box<HoleLayerSoil> holeLayerSoilBox() {
        if (holeLayerSoilBox == null) {
            holeLayerSoilBox = instance.boxStore.boxFor(HoleLayerSoil.class);
        }
        return holeLayerSoilBox;
    }

    public static Box<HolePhotoInfo> holePhotoInfoBox() {
        if (holePhotoInfoBox == null) {
            holePhotoInfoBox = instance.boxStore.boxFor(HolePhotoInfo.class);
        }
        return holePhotoInfoBox;
    }

    public static Box<LayerStandard> layerStandardBox() {
        if (layerStandardBox == null) {
            layerStandardBox = instance.boxStore.boxFor(LayerStandard.class);
        }
        return layerStandardBox;
    }

    /**
     * Wires the network layer and what depends on it, in this order: initTbs, the API factory
     * config, the base-URL proxy, downloads, error codes, chat, and finally the receiver for the
     * MQTT service broadcast. onCreate calls it only in the main process and only after privacy
     * consent. It reads prefs, so attachBaseContext must have run first.
     */
    public void initApiService() {
        // 初始化api服务
        initTbs();
        ApiServiceFactory.init(this, new ApiServiceConfig() {
            @Override
            public boolean isMockEnable() {
                return true;
            }

            @Override
            public HostnameVerifier getHostnameVerifier() {
                // A host passes only if it equals the single fixed API host and the platform's
                // default verifier also accepts the session; every other host name is rejected.
                return (host, sslSession) -> isTrustedHost(host, sslSession);
            }

            @Override
            public String getMockPath() {
                return "mock.json";
            }

            @Override
            public javax.net.ssl.SSLSocketFactory getSSLSocketFactory() {
                return ApiServiceFactory.createSSLSocketFactory();
            }

            @Override
            public X509TrustManager getTrustManager() {
                return null;
            }

            @Override
            public TokenInterceptor getTokenInterceptor() {
                return new TokenInterceptor() {
                    /**
                     * 用户登录后返回的token。
                     */
                    @Override
                    public String getToken() {
                        // Read on each request through loadAuthorization, so a login saved to
                        // preferences takes effect without a restart.
                        return readAuthorization(MyApplication.this);
                    }

                    @Override
                    public boolean needSetToken(Request request) {
                        // Requests whose URL ends in "app/login" or "auth/captcha" go without the
                        // token. A URL such as ".../app/login?x=1" does not end with "app/login",
                        // so it still gets one.
                        return !request.url().toString().endsWith("app/login") &&
                                !request.url().toString().endsWith("auth/captcha");
                    }

                    /**
                     * token要放到那个Header中
                     */
                    @Override
                    public String getTokenHeaderName() {
                        return "Authorization";
                    }
                };
            }

            /**
             * 版本号
             */
            @Override
            public String getApiVer() {
                return "Ver1.2.5";
            }

            private boolean isTrustedHost(String target, SSLSession session) {
                boolean trusted = "geoapp.example".equals(target)
                        && HttpsURLConnection.getDefaultHostnameVerifier().verify(target, session);
                return trusted;
            }
        });

        // The base URL can be overridden by a "PROXY" string in the "data" preferences; with none
        // set, the default is passed as both base and target.
        String proxyUrl = prefs.getString("PROXY", "https://geoapp.example/");
        ApiServiceFactory
                .INSTANCE
                .proxy(this, "https://geoapp.example/", proxyUrl,
                        SuishenxingApi.class,
                        true);

        initRxDownload();
        Constants.initErrorCodes();
        initRongCloud();

        LogUtils.debug("注册MqttMsgReceiver");
        mqttMsgReceiver = new MqttMsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Listens for broadcasts whose action is MyMqttService.serviceName and hands them to
        // MqttMsgReceiver.
        intentFilter.addAction(MyMqttService.serviceName);
        registerReceiver(mqttMsgReceiver, intentFilter);
    }


    /**
     * Completes Umeng setup and installs a process-wide activity lifecycle listener that drives
     * the foreground flags. onCreate calls it in every process once privacy is accepted. A second
     * call would register a second listener, and each event would then be handled twice.
     */
    public void initPushAndLifecycle(Context context) {
        // 推送服务
        final PushAgent pushAgent = PushAgent.getInstance(this);

        String umeng_appkey = DeviceUtils.getMetaDataString(context, "UMENG_APPKEY");
        String umeng_channel = DeviceUtils.getMetaDataString(context, "UMENG_CHANNEL");
        String umeng_message_secret = DeviceUtils.getMetaDataString(context, "UMENG_MESSAGE_SECRET");
        LogUtils.debug("umeng_appkey=" + umeng_appkey + "  umeng_channel=" + umeng_channel);
        UMConfigure.setLogEnabled(false);
        UmengHelper.init(context, umeng_appkey, umeng_channel, umeng_message_secret);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // 注册一个全局的activity生命周期监听
        ((Application) context.getApplicationContext())
                .registerActivityLifecycleCallbacks(new Application
                        .ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle
                            bundle) {
                        if (pushAgent != null) {
                            pushAgent.onAppStart();
                        }

                        // FLAG_ACTIVITY_CLEAR_TASK drops the restored stack. The early return
                        // skips the MainActivity check, so a restored MainActivity never sets
                        // mainActivityCreated.
                        if (bundle != null) {
                            // 界面被系统重建时，重新从启动页进入
                            Intent intent = new Intent(activity, SplashActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            return;
                        }

                        if (activity instanceof MainActivity) {
                            writeMainActivityCreated(MyApplication.this, true);
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(
                            Activity activity) {
                        System.out.println("onActivityResumed " + activity.getClass().getName());
                        MobclickAgent.onResume(activity);
                        // The saved intent is launched only when MainActivity exists and the flag
                        // says the app was not in the foreground, and it is then cleared so it
                        // runs once. Android pauses the outgoing activity before resuming the next
                        // one, so a move between two of the app's own screens also passes through
                        // inForeground false, and a stored intent is launched at that resume too.
                        if (readMainActivityCreated(MyApplication.this) && !readInForeground(MyApplication.this)) {
                            // Handle "back to front" here
                            Intent intent = readLastForegroundIntent(MyApplication.this);
                            if (intent != null) {
                                activity.startActivity(intent);
                                writeLastForegroundIntent(MyApplication.this, null);
                            }
                        }
                        // Recorded after the check above, so the check sees the state from before
                        // this resume.
                        writeForegroundActivityName(MyApplication.this, activity.getClass().getSimpleName());
                        writeInForeground(MyApplication.this, true);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        System.out.println("onActivityPaused " + activity.getClass().getName());
                        MobclickAgent.onPause(activity);
                        // Only the activity last recorded as foreground clears the flag; pausing
                        // any other activity leaves it as it was. Names are simple class names, so
                        // two activities with the same simple name in different packages count as
                        // one.
                        if (activity.getClass().getSimpleName().equals(readForegroundActivityName(MyApplication.this))) {
                            writeInForeground(MyApplication.this, false);
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity
                                                                    activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Cleared when any MainActivity is destroyed, including a restored one
                        // that never set the flag.
                        if (activity instanceof MainActivity) {
                            writeMainActivityCreated(MyApplication.this, false);
                        }
                    }
                });
        Config.isJumptoAppStore = true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context must be attached before getSharedPreferences can be called. This method
        // runs before onCreate, so prefs is ready there, and commit() writes the launch time
        // synchronously before startup continues.
        super.attachBaseContext(base);
        if (prefs == null) {
            prefs = getSharedPreferences("data", MODE_PRIVATE);
        }
        prefs.edit().putLong("LANUCH_TIME", System.currentTimeMillis()).commit();
    }

    /**
     * 开启定位服务
     */
    public void startLocationService() {
        // Targets LocationService by component, with its class name as the action.
        Intent intent = new Intent(getApplicationContext(), LocationService.class);
        intent.setAction(LocationService.class.getName());
        getApplicationContext().startService(intent);
    }

    /**
     * 停止定位服务
     */
    public void stopLocationService() {
        // Sends the stop broadcast first, then stops the same service component that
        // startLocationService started.
        sendBroadcast(Utils.getStopLocationIntent());
        Intent intent = new Intent(getApplicationContext(), LocationService.class);
        intent.setAction(LocationService.class.getName());
        stopService(intent);
    }

    /**
     * Order matters here: instance is published before super.onCreate and initDatabase because the
     * static box accessors used during database setup reach the store through it. Umeng pre-init
     * and the database run in every process. Push and lifecycle tracking need the "privacy"
     * preference, and the API layer also needs the main process.
     */
    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        initUmeng(getApplicationContext());
        initDatabase();

        boolean privacy = prefs.getBoolean("privacy", false);
        if (privacy) {
            initPushAndLifecycle(getApplicationContext());
        }
        if (DeviceUtils.isMainProcess(getApplicationContext())) {
            if (privacy) {
                initApiService();
            }
        }
    }

    /**
     * These static read/write pairs touch the same fields as the handler methods at the end, so
     * both paths share one state; none of them are synchronized.
     */
    static boolean readInForeground(MyApplication context) {
        return context.inForeground;
    }

    static void writeInForeground(MyApplication context, boolean inForeground) {
        context.inForeground = inForeground;
    }

    static boolean readMainActivityCreated(MyApplication context) {
        return context.mainActivityCreated;
    }

    static void writeMainActivityCreated(MyApplication context, boolean mainActivityCreated) {
        context.mainActivityCreated = mainActivityCreated;
    }

    static String readForegroundActivityName(MyApplication context) {
        return context.foregroundActivityName;
    }

    static void writeForegroundActivityName(MyApplication context, String name) {
        context.foregroundActivityName = name;
    }

    static Intent readLastForegroundIntent(MyApplication context) {
        return context.lastForegroundIntent;
    }

    static void writeLastForegroundIntent(MyApplication context, Intent intent) {
        context.lastForegroundIntent = intent;
    }

    /**
     * Delegates to loadAuthorization, so the returned token may be freshly reloaded from
     * preferences.
     */
    static String readAuthorization(MyApplication context) {
        return context.loadAuthorization();
    }

    /**
     * Frees the store's resources cached for the calling thread, for a screen that is done with
     * the database.
     */
    public static void release() {
        instance.boxStore.closeThreadResources();
    }

    /**
     * Returns null if called before initDatabase has run.
     */
    public static BoxStore boxStore() {
        return instance.boxStore;
    }

    @Override
    public void onCoreInitFinished() {
    }

    @Override
    public void onViewInitFinished(boolean initialized) {
    }

    /**
     * These four methods implement AppInForegroundHandler on the fields the lifecycle callbacks
     * update. An intent stored through setOnAppForegroundStartIntent is launched at the next
     * resume that finds MainActivity created and the app not in the foreground, and it is cleared
     * afterwards.
     */
    @Override
    public Intent getLastOnAppForegroundStartIntent() {
        return lastForegroundIntent;
    }

    @Override
    public boolean isAppInForeground() {
        return inForeground;
    }

    @Override
    public boolean isMainActivityCreated() {
        return mainActivityCreated;
    }

    @Override
    public void setOnAppForegroundStartIntent(Intent intent) {
        this.lastForegroundIntent = intent;
    }
}
