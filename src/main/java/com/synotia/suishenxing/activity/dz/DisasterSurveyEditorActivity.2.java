package com.synotia.suishenxing.activity.dz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.http.ApiException;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.ApprovalActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointEditorActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.DzArtificialSlopeDTO;
import com.synotia.suishenxing.beans.dz.DzArtificialSlopePO;
import com.synotia.suishenxing.beans.dz.DzCollapsePO;
import com.synotia.suishenxing.beans.dz.DzDebrisFlowPO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyAddButton;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyHeader;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveySituation;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyTailer;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyType;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyUnit;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyUnitAddButton;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyUnitHeader;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyUnitTailer;
import com.synotia.suishenxing.beans.dz.DzGroundFissuresPO;
import com.synotia.suishenxing.beans.dz.DzLandSlidePO;
import com.synotia.suishenxing.beans.dz.DzLandSubsidencePO;
import com.synotia.suishenxing.beans.dz.DzOtherPO;
import com.synotia.suishenxing.beans.dz.DzSlopePO;
import com.synotia.suishenxing.beans.dz.DzSurfaceCollapsePO;
import com.synotia.suishenxing.beans.dz.SurveyUnit;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.mvp.presenter.ApprovalPresenter2;
import com.synotia.suishenxing.mvp.presenter.DisasterSurveyPresenter2;
import com.synotia.suishenxing.mvp.presenter.HiddenPointPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.LoadingDialog;
import com.kw.forminput.utils.TextFormatter;

import app.contract.ApprovalContract;
import app.contract.DisasterSurveyContract;
import app.contract.HiddenPointContract;
import app.editor.EditableState;
import app.view.RxContract;

import io.objectbox.query.QueryBuilder;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

// Editor screen for a disaster survey form.
public class DisasterSurveyEditorActivity extends BaseActivity implements EditableState, DisasterSurveyContract.DisasterSurveyCallback,
        HiddenPointContract.HiddenPointCallback, ApprovalContract.ApprovalCallback

