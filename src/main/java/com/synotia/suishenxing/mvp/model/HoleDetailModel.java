/*
 * Calls the hole endpoints of SuishenxingApi and keeps the local ObjectBox copy of hole records in
 * step with the server's replies. The two edit requests write the returned HoleDetailInfo back to
 * the store. Each then zips it with the project loaded by ProjectInfoModel into a map holding a
 * HoleDetailForm under "form" and a Pair of project and MenuEditState under "state", and
 * requestInfo builds the same permission state on its own. The status actions (recall, delete,
 * give up, transfer, open, finish, fail, close) each send one request and return a
 * BaseResult<String>. requestHoleDetail joins two requests into one BaseResult and stores the
 * detail locally.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.util.Pair;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.HoleDetailForm;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;
import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.HoleDetailContract2;
import android.text.TextUtils;
import app.contract.HoleDetailFormContract;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.synotia.suishenxing.beans.KeyValue;
import io.reactivex.subscribers.DisposableSubscriber;
import java.util.ArrayList;
import java.util.List;

public class HoleDetailModel extends BaseModel implements HoleDetailContract2.Model, HoleDetailFormContract.Model {
    public HoleDetailModel(Context context) {
        super(context);
    }

    @Override
    public io.reactivex.subscribers.DisposableSubscriber requestDetail(HoleDetailForm form, OnModelCallBack<Map<String, Object>> onModelCallBack) {
        // The whole form is serialized into the JSON body of editHole, which is addressed by the
        // form's hole id.
        Gson gson = new Gson();
        String json = gson.toJson(form);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        return subscribeTo(ApiServiceFactory.INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                .editHole(form.getHoleId(), body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                .doOnNext(new Consumer<HoleDetailInfo>() {
                    @Override
                    public void accept(HoleDetailInfo info) throws Exception {
                        upsertHoleDetail(info);
                    }
                })
                .flatMap(new Function<HoleDetailInfo, Publisher<?>>() {

                    @Override
                    public Publisher<?> apply(HoleDetailInfo info) throws Exception {

                        // zipWith pairs the one returned hole with the one loaded project; the map
                        // is built only after both have emitted.
                        return Flowable.just(info)
                                .zipWith(ProjectInfoModel.loadProject(getContext(), info.getProjectId()), new BiFunction<HoleDetailInfo, ProjectInfo, Map<String, Object>>() {
                                    @Override
                                    public Map<String, Object> apply(HoleDetailInfo info, ProjectInfo project) throws Exception {
                                        Account account = Account.loadDefault(getContext());
                                        MenuEditState state = new MenuEditState();
                                        // Both flags are set only for a logged-in account, and
                                        // both depend on the same authority. A logged-out user
                                        // therefore gets a MenuEditState with its default values.
                                        if (Account.isLogin(account)) {
                                            state.canSave2Server = Account.checkPermit(project.getAuthorities(), "oss_qlc_project_hole_edit", true);
                                            state.canEdit = Account.checkPermit(project.getAuthorities(), "oss_qlc_project_hole_edit", true);
                                        }
                                        Map<String, Object> map = new HashMap<>();
                                        Gson gson = new Gson();
                                        // The JSON round trip copies every field the two types
                                        // share from the returned HoleDetailInfo into a new
                                        // HoleDetailForm.
                                        String json = gson.toJson(info);
                                        HoleDetailForm detailForm = gson.fromJson(json, new TypeToken<HoleDetailForm>() {
                                        }.getType());
                                        // geoLocation and location come from the submitted form,
                                        // not from the server's reply.
                                        detailForm.setGeoLocation(form.getGeoLocation());
                                        detailForm.setLocation(form.getLocation());
                                        map.put("form", detailForm);
                                        // Consumers read "state" as a Pair of the project and its
                                        // edit flags, as requestInfo also delivers it.
                                        map.put("state", new Pair<ProjectInfo, MenuEditState>(project, state));
                                        return map;
                                    }
                                });

                    }
                }), new CallbackSubscriber<>(onModelCallBack));
    }

    // Replaces the locally stored hole with the same hole id, if there is one
    private static void upsertHoleDetail(HoleDetailInfo holeDetail) throws Exception {
        Box<HoleDetailInfo> store = MyApplication.holeDetailInfoBox();
        // Matching uses the hole id alone, case-sensitively, and findFirst takes a single row if
        // several share it.
        HoleDetailInfo find = store.query().equal(HoleDetailInfo_.holeId, holeDetail.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
        if (find != null) {
            holeDetail.id = find.id;
            store.put(holeDetail);
        }
    }

    @Override
    public io.reactivex.subscribers.DisposableSubscriber requestInfo(String projectId, OnModelCallBack<Pair<ProjectInfo, MenuEditState>> onModelCallBack) {
        // Loads the project and derives the edit flags the same way the edit flows do, without any
        // hole request.
        return subscribeTo(ProjectInfoModel.loadProject(getContext(), projectId)
                .map(new Function<ProjectInfo, Pair<ProjectInfo, MenuEditState>>() {
                    @Override
                    public Pair<ProjectInfo, MenuEditState> apply(ProjectInfo info) throws Exception {
                        Account account = Account.loadDefault(getContext());
                        MenuEditState state = new MenuEditState();
                        if (Account.isLogin(account)) {
                            state.canSave2Server = Account.checkPermit(info.getAuthorities(), "oss_qlc_project_hole_edit", true);
                            state.canEdit = Account.checkPermit(info.getAuthorities(), "oss_qlc_project_hole_edit", true);
                        }
                        return new Pair<>(info, state);
                    }
                }), new CallbackSubscriber<>(onModelCallBack));
    }

    @Override
    public io.reactivex.subscribers.DisposableSubscriber requestSubmit(HoleDetailForm form, String str1, String str2, OnModelCallBack<Map<String, Object>> onModelCallBack) {
        // editHoleDates sends str1 and str2 with the hole id. The rest of the chain follows
        // requestDetail, including the local update and the "form"/"state" map built from the
        // submitted form's locations.
        return subscribeTo(ApiServiceFactory.INSTANCE
                        .create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .editHoleDates(form.getHoleId(), str1, str2)
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                        .doOnNext(new Consumer<HoleDetailInfo>() {
                            @Override
                            public void accept(HoleDetailInfo info) throws Exception {
                                upsertHole(info);
                            }
                        })
                        .flatMap(new Function<HoleDetailInfo, Publisher<?>>() {

                            @Override
                            public Publisher<?> apply(HoleDetailInfo info) throws Exception {

                                return Flowable.just(info)
                                        .zipWith(ProjectInfoModel.loadProject(getContext(), info.getProjectId()), new BiFunction<HoleDetailInfo, ProjectInfo, Map<String, Object>>() {
                                            @Override
                                            public Map<String, Object> apply(HoleDetailInfo info, ProjectInfo project) throws Exception {
                                                Account account = Account.loadDefault(getContext());
                                                MenuEditState state = new MenuEditState();
                                                if (Account.isLogin(account)) {
                                                    state.canSave2Server = Account.checkPermit(project.getAuthorities(), "oss_qlc_project_hole_edit", true);
                                                    state.canEdit = Account.checkPermit(project.getAuthorities(), "oss_qlc_project_hole_edit", true);
                                                }
                                                Map<String, Object> map = new HashMap<>();
                                                Gson gson = new Gson();
                                                String json = gson.toJson(info);
                                                HoleDetailForm detailForm = gson.fromJson(json, new TypeToken<HoleDetailForm>() {
                                                }.getType());
                                                detailForm.setGeoLocation(form.getGeoLocation());
                                                detailForm.setLocation(form.getLocation());
                                                map.put("form", detailForm);
                                                map.put("state", new Pair<ProjectInfo, MenuEditState>(project, state));
                                                return map;
                                            }
                                        });

                            }
                        }),
                new CallbackSubscriber<>(onModelCallBack));

    }

    // Replaces the locally stored hole with the same hole id, if there is one
    private static void upsertHole(HoleDetailInfo detailInfo) throws Exception {
        Box<HoleDetailInfo> store = MyApplication.holeDetailInfoBox();
        // Unlike saveHoleDetail, no row is inserted when the hole id is not stored yet.
        HoleDetailInfo find = store.query().equal(HoleDetailInfo_.holeId, detailInfo.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
        if (find != null) {
            detailInfo.id = find.id;
            store.put(detailInfo);
        }
    }

    /**
     * 获取指派人员列表
     * @param layerId 图层编号
     */
    @Override
    public DisposableSubscriber requestOptionList(String layerId, OnModelCallBack<List<KeyValue>> callBack) {

        // The last map turns the server's user list into KeyValue pairs of user id and nickname
        // for the option list.
        Flowable flow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .listLayerPermitUsers(layerId)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                .map(result -> toKeyValueList(result));

        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }

    private static List toKeyValueList(List data) throws Exception {
        List list = new ArrayList<>();

        // Every element must be an Account, or the cast throws and the flow ends with that error;
        // an empty list yields an empty result.
        for (int i = 0; i < data.size(); i++) {
            Account item = (Account) data.get(i);
            list.add(new KeyValue(item.getUserId(), item.getNickName()));
        }

        return list;
    }

    /**
     * 撤回报告操作
     */
    @Override
    public DisposableSubscriber requestHoleStatus(String id, OnModelCallBack<BaseResult<String>> callBack) {

        // As in each status action below, ServerResultWithDataFunc is used, and the callback's
        // value type is BaseResult<String>.
        Flowable flow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .recallHoleFinish(id)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }


    /**
     * 删除操作
     */
    @Override
    public DisposableSubscriber requestHoleCase(String id, OnModelCallBack<BaseResult<String>> callBack) {

        // The delete reason is a fixed text; callers cannot supply their own.
        Flowable flow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .deleteHole(id, "APP删除勘探孔")
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }

    /**
     * 放弃操作
     */
    @Override
    public DisposableSubscriber requestHoleOwner(String id, String desc, OnModelCallBack<BaseResult<String>> callBack) {
        // TextUtils.isEmpty treats null and "" alike, so either value is replaced by a fixed
        // default reason before the request is sent.
        Flowable flow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .giveUpHole(id, TextUtils.isEmpty(desc) ? "APP放弃编录" : desc)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }

    /**
     * 移交操作
     */
    @Override
    public DisposableSubscriber requestHoleCode(String id, String userId, String desc, OnModelCallBack<BaseResult<String>> callBack) {
        // The hole goes to userId. As in requestHoleOwner, a fixed reason is used when desc is
        // null or empty.
        Flowable flow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .transferHole(id, userId, TextUtils.isEmpty(desc) ? "APP移交钻孔" : desc)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }


    /**
     * 开孔操作
     */
    @Override
    public DisposableSubscriber requestHoleDepth(String id, OnModelCallBack<BaseResult<String>> callBack) {

        Flowable flow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .openHole(id)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }

    /**
     * 钻孔完成
     */
    @Override
    public DisposableSubscriber requestHoleRange(String id, OnModelCallBack<BaseResult<String>> callBack) {

        Flowable flow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .finishHole(id)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }

    /**
     * 提交失败钻孔信息
     * @param desc 钻孔失败的内容描述
     */
    @Override
    public DisposableSubscriber requestHoleDate(String id, String desc, OnModelCallBack<BaseResult<String>> callBack) {

        // desc is sent as given, with no default for empty text.
        Flowable flow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .failHole(id, desc)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }

    /**
     * 获取钻孔详情，并保存到本地
     */
    @Override
    public DisposableSubscriber requestHoleDetail(String id, String code, OnModelCallBack<BaseResult<HoleDetailInfo>> callBack) {

        // flow1 supplies the code and msg of the final result; flow2 supplies the hole detail that
        // becomes its data.
        Flowable<? extends BaseResult> flow1 = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .getProjectHole(id, code)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        // The detail is saved locally as soon as flow2 emits, before it is paired with flow1's
        // item.
        Flowable<HoleDetailInfo> flow2 = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .getHoleDetail(code)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                .doOnNext(detail -> saveHoleDetail(detail));


        // zipWith waits for one item from each flow; if either request fails, the zipped flow
        // fails and the callback receives that error.
        Flowable flow = flow1.zipWith(flow2, (a, detail) -> wrapHoleDetailResult(a, detail));

        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }

    /**
     * 关孔操作
     */
    @Override
    public DisposableSubscriber requestHoleType(String id, OnModelCallBack<BaseResult<String>> callBack) {

        Flowable flow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .closeHole(id)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }

    /**
     * Insert-or-update keyed on the hole id: with a stored row of id 42, the detail takes id 42
     * and overwrites that row; without a match, put inserts a new row.
     */
    private static void saveHoleDetail(HoleDetailInfo detail) throws Exception {
        Box<HoleDetailInfo> box = MyApplication.holeDetailInfoBox();

        HoleDetailInfo item = box.query()
                .equal(HoleDetailInfo_.holeId, detail.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findFirst();

        // Both branches call put; only copying the id decides between overwriting and inserting.
        if (item != null) {
            detail.id = item.id;
            box.put(detail);
        } else {
            box.put(detail);
        }
    }

    /**
     * The result keeps a's code and msg but carries the detail as data, so one BaseResult holds
     * the status from getProjectHole and the body from getHoleDetail.
     */
    private static BaseResult wrapHoleDetailResult(BaseResult a, HoleDetailInfo detail) throws Exception {
        BaseResult result = new BaseResult<>();
        result.code = a.code;
        result.msg = a.msg;
        result.data = detail;

        return result;
    }
}
