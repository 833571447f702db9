/*
 * Loads the workbench menus, drops entries the current account may not open, and returns the rest
 * arranged as a tree. The server list is flattened into single items, and each item's href is
 * checked against the login state and a permission key. The kept items are collected back into one
 * list and handed to MenuTree.buildTree. The default account is loaded inside the filter, so login
 * and permissions are evaluated when the response is processed, not when the request is made.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.menu.Menu;
import com.synotia.suishenxing.beans.menu.MenuTree;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.annotations.NonNull;

import io.reactivex.functions.Predicate;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

import org.reactivestreams.Publisher;

import app.contract.MenuContract;

public class MenuModel extends BaseModel implements MenuContract.MenuModel {

    public MenuModel(Context mContext) {
        super(mContext);
    }

    @Override
    public DisposableSubscriber requestMenus(OnModelCallBack<List<Menu>> callBack) {
        // Items are filtered one by one and only then rebuilt by toList and buildMenuTree, so the
        // tree is made only from entries that passed.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://survey-api.example/", SuishenxingApi.class)
                .listWorkbenchMenus()
                .map(new ServerResultFunc<List<Menu>>())
                .onErrorResumeNext(new ErrorToObservableFunction<List<Menu>>())
                .flatMap(MenuModel::toFlowable)
                .filter(new Predicate<Menu>() {
                    @Override
                    public boolean test(@NonNull Menu menu) throws Exception {
                        // Menus without a link are always shown; only linked entries go through
                        // the checks below.
                        if (TextUtils.isEmpty(menu.getHref())) {
                            return true;
                        }
                        Uri href = Uri.parse(menu.getHref());
                        // The account is reloaded for every linked item rather than once per
                        // request.
                        Account account = Account.loadDefault(getContext());
                        // isLogin is false when there is no stored account. Each check below puts
                        // isLogin first in a short-circuit &&, so checkPermit is never called on a
                        // null account.
                        boolean isLogin = account == null ? false : Account.isLogin(account);
                        // 按菜单链接检查登录状态及对应权限
                        if ("geoapp".equals(href.getScheme())) {
                            // Under the ssx host each known path has its own key; /emergencyReport
                            // uses dg_emergency_statistics rather than a main_menu key.
                            if ("ssx".equals(href.getHost())) {
                                if ("/investigation".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("main_menu_investigation", true);
                                }

                                if ("/rockMassList".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("main_menu_wyt", true);
                                }

                                if ("/earthQuakeList".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("main_menu_dzdc", true);
                                }

                                if ("/disasterSurveyList".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("main_menu_disaster_survey", true);
                                }

                                if ("/disasterPointList".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("main_menu_hidden", true);
                                }

                                if ("/riskDetailList".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("main_menu_risk", true);
                                }

                                if ("/reportDaily".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("main_menu_daily", true);
                                }

                                if ("/emergencyReport".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("dg_emergency_statistics", true);
                                }
                            } else if ("dhzz".equals(href.getHost())) {
                                // Under the dhzz host every listed path, /main included, needs the
                                // same oss_sz_dz permission. A path not listed here, such as
                                // /c9List, falls through to the final true.
                                if ("/c1List".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("oss_sz_dz", true);
                                }

                                if ("/c2List".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("oss_sz_dz", true);
                                }

                                if ("/c3List".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("oss_sz_dz", true);
                                }

                                if ("/c4List".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("oss_sz_dz", true);
                                }

                                if ("/c5List".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("oss_sz_dz", true);
                                }

                                if ("/c6List".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("oss_sz_dz", true);
                                }

                                if ("/c7List".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("oss_sz_dz", true);
                                }

                                if ("/c8List".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("oss_sz_dz", true);
                                }

                                if ("/c10List".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("oss_sz_dz", true);
                                }

                                if ("/c11List".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("oss_sz_dz", true);
                                }

                                if ("/c12List".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("oss_sz_dz", true);
                                }

                                if ("/c13List".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("oss_sz_dz", true);
                                }

                                if ("/c14List".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("oss_sz_dz", true);
                                }

                                if ("/main".equals(href.getPath())) {
                                    return isLogin && account.checkPermit("oss_sz_dz", true);
                                }
                            }
                        }

                        return true;
                    }
                })
                .toList()
                .toFlowable()
                .map(MenuModel::buildMenuTree), new CallbackSubscriber<List<Menu>>(callBack));

    }

    /**
     * Splits the single list emission into one item per menu so the filter can judge entries one
     * at a time. An empty list yields no items, and toList then still emits an empty list to
     * buildMenuTree.
     */
    private static Publisher<Menu> toFlowable(List<Menu> menus) throws Exception {
        return Flowable.fromIterable(menus);
    }

    /**
     * Builds the hierarchy from the filtered flat list, so a parent and each child are judged on
     * their own href before the tree is formed.
     */
    private static List<Menu> buildMenuTree(List<Menu> datas) throws Exception {
        return new MenuTree(datas).buildTree();
    }

}
