package com.synotia.suishenxing.activity.dz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.amap.api.maps.model.LatLng;
import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.ApprovalActivity;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointEditorActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalType;
import com.synotia.suishenxing.mvp.presenter.ApprovalPresenter2;
import com.synotia.suishenxing.mvp.presenter.DisasterSurveyPresenter2;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.ImagePickHelper;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.contract.ApprovalContract;
import app.contract.DisasterSurveyContract;
import app.contract.HiddenPointContract;
import app.editor.EditableState;
import app.editor.Enableable;
import app.editor.KeyValueFilter;
import listener.FileActionListener;

/**
 * 地灾调查表编辑器
 */
public class DisasterSurveyEditorActivity extends BaseActivity implements EditableState, DisasterSurveyContract.DisasterSurveyCallback, HiddenPointContract.HiddenPointCallback, ApprovalContract.ApprovalCallback {

    // 请求码
    private static final int REQUEST_CROP = 8199;
    private static final int REQUEST_EXPORT = 8201;

    // 缓存的Key
    public static final String FORM_TMP_KEY = DisasterSurveyEditorActivity.class.getSimpleName() + "KEY_FORM_TMP";

    // 是否处于编辑状态
    protected boolean editable;

    // 页面是否可编辑
    protected boolean canEdit;
    protected boolean isLoaded = false;
    // 资源
    private SharedPreferences preferences;
    private Gson gson;
    private ImagePickHelper imagePickHelper;
    private MenuEditState menuState;

    private DisasterSurveyPresenter2 surveyPresenter;
    private ApprovalPresenter2 cachePresenter;
    // 数据适配器
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    // 恢复页面时是否重新加载
    private boolean autoSave = true;

    private DzDisasterSurveyDTO disasterSurvey;

    private static final List<String> DISASTER_SCALE_SIMPLE = new ArrayList<String>() {{
        add("大");
        add("中");
        add("小");
    }};

    private static final List<String> DISASTER_CATEGORIES = new ArrayList<String>() {{
        add("非地灾");
        add("灾情");
        add("险情");
    }};

    private static final List<String> DISASTER_SCALES_FULL = new ArrayList<String>() {{
        add("特大");
        add("大");
        add("中");
        add("小");
    }};

    private static final List<String> DISASTER_SCALES_SHORT = new ArrayList<String>() {{
        add("大");
        add("中等");
        add("小");
    }};

