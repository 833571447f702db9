/*
 * Loads map points and layer features from REST endpoints, feature URLs built by MapUrlBuilder,
 * and a SOAP service, and delivers each result to an OnModelCallBack through an Rx chain. Most
 * fetch methods follow one pattern: create a service proxy through ApiServiceFactory, unwrap the
 * server envelope with ServerResultFunc, route errors through ErrorToObservableFunction,
 * optionally post-process, then subscribe. Feature lookups fetch raw JSON text and either rename
 * its keys and parse it into a FeatureCollection, or copy non-Latin-1 properties into MapPointInfo
 * objects. Two methods run requestSoapData on the io scheduler and split its text reply into
 * fixed-width records. fetchCounts fetches page 1 of the survey list, fans out to the remaining
 * pages, then reorders and flattens them; the class keeps no fields of its own.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.DisasterPointContact;
import com.synotia.suishenxing.beans.MapPointInfo;
import com.synotia.suishenxing.beans.MapPointType;
import com.synotia.suishenxing.beans.MapType;
import com.synotia.suishenxing.beans.PagingQO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyQO;
import com.synotia.suishenxing.conf.DisasterApi;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.util.MapUrlBuilder;
import com.mapbox.geojson.FeatureCollection;

import androidx.annotation.NonNull;
import io.reactivex.functions.Function;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import app.contract.MapContract;

/**
 * Map data source behind MapContract.Model. Each fetch method builds an Rx chain and hands it to
 * subscribeTo with a CallbackSubscriber wrapping the caller's callback. The DisposableSubscriber it returns comes
 * from subscribeTo. Methods that fill a Map<String, Object> always put a MapType under "type" and
 * the points under "list". The shape of "list" differs by method, so check the producer before
 * casting.
 */
public class MapPointModel extends BaseModel implements MapContract.Model {

    /**
     * The Context goes to BaseModel and is read back through getContext() for every service proxy,
     * marker conversion and coordinate check below.
     */
    public MapPointModel(Context context) {
        super(context);
    }

