/*
 * Runs a form screen that edits one SurveyUnit. The record has an organization, integer ride and
 * person times, a list of survey personnel, and handwritten signature images. The single
 * `surveyUnit` model is the shared state: each handler changes it and then calls bindSurveyUnit to
 * push it back into the five form fields. Organizations and users come from remote searches shown
 * in bottom search dialogs, and signatures come from a handwriting screen and an image viewer
 * started for a result. onCreate must run initView before the first bind, because binding writes
 * into the field views that initView looks up.
 */
package com.synotia.suishenxing.activity.dz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.Enableable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.activity.HandWriteActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.PlatformRelation;
import com.synotia.suishenxing.beans.dz.PlatformOrgWorkloadUserDTO;
import com.synotia.suishenxing.beans.dz.PlatformOrgWorkloadUserPO;
import com.synotia.suishenxing.beans.dz.SurveyUnit;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.view.BottomSearchDialog;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.multitype.ItemViewBinder;

import option.FileActionListener;
import option.PhotoPickCallback;

/**
 * SurveyUnit(踏勘单位) 编辑器
 */
public class DzSurveyUnitEditorActivity extends BaseFormActivity<SurveyUnit> {
    /**
     * The live form model. It is assigned only in bindSurveyUnit, and getFormData hands back this
     * same instance. Every change handler mutates it in place and then rebinds it.
     */
    private SurveyUnit surveyUnit;
    private FormOptionField orgNameField;
    private FormInputField rideTimeField;
    private FormInputField personTimeField;
    private FormCustomField surPersField;
    private FormImageField surPerSignsField;

    /**
     * The extra key carries the Serializable SurveyUnit into this screen. 8202 marks results from
     * the image viewer, while the handwriting result uses 61442 in onActivityResult.
     */
    private static final String EXTRA_FORM_KEY = "KEY_FORM";
    private static final int REQUEST_IMAGE_CODE = 8202;

    /**
     * Holds the list last passed to removeImage or showImagePreview. The callers pass the model's
     * own surPerSigns list, so refilling this list in removeFilesFromResult updates the model
     * without setting it again.
     */
    private List<FileUploadDto> fileUploads;
    /**
     * Removes every upload whose path equals filepath and redraws the field. Entries are paired
     * with their paths by index, so it assumes getImagePaths gives one path per DTO in the same
     * order. Example: paths [a, b, a] with filepath a keeps only the DTO at index 1. A null or
     * empty list is left untouched.
     */
    private void removeImage(FormImageField formImageField, List<FileUploadDto> fileUploadDtos, String filepath) {
        if (fileUploadDtos != null && !fileUploadDtos.isEmpty()) {
            this.fileUploads = fileUploadDtos;

            List<String> imagePaths = MainRockMassEditorActivity.getImagePaths(fileUploadDtos);
            List<String> addList = new ArrayList<>();
            List<FileUploadDto> dataList = new ArrayList<>();
            for (int i = 0; i < imagePaths.size(); i++) {
                String currentPath = imagePaths.get(i);
                if (!currentPath.equals(filepath)) {
                    dataList.add(fileUploadDtos.get(i));
                }
            }
            // The list is cleared and refilled in place rather than replaced, so the model that
            // holds this same list object sees the removal.
            fileUploadDtos.clear();
            fileUploadDtos.addAll(dataList);
            formImageField.setImageData(MainRockMassEditorActivity.getImagePaths(fileUploadDtos));
        }
    }

    private void showImagePreview(FormImageField formImageField, List<FileUploadDto> fileUploadDtos, String filepath, int requestCode) {
        if (fileUploadDtos != null && !fileUploadDtos.isEmpty()) {
            this.fileUploads = fileUploadDtos;

            List<String> stringList = MainRockMassEditorActivity.getImagePaths(fileUploadDtos);
            List<Uri> uriList = new ArrayList<>();
            int current = 0;
            for (int i = 0; i < stringList.size(); i++) {
                String currentPath = stringList.get(i);
                if (URLUtil.isFileUrl(currentPath) || new File(currentPath).exists()) {
                    uriList.add(Uri.fromFile(new File(currentPath)));
                }else {
                    uriList.add(Uri.parse(currentPath));
                }
                if (currentPath.equals(filepath)) {
                    current = i;
                }
            }

            if (requestCode == REQUEST_IMAGE_CODE) {
                ImageViewerActivity.launchForResult(DzSurveyUnitEditorActivity.this,uriList,"签名",current,editing,false,requestCode);
            }
        }
    }

