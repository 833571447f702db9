package com.synotia.suishenxing.activity.dz;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveySituation;
import com.synotia.suishenxing.mvp.presenter.ApprovalPresenter2;
import com.synotia.suishenxing.mvp.presenter.DisasterSurveyPresenter2;
import com.synotia.suishenxing.mvp.presenter.HiddenPointPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.tbs.BrowserActivity;

import app.contract.ApprovalContract;
import app.contract.DisasterSurveyContract;
import app.contract.HiddenPointContract;
import editor.Editable;
import app.editor.EditableState;
import option.FileActionListener;
import option.PhotoPickCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class DisasterSurveyEditorActivity extends BaseActivity implements EditableState , DisasterSurveyContract.DisasterSurveyCallback, HiddenPointContract.HiddenPointCallback ,ApprovalContract.ApprovalCallback {
    public static final String MENU_STATE_KEY = "KEY_MENU_STATE";
    public static final String CAN_EDIT_KEY = "KEY_CANEDIT";
    public static final String EDITING_KEY = "KEY_EDITING";
    public static final String LOAD_TYPE_KEY = "loadType";
    // Matches the bracketed note that follows "其他" or "其它"
    public static final String OTHER_NOTE_REGEX = "(?<=\u5176[\u4ed6\u5b83])[\\(\uff08](.*?)[\\)\uff09]";

    /**
     * The request codes must stay distinct from each other, so that each result is routed to the
     * right handler.
     */
    private static final int REQUEST_CODE_PHOTO = 0x2000, REQUEST_ALBUM = 0x2001;
    private static final int REQUEST_CODE_FILE = 0x2002;
    private static final int REQUEST_CODE_ATTACHMENT = 0x2003;
    private static final int REQUEST_CODE_IMAGE = 0x2004;
    private static final int REQUEST_CODE_AUDIO = 0x2005;
    private static final int REQUEST_CODE_MAP = 0x2006;

    public static final String FORM_KEY = "KEY_FORM";
    /**
     * The simple class name is used as a prefix, which gives
     * "DisasterSurveyEditorActivityKEY_FORM_TMP". This keeps the draft key apart from the plain
     * FORM_KEY. Renaming the class changes this key, so drafts saved under the old name are no
     * longer found.
     */
    public static final String FORM_TMP_KEY = DisasterSurveyEditorActivity.class.getSimpleName() + "KEY_FORM_TMP";

    /**
     * These are mutable static lists shared by every instance, so anything added to them at
     * runtime is seen everywhere.
     */
    private static final List<String> SIZE_OPTIONS = new ArrayList<String>() {
        {
            add("\u5927");
            add("\u4e2d");
            add("\u5c0f");
        }
    };
    private static final List<String> CATEGORY_OPTIONS = new ArrayList<String>() {
        {
            add("\u975e\u5730\u707e");
            add("\u707e\u60c5");
            add("\u9669\u60c5");
        }
    };
    private static final List<String> GRADE_OPTIONS = new ArrayList<String>() {
        {
            add("\u7279\u5927");
            add("\u5927");
            add("\u4e2d");
            add("\u5c0f");
        }
    };
    private static final List<String> LEVEL_OPTIONS = new ArrayList<String>() {
        {
            add("\u5927");
            add("\u4e2d\u7b49");
            add("\u5c0f");
        }
    };
    private static final List<String> PHOTO_SOURCE_OPTIONS = new ArrayList<String>() {
        {
            add("\u62cd\u7167");
            add("\u76f8\u518c");
        }
    };
    private static final List<String> VIDEO_SOURCE_OPTIONS = new ArrayList<String>() {
        {
            add("\u62cd\u6444");
            add("\u76f8\u518c");
        }
    };

    protected boolean isLoaded = false;

    protected boolean editable;
    protected boolean canEdit;
    private View contentView;

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    private SwipeToLoadLayout swipeLayout;
    private DzDisasterSurveyDTO disasterSurvey;


    private List<FileUploadDto> uploadFiles;
    private SharedPreferences preferences;
    private Gson gson;

    private ImagePickHelper imagePickHelper;
    private MenuEditState menuEditState;
    private DisasterSurveyPresenter2 surveyPresenter;
    private HiddenPointPresenter filePresenter;

    private ApprovalPresenter2 cachePresenter;

    private boolean autoSave = true;

    /**
     * This is an inner class so its listeners can read canEdit and editable and call saveDraft on
     * the enclosing activity.
     */
    private class SituationBinder extends ItemViewBinder<DzDisasterSurveySituation, SituationBinder.SituationViewHolder> {
        Context context;

        @NonNull
        @Override
        protected SituationViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_disaster_survey_situation, parent, false);
            return new SituationViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull SituationViewHolder holder, @NonNull DzDisasterSurveySituation item) {
            holder.bindSituation(item);
            holder.setEditable(item);

            SituationViewHolder.getDoomNum(holder).setOnTextChangedListener((view, text) -> onDoomNumChanged(item, view, text));
            SituationViewHolder.getMissNum(holder).setOnTextChangedListener((view, text) -> onMissNumChanged(item, view, text));
            SituationViewHolder.getHurtNum(holder).setOnTextChangedListener((view, text) -> onHurtNumChanged(item, view, text));
            SituationViewHolder.getEvcPerson(holder).setOnTextChangedListener((view, text) -> onEvcPersonChanged(item, view, text));
            SituationViewHolder.getEvcNum(holder).setOnTextChangedListener((view, text) -> updateEvcNum(item, view, text));
            SituationViewHolder.getOutOfDangerNum(holder).setOnTextChangedListener((view, text) -> updateOutOfDangerNum(item, view, text));
            SituationViewHolder.getThNum(holder).setOnTextChangedListener((view, text) -> updateThNum(item, view, text));
            SituationViewHolder.getHuMinfo(holder).setOnTextChangedListener((view, text) -> updateHuMinfo(item, view, text)
            );
            SituationViewHolder.getDamHouse(holder).setOnTextChangedListener((view, text) -> updateDamHouse(item, view, text)
            );
            SituationViewHolder.getDirEcoLoss(holder).setOnTextChangedListener((view, text) -> updateDirEcoLoss(item, view, text));

            SituationViewHolder.getDamBuild(holder).setOnTextChangedListener((view, text) -> onDamBuildChanged(item, view, text));
            SituationViewHolder.getThHouse(holder).setOnTextChangedListener((view, text) -> onThHouseChanged(item, view, text));
            SituationViewHolder.getThBuild(holder).setOnTextChangedListener((view, text) -> onThBuildChanged(item, view, text));
            SituationViewHolder.getHidEcoLoss(holder).setOnTextChangedListener((view, text) -> onHidEcoLossChanged(item, view, text));
            SituationViewHolder.getBasSitua(holder).setOnTextChangedListener((view, text) -> onBasSituaChanged(item, view, text));
            SituationViewHolder.getDamOb(holder).setOnTextChangedListener((view, text) -> onDamObChanged(item, view, text));
            SituationViewHolder.getReachDevel(holder).setOnTextChangedListener((view, text) -> onReachDevelChanged(item, view, text));

            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), SituationViewHolder.getScaleDisaster(holder),
                    getScaleOptions(), (choice, text) -> onScaleDisasterChanged(item, choice, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), SituationViewHolder.getRankDisaster(holder),
                    getRankOptions(), (choice, text) -> onRankDisasterChanged(item, choice, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), SituationViewHolder.getLevDanger(holder),
                    getDangerLevelOptions(), (choice, text) -> onLevDangerChanged(item, choice, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), SituationViewHolder.getIsDisaster2(holder),
                    getDisasterCategoryOptions(), (choice, text) -> onDisasterCategoryChanged(item, holder, choice, text));
            DialogUtils.bindOptionFieldDefault(getSupportFragmentManager(), SituationViewHolder.getTypeDisaster(holder),
                    getDisasterTypeOptions(), (choice, text) -> onTypeDisasterChanged(item, choice, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), SituationViewHolder.getEmgSug(holder),
                    getEmgSugOptions(), (choice, text) -> onEmgSugChanged(item, choice, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), SituationViewHolder.getThObject(holder),
                    getThObjectOptions(), (choice, text) -> onThObjectChanged(item, choice, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), SituationViewHolder.getEmgMea(holder),
                    getEmgMeaOptions(), (choice, text) -> onEmgMeaChanged(item, choice, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), SituationViewHolder.getNatFactor(holder),
                    getNatFactorOptions(), (choice, text) -> onNatFactorChanged(item, choice, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), SituationViewHolder.getHumFactor(holder),
                    getHumFactorOptions(), (choice, text) -> onHumFactorChanged(item, choice, text));

            SituationViewHolder.getPhoto(holder).setOnThumbCallback(url -> toThumbUrl(url));
            DialogUtils.bindImageField(getSupportFragmentManager(), getImagePickHelper(DisasterSurveyEditorActivity.this),
                    SituationViewHolder.getPhoto(holder), getPhotoSourceLabels(),
                    new ImagePickHelper.StringListCallback() {
                        @Override
                        public void onCancel() {
                        }

                        // The picked list is edited in place. Paths already attached are removed
                        // first, so picking the same image again does not add a duplicate. The
                        // view is refreshed only when at least one new path is left.
                        @Override
                        public void onPathsPicked(List<String> paths) {
                            paths.toArray(new String[paths.size()]);
                            // The photo list is created on first use and stored back on the
                            // detail, so later callbacks append to the same list.
                            List<FileUploadDto> photos = item.getDetail().getGetPhos();
                            if (photos == null) {
                                photos = new ArrayList<>();
                                item.getDetail().setGetPhos(photos);
                            }

                            if (!photos.isEmpty()) {
                                for (int i1 = 0; i1 < photos.size(); i1++) {
                                    paths.remove(photos.get(i1).getPath());
                                }
                            }
                            List<FileUploadDto> newPhotos = new ArrayList<>();
                            for (int i = 0; i < paths.size(); i++) {
                                // The "getPhos" tag marks these uploads as belonging to the
                                // getPhos field.
                                newPhotos.add(new FileUploadDto("getPhos",paths.get(i)));
                            }
                            // 添加照片
                            if (!newPhotos.isEmpty()) {
                                photos.addAll(newPhotos);
                                List<String> imagePaths = MainRockMassEditorActivity.getImagePaths(photos);
                                SituationViewHolder.getPhoto(holder).setImageData(imagePaths);
                            }
                        }
                    }, new PhotoPickCallback() {
                        // Each capture callback makes sure getPhos is non-null before handing it
                        // on, because the helpers add to that list.
                        @Override
                        public void handlePath(String path) {
                            List<FileUploadDto> images = item.getDetail().getGetPhos();
                            if (images == null) {
                                images = new ArrayList<>();
                                item.getDetail().setGetPhos(images);
                            }
                            handlePhotoResult(DisasterSurveyEditorActivity.this,  SituationViewHolder.getPhoto(holder), images, path, REQUEST_CODE_PHOTO);
                        }

                        @Override
                        public boolean addPath(String path) {
                            List<FileUploadDto> images = item.getDetail().getGetPhos();
                            if (images == null) {
                                images = new ArrayList<>();
                                item.getDetail().setGetPhos(images);
                            }
                            addPhotoPath(DisasterSurveyEditorActivity.this,  SituationViewHolder.getPhoto(holder), images, path);
                            return false;
                        }



                        @Override
                        public void handleFile(File photoFile) {
                            List<FileUploadDto> images = item.getDetail().getGetPhos();
                            if (images == null) {
                                images = new ArrayList<>();
                                item.getDetail().setGetPhos(images);
                            }
                            handlePhotoResult(DisasterSurveyEditorActivity.this,  SituationViewHolder.getPhoto(holder), images, photoFile.getAbsolutePath(), REQUEST_CODE_PHOTO);
                        }
                    });

            FileActionListener fileActionListener = new FileActionListener<FileUploadDto>() {
                @Override
                public void onOpen(FileUploadDto data) {
                    showToast("打开文件:" + data.getFileName());
                    String path = data.getPath();
                    if (TextUtils.isEmpty(path)) {
                        BrowserActivity.open(DisasterSurveyEditorActivity.this, data.getFileName(), data.getUrl(), true, false);
                    } else {
                        showToast("打开文件:" + data);
                        // A failed open is swallowed, so a file that cannot be opened does not end
                        // the activity.
                        try {
                            FileUtils.openUri(DisasterSurveyEditorActivity.this, Uri.parse(path));
                        }catch (Exception e){

                        }
                    }
                }

                @Override
                public boolean onDelete(FileUploadDto data) {
                    showToast("删除文件:" + data.getFileName());
                    boolean isDel = false;
                    Object tag = SituationViewHolder.getVideo(holder).getTag(R.id.open);
                    if (tag != null) {
                        List<FileUploadDto> files = (List<FileUploadDto>) tag;
                        for(Iterator<FileUploadDto> it = files.iterator(); it.hasNext();){
                            FileUploadDto value = it.next();
                            if (value.equals(data)) {
                                it.remove();
                                isDel = true;
                            }
                        }
                        item.getDetail().setGetVideos(files);
                        SituationViewHolder.getVideo(holder).setData(item.getDetail().getGetVideos());
                    } else {
                        List<FileUploadDto> videos = item.getDetail().getGetVideos();
                        for(Iterator<FileUploadDto> it = videos.iterator(); it.hasNext();){
                            FileUploadDto value = it.next();
                            if (value.equals(data)) {
                                it.remove();//删除操作
                                isDel = true;
                            }
                        }
                        item.getDetail().setGetVideos(videos);
                        SituationViewHolder.getVideo(holder).setData(item.getDetail().getGetVideos());
                    }
                    return isDel;
                }
            };
            SituationViewHolder.getVideo(holder).getAdapter().register(FileUploadDto.class,
                    new FileUploadBinder(DisasterSurveyEditorActivity.this, fileActionListener, new Editable() {
                        @Override
                        public boolean isEnabled() {
                            return canEdit;
                        }

                        @Override
                        public boolean isDirty() {
                            return editable;
                        }
                    }));
            SituationViewHolder.getVideo(holder).setOnAddClick(view -> pickVideos(holder, item, view));
            SituationViewHolder.getVideo(holder).setOnClickListener(fileActionListener);

        }

        /**
         * Blank or non-numeric text clears the field to null instead of keeping the old value. For
         * example, "12" gives 12 and "" gives null. "1.5" also gives null, because it is not a
         * valid long.
         */
        private void updateEvcNum(DzDisasterSurveySituation item, View view, String text) {
            try {
                item.getDetail().setEvcNum(Long.parseLong(text));
            }catch (Exception e){
                item.getDetail().setEvcNum(null);
            }
            // A draft is saved on every text change, so the stored form always follows the latest
            // keystroke.
            saveDraft();
        }

        private void updateOutOfDangerNum(DzDisasterSurveySituation item, View view, String text) {
            try {
                item.getDetail().setOutOfDangerNum(Long.parseLong(text));
            }catch (Exception e){
                item.getDetail().setOutOfDangerNum(null);
            }
            saveDraft();
        }

        private void updateThNum(DzDisasterSurveySituation item, View view, String text) {
            try {
                item.getDetail().setThNum(Long.parseLong(text));
            }catch (Exception e){
                item.getDetail().setThNum(null);
            }
            saveDraft();
        }

        /**
         * Free text is stored exactly as typed, including an empty string.
         */
        private void updateHuMinfo(DzDisasterSurveySituation item, View view, String text) {
            item.getDetail().setHuMinfo(text);
            saveDraft();
        }

        /**
         * The loss is parsed as a double, so "1.5" gives 1.5. Blank or non-numeric text gives
         * null.
         */
        private void updateDirEcoLoss(DzDisasterSurveySituation item, View view, String text) {
            try {
                item.getDetail().setDirEcoLoss(Double.parseDouble(text));
            }catch (Exception e){
                item.getDetail().setDirEcoLoss(null);
            }
            saveDraft();
        }

        private void updateDamHouse(DzDisasterSurveySituation item, View view, String text) {
            try {
                item.getDetail().setDamHouse(Long.parseLong(text));
            } catch (Exception e) {
                item.getDetail().setDamHouse(null);
            }
            saveDraft();
        }

        /**
         * The video field is rebound each time the add button is pressed, so the picker always
         * writes into this holder's current item.
         */
        private void pickVideos(SituationViewHolder holder, final DzDisasterSurveySituation item, View view) {
            DialogUtils.bindVideoField(getSupportFragmentManager(), getImagePickHelper(DisasterSurveyEditorActivity.this),
                    SituationViewHolder.getVideo(holder), getVideoSourceLabels(),
                    new ImagePickHelper.UriListCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onUrisPicked(List<Uri> uris) {

                            // The video list is created on first use and stored on the detail.
                            // Videos added later then land in the same list.
                            List<FileUploadDto> videos = item.getDetail().getGetVideos();
                            if (videos == null) {
                                videos = new ArrayList<>();
                                item.getDetail().setGetVideos(videos);
                            }

                            if (!videos.isEmpty()) {
                                for (int i1 = 0; i1 < videos.size(); i1++) {
                                    uris.remove(videos.get(i1).getPath());
                                }
                            }
                            List<FileUploadDto> newPhotos = new ArrayList<>();
                            for (int i = 0; i < uris.size(); i++) {
                                // The path is stored as the Uri string. The display name is
                                // resolved separately from the Uri through FileUtils2.
                                FileUploadDto fileUploadDto = new FileUploadDto();
                                fileUploadDto.setType("getVideo");
                                fileUploadDto.setPath(uris.get(i).toString());
                                String fileName = FileUtils2.getFileName(DisasterSurveyEditorActivity.this, uris.get(i));
                                fileUploadDto.setFileName(fileName);
                                newPhotos.add(fileUploadDto);
                            }
                            // 添加视频
                            if (!newPhotos.isEmpty()) {
                                videos.addAll(newPhotos);
                                SituationViewHolder.getVideo(holder).setData(videos);
                                // The list is kept in the view's tag so that onDelete removes
                                // entries from this same list object.
                                SituationViewHolder.getVideo(holder).setTag(R.id.open, videos);
                            }
                        }
                    }, DisasterSurveyEditorActivity.this);
        }
    }

}
