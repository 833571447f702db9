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

/**
 * Model for editing a single hole. After each server write it refreshes the local copy and works
 * out edit permissions from the hole's project.
 */
public class HoleDetailModel extends BaseModel implements HoleDetailContract2.Model {
    public HoleDetailModel(Context context) {
        super(context);
    }

    @Override
    public io.reactivex.subscribers.c_2 requestDetail(HoleDetailForm form, OnModelCallBack<Map<String, Object>> onModelCallBack) {
        Gson gson = new Gson();
        String json = gson.toJson(form);
        RequestBody body = RequestBody.create(MediaType.d("application/json; charset=utf-8"), json);
        return subscribeTo(ApiServiceFactory.INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                .editHole(form.getHoleId(), body)
                .K3(new ServerResultFunc<>())
                .A4(new ErrorToObservableFunction<>())
                .d2(new Consumer<HoleDetailInfo>() {
                    @Override
                    public void accept(HoleDetailInfo info) throws Exception {
                        upsertHoleDetail(info);
                    }
                })
                .r2(new Function<HoleDetailInfo, Publisher<?>>() {

                    @Override
                    public Publisher<?> apply(HoleDetailInfo info) throws Exception {

                        return Flowable.just(info)
                                .J8(ProjectInfoModel.loadProject(getContext(), info.getProjectId()), new BiFunction<HoleDetailInfo, ProjectInfo, Map<String, Object>>() {
                                    @Override
                                    public Map<String, Object> apply(HoleDetailInfo info, ProjectInfo project) throws Exception {
                                        Account account = Account.loadDefault(getContext());
                                        MenuEditState state = new MenuEditState();
                                        // When no account is logged in, the state is left as
                                        // constructed.
                                        if (Account.isLogin(account)) {
                                            // canSave2Server and canEdit always depend on the same
                                            // permission string, so they are always equal here.
                                            state.canSave2Server = Account.checkPermit(project.getAuthorities(), "oss_qlc_project_hole_edit", true);
                                            state.canEdit = Account.checkPermit(project.getAuthorities(), "oss_qlc_project_hole_edit", true);
                                        }
                                        Map<String, Object> map = new HashMap<>();
                                        Gson gson = new Gson();
                                        String json = gson.toJson(info);
                                        // The JSON round trip turns the server's HoleDetailInfo
                                        // into a HoleDetailForm. Fields are matched by name, and
                                        // those with no counterpart keep their defaults.
                                        HoleDetailForm detailForm = gson.fromJson(json, new TypeToken<HoleDetailForm>() {
                                        }.getType());
                                        // geoLocation and location come from the submitted form,
                                        // not from the server response.
                                        detailForm.setGeoLocation(form.getGeoLocation());
                                        detailForm.setLocation(form.getLocation());
                                        map.put("form", detailForm);
                                        // "state" holds a Pair of project and MenuEditState, so
                                        // readers must unpack a Pair here.
                                        map.put("state", new Pair<ProjectInfo, MenuEditState>(project, state));
                                        return map;
                                    }
                                });

                    }
                }), new CallbackSubscriber<>(onModelCallBack));
    }

    // Replaces the locally stored hole with the same hole id, if there is one
    private static void upsertHoleDetail(HoleDetailInfo holeDetail) throws Exception {
        Box<HoleDetailInfo> store = MyApplication.getHoleDetailInfoBox();
        HoleDetailInfo find = store.query().N(HoleDetailInfo_.holeId, holeDetail.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().S();
        // When no local row has this holeId, the response is not stored locally.
        if (find != null) {
            // Copying the local id makes the response entity refer to the stored row.
            holeDetail.id = find.id;
            store.G(holeDetail);
        }
    }

    @Override
    public io.reactivex.subscribers.c_2 requestInfo(String projectId, OnModelCallBack<Pair<ProjectInfo, MenuEditState>> onModelCallBack) {
        return subscribeTo(ProjectInfoModel.loadProject(getContext(), projectId)
                .K3(new Function<ProjectInfo, Pair<ProjectInfo, MenuEditState>>() {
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
    public io.reactivex.subscribers.c_2 requestSubmit(HoleDetailForm form, String str1, String str2, OnModelCallBack<Map<String, Object>> onModelCallBack) {
        return subscribeTo(ApiServiceFactory.INSTANCE
                        .create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .editHoleDates(form.getHoleId(), str1, str2)
                        .K3(new ServerResultFunc<>())
                        .A4(new ErrorToObservableFunction<>())
                        .d2(new Consumer<HoleDetailInfo>() {
                            @Override
                            public void accept(HoleDetailInfo info) throws Exception {
                                upsertHole(info);
                            }
                        })
                        .r2(new Function<HoleDetailInfo, Publisher<?>>() {

                            @Override
                            public Publisher<?> apply(HoleDetailInfo info) throws Exception {

                                return Flowable.just(info)
                                        .J8(ProjectInfoModel.loadProject(getContext(), info.getProjectId()), new BiFunction<HoleDetailInfo, ProjectInfo, Map<String, Object>>() {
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
        Box<HoleDetailInfo> store = MyApplication.getHoleDetailInfoBox();
        HoleDetailInfo find = store.query().N(HoleDetailInfo_.holeId, detailInfo.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().S();
        if (find != null) {
            detailInfo.id = find.id;
            store.G(detailInfo);
        }
    }
}