    /**
     * Reads a SurveyUnit from an intent's extras. It returns null when the form key is absent.
     */
    public static SurveyUnit getSurveyUnitFromIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle.containsKey(EXTRA_FORM_KEY)) {
            return (SurveyUnit) intent.getSerializableExtra(EXTRA_FORM_KEY);
        }
        return null;
    }

    private List<String> excludeExistingPaths(List<String> newImgArr, List<String> originImgArr) {
        List<String> imgArrResult = new ArrayList<>();
        for (int i = 0; i < newImgArr.size(); i++) {
            String itemPath = newImgArr.get(i);
            String uri;
            if (URLUtil.isFileUrl(itemPath) || new File(itemPath).exists()) {
                uri = Uri.fromFile(new File((itemPath))).toString();
            } else {
                uri = itemPath;
            }
            if (!originImgArr.contains(uri)) {
                imgArrResult.add(itemPath);
            }
        }
        return imgArrResult;
    }

    /**
     * Turns a "|"-separated id path into a readable chain of ancestor names. Ids missing from the
     * map show as "---", empty segments are skipped, and top-level entries (parentId "0") are left
     * out. Example: "1|2|13" with 1 at top level and names B and C gives "B > C" followed by the
     * two spaces left around the removed final ">". A null map or empty path gives "".
     */
    private String buildOrgPath(String paths, Map<String, PlatformRelation> relationMap) {
        // 1|2|13|235
        // 单位A > 单位B > 单位C
        if (TextUtils.isEmpty(paths) || relationMap == null) {
            return "";
        }
        String[] relationIds = paths.split("\\|");
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < relationIds.length; i++) {
            // An empty id comes from a leading, trailing or doubled "|" and is skipped.
            if (!TextUtils.isEmpty(relationIds[i])){
                if (relationMap.get(relationIds[i]) != null) {
                    //若是一级元素,跳过
                    PlatformRelation relation = relationMap.get(relationIds[i]);
                    if ("0".equals(relation.getParentId())) {
                        continue;
                    }
                    // The organization name is preferred. The plain name is used when orgName is
                    // empty.
                    if (!TextUtils.isEmpty(relation.getOrgName())) {
                        stringBuilder.append(relation.getOrgName()).append(" > ");
                    }else {
                        stringBuilder.append(relation.getName()).append(" > ");
                    }
                }else {
                    stringBuilder.append("---").append(" > ");
                }
            }
        }
        // The strip only runs when something was appended. On an empty builder, lastIndexOf
        // returns -1 and deleteCharAt(-1) would throw.
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(">"));
        }
        return stringBuilder.toString();
    }
    /**
     * Copies the model into every field and makes it the current `surveyUnit`. Handlers call it
     * with the same object to refresh the views after a change. A null argument leaves both the
     * model and the views unchanged.
     */
    private void bindSurveyUnit(SurveyUnit surveyUnit) {
        if (surveyUnit == null) {
            return;
        }
        this.surveyUnit = surveyUnit;

        // 1.单位名称
        FormFieldBinder.setOptionText(orgNameField, surveyUnit.getOrgName());
        // 2.车时
        FormFieldBinder.setIntegerText(rideTimeField, surveyUnit.getRideTime());
        // 3.人时
        FormFieldBinder.setIntegerText(personTimeField, surveyUnit.getPersonTime());
        // 4.踏勘人员
        List<PlatformOrgWorkloadUserDTO> userDTOS = new ArrayList<>();
        // The personnel field gets a fresh list holding the same user objects. Later changes to
        // the model list only show up after another bind.
        if (surveyUnit.getSurPers() != null && !surveyUnit.getSurPers().isEmpty()) {
            userDTOS.addAll(surveyUnit.getSurPers());
        }
        surPersField.setData(userDTOS);
        // 5.踏勘人员签字
        List<String> fileUploadDtoList = MainRockMassEditorActivity.getImagePaths(surveyUnit.getSurPerSigns());
        surPerSignsField.setImageData(fileUploadDtoList);
    }

    /***************************字段bindChange**************************/

    private void onRideTimeChanged(View view, String text) {
        try {
            surveyUnit.setRideTime(Integer.parseInt(text));
        }catch (Exception e) {
            surveyUnit.setRideTime(null);
        }
    }

    /**
     * Uses the same parse-or-null rule as ride time, for the person-time field.
     */
    private void onPersonTimeChanged(View view, String text) {
        try {
            surveyUnit.setPersonTime(Integer.parseInt(text));
        }catch (Exception e) {
            surveyUnit.setPersonTime(null);
        }
    }

    /*****************************单位选择***********************************/
    private List filterRelations(String key, List result) throws Exception {
        Map<String, PlatformRelation> relationMap = new HashMap<>();
        List<PlatformRelation> pagerRelations = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            PlatformRelation relation = (PlatformRelation) result.get(i);
            if ((!TextUtils.isEmpty(relation.getOrgName())) && relation
                    .getOrgName().contains(key)) {
                pagerRelations.add(relation);
            }
            relationMap.put(relation.getId(), relation);
        }
        for (int i = 0; i < pagerRelations.size(); i++) {
            PlatformRelation relation = pagerRelations.get(i);
            String desc = buildOrgPath(relation.getPath(), relationMap);
            relation.setPathDesc(desc);
        }
        return pagerRelations;
    }

    /**
     * An empty query returns an empty list without a request. Request or server failures also
     * become an empty list, so the dialog shows no results instead of an error. The key and query
     * are the same value when called from searchOrgRelationsRx.
     */
    private Flowable<List<PlatformRelation>> searchOrgRelations(String key, String query) throws Exception {
        if (TextUtils.isEmpty(query)) {
            return Flowable.just(new ArrayList<>());
        }
        return ApiServiceFactory.INSTANCE.create(this, "https://server.example/", SuishenxingApi.class)
                .listPlatformRelations("disaster_survey", key)
                .map(new ServerResultFunc<>())
                .onErrorReturnItem(new ArrayList())
                .map(it -> filterRelations(key, (List) it));
    }

    /**
     * Moves to the io scheduler before flatMap, so the request is built and made off the main
     * thread. It then returns to the main thread for the dialog, which takes an Observable as its
     * data source.
     */
    private Observable<List<PlatformRelation>> searchOrgRelationsRx(String key) {
        return Flowable.just(key)
                .observeOn(Schedulers.io())
                .flatMap(it -> searchOrgRelations(key, it))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .toObservable();
    }

    /**
     * Single-select: only the first chosen relation is used. Its orgId is copied into the model
     * through its decimal string form. The dialog is dismissed even when nothing was chosen.
     */
    private void onOrgSelected(BottomSearchDialog dialog, List list) {
        if (list != null && list.size() > 0) {
            surveyUnit.setOrgId(new BigInteger(String.valueOf(((PlatformRelation)list.get(0)).getOrgId())));
            surveyUnit.setOrgName(((PlatformRelation)list.get(0)).getOrgName());
            bindSurveyUnit(surveyUnit);
        }
        dialog.dismiss();
    }

    /**
     * Free text becomes the organization name with no id. With a null orgId, searchUsersByOrg
     * returns no users until a listed organization is picked.
     */
    private void onOrgCustomInput(BottomSearchDialog dialog, String content) {
        surveyUnit.setOrgId(null);
        surveyUnit.setOrgName(content);
        bindSurveyUnit(surveyUnit);
        dialog.dismiss();
    }

    /***************************用户选择************************************/
    private Flowable<List<Account>> searchUsersByOrg(BigInteger orgId,String key, String query) throws Exception {
        if (TextUtils.isEmpty(query) || orgId == null) {
            return Flowable.just(new ArrayList<>());
        }
        return ApiServiceFactory.INSTANCE.create(this, "https://server.example/", SuishenxingApi.class)
                .listSurveyUsers(orgId, key)
                .map(new ServerResultFunc<>())
                .onErrorReturnItem(new ArrayList());
    }

    /**
     * Same thread handoff as searchOrgRelationsRx, with the organization id captured for each
     * search.
     */
    private Observable<List<Account>> searchUsersByOrgRx(BigInteger orgId,String key) {
        return Flowable.just(key)
                .observeOn(Schedulers.io())
                .flatMap(it -> searchUsersByOrg(orgId,key, it))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .toObservable();
    }

    /**
     * Appends the chosen accounts that are not already in the list, and stops once the list
     * reaches MAX_NUM. Accounts already present are skipped before the limit check, so they do not
     * use up a slot. Example: MAX_NUM 3, two people already listed and three new picks means only
     * the first new pick is added.
     */
    private void onUsersSelected(int MAX_NUM,BottomSearchDialog dialog, List list) {
        if (list != null && list.size() > 0) {
            if (surveyUnit.getSurPers() == null) {
                surveyUnit.setSurPers(new ArrayList<>());
            }
            for (int i = 0; i < list.size(); i++) {
                if (!surveyUnit.isUserIdIn((Account) list.get(i))) {
                    if (surveyUnit.getSurPers().size() >= MAX_NUM) {
                        break;
                    }
                    surveyUnit.getSurPers().add(new PlatformOrgWorkloadUserDTO((Account) list.get(i)));
                }

            }
            bindSurveyUnit(surveyUnit);
        }
        dialog.dismiss();
    }

    /**
     * Treats each run of word characters or CJK ideographs as one name. Example: "Li, Wang;Zhao"
     * adds three entries. Each entry gets only a realName and no account or organization. Empty
     * input just closes the dialog.
     */
    private void onCustomUserNamesInput(BottomSearchDialog dialog, String content) {
        if (!TextUtils.isEmpty(content)) {
            if (surveyUnit.getSurPers() == null) {
                surveyUnit.setSurPers(new ArrayList<>());
            }
            // 以非单词、非汉字字符分隔出各个人名
            Pattern pattern = Pattern.compile("(\\w|[\\u4E00-\\u9FFF])+");
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                PlatformOrgWorkloadUserPO userPO = new PlatformOrgWorkloadUserDTO();
                userPO.setRealName(matcher.group());
                ((List) surveyUnit.getSurPers()).add(userPO);
            }
            bindSurveyUnit(surveyUnit);
        }
        dialog.dismiss();
    }

    /*****************************进入页面***********************************/
    public static void start(Activity activity, SurveyUnit surveyUnit, boolean CANEDIT, boolean EDITING, int REQUEST_CODE) {
        Intent intent = new Intent(activity, DzSurveyUnitEditorActivity.class);
        if (surveyUnit != null) {
            intent.putExtra(EXTRA_FORM_KEY, surveyUnit);
        }
        intent.putExtra("KEY_CANEDIT", CANEDIT);
        intent.putExtra("KEY_EDITING", EDITING);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Finds the field views and wires their listeners. It must run before any bindSurveyUnit call,
     * which writes into these fields.
     */
    private void initView() {
        // 1.点选
        orgNameField = findViewById(R.id.orgName);
        // 2.输入
        rideTimeField = findViewById(R.id.rideTime);
        rideTimeField.setOnTextChangedListener((view, s) -> onRideTimeChanged(view, s));
        // 3.输入
        personTimeField = findViewById(R.id.personTime);
        personTimeField.setOnTextChangedListener((view, s) -> onPersonTimeChanged(view, s));

        // 4.单位选择
        orgNameField.setOnOptionClick((view) -> onOrgClick(view));

        // 5.人员选择
        surPersField = findViewById(R.id.surPer);
        // Shared by the list rows and the field. Removing a person deletes them from the model and
        // rebinds. Tapping a person shows their name, followed by the organization in parentheses
        // when there is one.
        FileActionListener listener = new FileActionListener<PlatformOrgWorkloadUserDTO>() {
            @Override
            public boolean onRemove(PlatformOrgWorkloadUserDTO pathItem) {
                surveyUnit.getSurPers().remove(pathItem);
                bindSurveyUnit(surveyUnit);
                return true;
            }

            @Override
            public void onClick(PlatformOrgWorkloadUserDTO pathItem) {
                showToast(TextUtils.isEmpty(pathItem.getOrgName())?pathItem.getRealName()
                        : pathItem.getRealName()+"("+pathItem.getOrgName()+")");
            }
        };
        // Rows learn their state from the field. isEnabled maps to the field being enabled and
        // isDirty maps to it being editable, and UserListBinder shows the remove button only when
        // both are true.
        surPersField.getAdapter().register(PlatformOrgWorkloadUserDTO.class, new UserListBinder(this, listener,  new Enableable() {
            @Override
            public boolean isEnabled() {
                return surPersField.isEnabled();
            }

            @Override
            public boolean isDirty() {
                return surPersField.isEditable();
            }
        }));
        surPersField.setOnAddClick(it -> onSurPersAddClick(it));
        surPersField.setOnClickListener(listener);

        // 6.专业人员签字
        surPerSignsField = findViewById(R.id.surPerSigns);
        surPerSignsField.setOnAddImageClick(it -> onSignAddClick(it));
        // Each callback creates and stores an empty surPerSigns list when the model has none. This
        // way the list handed on, which becomes fileUploads, is the one the model holds.
        surPerSignsField.setOnImageClickListener(new PhotoPickCallback() {
            @Override
            public void onImageClick(String path) {
                List<FileUploadDto> surPerSigns = surveyUnit.getSurPerSigns();
                if (surPerSigns == null) {
                    surPerSigns = new ArrayList<>();
                    surveyUnit.setSurPerSigns(surPerSigns);
                }
                showImagePreview(surPerSignsField, surPerSigns, path, REQUEST_IMAGE_CODE);
            }

            @Override
            public boolean onImageDelete(String path) {
                // Shows the deleted path in a toast, then removes the matching entries through
                // removeImage, which also resets the field's images.
                showToast("删除图片:" + path);
                List<FileUploadDto> surPerSigns = surveyUnit.getSurPerSigns();
                if (surPerSigns == null) {
                    surPerSigns = new ArrayList<>();
                    surveyUnit.setSurPerSigns(surPerSigns);
                }
                removeImage(surPerSignsField, surPerSigns, path);
                return false;
            }

            @Override
            public void onImageFileClick(File cameraOutFile) {
                List<FileUploadDto> surPerSigns = surveyUnit.getSurPerSigns();
                if (surPerSigns == null) {
                    surPerSigns = new ArrayList<>();
                    surveyUnit.setSurPerSigns(surPerSigns);
                }
                showImagePreview(surPerSignsField, surPerSigns, cameraOutFile.getAbsolutePath(), REQUEST_IMAGE_CODE);
            }
        });
        // Applies the current editing state to every field once they are all wired.
        refreshItems();
    }


    /*****************************图片管理**********************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only successful results are handled. Any other request code falls through with no
        // effect.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE_CODE: {
                    // The viewer returns the images to drop, and they are taken out of the list
                    // that was shown.
                    removeFilesFromResult(data, REQUEST_IMAGE_CODE);
                }
                break;
                // 手写图片
                case 61442: {
                    // A new handwritten signature is appended as a FileUploadDto only when its
                    // path is not already among the stored signatures. Example: stored [a.png] and
                    // a returned a.png adds nothing, while b.png is added and the views are
                    // refreshed.
                    String path = HandWriteActivity.getSignFromIntent(data);
                    // A list created here is attached to the model at setSurPerSigns below, and
                    // only when a new path is added.
                    List<FileUploadDto> surPerSigns = surveyUnit.getSurPerSigns();
                    if (surPerSigns == null) {
                        surPerSigns = new ArrayList<>();
                    }

                    List<String> originImgArr = MainRockMassEditorActivity.getImagePaths(surPerSigns);
                    List<String> newImgArr = new ArrayList<>();
                    //与原有的进行比对，是否有新的图片加入
                    if (!originImgArr.isEmpty()){
                        //同名图片已存在,不在"新增列表中"
                        if (!originImgArr.contains(path)) {
                            newImgArr.add(path);
                        }
                    }else {
                        newImgArr.add(path);
                    }

                    if (!newImgArr.isEmpty()) {
                        for (int i = 0; i < newImgArr.size(); i++) {
                            surPerSigns.add(new FileUploadDto("surPerSigns", newImgArr.get(i)));
                        }
                        surveyUnit.setSurPerSigns(surPerSigns);
                        bindSurveyUnit(surveyUnit);
                        refreshItems();
                    }
                }
                break;
            }
        }
    }

    private void removeFilesFromResult(Intent data, int type) {
        if (data == null) {
            return;
        }
        // 需要移除的图片列表
        List<String> removeList = data.getStringArrayListExtra("extra_id_to_remove");
        // 已添加的文件
        List<FileUploadDto> fileUploadList = fileUploads;
        List<FileUploadDto> newFileList = new ArrayList<>();

        if (type == REQUEST_IMAGE_CODE) {
            for (int i = 0; i < fileUploadList.size(); i++) {
                FileUploadDto itemPath = fileUploadList.get(i);
                String uri;
                if (TextUtils.isEmpty(itemPath.getUrl())) {
                    uri = itemPath.getPath();
                } else {
                    uri = itemPath.getUrl();
                }
                if (URLUtil.isFileUrl(uri) || new File(uri).exists()) {
                    uri = Uri.fromFile(new File((uri))).toString();
                }
                if (!(removeList.contains(uri) || removeList.contains(uri))) {
                    newFileList.add(itemPath);
                }
            }

            // Refilling the same list object keeps it shared with the model's surPerSigns.
            this.fileUploads.clear();
            this.fileUploads.addAll(newFileList);
            bindSurveyUnit(surveyUnit);
            refreshItems();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When no form arrives in the intent, a new unit with a random encoded UUID id is created.
        // initView then runs before the first bind.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_unit_editor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SurveyUnit formSample = (SurveyUnit) getIntent().getSerializableExtra(EXTRA_FORM_KEY);
        if (formSample == null) {
            formSample = new SurveyUnit();
            formSample.setId(UuidUtils.randomEncodedUuid());
        }
        initView();
        bindSurveyUnit(formSample);
    }

    @Override
    protected void refreshItems() {
        orgNameField.setViewEnable(editing);
        rideTimeField.setViewEnable(editing);
        personTimeField.setViewEnable(editing);
        surPersField.setViewEnable(editing);
        surPerSignsField.setViewEnable(editing);
    }


    @Override
    protected SurveyUnit getFormData() {
        return surveyUnit;
    }

    /***************************************************/
    private void onOrgClick(View view) {
        showOrgPicker(orgNameField.getText());
    }


    /**
     * Single-select organization search, with the model's current orgName given as the initial
     * selection. Items are keyed by orgId. A picked result goes to onOrgSelected, and submitted
     * free text goes to onOrgCustomInput.
     */
    private void showOrgPicker(String initKey) {
        // 单选
        BottomSearchDialog.Builder builder = new BottomSearchDialog.Builder<PlatformRelation>(getSupportFragmentManager())
                .initWithSelection(null, surveyUnit.getOrgName(), null, new BottomSearchDialog.ItemProvider<PlatformRelation>() {
                    @Override
                    public String getSearchableText(PlatformRelation item) {
                        return item.getOrgName();
                    }

                    @Override
                    public String getKey(PlatformRelation item) {
                        return "" + item.getOrgId();
                    }

                    @Override
                    public Class<PlatformRelation> getItemClass() {
                        return PlatformRelation.class;
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.recycle_item_search_result2;
                    }

                    @Override
                    public void bindItem(BottomSearchDialog.SelectorItemBinder.ViewHolder holder, PlatformRelation item, boolean selected) {
                        TextView title = holder.itemView.findViewById(R.id.text_title);
                        TextView title_sub = holder.itemView.findViewById(R.id.text_title_sub);
                        ImageView imageView = holder.itemView.findViewById(R.id.content_icon);
                        title.setText(item.getOrgName());
                        title_sub.setText(item.getPathDesc());
                        // The check mark follows the model's orgId rather than the dialog's
                        // selected flag, so it marks the organization already stored in the form.
                        if (surveyUnit.getOrgId() != null && item.getOrgId().intValue() == surveyUnit.getOrgId().intValue()) {
                            imageView.setVisibility(View.VISIBLE);
                        }else {
                            imageView.setVisibility(View.GONE);
                        }
                    }

                }).setDataSource((e) -> {
                    return searchOrgRelationsRx(e);
                }).setSelectionListener((dialog, data) -> {
                    onOrgSelected(dialog, data);
                }).setSubmitListener((dialog, val) -> {
                    onOrgCustomInput(dialog, val);
                })
                .setHintText("快速搜索/自定义输入(支持非汉字字符间隔分割)")
                .setQuickSearchOnly(false);
        builder.show();
    }

    /**
     * Searches users within the model's current organization and limits additions to the field's
     * maximum count.
     */
    private void onSurPersAddClick(View view) {
        showUserPicker(surveyUnit.getOrgId(), surPersField.getMaxNum());
    }

    /**
     * Multi-select user search with no initial selection and deselection allowed. Rows show the
     * nickname and department, and the check mark follows the dialog's own selected state.
     * Confirmed picks go to onUsersSelected, and free text goes to onCustomUserNamesInput.
     */
    private void showUserPicker(BigInteger orgId, int MAX_NUM) {
        // 多选
        BottomSearchDialog.Builder builder = new BottomSearchDialog.Builder<Account>(getSupportFragmentManager())
                .initWithSelection(null, null, null, new BottomSearchDialog.ItemProvider<Account>() {
                    @Override
                    public String getSearchableText(Account item) {
                        return item.getUserName();
                    }

                    @Override
                    public String getKey(Account item) {
                        return "" + item.getUserId();
                    }

                    @Override
                    public Class<Account> getItemClass() {
                        return Account.class;
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.recycle_item_search_result2;
                    }

                    @Override
                    public void bindItem(BottomSearchDialog.SelectorItemBinder.ViewHolder holder, Account item, boolean selected) {
                        TextView title = holder.itemView.findViewById(R.id.text_title);
                        TextView title_sub = holder.itemView.findViewById(R.id.text_title_sub);
                        ImageView imageView = holder.itemView.findViewById(R.id.content_icon);
                        title.setText(item.getNickName());
                        title_sub.setText(item.getDepartment());
                        if (selected) {
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }

                }).setDataSource((e) -> {
                    return searchUsersByOrgRx(orgId,e);
                }).setSelectionListener((dialog, data) -> {
                    onUsersSelected(MAX_NUM,dialog, data);
                }).setSubmitListener((dialog, val) -> {
                    onCustomUserNamesInput(dialog, val);
                })
                .setHintText("快速搜索/自定义输入")
                .setQuickSearchOnly(false)
                .setAllowDeselect(true)
                .setMultiSelect(true);
        builder.show();
    }

    /**
     * Opens the handwriting screen. The signature path it returns is handled under 61442 in
     * onActivityResult.
     */
    private void onSignAddClick(View view) {
        HandWriteActivity.startForSign(DzSurveyUnitEditorActivity.this, 61442);
    }

    /************************************多类型UserListBinder*****************************/
    public static class UserListBinder extends ItemViewBinder<PlatformOrgWorkloadUserDTO, UserListBinder.UserViewHolder> {
        private final Context context;
        private final FileActionListener actionListener;
        private final Enableable enabledChecker;

        public UserListBinder(Context context, FileActionListener actionListener, Enableable enabledChecker) {
            this.context = context;
            this.actionListener = actionListener;
            this.enabledChecker = enabledChecker;
        }

        @Override
        protected void onBindViewHolder(@NonNull UserViewHolder holder, @NonNull PlatformOrgWorkloadUserDTO item) {
            // 1.名称
            String name = item.getRealName();
            // People with no real name show a fixed placeholder label.
            holder.nameText.setText(TextUtils.isEmpty(name) ? "匿名" : name);
            holder.nameText.setTag(R.id.open, item);
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlatformOrgWorkloadUserDTO tagItem = (PlatformOrgWorkloadUserDTO) v.getTag(R.id.open);
                    if (actionListener != null && tagItem != null) {
                        actionListener.onClick(tagItem);
                    }
                }
            });
            // 2.操作按钮
            if (enabledChecker != null && enabledChecker.isEnabled()) {
                if (enabledChecker.isDirty()) {
                    holder.actionIcon.setVisibility(View.VISIBLE);
                    holder.nameText.setBackgroundResource(R.drawable.bg_file_name_left);
                } else {
                    holder.actionIcon.setVisibility(View.GONE);
                    holder.nameText.setBackground(null);
                }
            } else {
                holder.actionIcon.setVisibility(View.GONE);
                holder.nameText.setBackground(null);
            }
            holder.actionIcon.setTag(R.id.open, item);
            holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlatformOrgWorkloadUserDTO tagItem = (PlatformOrgWorkloadUserDTO) v.getTag(R.id.open);
                    if (actionListener != null && tagItem != null) {
                        actionListener.onRemove(tagItem);
                    }
                }
            });
        }

        @NonNull
        @Override
        protected UserViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
            // Inflates one row. The holder finds the name text and action button by id.
            View view = layoutInflater.inflate(R.layout.layout_custom_item, viewGroup, false);
            return new UserViewHolder(view);
        }

        /**
         * Caches the row's name text and action button. Its itemView field holds the same view
         * that is passed to the base holder.
         */
        public class UserViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView nameText;
            public ImageView actionIcon;

            public UserViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.nameText = itemView.findViewById(R.id.tvTitle);
                this.actionIcon = itemView.findViewById(R.id.btnAction);
            }
        }
    }
}