    private static final List<String> PHOTO_ACTION_LABELS = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};

    private static final List<String> PHOTO_SOURCE_LABELS = new ArrayList<String>() {{
        add("拍摄");
        add("相册");
    }};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().Y(true);
        canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
        editable = getIntent().getBooleanExtra("KEY_EDITING", false);

        isLoaded = true;

        // 设置页面
        setContentView(R.layout.activity_list);

        getSupportActionBar().Y(true);

        // 初始化资源
        preferences = getSharedPreferences("data", MODE_PRIVATE);
        gson = new Gson();
        imagePickHelper = new ImagePickHelper(this);


        // 加载表单
        DzDisasterSurveyDTO form = null;
        Intent intentData = getIntent();
        String tp = intentData.getStringExtra("loadType");
        // loadType picks where the form comes from. newTable builds one from location extras,
        // loadWeb reads KEY_FORM, and openForCache reads FORM_TMP_KEY. Any other or missing value
        // falls through to an empty form.
        if ("newTable".equals(tp)) {
            form = new DzDisasterSurveyDTO();
            LatLng latLng = CoordinateUtils.parseLatLng(intentData.getStringExtra("KEY_LAT"), intentData.getStringExtra("KEY_LNG"));
            form.setFidldNo(intentData.getStringExtra("KEY_FORM_ID"));
            form.setLongitude(latLng.longitude);
            form.setLatitude(latLng.latitude);
            form.setGeoLocation(intentData.getStringExtra("KEY_ADDRESS"));
            form.setProvince(intentData.getStringExtra("KEY_PROVINCE"));
            form.setCity(intentData.getStringExtra("KEY_CITY"));
            form.setRegion(intentData.getStringExtra("KEY_REGION"));
            form.setStreet(intentData.getStringExtra("KEY_STREET"));
            form.setHappenTime(DateUtils.now());
            // The name defaults to the address and becomes an empty string when no address was
            // passed, so a new form never starts with a null name.
            form.setName(TextUtils.isEmpty(form.getGeoLocation()) ? "" : form.getGeoLocation());
            form.setIsDisaster(0);

            // Only this branch assigns disasterSurvey here, and it does so before initNewSurvey
            // runs.
            disasterSurvey = form;
            initNewSurvey();


            // A new form is always editable, whatever KEY_CANEDIT and KEY_EDITING said.
            canEdit = true;
            editable = true;
            menuState = new MenuEditState(true, true, false, true, false, false, false);
        } else if ("loadWeb".equals(tp)) {
            form = (DzDisasterSurveyDTO) getIntent().getSerializableExtra("KEY_FORM");
            // A KEY_MENU_STATE extra that is present but null leaves menuState null and autoSave
            // true. The default below then applies.
            if (getIntent().getExtras().containsKey("KEY_MENU_STATE")) {
                menuState = (MenuEditState) getIntent().getSerializableExtra("KEY_MENU_STATE");
                if (menuState != null) {
                    autoSave = false;
                }
            } else {
                menuState = new MenuEditState(false, false, false, true, false, false, false);
            }

        } else if ("openForCache".equals(tp)) {
            // A cached draft always reopens in editing mode with the same menu state as a new
            // form.
            form = (DzDisasterSurveyDTO) getIntent().getSerializableExtra(FORM_TMP_KEY);

            canEdit = true;
            editable = true;
            menuState = new MenuEditState(true, true, false, true, false, false, false);
        }
        else{
            form = null;
        }



        // Every branch can end up with null here, for example from a missing extra or an unknown
        // loadType. An empty DTO is used instead, so applySurvey never receives null.
        if (form == null) {
            form = new DzDisasterSurveyDTO();
        }
        // This is the same default that loadWeb uses when no menu state is passed.
        if (menuState == null) {
            menuState = new MenuEditState(false, false, false, true, false, false, false);
        }
        // 初始化界面
        initView();
        // 初始化数据
        applySurvey(form);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Gson gson = new Gson();
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.id_save_to_server:
                try {
                    // 校验表单
                    String error = disasterSurvey.valid();
                    Calendar now = Calendar.getInstance();

                    if (!TextUtils.isEmpty(error)) {
                        showToast(error);
                        return true;
                    }
                    showConfirmDialog(true, "提交提示", "请谨慎进行数据提交，是否继续？", "提交", "取消", this::onSubmit, this::onSubmitCancel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.id_save:
                // 保存
                showConfirmDialog(true, "提示", "保存到本地草稿箱,然后退出编辑?", "保存到草稿箱", "关闭", this::saveAndFinish, this::onSaveCancel);
                break;
            case R.id.id_delete:
                // 删除
                showConfirmDialog(true, null, "是否继续删除？", "删除", "取消", this::onDelete, this::onDeleteCancel);
                break;
            case R.id.id_publish:
                // 发布
                showConfirmDialog(true, null, "当前调查表在发布之后，将能被相关人员查看，并且被纳入日报统计，是否继续发布？", "发布", "取消", this::onPublish, this::onPublishCancel);
                break;
            case R.id.id_edit:
                // These steps switch to editing mode, rebuild the items so they reflect the new
                // state, and invalidate the menu so onPrepareOptionsMenu re-evaluates which items
                // are visible.
                editable = true;
                rebuildItems();
                this.invalidateOptionsMenu();
                break;

            case R.id.id_download:
                // Only a null field number blocks this; an empty one still opens the chooser.
                // Stored files and attachments are offered only when their lists are non-empty.
                // The two generated documents are always offered.
                if (disasterSurvey.getFidldNo() != null) {
                    List<String> downloadOps = new ArrayList<>();
                    if (disasterSurvey.getApprovalFiles() != null && disasterSurvey.getApprovalFiles().size() > 0) {
                        downloadOps.add("下载-呈批表");
                    }
                    if (disasterSurvey.getApprovalAttachments() != null && disasterSurvey.getApprovalAttachments().size() > 0) {
                        downloadOps.add("下载-调查函");
                    }
                    downloadOps.add("下载-生成调查函");
                    downloadOps.add("下载-生成野外记录表");
                    DialogUtils.showSingleChoiceWithIcon(getSupportFragmentManager(), downloadOps, null, false, new DialogUtils.SingleSelectListener<String>() {
                        @Override
                        public void onSelect(String item) {
                            // The choice is matched by its label text, so these strings must stay
                            // identical to the ones added to downloadOps above.
                            if ("下载-生成调查函".equals(item)) {
                                // 生成调查函
                                surveyPresenter.generateSurveyLetter(disasterSurvey);
                            } else if ("下载-呈批表".equals(item)) {
                                showFileChooser(disasterSurvey.getApprovalFiles());
                            } else if ("下载-调查函".equals(item)) {
                                showFileChooser(disasterSurvey.getApprovalAttachments());
                            } else if ("下载-生成野外记录表".equals(item)) {
                                // 生成野外记录表
                                surveyPresenter.generateFieldRecord(disasterSurvey);
                            }
                        }
                    }, true);
                } else {
                    showToast("无法生成");
                }
                break;
            case R.id.id_apply:
                // The field number is the key the approval type change is requested for.
                cachePresenter.onTypeChanged(disasterSurvey.getFidldNo(), ApprovalType.DI_ZAI_DIAO_CHA);
                break;
            case R.id.id_transfer:
                // 转换为隐患点
                if (disasterSurvey != null) {
                    DisasterPointEditorActivity.startFromSurvey(this, disasterSurvey);
                } else {
                    showToast("无法转换");
                }
                break;
        }
        // Cases that break still reach super. Home and a failed validation return true without
        // calling it.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mtTransfer = menu.findItem(R.id.id_transfer);
        if (mtTransfer != null) {
            Account account = Account.loadDefault(DisasterSurveyEditorActivity.this);
            // Transfer needs a logged-in account that holds the "disaster_survey_transfer" permit.
            // The second argument is true only while not editing.
            mtTransfer.setVisible(Account.isLogin(account) && account.checkPermit("disaster_survey_transfer", (editable == false)));
        }
        MenuItem mtEdit = menu.findItem(R.id.id_edit);
        if (mtEdit != null) {
            // Edit, apply, publish, delete and download appear only while not editing. The two
            // save items appear only while editing, so the two groups never show together.
            mtEdit.setVisible(menuState.canEdit && canEdit && !editable);
        }
        MenuItem mtApply = menu.findItem(R.id.id_apply);
        if (mtApply != null) {
            mtApply.setVisible(menuState.canApply && !editable);
        }
        MenuItem mtSaveServer = menu.findItem(R.id.id_save_to_server);
        if (mtSaveServer != null) {
            // Saving to the server needs both canEdit flags as well as canSave2Server.
            mtSaveServer.setVisible(menuState.canSave2Server && menuState.canEdit && canEdit && editable);
        }
        MenuItem mtSaveLocal = menu.findItem(R.id.id_save);
        if (mtSaveLocal != null) {
            // The local draft save ignores menuState and depends only on canEdit and editing.
            mtSaveLocal.setVisible(canEdit && editable);
        }
        MenuItem mtPublish = menu.findItem(R.id.id_publish);
        if (mtPublish != null) {
            mtPublish.setVisible(menuState.canPublish && !editable);
        }
        MenuItem mtDelete = menu.findItem(R.id.id_delete);
        if (mtDelete != null) {
            mtDelete.setVisible(menuState.canDelete && menuState.canEdit && canEdit && !editable);
        }
        MenuItem mtDownload = menu.findItem(R.id.id_download);
        if (mtDownload != null) {
            mtDownload.setVisible(menuState.canDownload && !editable);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one after onCreate. disasterSurvey must
        // therefore already be set here, because it is dereferenced. Removal is skipped for an
        // empty field number or when autoSave was cleared.
        if (!TextUtils.isEmpty(disasterSurvey.getFidldNo()) && autoSave) {
            surveyPresenter.onRemoveSurvey(disasterSurvey.getFidldNo());
        }

    }

    private void applyFilter(final KeyValueFilter filter, final KeyValue option) {
        filter.matches(option, disasterSurvey);
    }

    private void openApprovalForKey(KeyValue option) {
        // 跳转到编辑界面
        ApprovalActivity.startForResult(DisasterSurveyEditorActivity.this, 61441, option.key);
    }


    // 取消操作
    private void onCancelFirst(View view) {
        dismissDialog();
    }


    // 取消操作
    private void onCancelSecond(View view) {
        dismissDialog();
    }

    // 取消操作
    private void onCancelThird(View view) {
        dismissDialog();
    }

    // 取消操作
    private void onSubmitCancel(View view) {
        dismissDialog();
    }

    // 取消操作
    private void onPublishCancel(View view) {
        dismissDialog();
    }

    // 取消操作
    private void onDeleteCancel(View view) {
        dismissDialog();
    }

    // 取消操作
    private void onSaveCancel(View view) {
        dismissDialog();
    }

    @Override
    public void showSurvey(DzDisasterSurveyDTO form) {

    }

    @Override
    public void showOptions(List<KeyValue> options, String text, KeyValueFilter filter) {
        // The chosen option is handed to the filter together with the current survey.
        DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), options, text, option -> applyFilter(filter, option));
    }

    /**
     * Returns the form object this activity works on, not a new instance.
     */
    protected Serializable getSerializableForm() {
        return disasterSurvey;
    }

    @Override
    public boolean isEditing() {
        return editable;
    }

    @Override
    public void setEditing(boolean editing) {
        this.editable = editing;
    }

    @Override
    public void showImage(Uri uri) {
        FileUtils.openFile(DisasterSurveyEditorActivity.this, uri);
    }

    @Override
    public void showHiddenPoint(HiddenPointDTO point) {
        // 跳转到隐患点编辑界面
        DisasterPointEditorActivity.startForResult(this, 61449, point);
    }

    @Override
    public void onTableResult(ApprovalTable table, Serializable form) {
        // 跳转到编辑界面
        ApprovalActivity.startNew(DisasterSurveyEditorActivity.this, table, form);
    }

    @Override
    public void onTableSaved(ApprovalTable table) {

    }

    @Override
    public void onTableCompleted(ApprovalTable type) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Binds uploaded file rows. The delete action shows only while the Enableable is both enabled
     * and dirty. A null Enableable makes every row read-only.
     */
    public static class FileUploadBinder extends ItemViewBinder<FileUploadDto, FileUploadBinder.FileViewHolder> {
        private final Context context;
        private final FileActionListener listener;
        private final Enableable enableable;

        public FileUploadBinder(Context context, FileActionListener listener, Enableable enableable) {
            this.context = context;
            this.listener = listener;
            this.enableable = enableable;
        }

        private void onOpenClick(View view) {
            // Both handlers read the item from the R.id.open tag, which every bind overwrites. A
            // recycled view therefore always acts on the item it currently shows.
            FileUploadDto item = (FileUploadDto) view.getTag(R.id.open);
            if (listener != null && item != null) {
                listener.onOpen(item);
            }
        }

        private void onDeleteClick(View view) {
            // The delete button uses the same R.id.open tag as the title.
            FileUploadDto item = (FileUploadDto) view.getTag(R.id.open);
            if (listener != null && item != null) {
                listener.onDelete(item);
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder holder, @NonNull FileUploadDto item) {

            String fileName = item.getFileName();
            holder.titleView.setText(TextUtils.isEmpty(fileName) ? "未命名文件" : fileName);
            // The tag and listener are reset on each bind because holders are reused across items.
            holder.titleView.setTag(R.id.open, item);
            holder.titleView.setOnClickListener(this::onOpenClick);

            if (enableable != null) {
                if (enableable.isEnabled() && enableable.isDirty()) {
                    // 显示删除按钮
                    holder.actionView.setVisibility(View.VISIBLE);
                    holder.titleView.setBackgroundResource(R.drawable.bg_file_name_left);
                } else {
                    holder.actionView.setVisibility(View.GONE);
                    holder.titleView.setBackground(null);
                }
            } else {
                holder.actionView.setVisibility(View.GONE);
                holder.titleView.setBackground(null);
            }

            holder.actionView.setTag(R.id.open, item);
            // The listener is attached even when the action view is GONE. A gone view receives no
            // clicks, so it has no effect then.
            holder.actionView.setOnClickListener(this::onDeleteClick);
        }

        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // 创建 ViewHolder
            View v = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(v);
        }

        public class FileViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView titleView;
            public ImageView actionView;

            public FileViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                titleView = (TextView) itemView.findViewById(R.id.tvTitle);
                actionView = (ImageView) itemView.findViewById(R.id.btnAction);
            }
        }
    }

}
