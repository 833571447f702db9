package com.synotia.suishenxing.activity.dz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import com.app.utils.CoordinateConverter;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.PlatformOrgWorkloadUserDTO;
import com.synotia.suishenxing.beans.dz.PlatformOrgWorkloadUserPO;
import com.synotia.suishenxing.beans.dz.SurveyUnit;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.mvp.presenter.ApprovalPresenter2;
import com.synotia.suishenxing.mvp.presenter.DisasterSurveyPresenter2;
import com.synotia.suishenxing.mvp.presenter.HiddenPointPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.synotia.suishenxing.view.BottomSearchDialog;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import io.reactivex.Observable;

import app.contract.ApprovalContract;
import app.contract.DisasterSurveyContract;
import app.contract.HiddenPointContract;
import app.editor.EditableState;

import java.io.File;
import java.math.BigInteger;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import me.drakeet.multitype.MultiTypeAdapter;

public class DisasterSurveyEditorActivity extends BaseActivity implements EditableState,
        DisasterSurveyContract.DisasterSurveyCallback, HiddenPointContract.HiddenPointCallback,
        ApprovalContract.ApprovalCallback {
    public static final String MENU_STATE_KEY = "KEY_MENU_STATE";
    public static final String CAN_EDIT_KEY = "KEY_CANEDIT";
    public static final String EDITING_KEY = "KEY_EDITING";
    public static final String LOAD_TYPE_KEY = "loadType";
    /**
     * Matches a parenthesised note right after "其他" or "其它", with either half- or full-width
     * brackets, which may be mixed. The lazy group stops at the first closing bracket, so "其它（暴雨）"
     * captures "暴雨".
     */
    public static final String OTHER_DETAIL_PATTERN = "(?<=其[他它])[\\(（](.*?)[\\)）]";
    /**
     * These request codes must stay distinct. removeFilesFromResult and previewImages branch on
     * REQUEST_CODE_PHOTO and REQUEST_SIGNATURE.
     */
    private static final int REQUEST_CODE_PHOTO = 8192;
    private static final int REQUEST_ALBUM = 8193;
    private static final int REQUEST_CODE_FILE = 8194;
    private static final int REQUEST_CODE_ATTACHMENT = 8195;
    private static final int REQUEST_CODE_IMAGE = 8196;
    private static final int REQUEST_CODE_AUDIO = 8197;
    private static final int REQUEST_CODE_MAP = 8198;
    private static final int REQUEST_CROP = 8199;
    private static final int REQUEST_PREVIEW = 8200;
    private static final int REQUEST_EXPORT = 8201;
    private static final int REQUEST_SIGNATURE = 8202;
    public static final String FORM_KEY = "KEY_FORM";
    /**
     * The draft key is built from the class's simple name. Renaming the class leaves drafts saved
     * under the old key unreachable.
     */
    public static final String FORM_TMP_KEY =
            DisasterSurveyEditorActivity.class.getSimpleName() + "KEY_FORM_TMP";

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

    private static final List<String> GEOLOGIC_HAZARD_TYPES = new ArrayList<String>() {{
        add("崩塌");
        add("沉降");
        add("裂缝");
        add("滑坡");
        add("泥石流");
        add("塌陷");
        add("斜坡");
        add("人工边坡");
        add("其他");
    }};

    private static final List<String> GROUND_HAZARD_TYPES = new ArrayList<String>() {{
        add("崩塌");
        add("地面沉降");
        add("地裂缝");
        add("滑坡");
        add("泥石流");
        add("地面塌陷");
        add("不稳定斜坡");
        add("人工边坡");
        add("其他");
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

    private static final List<String> INDUCING_FACTORS = new ArrayList<String>() {{
        add("强降雨");
        add("斜坡陡峻");
        add("地下水位变化");
        add("地震");
        add("节理裂隙发育");
        add("岩溶区");
        // Some option lists end in "其它" and others in "其他". OTHER_DETAIL_PATTERN accepts both
        // spellings.
        add("其它");
    }};

    private static final List<String> HUMAN_ACTIVITY_FACTORS = new ArrayList<String>() {{
        add("建房削坡");
        add("修路削坡");
        add("削坡过陡");
        add("剖后加载");
        add("剖面土体裸露");
        add("坡脚开挖");
        add("植被破坏");
        add("抽排地下水");
        add("地面加载");
        add("其它");
    }};

    private static final List<String> THREATENED_OBJECTS = new ArrayList<String>() {{
        add("民房");
        add("学校");
        add("村寨");
        add("引灌渠道");
        add("公路");
        add("航远");
        add("铁路");
        add("输电线路");
        add("电站");
        add("工厂");
        add("矿山");
        add("通讯设施");
        add("森林");
        add("水库");
        add("农田");
        add("国防设施");
        add("其它");
    }};

    private static final List<String> EMERGENCY_MEASURES = new ArrayList<String>() {{
        add("启动应急预案");
        add("设置警戒线");
        add("竖警示牌");
        add("撤离人员");
        add("清除坡脚崩塌物");
        add("填埋陷坑");
        add("其它");
    }};

    private static final List<String> PREVENTION_MEASURES = new ArrayList<String>() {{
        add("划危险区");
        add("搬迁避让");
        add("竖警示牌");
        add("巡查、监测");
        add("工程治理");
        add("编制预案");
        add("坡顶截水");
        add("疏通排水沟");
        add("反压坡脚");
        add("填埋裂缝");
        add("剖面防护");
        add("清除坡脚崩塌物");
        add("回埋陷坑");
        add("撤离人员");
        add("设置警戒线");
        add("其他");
    }};

    private static final List<String> PHOTO_SOURCE_CHOICES = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};

    private static final List<String> PHOTO_SOURCE_LABELS = new ArrayList<String>() {{
        add("拍摄");
        add("相册");
    }};
    protected boolean editable;
    protected boolean canEdit;

    private View contentView;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private DzDisasterSurveyDTO disasterSurvey;
    private List<FileUploadDto> uploadFiles;
    private SharedPreferences preferences;
    private Gson gson;

    /**
     * A helper class to manage the image picking process.
     */
    private ImagePickHelper imagePickHelper;

    private MenuEditState menuState;

    private DisasterSurveyPresenter2 surveyPresenter;

    private HiddenPointPresenter filePresenter;

    private ApprovalPresenter2 cachePresenter;

    protected boolean isLoaded=false;

    {
        // Runs before any constructor body or lifecycle callback, so adapter is set before
        // anything uses it.
        this.adapter = new MultiTypeAdapter();
    }

    private boolean autoSave = true;

    /**
     * Returns an empty list without a network request when the text is empty or no organisation is
     * given.
     */
    private io.reactivex.Flowable searchRemote(BigInteger orgId, String keyword, String it) throws Exception {
        if (TextUtils.isEmpty(it) || orgId == null) {
            return io.reactivex.Flowable.v3(new ArrayList<>());
        }
        SuishenxingApi service = ApiServiceFactory.INSTANCE.create(this, "https://api.example/", SuishenxingApi.class);
        return service.listSurveyUsers(orgId, keyword).K3(new ServerResultFunc<>())
                .D4(new ArrayList<>());

    }

    /**
     * The emitted value is userName itself, so searchRemote receives the same string as both
     * keyword and it.
     */
    private Observable searchUsers(BigInteger orgId, String userName) {
        return io.reactivex.Flowable.v3(userName)
                .l4(io.reactivex.schedulers.Schedulers.d())
                .r2(it -> searchRemote(orgId, userName, it))
                .l4(io.reactivex.android.schedulers.AndroidSchedulers.c())
                .M7();

    }

    /**
     * Adds picked accounts to the survey personnel, creating the unit and list if missing. Entries
     * must be Account instances. Users whose id is already present are skipped. Adding stops once
     * the list holds maxCount entries. The dialog is always dismissed, even when nothing was
     * picked.
     */
    private void addSelectedUsers(int maxCount, BottomSearchDialog dialog, List selected) {
        if (selected != null && selected.size() > 0) {
            SurveyUnit surveyUnit = disasterSurvey.getSurveyUnit();
            if (surveyUnit == null) {
                disasterSurvey.setSurveyUnit(surveyUnit = new SurveyUnit(this));
            }
            if (surveyUnit.getSurPers() == null) {
                surveyUnit.setSurPers(new ArrayList<>());
            }
            for (int i = 0; i < selected.size(); i++) {
                if (!surveyUnit.isUserIdIn((Account) selected.get(i))) {
                    if (surveyUnit.getSurPers().size() < maxCount) {
                        surveyUnit.getSurPers().add(new PlatformOrgWorkloadUserDTO((Account) selected.get(i)));
                    } else {
                        break;
                    }
                }
                // Runs once per selected entry rather than once after the loop. The break skips it
                // for the entry that hit the limit.
                saveDraft();
                rebuildItems();
            }
        }
        dialog.dismiss();
    }

    /**
     * Turns free text into personnel entries with only a real name. Each run of ASCII word
     * characters or CJK ideographs (U+4E00–U+9FFF) becomes one name, and anything else separates
     * names. For example, "张三, li4、王五" gives "张三", "li4" and "王五". Unlike addSelectedUsers, there
     * is no duplicate check and no maximum count.
     */
    private void addUsersFromText(BottomSearchDialog dialog, String it) {
        if (!TextUtils.isEmpty(it)) {
            SurveyUnit surveyUnit = disasterSurvey.getSurveyUnit();
            if (surveyUnit == null) {
                disasterSurvey.setSurveyUnit(surveyUnit = new SurveyUnit(this));
            }
            if (surveyUnit.getSurPers() == null) {
                surveyUnit.setSurPers(new ArrayList<>());
            }
            Matcher matcher = Pattern.compile("(\\w|[\\u4E00-\\u9FFF])+").matcher(it);
            while (matcher.find()) {
                PlatformOrgWorkloadUserPO userPO = new PlatformOrgWorkloadUserDTO();
                userPO.setRealName(matcher.group());
                ((List) surveyUnit.getSurPers()).add(userPO);
            }
            saveDraft();
            rebuildItems();
        }
        dialog.dismiss();
    }

    /**
     * Reopens the editor with the cached draft. If the cache is empty or fails to parse, the extra
     * is null and the activity still starts.
     */
    public static void openFromCache(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        DzDisasterSurveyDTO disasterSurvey = null;
        try {
            String cache = sharedPreferences.getString(FORM_TMP_KEY, "");
            if (!TextUtils.isEmpty(cache)) {
                disasterSurvey =
                        new Gson().fromJson(cache,
                                new TypeToken<DzDisasterSurveyDTO>() {
                                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, DisasterSurveyEditorActivity.class);
        intent.putExtra(LOAD_TYPE_KEY, "openForCache");
        intent.putExtra(FORM_TMP_KEY, disasterSurvey);
        context.startActivity(intent);
    }

    public static void openFromWeb(Context context, DzDisasterSurveyDTO d) {
        Intent intent = new Intent(context, DisasterSurveyEditorActivity.class);
        intent.putExtra(FORM_KEY, d);
        intent.putExtra(LOAD_TYPE_KEY, "loadWeb");
        intent.putExtra(MENU_STATE_KEY, new MenuEditState());
        context.startActivity(intent);
    }

    /**
     * Starts a blank form with a fresh random id. The address and coordinates are taken from
     * LocationFormatter.current at launch time.
     */
    public static void openNewTable(Context context) {
        Intent intent = new Intent(context, DisasterSurveyEditorActivity.class);
        intent.putExtra(LOAD_TYPE_KEY, "newTable");
        intent.putExtra("KEY_FORM_ID", UuidUtils.randomEncodedUuid());
        intent.putExtra("KEY_PROVINCE", LocationFormatter.current.getProvince());
        intent.putExtra("KEY_CITY", LocationFormatter.current.getCity());
        intent.putExtra("KEY_REGION", LocationFormatter.current.getRegion());
        intent.putExtra("KEY_STREET", LocationFormatter.current.getStreet());
        intent.putExtra("KEY_LNG", LocationFormatter.current.getLongitude());
        intent.putExtra("KEY_LAT", LocationFormatter.current.getLatitude());
        intent.putExtra("KEY_ADDRESS", LocationFormatter.current.getGeoLocation());
        context.startActivity(intent);
    }

    public static void openForResult(Activity activity, int requestCode, DzDisasterSurveyDTO disasterSurvey) {
        Intent intent = new Intent(activity, DisasterSurveyEditorActivity.class);
        // Without a survey, neither the form nor the load type is put in the intent.
        if (disasterSurvey != null) {
            intent.putExtra(FORM_KEY, disasterSurvey);
            intent.putExtra(LOAD_TYPE_KEY, "loadWeb");
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Selection identity is the user id as a string. Searching matches userName, while rows show
     * nickName and department. Submitted free text is handled by addUsersFromText.
     */
    private void showUserPicker(BigInteger orgId, int maxLen) {
        // Show user picker
        BottomSearchDialog.Builder<Account> dlg = new BottomSearchDialog.Builder<>(getSupportFragmentManager());
        dlg.initWithSelection(null, null, null, new BottomSearchDialog.ItemProvider<Account>() {
                    @Override
                    public void bindItem(BottomSearchDialog.SelectorItemBinder.ViewHolder holder, Account item, boolean isSelected) {
                        TextView text = holder.itemView.findViewById(R.id.text_title);
                        TextView textSub = holder.itemView.findViewById(R.id.text_title_sub);
                        ImageView icon = holder.itemView.findViewById(R.id.content_icon);
                        text.setText(item.getNickName());
                        textSub.setText(item.getDepartment());
                        if (isSelected) {
                            icon.setVisibility(View.VISIBLE);
                        } else {
                            icon.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.recycle_item_search_result2;
                    }

                    @Override
                    public Class<Account> getItemClass() {
                        return Account.class;
                    }

                    @Override
                    public String getKey(Account o) {
                        return o.getUserId() + "";
                    }

                    @Override
                    public String getSearchableText(Account o) {
                        return o.getUserName();
                    }
                }).setDataSource(it -> searchUsers(orgId, it))
                .setSelectionListener((dialog, selected) -> addSelectedUsers(maxLen, dialog, selected))
                .setSubmitListener(((dialog, searchText) -> addUsersFromText(dialog, searchText)))
                .setHintText("快速搜索/自定义输入(支持非汉字字符间隔分割)")
                .setQuickSearchOnly(false)
                .setAllowDeselect(true)
                .setMultiSelect(true)
                .show();
    }

    /**
     * Applies the viewer's result. Entries whose URL, or path when no URL is set, appears in
     * "extra_id_to_remove" are dropped. The rest, collected in removed, replace uploadFiles. Local
     * paths are turned into file URIs first, so they compare equal to the URIs handed to the
     * viewer by previewImages. Other request codes only save the draft. A null intent returns
     * without saving.
     */
    private void removeFilesFromResult(Intent data, int requestCode) {
        if (data == null) return;
        List<String> paths = data.getStringArrayListExtra("extra_id_to_remove");
        List<FileUploadDto> fileUploadDtos = uploadFiles;
        List<FileUploadDto> removed = new ArrayList<>();
        if (requestCode == REQUEST_CODE_PHOTO || requestCode == REQUEST_SIGNATURE) {
            for (int i = 0; i < fileUploadDtos.size(); i++) {
                FileUploadDto fileUploadDto = fileUploadDtos.get(i);
                String url = TextUtils.isEmpty(fileUploadDto.getUrl()) ?
                        fileUploadDto.getPath() : fileUploadDto.getUrl();
                if (URLUtil.isFileUrl(url) || new File(url).exists()) {
                    url = Uri.fromFile(new File(url)).toString();
                }
                if (paths.contains(url) || paths.contains(url)) {
                } else {
                    removed.add(fileUploadDto);
                }
            }
            uploadFiles.clear();
            uploadFiles.addAll(removed);
            saveDraft();
            rebuildItems();
        }
        saveDraft();
    }

    /**
     * Keeps the type and name in step with the derived type. The name is the location alone when
     * no type matches, otherwise the location plus the type, e.g. "X村" + "滑坡" → "X村滑坡". A toast
     * appears only when a previously set type is cleared or changed.
     */
    private void syncDisasterType(@NonNull DzDisasterSurveyDTO disasterSurvey) {
        String typeDisaster = disasterSurvey.matchTypeDisaster();
        if (TextUtils.isEmpty(typeDisaster)) {
            // clear the disaster type if one was set
            if (!TextUtils.isEmpty(disasterSurvey.getTypeDisaster())) {
                showToast("灾害类型已自动去除,请留意");
            }
            disasterSurvey.setTypeDisaster(typeDisaster);
            disasterSurvey.setName(disasterSurvey.getGeoLocation());
        } else {
            if (!typeDisaster.equals(disasterSurvey.getTypeDisaster())) {
                showToast("灾害类型已自动切换为\"" + typeDisaster + "\",请留意");
            }
            disasterSurvey.setTypeDisaster(typeDisaster);
            disasterSurvey.setName(disasterSurvey.getGeoLocation() + typeDisaster);
        }
    }

    /**
     * Keeps only the entries whose path differs from currentFilePath. This relies on getImagePaths
     * returning one path per entry in the same order, because index i is used to read fs.
     * uploadFiles is pointed at fs itself, so the field and the caller share this list.
     */
    private void removeImageFile(FormImageField parent, List<FileUploadDto> fs, String currentFilePath) {
        if (fs == null || fs.isEmpty()) {
            return;
        }
        uploadFiles = fs;
        List<String> paths = MainRockMassEditorActivity.getImagePaths(fs);
        List<String> added = new ArrayList<>();
        List<FileUploadDto> removed = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (!path.equals(currentFilePath)) {
                removed.add(fs.get(i));
            }
        }
        fs.clear();
        fs.addAll(removed);
        parent.setImageData(MainRockMassEditorActivity.getImagePaths(fs));
    }

    /**
     * An empty list does nothing, and a single file opens directly. With several files, the
     * caller's list is sorted in place by Chinese collation. Each entry is carried through the
     * dialog as JSON, so the opened object is a parsed copy rather than the list element.
     */
    private void showFileChooser(List<FileUploadDto> uploadFileDtos) {
        if (uploadFileDtos == null || uploadFileDtos.isEmpty()) {
        } else if (uploadFileDtos.size() == 1) {
            surveyPresenter.openFile(uploadFileDtos.get(0));
        } else {
            List<KeyValue> fileNames = new ArrayList<>();
            Collections.sort(uploadFileDtos, new Comparator<FileUploadDto>() {
                @Override
                public int compare(FileUploadDto o1, FileUploadDto o2) {
                    return Collator.getInstance(Locale.CHINESE)
                            .compare(o1.getFileName(), o2.getFileName());
                }
            });
            Gson json = new Gson();
            for (int i = 0; i < uploadFileDtos.size(); i++) {
                fileNames.add(new KeyValue(uploadFileDtos.get(i).getFileName(),
                        json.toJson(uploadFileDtos.get(i))));
            }
            DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), fileNames, null,
                    new DialogUtils.SingleSelectListener<KeyValue>() {
                        @Override
                        public void onSelect(KeyValue selected) {
                            String kv = selected.value;
                            FileUploadDto fileUploadDto = new Gson().fromJson(kv, new TypeToken<FileUploadDto>() {
                            }.getType());
                            surveyPresenter.openFile(fileUploadDto);
                        }
                    });
        }
    }

    private void previewImages(FormImageField parent, List<FileUploadDto> fs, String currentFilePath,
                               int requestCode) {
        if (fs == null || fs.isEmpty()) {
            return;
        }
        uploadFiles = fs;
        List<String> paths = MainRockMassEditorActivity.getImagePaths(fs);
        List<Uri> uris = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            // Local files become file URIs so they match what removeFilesFromResult compares
            // against. Anything else is parsed as given.
            if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                uris.add(Uri.fromFile(new File(path)));
            } else {
                uris.add(Uri.parse(path));
            }
            // Position stays 0 when currentFilePath is absent. If a path occurs twice, the last
            // occurrence wins.
            if (path.equals(currentFilePath)) {
                position = i;
            }
        }
        // Request codes other than photo and signature open nothing.
        switch (requestCode) {
            case REQUEST_CODE_PHOTO:
                ImageViewerActivity.launchForResult(DisasterSurveyEditorActivity.this,
                        uris, "相片", position, editable, true, requestCode);
                break;

            case REQUEST_SIGNATURE:
                ImageViewerActivity.launchForResult(DisasterSurveyEditorActivity.this,
                        uris,
                        "签名", position, editable, false, requestCode);
                break;
        }
    }

    /**
     * Text that does not parse counts as 0. The sign is dropped before formatting, so "-113.25"
     * and "113.25" both pass 113.25 to formatDms.
     */
    private void showAbsoluteValueTip(FormInputField item, String value) {
        double val = 0;
        try {
            val = Double.parseDouble(value);
        } catch (Exception e) {
        }
        val = Math.abs(val);
        item.setLabelTip(CoordinateConverter.formatDms(val));
    }

    /**
     * Returns the original, unconverted paths whose file-URI form is not in paths, keeping their
     * order.
     */
    private List<String> filterRemovedPaths(List<String> filePaths, List<String> paths) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < filePaths.size(); i++) {
            String path = filePaths.get(i);
            if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                path = Uri.fromFile(new File(path)).toString();
            }
            if (paths.contains(path)) {
                continue;
            }
            ids.add(filePaths.get(i));
        }
        return ids;
    }
}