{
    /**
     * The key is prefixed with the class's simple name, giving
     * "DisasterSurveyEditorActivityKEY_FORM_TMP".
     */
    public final static String FORM_TMP_KEY = DisasterSurveyEditorActivity.class.getSimpleName() + "KEY_FORM_TMP";
    /**
     * The list index gives the choice order: 0 is "拍照" and 1 is "相册".
     */
    private static final List<String> PHOTO_SOURCE_LABELS = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");
        }
    };

    private View contentView;

    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;

    private DzDisasterSurveyDTO disasterSurvey;

    private SharedPreferences preferences;
    private Gson gson;

    /**
     * editable switches the rows between editing and display. canEdit is passed separately to
     * child editors and is cleared when the menu state forbids saving to the server.
     */
    protected boolean editable;
    private boolean autoSave = true;
    protected boolean canEdit;
    private MenuEditState menuState;

    // presenter
    private DisasterSurveyPresenter2 surveyPresenter;
    private HiddenPointPresenter filePresenter;
    private ApprovalPresenter2 cachePresenter;

    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    /**
     * Binds the static row that closes the survey-unit block. It has no item data to bind.
     */
    private class DisasterSurveyUnitTailerViewBinder extends ItemViewBinder<DzDisasterSurveyUnitTailer, DisasterSurveyUnitTailerViewBinder.TailerViewHolder> {

        Context context;

        public DisasterSurveyUnitTailerViewBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected DisasterSurveyUnitTailerViewBinder.TailerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.layout_disaster_survey_units_tailer, parent, false);
            return new DisasterSurveyUnitTailerViewBinder.TailerViewHolder(itemView);
        }

        @Override
        protected void onBindViewHolder(@NonNull DisasterSurveyUnitTailerViewBinder.TailerViewHolder holder, @NonNull DzDisasterSurveyUnitTailer item) {
        }

        class TailerViewHolder extends RecyclerView.ViewHolder {

            public TailerViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                initItemView(itemView);
            }

            public View itemView;

            private void initItemView(View itemView) {
            }
        }
    }

    /**
     * Binds the static row that opens the survey-unit block. It has no item data to bind.
     */
    private class DisasterSurveyUnitHeaderViewBinder extends ItemViewBinder<DzDisasterSurveyUnitHeader, DisasterSurveyUnitHeaderViewBinder.HeaderViewHolder> {

        Context context;

        public DisasterSurveyUnitHeaderViewBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected DisasterSurveyUnitHeaderViewBinder.HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.layout_disaster_survey_units_header, parent, false);
            return new DisasterSurveyUnitHeaderViewBinder.HeaderViewHolder(itemView);
        }

        @Override
        protected void onBindViewHolder(@NonNull DisasterSurveyUnitHeaderViewBinder.HeaderViewHolder holder, @NonNull DzDisasterSurveyUnitHeader item) {
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {

            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                initItemView(itemView);
            }

            public View itemView;

            private void initItemView(View itemView) {
            }
        }
    }

    private void initView() {
        contentView = findViewById(R.id.layoutSpace);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_refresh);
        // The swipe layout only hosts the list; pull-to-refresh is turned off.
        swipeLayout.setRefreshEnabled(false);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(DisasterSurveyEditorActivity.this, RecyclerView.VERTICAL, false));
        // Every row class that rebuildItems adds needs a binder registered here, or the adapter
        // cannot display it.
        adapter.register(DzDisasterSurveyHeader.class, new DisasterSurveyHeaderViewBinder(DisasterSurveyEditorActivity.this));
        adapter.register(DzDisasterSurveySituation.class, new DisasterSurveySituationViewBinder(DisasterSurveyEditorActivity.this));
        adapter.register(DzDisasterSurveyTailer.class, new DisasterSurveyTailerViewBinder(DisasterSurveyEditorActivity.this));
        adapter.register(DzDisasterSurveyAddButton.class, new DisasterSurveyAddButtonViewBinder(DisasterSurveyEditorActivity.this));
        adapter.register(DzDisasterSurveyUnitAddButton.class, new DisasterSurveyUnitAddButtonViewBinder(DisasterSurveyEditorActivity.this));
        adapter.register(DzDisasterSurveyUnitHeader.class, new DisasterSurveyUnitHeaderViewBinder(DisasterSurveyEditorActivity.this));
        adapter.register(DzDisasterSurveyUnitTailer.class, new DisasterSurveyUnitTailerViewBinder(DisasterSurveyEditorActivity.this));
        adapter.register(DzDisasterSurveyUnit.class, new DisasterSurveyUnitViewBinder(DisasterSurveyEditorActivity.this));
        adapter.register(SurveyUnit.class, new SurveyUnitViewBinder(DisasterSurveyEditorActivity.this, DisasterSurveyEditorActivity.this));
        adapter.register(DzDisasterSurveyType.class, new DisasterSurveyTypeViewBinder(DisasterSurveyEditorActivity.this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null survey is ignored, so the current form is not cleared.
     */
    private void applySurvey(DzDisasterSurveyDTO disasterSurveyDTO) {
        if (disasterSurveyDTO == null) {
            return;
        }
        disasterSurvey = disasterSurveyDTO;
        rebuildItems();
    }

    /**
     * The new slope gets a fresh random id and inherits this survey's fidldNo, which ties it to
     * the parent. The editor is started with request code 8201.
     */
    private void onArtificialSlopeAdd(View view) {
        DzArtificialSlopeDTO disasterAccidents = new DzArtificialSlopeDTO();
        disasterAccidents.setId(UuidUtils.randomEncodedUuid());
        disasterAccidents.setFidldNo(disasterSurvey.getFidldNo());
        DzArtificialSlopeActivity.start(this, disasterAccidents, canEdit, editable, 8201);
        dismissPopupMenu();
    }

    private void onArtificialSlopeAddClick(View view) {
        DzArtificialSlopeDTO disasterAccidents = new DzArtificialSlopeDTO();
        disasterAccidents.setId(UuidUtils.randomEncodedUuid());
        disasterAccidents.setFidldNo(disasterSurvey.getFidldNo());
        DzArtificialSlopeActivity.start(this, disasterAccidents, canEdit, editable, 8201);
        dismissPopupMenu();
    }

    private void onArtificialSlopeAddTap(View view) {
        DzArtificialSlopeDTO disasterAccidents = new DzArtificialSlopeDTO();
        disasterAccidents.setId(UuidUtils.randomEncodedUuid());
        disasterAccidents.setFidldNo(disasterSurvey.getFidldNo());
        DzArtificialSlopeActivity.start(this, disasterAccidents, canEdit, editable, 8201);
        dismissPopupMenu();
    }

    /**
     * Publishing needs a survey number. Without one, only a toast is shown. The menu is dismissed
     * either way.
     */
    private void onPublish(View view) {
        if (disasterSurvey.getFidldNo() != null) {
            surveyPresenter.publishSurvey(disasterSurvey.getFidldNo());
        } else {
            showToast("无法发布");
        }
        dismissPopupMenu();
    }

    /**
     * Deleting needs a survey number. Without one, only a toast is shown. The menu is dismissed
     * either way.
     */
    private void onDelete(View view) {
        if (disasterSurvey.getFidldNo() != null) {
            surveyPresenter.deleteSurvey(disasterSurvey.getFidldNo());
        } else {
            showToast("无法删除");
        }
        dismissPopupMenu();
    }

    /**
     * Looks up the cache entry by survey number and type together, so each survey has at most one
     * cached copy that is either created or updated.
     */
    private void saveAndFinish(View view) {
        QueryBuilder<CacheBox> qb = MyApplication.getInstance().queryCacheBox();
        CacheBox cacheBox = qb
                .equal(CacheBox_.mapId, disasterSurvey.getFidldNo(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(CacheBox_.type, DzDisasterSurveyDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
        // A missing uniNo is shown as "[未填写]" in the cache title.
        String dataTitle = TextFormatter.orDefault(disasterSurvey.getUniNo(), "[未填写]");
        if (cacheBox == null) {
            cacheBox = new CacheBox(disasterSurvey.getFidldNo(), DzDisasterSurveyDTO.class.getSimpleName(), dataTitle, new Gson().toJson(disasterSurvey));
            MyApplication.getInstance().putCacheBox(cacheBox);
        } else {
            cacheBox.setTitle(dataTitle);
            cacheBox.setData(new Gson().toJson(disasterSurvey));
            MyApplication.getInstance().putCacheBox(cacheBox);
        }
        dismissPopupMenu();
        // Leaves read-only mode and refreshes the rows and menu before returning the form to the
        // caller.
        editable = false;
        rebuildItems();
        invalidateOptionsMenu();
        Intent result = new Intent();
        result.putExtra("KEY_FORM", getSurveyData());
        setResult(RESULT_OK, result);
        this.finish();
    }

    private void onSubmit(View view) {
        surveyPresenter.submitSurvey(disasterSurvey);
        dismissPopupMenu();
    }

    /**
     * The preferences draft is written synchronously with commit() before the null check. A null
     * survey therefore still replaces the stored draft.
     */
    protected void saveDraft() {
        String jsonString = gson.toJson(disasterSurvey);
        preferences.edit().putString(FORM_TMP_KEY, jsonString).commit();
        if (disasterSurvey == null) {
            return;
        }
        // The "最近编辑" mapId is a fixed key, so each survey type keeps a single recent-edit entry
        // that every save overwrites.
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            QueryBuilder<CacheBox> qb = MyApplication.getInstance().queryCacheBox();
            CacheBox cacheBox = qb
                    .equal(CacheBox_.type, DzDisasterSurveyDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, "最近编辑", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().findFirst();
            String dataTitle = TextFormatter.orDefault(disasterSurvey.getUniNo(), "[未填写]");
            if (cacheBox == null) {
                cacheBox = new CacheBox("最近编辑", DzDisasterSurveyDTO.class.getSimpleName(), "最近编辑:" + dataTitle, jsonString);
                MyApplication.getInstance().putCacheBox(cacheBox);
            } else {
                cacheBox.setTitle("最近编辑:" + dataTitle);
                cacheBox.setData(jsonString);
                MyApplication.getInstance().putCacheBox(cacheBox);
            }
        }
    }

    @Override
    public void onApiError(ApiException e) {
        // Error code "8001" sends the current survey to the disaster point editor. All other codes
        // use the base handling.
        if ("8001".equals(e.getCode())) {
            DisasterPointEditorActivity.startFromSurvey(this, disasterSurvey);
        } else {
            super.onApiError(e);
        }

    }

    /**
     * Returns RESULT_OK without data, so the caller cannot tell which operation succeeded.
     */
    @Override
    public void onOperationSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A null state is replaced by a default MenuEditState so later reads never see null.
     */
    @Override
    public void onMenuStateChanged(MenuEditState menuState) {
        if (menuState != null) {
            this.menuState = menuState;
            // This can only clear canEdit. A state that allows server saves does not set it back
            // to true.
            if (!menuState.canSave2Server) {
                canEdit = false;
            }
        } else {
            this.menuState = new MenuEditState();
        }
        invalidateOptionsMenu();
        rebuildItems();
    }

    /**
     * Runs after the survey has been uploaded. It drops the local preferences draft and the cached
     * copies, because the server now holds the data.
     */
    @Override
    public void onSurveyStateLoaded(DzDisasterSurveyDTO disasterSurveyDTO, MenuEditState state) {
        new LoadingDialog.Builder(this)
                .setTipText("请稍候")
                .setSecondaryText("成功上传到云")
                .setBitmapRes(R.drawable.qq_refresh_success)
                .setCancelable(false)
                .create()
                .showEmptyDelayed(1000L);
        preferences.edit().remove(FORM_TMP_KEY).apply();
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            // Remove the cached copy of this survey and the "recently edited" draft
            MyApplication.getInstance().queryCacheBox()
                    .equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DzDisasterSurveyDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, disasterSurveyDTO.getFidldNo(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();
            MyApplication.getInstance().queryCacheBox()
                    .equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DzDisasterSurveyDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, "最近编辑", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();
        }
        // The edit state is set before applySurvey so its rebuild shows the loaded survey
        // read-only. A null survey is ignored by applySurvey, and the previous one stays
        // displayed.
        setResult(RESULT_OK);
        editable = false;
        canEdit = true;
        menuState = state;
        rebuildItems();
        invalidateOptionsMenu();
        applySurvey(disasterSurveyDTO);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenterList) {
        // All three presenters are given to the base activity through presenterList.
        surveyPresenter = new DisasterSurveyPresenter2<>(this);
        filePresenter = new HiddenPointPresenter<>(this);
        cachePresenter = new ApprovalPresenter2<>(this);
        presenterList.add(surveyPresenter);
        presenterList.add(filePresenter);
        presenterList.add(cachePresenter);
    }

    protected void rebuildItems() {
        if (adapter == null || disasterSurvey == null) {
            return;
        }
        // Row order is fixed: header, hazard rows grouped by category, the add button (editing
        // only), situation, then the survey-unit block, the unit add button (editing only), the
        // unit summary and the tailer.
        List<Object> list = new ArrayList<>();
        DzDisasterSurveyHeader header = new DzDisasterSurveyHeader(disasterSurvey);
        header.setEditing(editable);
        list.add(header);
        if (disasterSurvey.getCollapseList() != null && disasterSurvey.getCollapseList().size() > 0) {
            for (int i = 0; i < disasterSurvey.getCollapseList().size(); i++) {
                DzCollapsePO o = disasterSurvey.getCollapseList().get(i);
                // sortNo is rewritten on the shared PO objects on every rebuild and is 1-based
                // within each category. For example, after the second of three landslides is
                // removed, the third becomes 2.
                o.setSortNo(i + 1);
                DzDisasterSurveyType type = new DzDisasterSurveyType(o);
                type.setEditing(editable);
                list.add(type);
            }
        }
        if (disasterSurvey.getLandSlideList() != null && disasterSurvey.getLandSlideList().size() > 0) {
            for (int i = 0; i < disasterSurvey.getLandSlideList().size(); i++) {
                DzLandSlidePO o = disasterSurvey.getLandSlideList().get(i);
                o.setSortNo(i + 1);
                DzDisasterSurveyType type = new DzDisasterSurveyType(o);
                type.setEditing(editable);
                list.add(type);
            }
        }
        if (disasterSurvey.getDebrisFlowList() != null && disasterSurvey.getDebrisFlowList().size() > 0) {
            for (int i = 0; i < disasterSurvey.getDebrisFlowList().size(); i++) {
                DzDebrisFlowPO o = disasterSurvey.getDebrisFlowList().get(i);
                o.setSortNo(i + 1);
                DzDisasterSurveyType type = new DzDisasterSurveyType(o);
                type.setEditing(editable);
                list.add(type);
            }
        }
        if (disasterSurvey.getSlopeList() != null && disasterSurvey.getSlopeList().size() > 0) {
            for (int i = 0; i < disasterSurvey.getSlopeList().size(); i++) {
                DzSlopePO o = disasterSurvey.getSlopeList().get(i);
                o.setSortNo(i + 1);
                DzDisasterSurveyType type = new DzDisasterSurveyType(o);
                type.setEditing(editable);
                list.add(type);
            }
        }
        if (disasterSurvey.getLandSubsidenceList() != null && disasterSurvey.getLandSubsidenceList().size() > 0) {
            for (int i = 0; i < disasterSurvey.getLandSubsidenceList().size(); i++) {
                DzLandSubsidencePO o = disasterSurvey.getLandSubsidenceList().get(i);
                o.setSortNo(i + 1);
                DzDisasterSurveyType type = new DzDisasterSurveyType(o);
                type.setEditing(editable);
                list.add(type);
            }
        }
        if (disasterSurvey.getSurfaceCollapseList() != null && disasterSurvey.getSurfaceCollapseList().size() > 0) {
            for (int i = 0; i < disasterSurvey.getSurfaceCollapseList().size(); i++) {
                DzSurfaceCollapsePO o = disasterSurvey.getSurfaceCollapseList().get(i);
                o.setSortNo(i + 1);
                DzDisasterSurveyType type = new DzDisasterSurveyType(o);
                type.setEditing(editable);
                list.add(type);
            }
        }
        if (disasterSurvey.getGroundFissuresList() != null && disasterSurvey.getGroundFissuresList().size() > 0) {
            for (int i = 0; i < disasterSurvey.getGroundFissuresList().size(); i++) {
                DzGroundFissuresPO o = disasterSurvey.getGroundFissuresList().get(i);
                o.setSortNo(i + 1);
                DzDisasterSurveyType type = new DzDisasterSurveyType(o);
                type.setEditing(editable);
                list.add(type);
            }
        }
        if (disasterSurvey.getArtificialSlopeList() != null && disasterSurvey.getArtificialSlopeList().size() > 0) {
            for (int i = 0; i < disasterSurvey.getArtificialSlopeList().size(); i++) {
                DzArtificialSlopePO o = disasterSurvey.getArtificialSlopeList().get(i);
                o.setSortNo(i + 1);
                DzDisasterSurveyType type = new DzDisasterSurveyType(o);
                type.setEditing(editable);
                list.add(type);
            }
        }
        if (disasterSurvey.getOtherList() != null && disasterSurvey.getOtherList().size() > 0) {
            for (int i = 0; i < disasterSurvey.getOtherList().size(); i++) {
                DzOtherPO o = disasterSurvey.getOtherList().get(i);
                o.setSortNo(i + 1);
                DzDisasterSurveyType type = new DzDisasterSurveyType(o);
                type.setEditing(editable);
                list.add(type);
            }
        }
        if (editable) {
            list.add(new DzDisasterSurveyAddButton());
        }
        DzDisasterSurveySituation disasterSurveySituation = new DzDisasterSurveySituation(disasterSurvey);
        disasterSurveySituation.setEditing(editable);
        list.add(disasterSurveySituation);
        // The unit header and tailer wrap the unit rows, so they appear only when there is at
        // least one unit.
        if (disasterSurvey.getSurveyUnitList() != null && disasterSurvey.getSurveyUnitList().size() > 0) {
            DzDisasterSurveyUnitHeader disasterSurveyUnitHeader = new DzDisasterSurveyUnitHeader();
            list.add(disasterSurveyUnitHeader);
            for (int i = 0; i < disasterSurvey.getSurveyUnitList().size(); i++) {
                SurveyUnit surveyUnit = disasterSurvey.getSurveyUnitList().get(i);
                list.add(surveyUnit);
            }
            DzDisasterSurveyUnitTailer tailer = new DzDisasterSurveyUnitTailer();
            list.add(tailer);
        }
        if (editable) {
            list.add(new DzDisasterSurveyUnitAddButton());
        }
        DzDisasterSurveyUnit disasterSurveyUnit = new DzDisasterSurveyUnit(disasterSurvey);
        disasterSurveyUnit.setEditing(editable);
        list.add(disasterSurveyUnit);
        DzDisasterSurveyTailer disasterSurveyTailer = new DzDisasterSurveyTailer(disasterSurvey);
        disasterSurveyTailer.setEditing(editable);
        list.add(disasterSurveyTailer);
        // Keeps the adapter's own list instance and edits it in place. For example, with 12 old
        // rows and 10 new ones, rows 0..9 are overwritten and the last 2 are removed from the end.
        List cur = adapter.getItems();
        if (cur == null || cur.isEmpty()) {
            adapter.setItems(list);
        } else {
            // Reuse the adapter's list: overwrite, append, then trim surplus items
            for (int i = 0; i < list.size(); i++) {
                if (i < cur.size()) {
                    cur.set(i, list.get(i));
                } else {
                    cur.add(list.get(i));
                }
            }
            while (list.size() < cur.size()) {
                int curSize = cur.size();
                cur.remove(curSize - 1);
            }
        }
        // Rows are replaced by position, not matched, so the whole list is refreshed.
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    /**
     * A null or empty list does nothing. A single table opens directly with request code 61441.
     * Several tables open a picker keyed by processInstanceId and labelled by title.
     */
    @Override
    public void onTablesLoaded(List<ApprovalTable> approvalTableList) {
        if (approvalTableList != null && !approvalTableList.isEmpty()) {
            if (approvalTableList.size() == 1) {
                ApprovalActivity.startForResult(this, 61441, approvalTableList.get(0).getProcessInstanceId());
                return;
            }
            List<KeyValue> list = new ArrayList<>();
            for (int i = 0; i < approvalTableList.size(); i++) {
                list.add(new KeyValue(approvalTableList.get(i).getProcessInstanceId(), approvalTableList.get(i).getTitle()));
            }
            DisasterSurveyEditorActivity self = this;
            DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), list, null, keyValue -> self.onKeyValueSelected(keyValue));
        }

    }
}
