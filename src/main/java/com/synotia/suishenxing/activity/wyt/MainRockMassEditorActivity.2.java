package com.synotia.suishenxing.activity.wyt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.wyt.HouseholdDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassBody;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassHeader;
import com.synotia.suishenxing.beans.wyt.MainRockMassTailer;
import com.synotia.suishenxing.beans.wyt.WytAddButton;
import com.synotia.suishenxing.beans.wyt.WytSurveyType;
import com.synotia.suishenxing.mvp.presenter.RockMassPresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kw.forminput.utils.TextFormatter;

import app.contract.MainRockMassEditContract;
import app.view.RxContract;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import me.drakeet.multitype.MultiTypeAdapter;

public class MainRockMassEditorActivity extends BaseActivity implements MainRockMassEditContract.View2 {

    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";
    private static final int REQUEST_CODE_R = 0x8806;
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private MainRockMassDTO rockMassData;

    private View rootView;

    private SwipeToLoadLayout swipeLayout;

    private RecyclerView recyclerView;

    private Gson gson;
    private SharedPreferences prefs;
    protected boolean editing;
    protected boolean canEdit;
    private List<FileUploadDto> uploadFiles;
    private RockMassPresenter presenter;

    /**
     * 刷新UI
     */
    private void refreshItems() {
        if (adapter == null || rockMassData == null) {
            return;
        }

        // Row order is fixed: header, households, add-household button, body, survey-type rows in
        // a set category order, add-survey button, tailer. Each row class needs a binder
        // registered in initView.
        List<Object> items = new ArrayList<>();

        // 添加基础信息部分
        MainRockMassHeader mainRockMassHeader = new MainRockMassHeader(rockMassData);
        mainRockMassHeader.setEditing(editing);
        items.add(mainRockMassHeader);

        // 添加户和户主信息
        if (rockMassData.getHouseholdList() != null) {
            if (rockMassData.getHouseholdList() != null &&
                    rockMassData.getHouseholdList().size() > 0) {
                for (int i = 0; i < rockMassData.getHouseholdList().size(); i++) {
                    HouseholdDTO householdDTO = rockMassData.getHouseholdList().get(i);
                    items.add(householdDTO);
                }
            }
        }

        // 添加户主信息按钮
        if (editing) {
            items.add(new WytAddButton("添加户主信息", rockMassData));
        }

        MainRockMassBody mainRockMassBody = new MainRockMassBody(rockMassData);
        mainRockMassBody.setEditing(editing);
        items.add(mainRockMassBody);


        // 添加勘察类型
        if (rockMassData.getPotentialSoilList() != null &&
                rockMassData.getPotentialSoilList().size() > 0) {
            for (int i = 0; i < rockMassData.getPotentialSoilList().size(); i++) {
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getPotentialSoilList().get(i));
                items.add(wytSurveyType);
            }
        }