    /**
     * Delivers the unwrapped listQuarryMapPoints result as it arrives, with no filtering,
     * retagging or marker conversion.
     */
    @Override
    public DisposableSubscriber fetchAllPoints(OnModelCallBack<List<MapPointInfo>> callBack) {

        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://maps.example/", SuishenxingApi.class)
                        .listQuarryMapPoints()
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<List<MapPointInfo>>()),
                new CallbackSubscriber<>(callBack));
    }

    /* 按CustomId筛选隐患点 */
    @Override
    public DisposableSubscriber fetchPointsByName(String name, OnModelCallBack<List<MapPointInfo>> callBack) {

        // The whole hidden-point list is fetched and narrowed on the client; the filter is a plain
        // map step after onErrorResumeNext, so it only runs on lists that ServerResultFunc
        // successfully unwrapped.
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://maps.example/", SuishenxingApi.class)
                        .listHiddenMapPoints()
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<List<MapPointInfo>>())
                        .map(list->filterByCustomId(name,list)),
                new CallbackSubscriber<>(callBack));
    }

    /* 根据customId过滤地灾点 */
    private static List filterByCustomId(String name,List list) throws Exception {
        // Keeps points whose map entry CustomId equals name exactly and case-sensitively, in input
        // order; e.g. name A1 over points with CustomIds A1, B2, A1 returns the first and third. A
        // point with no CustomId entry reads null and is dropped, while name itself must be
        // non-null because equals is called on it.
        List filerList=new ArrayList<MapPointInfo>();
        for(int i=0;i<list.size();i++){
            String customId=((MapPointInfo)list.get(i)).map.get("CustomId");
            if(name.equals(customId)){
                filerList.add((MapPointInfo)list.get(i));
            }
        }
        return filerList;
    }

    // 加载地下水、沉降类型的点
    @Override
    public DisposableSubscriber fetchClusterPoints(OnModelCallBack<List<MapPointInfo>> callBack) {

        // The body is the JSON object {"types": [...]} holding the two category strings; Gson
        // writes the String[] as a JSON array.
        Map<String, Object> params = new HashMap<>();
        String[] arrays = new String[]{"地下水", "沉降"};
        params.put("types", arrays);
        MediaType MEDIA_TYPE_JSON = MediaType.get("application/json; charset=utf-8");

        String strJson = new Gson().toJson(params);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, strJson);

        // Posts to the same listMapPoints endpoint as fetchPointsInBounds, but the body selects by
        // type instead of by bounds, and every returned point is retagged before the callback sees
        // it.
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://maps.example/", SuishenxingApi.class)
                        .listMapPoints(body)
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<List<MapPointInfo>>())
                        .doOnNext(list->markAsStationPoints(list))
                ,
                new CallbackSubscriber<>(callBack));
    }

    /**
     * Sets type to MapPointType.STATION_POINT on every element in place. Because it runs in
     * doOnNext, the same list instance, now changed, continues to the callback; an empty list
     * passes through untouched.
     */
    private static void markAsStationPoints(List list) throws Exception {
        Iterator localIterator = list.iterator();
        while (localIterator.hasNext()) {
            MapPointInfo e = (MapPointInfo) localIterator.next();
            e.type = MapPointType.STATION_POINT;
        }
    }

    // 按左上、右下角坐标范围加载点
    @Override
    public DisposableSubscriber fetchPointsInBounds(double leftTopLng, double rightBottomLng, double rightBottomLat, double leftTopLat,
                                   OnModelCallBack<List<MapPointInfo>> callBack) {

        // The JSON object is keyed by name, so the server is not affected by the odd parameter
        // order in the signature (leftTopLng, rightBottomLng, rightBottomLat, leftTopLat); callers
        // must still pass arguments in that signature order. Gson writes each double as a JSON
        // number.
        Map<String, Object> params = new HashMap<>();
        params.put("leftTopLng", leftTopLng);
        params.put("leftTopLat", leftTopLat);
        params.put("rightBottomLng", rightBottomLng);
        params.put("rightBottomLat", rightBottomLat);

        String strJson = new Gson().toJson(params);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), strJson);

        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://maps.example/", SuishenxingApi.class)
                        .listMapPoints(body)
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<List<MapPointInfo>>()),
                new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber fetchTrackPoints(OnModelCallBack<List<MapPointInfo>> callBack) {

        // Uses DisasterApi rather than SuishenxingApi, with the same unwrap and error path as the
        // other list fetches.
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://maps.example/", DisasterApi.class)
                        .listBaseProjectMaps()
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<List<MapPointInfo>>()),
                new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber fetchGeoJson(MapType type, LatLng latLng, OnModelCallBack<Pair<LatLng, FeatureCollection>> callBack) {

        // fetchGeoJson and fetchLayerGeoJson differ only in the URL builder: an intersects-filter
        // URL here, a feature-info URL there; both share fetchFeatureCollection for key renaming
        // and parsing.
        String url = MapUrlBuilder.buildIntersectsFilterUrl(type, latLng);

        return subscribeTo(fetchFeatureCollection(type, latLng, url), new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber fetchLayerGeoJson(MapType type, LatLng latLng, OnModelCallBack<Pair<LatLng, FeatureCollection>> callBack) {

        String url = MapUrlBuilder.buildFeatureInfoUrl(type, latLng);

        return subscribeTo(fetchFeatureCollection(type, latLng, url), new CallbackSubscriber<>(callBack));
    }

    /**
     * Zips a one-item Flowable of latLng with the fetched response, so each parsed response is
     * paired with the location that was queried and the callback gets a Pair. The proxy is created
     * with an extra false argument that the list fetches omit, and fetchPageByUrl yields the body
     * as a String so its keys can be rewritten as text before FeatureCollection.fromJson parses
     * it.
     */
    Flowable<Pair<LatLng, FeatureCollection>> fetchFeatureCollection(MapType type, LatLng latLng, String url) {
        return Flowable.just(latLng)
                .zipWith(
                        ApiServiceFactory.INSTANCE.create(getContext(), "https://maps.example/", SuishenxingApi.class, false)
                                .fetchPageByUrl(url).map(new Function<String, String>() {
                            @Override
                            public String apply(@NonNull String s) throws Exception {
                                // 将英文字段名替换为中文显示名
                                switch (type) {
                                    // Every pattern includes the surrounding quotes, so only a
                                    // whole JSON string matches: quoted Area renames a key Area
                                    // but not SupplyArea, and quoted Type leaves GeoJSON's
                                    // lowercase type members alone because matching is
                                    // case-sensitive. A string value with exactly that text would
                                    // be rewritten too. The patterns hold no regex metacharacters,
                                    // so replaceAll acts as a literal replace.
                                    case DI_ZHI_JI_YAN:
                                        s = s.replaceAll("\"Name\"", "\"名称\"");
                                        s = s.replaceAll("\"Category\"", "\"类别\"");
                                        s = s.replaceAll("\"Ara\"", "\"时代\"");
                                        s = s.replaceAll("\"LithologyFeature\"", "\"岩性特征\"");
                                        break;
                                    case GUI_HUA_FENG_XIAN:
                                        s = s.replaceAll("\"PartitionNumber\"", "\"分区类型\"");
                                        s = s.replaceAll("\"MajorGeologicalRisks\"", "\"主要地质风险\"");
                                        s = s.replaceAll("\"DZHJQualityLevel\"", "\"风险等级\"");
                                        s = s.replaceAll("\"CXLandevaluation\"", "\"城乡用地评定\"");
                                        s = s.replaceAll("\"DevelopmentStrengthAdvice\"", "\"开发强度建议\"");
                                        break;
                                    case DI_XIA_SHUI_ZI_YUAN:
                                        s = s.replaceAll("\"WaterSourcePartition\"", "\"水源地分区\"");
                                        s = s.replaceAll("\"SupplyArea\"", "\"补给面积(平方公里)\"");
                                        s = s.replaceAll("\"WaterSourceType\"", "\"水源地类型\"");
                                        s = s.replaceAll("\"MiningConditions\"", "\"开采条件\"");
                                        break;
                                    case DI_ZAI_FANG_ZHI_QU_HUA:
                                        s = s.replaceAll("\"PartitionCode\"", "\"分区代码\"");
                                        s = s.replaceAll("\"Type\"", "\"灾害类型\"");
                                        s = s.replaceAll("\"ProjectName\"", "\"项目名称\"");
                                        s = s.replaceAll("\"Area\"", "\"分区面积\"");
                                        // Because the quotes are part of each pattern, renaming
                                        // Partition after PartitionCode cannot touch the key
                                        // already renamed on the line above; the order of these
                                        // lines does not change the result.
                                        s = s.replaceAll("\"Partition\"", "\"分区\"");
                                        s = s.replaceAll("\"BranchPosition\"", "\"分区位置\"");
                                        break;
                                    case YI_FA_XING_FEN_QU:
                                        s = s.replaceAll("\"Number\"", "\"编号\"");
                                        s = s.replaceAll("\"PartitionPosition\"", "\"区域带\"");
                                        s = s.replaceAll("\"Partition\"", "\"分区\"");
                                        s = s.replaceAll("\"PartitionCode\"", "\"分区代码\"");
                                        s = s.replaceAll("\"Area\"", "\"分区面积\"");
                                        s = s.replaceAll("\"MajorGeologicalDisaster\"", "\"主要地质灾害\"");
                                        s = s.replaceAll("\"MainCharacteristic\"", "\"主要特点\"");
                                        s = s.replaceAll("\"GeomorphyType\"", "\"地貌类型\"");
                                        s = s.replaceAll("\"GeologicalRockGroup\"", "\"岩石类型\"");
                                        s = s.replaceAll("\"PredisposingFactor\"", "\"诱发因素\"");
                                        break;
                                    case DI_PING:
                                        s = s.replaceAll("\"PartitionNumber\"", "\"分区类型\"");
                                        s = s.replaceAll("\"MajorGeologicalRisks\"", "\"主要地质风险\"");
                                        // Same keys as GUI_HUA_FENG_XIAN, except that
                                        // DZHJQualityLevel gets a different label here.
                                        s = s.replaceAll("\"DZHJQualityLevel\"", "\"地质环境质量等级\"");
                                        s = s.replaceAll("\"CXLandevaluation\"", "\"城乡用地评定\"");
                                        s = s.replaceAll("\"DevelopmentStrengthAdvice\"", "\"开发强度建议\"");
                                        break;
                                    case FU_XI_GENG_DI:
                                        s = s.replaceAll("\"PartitionType\"", "\"分区类型\"");
                                        break;
                                    case HAI_MIAN:
                                        s = s.replaceAll("\"Area\"", "\"面积\"");
                                        s = s.replaceAll("\"RainfallInfiltrationCoefficient\"", "\"降雨入渗系数\"");
                                        s = s.replaceAll("\"Lithology\"", "\"岩性\"");
                                        s = s.replaceAll("\"InfiltrationCoefficientPartition\"", "\"入渗系数分区\"");
                                        break;
                                    case ZHUA_SAN_JIAO_DI_XIA_SHUI:
                                        s = s.replaceAll("\"GroundwaterType\"", "\"地下水类型\"");
                                        s = s.replaceAll("\"WaterVolume\"", "\"水量\"");
                                        s = s.replaceAll("\"GroundwaterNaturalResources\"", "\"地下水天然资源量\"");
                                        s = s.replaceAll("\"AllowableExtraction\"", "\"允许开采量\"");
                                        break;
                                    // These case labels fall through to one shared set of renames,
                                    // so OBJECTID and LX are renamed for all five TRACK types
                                    // listed.
                                    case TRACK_CKQ:
                                    case TRACK_KRYFBQ:
                                    case TRACK_RTFBQ:
                                    case TRACK_STFBQ:
                                    case TRACK_YRFYQK:
                                        s = s.replaceAll("\"OBJECTID\"", "\"编号\"");
                                        s = s.replaceAll("\"LX\"", "\"类型\"");
                                        break;
                                    case TRACK_DLD:
                                        s = s.replaceAll("\"OBJECTID\"", "\"编号\"");
                                        s = s.replaceAll("\"MC\"", "\"名称\"");
                                        s = s.replaceAll("\"LX\"", "\"类型\"");
                                        s = s.replaceAll("\"TX\"", "\"特性\"");
                                        break;
                                    case TRACK_DSXHDDZX:
                                    case TRACK_RTHDDZX:
                                    case TRACK_SCHDDZX:
                                        s = s.replaceAll("\"OBJECTID\"", "\"编号\"");
                                        s = s.replaceAll("\"HD\"", "\"厚度\"");
                                        break;
                                    case TRACK_DZAQFXFQ:
                                        s = s.replaceAll("\"OBJECTID\"", "\"编号\"");
                                        s = s.replaceAll("\"FQ\"", "\"分区\"");
                                        s = s.replaceAll("\"FQDH\"", "\"分区代号\"");
                                        break;
                                    case TRACK_JTXL:
                                        s = s.replaceAll("\"OBJECTID\"", "\"编号\"");
                                        s = s.replaceAll("\"MC\"", "\"名称\"");
                                        s = s.replaceAll("\"LX\"", "\"类型\"");
                                        break;
                                    case BHLDZZHFYQHT:
                                    case FXYZGDFBQ:
                                        s = s.replaceAll("\"FQ\"", "\"分区\"");
                                        break;
                                    case BHLDZZHYFCDFQT:
                                        s = s.replaceAll("\"YFFQ\"", "\"易发分区\"");
                                        s = s.replaceAll("\"FQBH\"", "\"分区编号\"");
                                        break;
                                    case CKQFW:
                                    case DL:
                                    case HB:
                                        s = s.replaceAll("\"MC\"", "\"名称\"");
                                        break;
                                    case DMFQT:
                                        s = s.replaceAll("\"DMFQ\"", "\"地貌分区\"");
                                        break;
                                    case DRZY:
                                        s = s.replaceAll("\"CLLX\"", "\"出露类型\"");
                                        s = s.replaceAll("\"MC\"", "\"名称\"");
                                        s = s.replaceAll("\"DRWD\"", "\"地热温度\"");
                                        break;
                                    case DTFFQ:
                                        s = s.replaceAll("\"FFQLX\"", "\"防范区类型\"");
                                        break;
                                    case DTXL:
                                        s = s.replaceAll("\"LX\"", "\"类型\"");
                                        s = s.replaceAll("\"MC\"", "\"名称\"");
                                        s = s.replaceAll("\"ZT\"", "\"状态\"");
                                        break;
                                    case DYSSYDFBT:
                                        s = s.replaceAll("\"SYLX\"", "\"水源类型\"");
                                        break;
                                    case DZYJ:
                                        s = s.replaceAll("\"YJLX\"", "\"遗迹类型\"");
                                        break;
                                    case DSJDZT:
                                    case NSRTDMCJFFQ:
                                    case KGDC:
                                    case KGDXKJFQ:
                                    case KSCKQ:
                                    case NSSTYHFFQ:
                                        s = s.replaceAll("\"LX\"", "\"类型\"");
                                        break;
                                    case GJDZGYJYQ:
                                        s = s.replaceAll("\"GYLX\"", "\"公园类型\"");
                                        break;
                                    case GTKJKFLYGKJYT:
                                        s = s.replaceAll("\"QYLX\"", "\"区域类型\"");
                                        break;
                                    case JYDZT:
                                        s = s.replaceAll("\"SD\"", "\"时代\"");
                                        s = s.replaceAll("\"MC\"", "\"名称\"");
                                        s = s.replaceAll("\"LB\"", "\"类别\"");
                                        s = s.replaceAll("\"TZ\"", "\"特征\"");
                                        break;
                                    case JYMST:
                                    case NSJYMSQ:
                                        s = s.replaceAll("\"JYMS\"", "\"基岩埋深\"");
                                        break;
                                    case JZYYSSYD:
                                        s = s.replaceAll("\"SYD\"", "\"水源地\"");
                                        s = s.replaceAll("\"SZ\"", "\"水质\"");
                                        break;
                                    case KCZYFBT:
                                        s = s.replaceAll("\"KCZL\"", "\"矿产种类\"");
                                        s = s.replaceAll("\"KCGM\"", "\"矿产规模\"");
                                        s = s.replaceAll("\"LYQK\"", "\"利用情况\"");
                                        break;
                                    case NSRTHDQ:
                                        s = s.replaceAll("\"RTHD\"", "\"软土厚度\"");
                                        break;
                                    case NSXQXSZYKFLYJYT:
                                        s = s.replaceAll("\"SYQLX\"", "\"适宜区类型\"");
                                        break;
                                    case QCDXSZLZKT:
                                        s = s.replaceAll("\"ZLZK\"", "\"质量状况\"");
                                        break;
                                    case QYDZT:
                                        s = s.replaceAll("\"QUDZ\"", "\"区域地质\"");
                                        break;
                                    case RSYSFQ:
                                        s = s.replaceAll("\"RSXS\"", "\"入渗系数\"");
                                        break;
                                    case TRHJZLZHPJFQT:
                                        s = s.replaceAll("\"HJZL\"", "\"环境质量\"");
                                        break;
                                    case ZJKHSZYFB:
                                        s = s.replaceAll("\"BH\"", "\"编号\"");
                                        s = s.replaceAll("\"CL\"", "\"存量\"");
                                        break;
                                    case ZYHL:
                                        s = s.replaceAll("\"MC\"", "\"名称\"");
                                        s = s.replaceAll("\"KRL\"", "\"库容量\"");
                                        break;
                                    case HPWXXFQ:
                                        s = s.replaceAll("\"YJBH\"", "\"一级编号\"");
                                        s = s.replaceAll("\"EJBH\"", "\"二级编号\"");
                                        s = s.replaceAll("\"WXX\"", "\"危险性\"");
                                        break;
                                    case HPYFXFQ:
                                        s = s.replaceAll("\"YJBH\"", "\"一级编号\"");
                                        s = s.replaceAll("\"EJBH\"", "\"二级编号\"");
                                        s = s.replaceAll("\"YFX\"", "\"易发性\"");
                                        break;
                                    case HPRTFQ:
                                        s = s.replaceAll("\"RTHD\"", "\"软土厚度\"");
                                        break;
                                    case HPFZFQ:
                                        s = s.replaceAll("\"FZFQ\"", "\"防治分区\"");
                                        break;
                                    // Any type without a case, QSWXDXHZ among them, passes its
                                    // JSON through with the server's original keys.
                                    default:
                                        break;
                                }
                                // Each rewrite swaps one quoted string for another, so the JSON
                                // structure stays valid for the fromJson step that follows.
                                return s;
                            }
                        }).map(json -> FeatureCollection.fromJson(json)),
                        (location, collection) -> new Pair<>(location, collection)
                );
    }

    /**
     * Tags the listRiskMapPoints result with MapType.FENG_XIAN_DIAN; list holds what
     * MapPointInfo.getMarkerOptionsList returns for those points, not the MapPointInfo list
     * itself.
     */
    @Override
    public DisposableSubscriber fetchLayerStats(OnModelCallBack<Map<String, Object>> callBack) {

        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://maps.example/", SuishenxingApi.class)
                .listRiskMapPoints()
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<List<MapPointInfo>>())
                .map(new Function<List<MapPointInfo>, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> apply(List<MapPointInfo> list) throws Exception {
                        Map<String, Object> result = new HashMap<>();
                        result.put("type", MapType.FENG_XIAN_DIAN);
                        result.put("list", MapPointInfo.getMarkerOptionsList(getContext(), list));
                        return result;
                    }
                }), new CallbackSubscriber<>(callBack));
    }

    /**
     * Fetches the same risk-point list as fetchLayerStats and narrows it on the client by each
     * point's name field through filterByName.
     */
    @Override
    public DisposableSubscriber fetchPointsByType(String name, OnModelCallBack<List<MapPointInfo>> callBack) {

        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://maps.example/", SuishenxingApi.class)
                        .listRiskMapPoints()
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<List<MapPointInfo>>())
                        .map(list->filterByName(name,list))
                        ,
                new CallbackSubscriber<>(callBack));
    }

    /* 根据地点名称筛选 */
    private static List filterByName(String name, List list) throws Exception {
        // Keeps points whose name equals the argument exactly, in input order. equals is called on
        // each point's name, so every point must carry a non-null name, while a null argument
        // simply matches nothing and gives an empty list.
        List filterList = new ArrayList<MapPointInfo>();
        for (int i = 0; i < list.size(); i++) {
            String type = ((MapPointInfo) list.get(i)).name;
            if (type.equals(name)) {
                filterList.add((MapPointInfo) list.get(i));
            }
        }
        return filterList;
    }

    @Override
    public DisposableSubscriber fetchMapSettings(OnModelCallBack<Map<String, Object>> callBack) {

        // The emitted map is tagged YI_JI_DIAN and its list holds raw MapPointInfo objects built
        // from the SOAP reply, not marker options as in fetchLayerStats.
        return subscribeTo(
                Flowable.just(MapType.YI_JI_DIAN)
                        .observeOn(Schedulers.io()) //SOAP 请求在后台调度器上执行
                        .map(new Function<MapType, String>() {
                            @Override
                            public String apply(MapType mapType) throws Exception {
                                // The enum constant name becomes the SOAP dataType: YI_JI_DIAN
                                // loses its underscores and is lower-cased to yijidian.
                                return requestSoapData(mapType.name().replaceAll("_", "").toLowerCase());
                            }
                        })
                        .map(new Function<String, List<MapPointInfo>>() {
                            @Override
                            public List<MapPointInfo> apply(String str) throws Exception {
                                List<MapPointInfo> res = new ArrayList<MapPointInfo>();
                                // The reply text loses its "; " separators, its anyType{ prefix
                                // and every closing brace, then is split on string=, so element 0
                                // is whatever came before the first value and each later element
                                // is one field. Records are read in fixed blocks of ten starting
                                // at index 1.
                                String[] temp1 = str.replace("; ", "").replace("anyType{", "").replace("}", "").split("string=");
                                List<String> temp2 = Arrays.asList(temp1);
                                // Integer division drops any trailing partial block; e.g. 21
                                // elements (the leading piece plus two records) give 21 / 10 = 2
                                // records, read from elements 1 to 10 and 11 to 20. Within a
                                // block, offsets 2, 3, 5, 6 and 10 give id, address, x, y and the
                                // measure text; the other offsets are skipped.
                                for (int i = 0; i < temp2.size() / 10; i++) {
                                    String id = "", address = "", x = "", y = "", comprehensive_measur = "";
                                    for (int j = 1; j <= 10; j++) {
                                        if (j == 2) {
                                            id = temp2.get(i * 10 + j);
                                        }
                                        if (j == 3) {
                                            address = temp2.get(i * 10 + j);
                                        }
                                        if (j == 10) {
                                            comprehensive_measur = temp2.get(i * 10 + j);
                                        }
                                        if (j == 5) {
                                            x = temp2.get(i * 10 + j);
                                        }
                                        if (j == 6) {
                                            y = temp2.get(i * 10 + j);
                                        }
                                    }
                                    // y is passed before x, the same slot order parseFeatures uses
                                    // when it passes coordinate index 1 before index 0. address
                                    // fills both the second and fifth constructor arguments, and
                                    // the measure text becomes the only entry of the point's map.
                                    MapPointInfo point = new MapPointInfo(id, address, y, x, address, MapPointType.YI_JI_DIAN);
                                    Map map = new HashMap<>();
                                    map.put("措施", comprehensive_measur);
                                    point.map = map;
                                    res.add(point);
                                }

                                return res;
                            }
                        })
                        .map(new Function<List<MapPointInfo>, Map<String, Object>>() {
                            @Override
                            public Map<String, Object> apply(List<MapPointInfo> list) throws Exception {
                                Map<String, Object> result = new HashMap<>();
                                result.put("type", MapType.YI_JI_DIAN);
                                result.put("list", list);
                                return result;
                            }
                        }),

                new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber fetchOverview(OnModelCallBack<Map<String, Object>> callBack) {
        // Same SOAP flow as fetchMapSettings, with CAI_KUANG_DIAN giving dataType caikuangdian and
        // records seven fields wide.
        return subscribeTo(
                Flowable.just(MapType.CAI_KUANG_DIAN)
                        .observeOn(Schedulers.io()) //SOAP 请求在后台调度器上执行
                        .map(new Function<MapType, String>() {
                            @Override
                            public String apply(MapType mapType) throws Exception {
                                return requestSoapData(mapType.name().replaceAll("_", "").toLowerCase());
                            }
                        })
                        .map(new Function<String, List<MapPointInfo>>() {
                            @Override
                            public List<MapPointInfo> apply(String str) throws Exception {
                                List<MapPointInfo> res = new ArrayList<MapPointInfo>();
                                String[] temp1 = str.replace("; ", "").replace("anyType{", "").replace("}", "").split("string=");
                                List<String> temp2 = Arrays.asList(temp1);
                                // Blocks of seven start at index 1: offset 1 is id, 2 address, 4
                                // mining area, 6 x and 7 y. E.g. 15 elements give 15 / 7 = 2
                                // records from elements 1 to 7 and 8 to 14, and the last element
                                // is ignored. Unlike the ten-field parser, the id comes from the
                                // first offset of each block.
                                for (int i = 0; i < temp2.size() / 7; i++) {
                                    String id = "", address = "", x = "", y = "", mining_area = "";
                                    for (int j = 1; j <= 7; j++) {
                                        if (j == 1) {
                                            id = temp2.get(i * 7 + j);
                                        }
                                        if (j == 2) {
                                            address = temp2.get(i * 7 + j);
                                        }
                                        if (j == 4) {
                                            mining_area = temp2.get(i * 7 + j);
                                        }
                                        if (j == 6) {
                                            x = temp2.get(i * 7 + j);
                                        }
                                        if (j == 7) {
                                            y = temp2.get(i * 7 + j);
                                        }
                                    }
                                    // address fills two constructor arguments and is also stored
                                    // in map beside the mining-area text; y again precedes x.
                                    MapPointInfo point = new MapPointInfo(id, address, y, x, address, MapPointType.CAI_KUANG_DIAN);
                                    Map map = new HashMap<>();
                                    map.put("矿区名称", address);
                                    map.put("矿产名称", mining_area);
                                    point.map = map;
                                    res.add(point);
                                }

                                return res;
                            }
                        })
                        .map(new Function<List<MapPointInfo>, Map<String, Object>>() {
                            @Override
                            public Map<String, Object> apply(List<MapPointInfo> list) throws Exception {
                                Map<String, Object> result = new HashMap<>();
                                result.put("type", MapType.CAI_KUANG_DIAN);
                                result.put("list", list);
                                return result;
                            }
                        }),

                new CallbackSubscriber<Map<String, Object>>(callBack));
    }

    @Override
    public DisposableSubscriber fetchSummary(OnModelCallBack<Map<String, Object>> callBack) {

        // Same listHiddenMapPoints call as fetchPointsByName, but unfiltered, converted to marker
        // options, and tagged MapType.YIN_HUAN_DIAN.
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://maps.example/", SuishenxingApi.class)
                        .listHiddenMapPoints()
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<List<MapPointInfo>>())
                        .map(new Function<List<MapPointInfo>, Map<String, Object>>() {
                            @Override
                            public Map<String, Object> apply(List<MapPointInfo> list) throws Exception {
                                Map<String, Object> result = new HashMap<>();
                                result.put("type", MapType.YIN_HUAN_DIAN);
                                result.put("list", MapPointInfo.getMarkerOptionsList(getContext(), list));
                                return result;
                            }
                        }), new CallbackSubscriber<Map<String, Object>>(callBack));

    }


    @Override
    public DisposableSubscriber fetchStatistics(OnModelCallBack<Map<String, Object>> callBack) {

        // Converts every point from listAllMapPoints to marker options and tags the result
        // MapType.GZSDZZYDCD.
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://maps.example/", SuishenxingApi.class)
                        .listAllMapPoints()
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<List<MapPointInfo>>())
                        .map(new Function<List<MapPointInfo>, Map<String, Object>>() {
                            @Override
                            public Map<String, Object> apply(List<MapPointInfo> list) throws Exception {
                                Map<String, Object> result = new HashMap<>();
                                result.put("type", MapType.GZSDZZYDCD);
                                result.put("list", MapPointInfo.getMarkerOptionsList(getContext(), list));
                                return result;
                            }
                        }),
                new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber searchPoints(MapType type, String keyword, OnModelCallBack<List<MapPointInfo>> callBack) {
        // Building the URL inside Flowable.create runs the builder when the chain is subscribed
        // and turns an empty result into an onError carrying ApiException code 9999;
        // TextUtils.isEmpty treats null and "" alike. The URL item is then delayed 300 ms on
        // RxJava's computation scheduler before flatMap starts the request.
        return subscribeTo(Flowable.<String>create(
                emitter -> {
                    String url = MapUrlBuilder.buildCqlFilterUrl(type, keyword);
                    if (TextUtils.isEmpty(url)) {
                        emitter.onError(new ApiException("9999", "生成访问地址失败"));
                    }
                    emitter.onNext(url);
                    emitter.onComplete();
                }, BackpressureStrategy.BUFFER)
                .delay(300, TimeUnit.MILLISECONDS)
                .flatMap(url -> fetchFeatureList(type, url)),
                new CallbackSubscriber<>(callBack));
    }

    /**
     * Uses the same raw-string fetch as fetchFeatureCollection but applies no key renaming, so
     * parseFeatures sees the server's original property names.
     */
    private Flowable<List<MapPointInfo>> fetchFeatureList(MapType type, String url) {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://maps.example/", SuishenxingApi.class, false)
                .fetchPageByUrl(url)
                .map(s -> parseFeatures(type, s));
    }

    /**
     * Turns a GeoJSON FeatureCollection string into MapPointInfo objects, one per feature, for the
     * two types handled in the switch; a body without a features array makes getJSONArray throw,
     * failing the request.
     */
    private static List<MapPointInfo> parseFeatures(MapType type, String s) throws Exception {

        JSONArray features = new JSONObject(s).getJSONArray("features");

        List<MapPointInfo> list = new ArrayList<>();
        JSONObject item;
        for (int i = 0; i < features.length(); i++) {
            item = features.getJSONObject(i);
            JSONObject properties = item.getJSONObject("properties");

            Iterator<String> iterator = properties.keys();
            Map map = new HashMap();
            // A key is copied only if it contains at least one character outside 0x00 to 0xFF,
            // with its value stored through toString(); English keys such as Name are left out of
            // map but can still be read from properties directly. A JSON null value is stored as
            // the text of JSONObject.NULL.toString(), which is null.
            Pattern pat = Pattern.compile("[^\\x00-\\xff]");
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!TextUtils.isEmpty(key) && pat.matcher(key).find()) {
                    //只添加中文
                    map.put(key, properties.get(key).toString());
                }
            }

            MapPointInfo mapPoint;
            // Only DI_ZHI_JI_YAN and QSWXDXHZ build points; for any other type every feature is
            // skipped and the returned list is empty.
            switch (type) {
                case DI_ZHI_JI_YAN:
                    // coordinates[0][0] is taken as one [lng, lat] position, which for a GeoJSON
                    // Polygon is the first vertex of the outer ring; index 1 (latitude) goes in
                    // the third slot and index 0 (longitude) in the fourth. A Point or LineString
                    // geometry makes one of the JSONArray casts throw.
                    JSONObject geometry = item.getJSONObject("geometry");
                    JSONArray coordinates = geometry.getJSONArray("coordinates");
                    coordinates = (JSONArray) coordinates.get(0);
                    coordinates = (JSONArray) coordinates.get(0);
                    // Name, Category, Ara and LithologyFeature are read in their English form,
                    // which works because this path never applies the renames in
                    // fetchFeatureCollection; a missing key makes properties.get throw
                    // JSONException. The description joins the four values with a slash.
                    mapPoint = new MapPointInfo(item.getString("id")
                            , properties.get("Name").toString()
                            , coordinates.get(1).toString()
                            , coordinates.get(0).toString()
                            , properties.get("Name").toString() + "/" + properties.get("Category") + "/" + properties.get("Ara") + "/" + properties.get("LithologyFeature")
                            , MapPointType.DEFAULT);
                    mapPoint.map = map;

                    list.add(mapPoint);
                    break;
                case QSWXDXHZ:
                    // Every field comes from the filtered map by its non-Latin-1 key; a missing
                    // key gives null, and in the concatenation that builds the fifth argument a
                    // null prints as the text null.
                    mapPoint = new MapPointInfo((String) map.get("图斑编号"), (String) map.get("类型"), (String) map.get("纬度"), (String) map.get("经度"), (String) map.get("行政区") + (String) map.get("镇街"), MapPointType.DEFAULT);
                    mapPoint.map = map;
                    list.add(mapPoint);
                    break;
                default:
                    break;
            }
        }
        return list;
    }

    /**
     * A blocking ksoap2 call, so it must stay off Android's main thread; both callers invoke it in
     * a map placed after observeOn(Schedulers.io()). Envelope version 100 is ksoap2's
     * SoapEnvelope.VER10, dotNet = true switches ksoap2 to the parameter encoding .NET services
     * expect, and the SOAPAction is the namespace followed directly by the method name.
     */
    public String requestSoapData(String dataType) throws Exception {
        String wsdl = "https://maps.example/zk/WebService1.asmx?WSDL";
        String namespace = "http://diaocha.com/webservices/";
        String methodName = "Getdianceng";
        SoapObject soapObject = new SoapObject(namespace, methodName);
        soapObject.addProperty("dataType", dataType);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(100);
        soapEnvelope.bodyOut = soapObject;
        soapEnvelope.dotNet = true;
        HttpTransportSE transport = new HttpTransportSE(wsdl);
        transport.call((new StringBuilder()).append(namespace).append(methodName).toString(), soapEnvelope);
        // The reply body is cast to SoapObject; a body of another type makes the cast throw, which
        // the calling Rx map turns into onError. The returned text is the toString of the first
        // property, whose anyType{string=...; } form the callers strip and split.
        SoapObject inSoapObject = (SoapObject) soapEnvelope.bodyIn;
        return inSoapObject.getProperty(0).toString();
    }

    /**
     * Fetches one contact record by point id through the same unwrap and error path, typed to
     * DisasterPointContact instead of a list.
     */
    @Override
    public DisposableSubscriber fetchPointContact(String id, OnModelCallBack<DisasterPointContact> callBack) {

        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://maps.example/", SuishenxingApi.class)
                        .getHiddenPointContact(id)
                        .map(new ServerResultFunc<DisasterPointContact>())
                        .onErrorResumeNext(new ErrorToObservableFunction<DisasterPointContact>()), new CallbackSubscriber<>(callBack)

        );
    }

    /* 分页拉取全部地灾调查点，按页序合并后转换为地图标记 */
    @Override
    public DisposableSubscriber fetchCounts(OnModelCallBack<Map<String, Object>> callBack) {

        // Page 1 is fetched alone first because its pageCount decides how many further requests
        // fetchAllPages starts. merge emits pages in arrival order, so toList gathers them
        // unordered and mergeSortedPages restores page order before flattening; toMapPoints then
        // drops records without valid coordinates. E.g. pageCount 3 requests pages 2 and 3, and if
        // page 3 arrives first the list [1, 3, 2] is sorted back to [1, 2, 3].
        return subscribeTo(fetchDisasterSurveyPage(1)
                .flatMap(pager -> fetchAllPages(pager))
                .toList()
                .toFlowable()
                        .flatMap(list->mergeSortedPages(list))
                .map(list->toMapPoints(list))
                .map(new Function<List<MapPointInfo>, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> apply(List<MapPointInfo> list) throws Exception {
                        Map<String, Object> result = new HashMap<>();
                        result.put("type", MapType.DISASTER_SURVEY_POINTS);
                        result.put("list", MapPointInfo.getMarkerOptionsList(getContext(), list));
                        return result;
                    }
                }),

                new CallbackSubscriber<>(callBack));
    }

    /**
     * Converts each DzDisasterSurveyDTO whose validLatLng(getContext()) is true and skips the
     * rest, so the result can be shorter than the input; it is an instance method because
     * getContext() is needed, unlike the static helpers.
     */
    private List<MapPointInfo> toMapPoints(List list) throws Exception {
        List<MapPointInfo> result = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            DzDisasterSurveyDTO dto=(DzDisasterSurveyDTO)list.get(i);
            if(dto.validLatLng(getContext())){
                result.add(new MapPointInfo(dto));
            }
        }
        return result;
    }

    /**
     * Sorts the collected Pagers by pageIndex in place, then appends each page's data in that
     * order to one raw list. It relies on every Pager carrying its own pageIndex; an empty input
     * yields an empty list.
     */
    private static Flowable<List> mergeSortedPages(List list) throws Exception {
        Collections.sort(list, (Pager o1, Pager o2) ->  comparePageIndex(o1,o2));
        List result=new ArrayList<>();
        for(int i=0;i<list.size();i++){
           result.addAll(((Pager)list.get(i)).data);
        }
        return Flowable.just(result);
    }

    /**
     * Orders pages ascending; e.g. pages 3 and 1 give 3 - 1 = 2, so page 1 sorts first.
     */
    private static int comparePageIndex(Pager p1, Pager p2) {
        return p1.pageIndex-p2.pageIndex;
    }

    /**
     * Emits the already fetched page 1 and subscribes to the requests for pages 2 through
     * pageCount together through Flowable.merge. When pageCount is 1 or less, including 0, only
     * page 1 is emitted and no further request is made.
     */
    private Flowable<Pager<DzDisasterSurveyDTO>> fetchAllPages(Pager<DzDisasterSurveyDTO> pager) throws Exception {
        List<Flowable<Pager<DzDisasterSurveyDTO>>> pageList=new ArrayList<>();
        pageList.add(Flowable.just(pager));
        if(pager.pageCount>1) {
            int pageCount=pager.pageCount;
            for(int i=2;i<=pageCount;i++){
                pageList.add(fetchDisasterSurveyPage(i));
            }
        }
        return Flowable.merge(pageList);
    }

    /* 分页获取地灾调查点 */
    public Flowable<Pager<DzDisasterSurveyDTO>> fetchDisasterSurveyPage(int pageIndex) {
        // Each page request posts a fresh DzDisasterSurveyQO with only the page index and a page
        // size of 50 set; any other field left null is omitted by Gson's default settings.
        PagingQO pagingQO = new DzDisasterSurveyQO();
        pagingQO.setPageIndex(pageIndex);
        pagingQO.setPageSize(50);

        MediaType MEDIA_TYPE_JSON = MediaType.get("application/json; charset=utf-8");

        Gson gson = new Gson();
        String json = gson.toJson(pagingQO);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);

        // Returns the Flowable without subscribing, so fetchCounts and fetchAllPages decide when
        // each page is actually requested.
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://maps.example/", SuishenxingApi.class)
                .listDzSurveys(body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<Pager<DzDisasterSurveyDTO>>());
    }

}