        if (rockMassData.getRockMassList() != null &&
                rockMassData.getRockMassList().size() > 0) {
            for (int i = 0; i < rockMassData.getRockMassList().size(); i++) {
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getRockMassList().get(i));
                items.add(wytSurveyType);
            }
        }

        if (rockMassData.getLonRockList() != null &&
                rockMassData.getLonRockList().size() > 0) {
            for (int i = 0; i < rockMassData.getLonRockList().size(); i++) {
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getLonRockList().get(i));
                items.add(wytSurveyType);
            }
        }

        if (rockMassData.getPotentialLandslidesList() != null &&
                rockMassData.getPotentialLandslidesList().size() > 0) {
            for (int i = 0; i < rockMassData.getPotentialLandslidesList().size(); i++) {
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getPotentialLandslidesList().get(i));
                items.add(wytSurveyType);
            }
        }

        if (rockMassData.getCollapseList() != null &&
                rockMassData.getCollapseList().size() > 0) {
            for (int i = 0; i < rockMassData.getCollapseList().size(); i++) {
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getCollapseList().get(i));
                items.add(wytSurveyType);
            }
        }

        if (rockMassData.getLandSlideList() != null &&
                rockMassData.getLandSlideList().size() > 0) {
            for (int i = 0; i < rockMassData.getLandSlideList().size(); i++) {
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getLandSlideList().get(i));
                items.add(wytSurveyType);
            }
        }

        if (rockMassData.getDebrisFlowList() != null &&
                rockMassData.getDebrisFlowList().size() > 0) {
            for (int i = 0; i < rockMassData.getDebrisFlowList().size(); i++) {
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getDebrisFlowList().get(i));
                items.add(wytSurveyType);
            }
        }

        if (rockMassData.getLandSubsidenceList() != null &&
                rockMassData.getLandSubsidenceList().size() > 0) {
            for (int i = 0; i < rockMassData.getLandSubsidenceList().size(); i++) {
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getLandSubsidenceList().get(i));
                items.add(wytSurveyType);
            }
        }

        if (rockMassData.getSurfaceCollapseList() != null &&
                rockMassData.getSurfaceCollapseList().size() > 0) {
            for (int i = 0; i < rockMassData.getSurfaceCollapseList().size(); i++) {
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getSurfaceCollapseList().get(i));
                items.add(wytSurveyType);
            }
        }

        // 添加调查类型按钮
        if (editing) {
            items.add(new WytAddButton("添加调查类型", rockMassData));
        }


        // 添加表尾信息
        MainRockMassTailer mainRockMassTailer = new MainRockMassTailer(rockMassData);
        mainRockMassTailer.setEditing(editing);
        items.add(mainRockMassTailer);

        // 原列表有数据时逐项替换
        List currentItems = adapter.getItems();
        // An empty adapter gets the new list directly; otherwise the adapter's own list is
        // rewritten in place (replace, append, then trim the tail). For example, 10 current rows
        // and 7 new items means rows 0-6 are replaced and the last 3 are removed.
        if (currentItems == null || currentItems.isEmpty()) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (i < currentItems.size()) {
                    currentItems.set(i, items.get(i));
                } else {
                    currentItems.add(items.get(i));
                }
            }

            // 数据少了，删除多的行
            while (items.size() < currentItems.size()) {
                currentItems.remove(currentItems.size() - 1);
            }

            // 通知列表更新数据
            adapter.notifyDataSetChanged();
        }

        // Rebuilds the options menu so it matches the current editing state after every refresh.
        invalidateOptionsMenu();
    }

    private void initView() {
        rootView = findViewById(R.id.layoutSpace);
        // Consumes clicks on the layout so they do nothing and do not reach views behind it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，不做处理
            }
        });
        swipeLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is turned off; the layout only hosts the list.
        swipeLayout.setRefreshEnabled(false);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter.register(MainRockMassHeader.class, new MainRockMassHeaderBinder(this));
        adapter.register(MainRockMassBody.class, new BodyEditorBinder(this));
        adapter.register(MainRockMassTailer.class, new TailerBinder(this));
        adapter.register(WytAddButton.class, new AddButtonBinder(this));
        adapter.register(WytSurveyType.class, new MainRockMassFormHolder(this));
        adapter.register(HouseholdDTO.class, new HouseholdBinder(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 装载数据
     */
    private void loadForm(MainRockMassDTO model) {
        // A null model is ignored and the current form stays on screen.
        if (model == null) {
            return;
        }
        this.rockMassData = model;
        refreshItems();
    }

    private void onSaveClicked(View view) {
        // The type is set to "wyt" on every save, before the data is handed to the presenter.
        rockMassData.setType("wyt");
        presenter.saveRockMass(rockMassData);
        showLoadingDialog();
    }

    private void onDeleteClicked(View view) {
        presenter.delete(rockMassData.getFidldno());
        showLoadingDialog();
    }

    public static void startFromCache(Activity activity, int requestCode) {
        // The draft is read from the same "data" preferences and key that cacheForm writes. Empty
        // or unparseable JSON still opens the editor, with a null form extra.
        SharedPreferences data = activity.getSharedPreferences("data", 0);
        MainRockMassDTO tmp = null;
        try {
            String json = data.getString("MainRockMassEditorActivity.KEY_FORM_TMP", "");
            if (!TextUtils.isEmpty(json)) {
                tmp = new Gson().fromJson(json, new TypeToken<MainRockMassDTO>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent i = new Intent(activity, MainRockMassEditorActivity.class);
        i.putExtra("loadType", "openForCache");
        i.putExtra("MainRockMassEditorActivity.KEY_FORM_TMP", tmp);
        activity.startActivityForResult(i, requestCode);
    }

    public static void startForWeb(Context activity, MainRockMassDTO model) {
        Intent i = new Intent(activity, MainRockMassEditorActivity.class);
        i.putExtra("KEY_FORM", model);
        i.putExtra("loadType", "loadWeb");
        // Opened with startActivity, so the caller gets no result back from this path.
        i.putExtra(KEY_MENU_STATE, new MenuEditState());
        activity.startActivity(i);
    }

    public static void startNewForm(Activity activity, int requestCode) {
        SharedPreferences data = activity.getSharedPreferences("data", 0);
        // The temporary draft is removed first so a new form never starts from an old draft;
        // commit writes it before the editor opens.
        data.edit().remove("MainRockMassEditorActivity.KEY_FORM_TMP").commit();
        Intent i = new Intent(activity, MainRockMassEditorActivity.class);
        i.putExtra("loadType", "newTable");
        // 检查权限
        Account account = Account.loadDefault(activity);
        // Editing is allowed only for a logged-in account holding the add permission; otherwise
        // canEdit is false.
        boolean canEdit = Account.isLogin(account) && account.checkPermit("wyt_survey_add", true);
        i.putExtra("KEY_CANEDIT", canEdit);
        activity.startActivityForResult(i, requestCode);
    }

    public static void startEditForm(Activity activity, int requestCode, MainRockMassDTO model) {
        // A null model opens nothing.
        if (model == null) {
            return;
        }

        Intent i = new Intent(activity, MainRockMassEditorActivity.class);
        i.putExtra("KEY_FORM", model);
        i.putExtra("loadType", "loadWeb");

        // 检查权限
        Account account = Account.loadDefault(activity);
        // Same check as for new forms, but against the edit permission.
        boolean canEdit = Account.isLogin(account) && account.checkPermit("wyt_survey_edit", true);
        i.putExtra("KEY_CANEDIT", canEdit);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * 缓存表单
     */
    private void cacheForm() {
        // The whole form is written as JSON to preferences on every call, whether or not anyone is
        // logged in.
        String json = gson.toJson(rockMassData);
        prefs.edit()
                .putString("MainRockMassEditorActivity.KEY_FORM_TMP", json)
                .commit();

        // 保存到本地草稿
        Account account = Account.loadDefault(MainRockMassEditorActivity.this);
        // Logged-in users also get one "最近编辑" draft record per form type. An existing record is
        // updated rather than a second one being added.
        if (Account.isLogin(account)) {
            final CacheBox cacheBox = MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.type, MainRockMassDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, "最近编辑", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .findFirst();

            // The title shows the form's auto number or the placeholder. For example, "A12" gives
            // "最近编辑:A12", and no number gives "最近编辑:[未填写]".
            String no = TextFormatter.valueOrDefault(rockMassData.getAutoNo(), "[未填写]");
            if (cacheBox == null) {
                MyApplication.cacheBoxBox().put(
                        new CacheBox("最近编辑", MainRockMassDTO.class.getSimpleName(), "最近编辑:" + no, json)
                );
            } else {
                cacheBox.setTitle("最近编辑:" + no);
                cacheBox.setData(json);
                MyApplication.cacheBoxBox().put(cacheBox);
            }
        }
    }

    /**
     * 从附件UI中移除
     */
    private void removeFilesFromResult(Intent data, int requestCode) {
        if (data == null) {
            return;
        }
        ArrayList<String> removeUrls = data.getStringArrayListExtra("extra_id_to_remove");
        List<FileUploadDto> oldAttachments = uploadFiles;
        List<FileUploadDto> newAttachments1 = new ArrayList<>();
        // Only results for request code 0x8800 change the attachment list.
        if (requestCode == 0x8800) {
            for (int i = 0; i < oldAttachments.size(); i++) {
                FileUploadDto dto = oldAttachments.get(i);
                String itemUrl;
                // The URL is used when present; otherwise the local path is used.
                if (TextUtils.isEmpty(dto.getUrl())) {
                    itemUrl = dto.getPath();
                } else {
                    itemUrl = dto.getUrl();
                }
                if (URLUtil.isFileUrl(itemUrl) || new File(itemUrl).exists()) {
                    itemUrl = Uri.fromFile(new File(itemUrl)).toString();
                }
                if (!removeUrls.contains(itemUrl) && !removeUrls.contains(itemUrl)) {
                    newAttachments1.add(dto);
                }
            }
            // The existing list is refilled in place, so every holder of the same list object sees
            // the removal. The draft and the rows are then updated to match.
            uploadFiles.clear();
            uploadFiles.addAll(newAttachments1);
            cacheForm();
            refreshItems();
        }
    }

    @Override
    public void showRockMass2(MainRockMassDTO rockMassData) {
        // After a successful save, both drafts for this user and form type are deleted: the record
        // keyed by fidldno and the "最近编辑" record.
        prefs.edit().remove("MainRockMassEditorActivity.KEY_FORM_TMP").commit();
        Account account = Account.loadDefault(MainRockMassEditorActivity.this);
        if (Account.isLogin(account)) {
            MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, MainRockMassDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, rockMassData.getFidldno(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();
            MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, MainRockMassDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, "最近编辑", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();
        }
        // The caller is told data changed; the editor then leaves editing mode and shows the
        // returned form.
        setResult(RESULT_OK);
        editing = false;
        this.rockMassData = rockMassData;
        refreshItems();
    }

    @Override
    public void dismissDialog() {
        // Closes the editor with RESULT_OK so the caller knows to reload.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // Save and delete both use the presenter created here.
        presenter = new RockMassPresenter(this);
        presenters.add(presenter);
    }

}
