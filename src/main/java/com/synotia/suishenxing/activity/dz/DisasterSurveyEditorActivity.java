/*
 * Edits one geological-disaster survey as a RecyclerView of typed rows, all built by rebuildItems
 * from the single DzDisasterSurveyDTO held in disasterSurvey. Row binders write each change
 * straight into that object, and most of them then call saveDraft, which stores JSON in the "data"
 * preferences and, for a logged-in account, in a CacheBox row. Hazard sub-forms, survey units,
 * signatures, locations, turn points and image previews run in other activities. Their results
 * come back through onActivityResult, which merges or deletes records by id according to the
 * request code each was started with. The flags canEdit and editable, together with menuState,
 * decide which fields are enabled and which menu items appear. Submit, publish, delete, document
 * and approval requests go to the presenters created in addPresenters.
 */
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
import com.mapbox.geojson.FeatureCollection;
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
import com.synotia.suishenxing.mvp.presenter.DisasterSurveyPresenter;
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
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.welbefen.lib.rx.http.ApiException;
import com.synotia.suishenxing.activity.ApprovalActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointEditorActivity;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.dz.DzArtificialSlopeDTO;
import com.synotia.suishenxing.beans.dz.DzArtificialSlopePO;
import com.synotia.suishenxing.beans.dz.DzCollapsePO;
import com.synotia.suishenxing.beans.dz.DzDebrisFlowPO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyAddButton;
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
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.util.LoadingDialog;
import com.kw.forminput.utils.TextFormatter;
import app.view.RxContract;
import io.objectbox.query.QueryBuilder;
import me.drakeet.multitype.ItemViewBinder;
import androidx.annotation.Nullable;
import com.synotia.suishenxing.activity.HandWriteActivity;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.dz.DzCollapseDTO;
import com.synotia.suishenxing.beans.dz.DzDebrisFlowDTO;
import com.synotia.suishenxing.beans.dz.DzGroundFissuresDTO;
import com.synotia.suishenxing.beans.dz.DzLandSlideDTO;
import com.synotia.suishenxing.beans.dz.DzLandSubsidenceDTO;
import com.synotia.suishenxing.beans.dz.DzOtherDTO;
import com.synotia.suishenxing.beans.dz.DzSlopeDTO;
import com.synotia.suishenxing.beans.dz.DzSurfaceCollapseDTO;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.amap.api.maps.model.LatLng;
import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.wf.ApprovalType;
import com.synotia.suishenxing.util.CoordinateUtils;
import java.io.Serializable;
import java.util.Calendar;
import app.editor.Enableable;
import app.editor.KeyValueFilter;
import option.FileActionListener;
import com.kw.forminput.view.FormOptionField;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyPO;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.view.FormCustomField;
import option.OptionSelectListener;
import option.PhotoPickCallback;
import com.app.utils.FileUtils2;
import com.kw.tbs.BrowserActivity;
import java.util.Iterator;
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.LocationPickerActivity;
import com.synotia.suishenxing.activity.TurnPointActivity;
import com.kw.forminput.view.FormInputActionField;

public class DisasterSurveyEditorActivity extends BaseActivity implements EditableState,
        DisasterSurveyContract.DisasterSurveyCallback, HiddenPointContract.HiddenPointCallback,
        ApprovalContract.ApprovalCallback {
    /**
     * Intent extra keys used by the static launchers. onCreate reads the menu-state, can-edit and
     * editing keys by their literal values. A MENU_STATE_KEY extra holding a non-null state is
     * what switches autoSave off.
     */
    public static final String MENU_STATE_KEY = "KEY_MENU_STATE";
    public static final String CAN_EDIT_KEY = "KEY_CANEDIT";
    public static final String EDITING_KEY = "KEY_EDITING";
    public static final String LOAD_TYPE_KEY = "loadType";
    /**
     * The lookbehind needs 其他 or 其它 directly before an opening ASCII or full-width parenthesis.
     * Group 1 then lazily captures up to the first closing bracket of either width, so "其他（堤坝）"
     * yields "堤坝". A bare "（堤坝）" gives no match because nothing precedes the bracket.
     */
    public static final String OTHER_DETAIL_PATTERN = "(?<=其[他它])[\\(（](.*?)[\\)）]";
    /**
     * Request codes start at 8192. previewImages launches the viewer only with REQUEST_CODE_PHOTO
     * or REQUEST_SIGNATURE, and onActivityResult sends both of these to removeFilesFromResult. The
     * values 8193 to 8201 also appear as literal codes for the hazard sub-form editors in the same
     * switch. A case label written with one of these constants would therefore duplicate a literal
     * label and fail to compile.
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
    /**
     * FORM_KEY carries a serialized survey in an intent. FORM_TMP_KEY, prefixed with the simple
     * class name, has two roles: it is the SharedPreferences key under which saveDraft stores the
     * JSON draft, and the extra name openFromCache uses to pass the parsed draft to onCreate.
     */
    public static final String FORM_KEY = "KEY_FORM";
    public static final String FORM_TMP_KEY =
            DisasterSurveyEditorActivity.class.getSimpleName() + "KEY_FORM_TMP";

    /**
     * Choices for the scale field. The picked label itself is stored through setScaleDisaster, so
     * these strings are the persisted values.
     */
    private static final List<String> DISASTER_SCALE_SIMPLE = new ArrayList<String>() {{
        add("大");
        add("中");
        add("小");
    }};

    /**
     * A label's index in this list is the stored isDisaster code: 0, 1 or 2. bindSituation looks
     * up the label by that code, and onDisasterCategoryChanged maps get(1) and get(2) back to 1
     * and 2. Reordering the entries would change what existing stored codes mean.
     */
    private static final List<String> DISASTER_CATEGORIES = new ArrayList<String>() {{
        add("非地灾");
        add("灾情");
        add("险情");
    }};

    /**
     * Labels offered by the add-hazard picker. createSurveyByType switches on these exact strings,
     * and TypeViewHolder.setTypeLabel prints the same ones back. An entry changed here but not in
     * that switch falls to its default branch and opens nothing.
     */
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

    /**
     * Choices for the disaster-type field, stored as the picked string through setTypeDisaster.
     * syncDisasterType may later overwrite that value with whatever matchTypeDisaster returns.
     */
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

    /**
     * Choices for the disaster-rank field, stored as the picked text through setRankDisaster.
     */
    private static final List<String> DISASTER_SCALES_FULL = new ArrayList<String>() {{
        add("特大");
        add("大");
        add("中");
        add("小");
    }};

    /**
     * Choices for the danger-level field, stored as the picked text through setLevDanger.
     */
    private static final List<String> DISASTER_SCALES_SHORT = new ArrayList<String>() {{
        add("大");
        add("中等");
        add("小");
    }};

    /**
     * Natural-factor choices, bound with bindOptionField rather than the Simple variant. The
     * resulting text is stored as one string through setNatFactor.
     */
    private static final List<String> INDUCING_FACTORS = new ArrayList<String>() {{
        add("强降雨");
        add("斜坡陡峻");
        add("地下水位变化");
        add("地震");
        add("节理裂隙发育");
        add("岩溶区");
        add("其它");
    }};

    /**
     * Human-activity factor choices, stored the same way through setHumFactor.
     */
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

    /**
     * Threatened-object choices, stored as one string through setThObject.
     */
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

    /**
     * Choices for measures already taken, stored through setEmgMea.
     */
    private static final List<String> EMERGENCY_MEASURES = new ArrayList<String>() {{
        add("启动应急预案");
        add("设置警戒线");
        add("竖警示牌");
        add("撤离人员");
        add("清除坡脚崩塌物");
        add("填埋陷坑");
        add("其它");
    }};

    /**
     * Choices for suggested measures, stored through setEmgSug.
     */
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
    /**
     * editable says whether the form is in edit mode right now; canEdit says whether editing is
     * permitted at all. Menu visibility, the unit editor and the file rows' delete icons combine
     * the two. onMenuStateChanged can clear canEdit, and onSurveyStateLoaded sets it back to true.
     */
    protected boolean editable;
    protected boolean canEdit;

    private View contentView;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * The one survey object that every row wraps. Binders write into it directly, so rebuildItems
     * and saveDraft always see the latest edits without any copying step.
     */
    private DzDisasterSurveyDTO disasterSurvey;
    /**
     * Points at whichever file list previewImages or removeImageFile received last.
     * removeFilesFromResult clears and refills this same list object, so the list the caller
     * handed over changes in place.
     */
    private List<FileUploadDto> uploadFiles;
    /**
     * The "data" preferences file. openFromCache reads the same file and key, so the draft written
     * here is the one it restores.
     */
    private SharedPreferences preferences;
    private Gson gson;

    /**
     * A helper class to manage the image picking process.
     */
    private ImagePickHelper imagePickHelper;

    /**
     * Flags that decide which menu items may appear. onPrepareOptionsMenu reads it without a null
     * check, which is why onCreate always assigns at least a default.
     */
    private MenuEditState menuState;

    /**
     * Receives the whole survey on submit, and the field number from onPublish, onDelete and
     * onResume.
     */
    private DisasterSurveyPresenter2 surveyPresenter;

    private HiddenPointPresenter filePresenter;

    /**
     * Handles attachment downloads through uploadFile and the two generate entries of the download
     * menu.
     */
    private DisasterSurveyPresenter docPresenter;

    /**
     * Called from the apply menu item with the field number and the survey approval type.
     */
    private ApprovalPresenter2 cachePresenter;

    protected boolean isLoaded=false;

    {
        // The instance initializer runs before onCreate, so the adapter already exists when
        // initView registers binders and when rebuildItems tests it.
        this.adapter = new MultiTypeAdapter();
    }

    /**
     * While true, onResume passes the field number to surveyPresenter.onRemoveSurvey. onCreate
     * clears it only on the loadWeb path when a non-null menu state was supplied.
     */
    private boolean autoSave = true;

    /**
     * Returns an empty list at once, with no network call, when the text is empty or the
     * organisation is missing. Otherwise it builds the API service and asks for users of that
     * organisation matching the keyword. ServerResultFunc unwraps the server envelope, and any
     * error is replaced by an empty list, so the dialog sees no results rather than a failure.
     * searchUsers passes the same text as both keyword and it, and only it is tested.
     */
    private io.reactivex.Flowable searchRemote(BigInteger orgId, String keyword, String it) throws Exception {
        if (TextUtils.isEmpty(it) || orgId == null) {
            return io.reactivex.Flowable.just(new ArrayList<>());
        }
        SuishenxingApi service = ApiServiceFactory.INSTANCE.create(this, "https://api.example/", SuishenxingApi.class);
        return service.listSurveyUsers(orgId, keyword).map(new ServerResultFunc<>())
                .onErrorReturnItem(new ArrayList<>());

    }

    /**
     * Wraps one search as a stream. The text is emitted, the remote call runs on the io scheduler
     * inside flatMap, and results are delivered on the main thread. The Flowable is then converted
     * to the Observable type the dialog's data source expects.
     */
    private Observable searchUsers(BigInteger orgId, String userName) {
        return io.reactivex.Flowable.just(userName)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(it -> searchRemote(orgId, userName, it))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .toObservable();

    }

    /**
     * Adds picked accounts to the investigators of the survey's single unit, creating the unit and
     * its list when missing. An account already listed (isUserIdIn) is skipped. A new account is
     * added only while the list is below maxCount, and the first new one that would exceed the cap
     * ends the loop. With maxCount 3, two people already listed and three new picks, only the
     * first new pick is added. The dialog closes in every case, including when nothing was picked.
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
            // saveDraft and rebuildItems run once for each processed pick inside the loop, after
            // the add-or-skip decision, not once at the end.
            for (int i = 0; i < selected.size(); i++) {
                if (!surveyUnit.isUserIdIn((Account) selected.get(i))) {
                    if (surveyUnit.getSurPers().size() < maxCount) {
                        surveyUnit.getSurPers().add(new PlatformOrgWorkloadUserDTO((Account) selected.get(i)));
                    } else {
                        break;
                    }
                }
                saveDraft();
                rebuildItems();
            }
        }
        dialog.dismiss();
    }

    /**
     * Handles free text submitted from the search box instead of a pick. Every run of word
     * characters or CJK ideographs becomes one investigator with only the real name set. This path
     * applies neither isUserIdIn nor any count limit.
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
            // Any other character separates names, including commas, spaces and full-width
            // punctuation. So "张三，李四 Bob" yields three entries: 张三, 李四 and Bob.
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
     * Restores the last draft saved by saveDraft and opens the editor in openForCache mode. An
     * absent or unparsable draft leaves the extra null. onCreate then falls back to an empty
     * survey while still allowing editing.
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

    /**
     * Opens a survey received from the server in loadWeb mode. The default MenuEditState passed
     * under MENU_STATE_KEY makes onCreate use it and turn autoSave off.
     */
    public static void openFromWeb(Context context, DzDisasterSurveyDTO d) {
        Intent intent = new Intent(context, DisasterSurveyEditorActivity.class);
        intent.putExtra(FORM_KEY, d);
        intent.putExtra(LOAD_TYPE_KEY, "loadWeb");
        intent.putExtra(MENU_STATE_KEY, new MenuEditState());
        context.startActivity(intent);
    }

    /**
     * Starts a blank survey whose field number is a fresh encoded UUID, with the current location
     * from LocationFormatter. onCreate reads these extras only in its newTable branch, where
     * latitude and longitude are parsed through CoordinateUtils.parseLatLng.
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

    /**
     * With a survey, the editor opens in loadWeb mode; saving locally returns RESULT_OK with the
     * form under KEY_FORM. With null, no load type is set. onCreate then takes its last branch and
     * shows an empty survey under the default read-only menu state.
     */
    public static void openForResult(Activity activity, int requestCode, DzDisasterSurveyDTO disasterSurvey) {
        Intent intent = new Intent(activity, DisasterSurveyEditorActivity.class);
        if (disasterSurvey != null) {
            intent.putExtra(FORM_KEY, disasterSurvey);
            intent.putExtra(LOAD_TYPE_KEY, "loadWeb");
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens a multi-select bottom search dialog over accounts of one organisation, with
     * deselection allowed. Picked accounts go through addSelectedUsers, capped at maxLen.
     * Submitted free text goes through addUsersFromText.
     */
    private void showUserPicker(BigInteger orgId, int maxLen) {
        // Show user picker
        BottomSearchDialog.Builder<Account> dlg = new BottomSearchDialog.Builder<>(getSupportFragmentManager());
        // Each result row shows nickname and department, and shows the check icon only while the
        // item is selected.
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
                        // An account's selection identity is its user id as text.
                        // getSearchableText uses the user name for filtering.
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
     * Applies the result of the image viewer opened by previewImages. The extra holds the URI
     * strings to drop. Each entry of uploadFiles is normalised the way previewImages built its
     * URIs (URL if set, otherwise path, then a file URI for local files), so the strings compare
     * equal. Entries not listed are collected in the list named removed and are the ones kept.
     * Only the photo and signature codes change anything; the draft is saved either way.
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
            // Clearing and refilling in place, rather than reassigning, keeps the same list object
            // that the survey field handed to previewImages.
            uploadFiles.clear();
            uploadFiles.addAll(removed);
            saveDraft();
            rebuildItems();
        }
        saveDraft();
    }

    /**
     * Keeps typeDisaster and the display name in step with what matchTypeDisaster derives from the
     * survey. An empty match clears the type, with a toast only if one was set, and the name
     * becomes geoLocation. A match sets the type, with a toast only if it differs, and the name
     * becomes geoLocation plus the type: geoLocation "A村" and match "滑坡" give "A村滑坡". Both
     * branches overwrite the name, replacing anything typed by hand.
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
     * Deletes the picture at currentFilePath from fs in place and refreshes the field. Paths are
     * paired with fs entries by index, so getImagePaths must return one path per entry in the same
     * order. Every entry whose path differs is kept; the list named removed holds these survivors.
     * Several entries with the same path are therefore all dropped. The method also points
     * uploadFiles at fs.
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
     * Downloads approval files or attachments. A null or empty list does nothing, and a single
     * file goes straight to docPresenter.uploadFile. Several files are offered in a single-choice
     * dialog first.
     */
    private void showFileChooser(List<FileUploadDto> uploadFileDtos) {
        if (uploadFileDtos == null || uploadFileDtos.isEmpty()) {
        } else if (uploadFileDtos.size() == 1) {
            docPresenter.uploadFile(uploadFileDtos.get(0));
        } else {
            List<KeyValue> fileNames = new ArrayList<>();
            // A Chinese Collator orders names by that locale's collation rather than by UTF-16
            // code units. Collections.sort reorders the list it was given in place.
            Collections.sort(uploadFileDtos, new Comparator<FileUploadDto>() {
                @Override
                public int compare(FileUploadDto o1, FileUploadDto o2) {
                    return Collator.getInstance(Locale.CHINESE)
                            .compare(o1.getFileName(), o2.getFileName());
                }
            });
            Gson json = new Gson();
            for (int i = 0; i < uploadFileDtos.size(); i++) {
                // Each choice shows the file name and carries the whole DTO as JSON in its value,
                // because the chooser hands back only the KeyValue.
                fileNames.add(new KeyValue(uploadFileDtos.get(i).getFileName(),
                        json.toJson(uploadFileDtos.get(i))));
            }
            DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), fileNames, null,
                    new DialogUtils.SingleSelectListener<KeyValue>() {
                        @Override
                        public void onSelect(KeyValue selected) {
                            String kv = selected.value;
                            // The selected DTO is rebuilt from JSON, so the presenter receives a
                            // new object equal in content, not the one held in the list.
                            FileUploadDto fileUploadDto = new Gson().fromJson(kv, new TypeToken<FileUploadDto>() {
                            }.getType());
                            docPresenter.uploadFile(fileUploadDto);
                        }
                    });
        }
    }

    /**
     * Opens the full-screen viewer over every image in fs, starting at the one tapped. uploadFiles
     * is set to fs first. The viewer's result, routed through onActivityResult to
     * removeFilesFromResult, then edits this same list.
     */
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
            // Local paths and file URLs become file URIs; anything else is parsed as it is.
            // removeFilesFromResult and filterRemovedPaths repeat this normalisation when they
            // compare.
            if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                uris.add(Uri.fromFile(new File(path)));
            } else {
                uris.add(Uri.parse(path));
            }
            // There is no break, so if a path occurs twice the last index wins. An unmatched path
            // leaves position at 0, which opens the first image.
            if (path.equals(currentFilePath)) {
                position = i;
            }
        }
        // Only the photo and signature codes launch the viewer; any other code does nothing. Both
        // pass editable, so removing images from the viewer follows edit mode. They differ in
        // title and in the sixth argument.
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
     * Shows a coordinate as degrees, minutes and seconds beside its field. Unparsable text becomes
     * 0 and the sign is dropped, so "-104.5" and "104.5" both pass 104.5 to
     * CoordinateConverter.formatDms.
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

    /**
     * Binds the closing row after the survey-unit list. It inflates a fixed layout and binds no
     * data.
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
     * Binds the heading row before the survey-unit list. It inflates a fixed layout and binds no
     * data.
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

    /**
     * Wires the list once. Swipe refresh is disabled, so the layout only hosts the RecyclerView.
     * Every row class that rebuildItems emits gets its binder here; MultiTypeAdapter picks binders
     * by item class, so a row class added to rebuildItems also needs a register call here.
     */
    private void initView() {
        contentView = findViewById(R.id.layoutSpace);
        // An empty click listener still makes the view clickable, so taps on it are consumed by
        // this view.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        swipeLayout = findViewById(R.id.swipe_refresh);
        swipeLayout.setRefreshEnabled(false);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(DisasterSurveyEditorActivity.this, RecyclerView.VERTICAL, false));
        adapter.register(DzDisasterSurveyHeader.class, new HeaderViewBinder(DisasterSurveyEditorActivity.this));
        adapter.register(DzDisasterSurveySituation.class, new SituationBinder(DisasterSurveyEditorActivity.this));
        adapter.register(DzDisasterSurveyTailer.class, new TailerBinder(DisasterSurveyEditorActivity.this));
        adapter.register(DzDisasterSurveyAddButton.class, new TypeAddBinder(DisasterSurveyEditorActivity.this));
        adapter.register(DzDisasterSurveyUnitAddButton.class, new TypeAddButtonBinder(DisasterSurveyEditorActivity.this));
        adapter.register(DzDisasterSurveyUnitHeader.class, new DisasterSurveyUnitHeaderViewBinder(DisasterSurveyEditorActivity.this));
        adapter.register(DzDisasterSurveyUnitTailer.class, new DisasterSurveyUnitTailerViewBinder(DisasterSurveyEditorActivity.this));
        adapter.register(DzDisasterSurveyUnit.class, new UnitBinder(DisasterSurveyEditorActivity.this));
        // SurveyUnit rows receive the activity twice: once as Context and once as the
        // EditableState callback.
        adapter.register(SurveyUnit.class, new SurveyUnitBinder(DisasterSurveyEditorActivity.this, DisasterSurveyEditorActivity.this));
        adapter.register(DzDisasterSurveyType.class, new TypeBinder(DisasterSurveyEditorActivity.this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the working survey and redraws. A null survey is ignored and the current one stays
     * in place.
     */
    private void applySurvey(DzDisasterSurveyDTO disasterSurveyDTO) {
        if (disasterSurveyDTO == null) {
            return;
        }
        disasterSurvey = disasterSurveyDTO;
        rebuildItems();
    }

    /**
     * Starts a new artificial-slope sub-form with a fresh id and this survey's field number, then
     * closes the prompt dialog. It uses code 8201, so a saved result is appended in
     * onActivityResult because its id is new. onArtificialSlopeAddClick and
     * onArtificialSlopeAddTap do the same; they differ only in which hazard result offered them.
     */
    private void onArtificialSlopeAdd(View view) {
        DzArtificialSlopeDTO disasterAccidents = new DzArtificialSlopeDTO();
        disasterAccidents.setId(UuidUtils.randomEncodedUuid());
        disasterAccidents.setFidldNo(disasterSurvey.getFidldNo());
        DzArtificialSlopeActivity.start(this, disasterAccidents, canEdit, editable, 8201);
        dismissDialog();
    }

    /**
     * Same steps as onArtificialSlopeAdd; this one is offered after a landslide result.
     */
    private void onArtificialSlopeAddClick(View view) {
        DzArtificialSlopeDTO disasterAccidents = new DzArtificialSlopeDTO();
        disasterAccidents.setId(UuidUtils.randomEncodedUuid());
        disasterAccidents.setFidldNo(disasterSurvey.getFidldNo());
        DzArtificialSlopeActivity.start(this, disasterAccidents, canEdit, editable, 8201);
        dismissDialog();
    }

    /**
     * Same steps as onArtificialSlopeAdd; this one is offered after a debris-flow result.
     */
    private void onArtificialSlopeAddTap(View view) {
        DzArtificialSlopeDTO disasterAccidents = new DzArtificialSlopeDTO();
        disasterAccidents.setId(UuidUtils.randomEncodedUuid());
        disasterAccidents.setFidldNo(disasterSurvey.getFidldNo());
        DzArtificialSlopeActivity.start(this, disasterAccidents, canEdit, editable, 8201);
        dismissDialog();
    }

    /**
     * Confirmed publish: passes the field number to surveyPresenter.onUploadSuccess, or shows a
     * toast when the survey has no field number. The confirmation dialog closes either way.
     */
    private void onPublish(View view) {
        if (disasterSurvey.getFidldNo() != null) {
            surveyPresenter.onUploadSuccess(disasterSurvey.getFidldNo());
        } else {
            showToast("无法发布");
        }
        dismissDialog();
    }

    /**
     * Confirmed delete: passes the field number to surveyPresenter.onUploadFailure. The null rule
     * and the dialog close are the same as in onPublish.
     */
    private void onDelete(View view) {
        if (disasterSurvey.getFidldNo() != null) {
            surveyPresenter.onUploadFailure(disasterSurvey.getFidldNo());
        } else {
            showToast("无法删除");
        }
        dismissDialog();
    }

    /**
     * Saves the survey to the local draft box and leaves. The CacheBox row is looked up by field
     * number and survey type. A missing row is created; otherwise its title and JSON are
     * overwritten, so repeated saves keep one row per field number. Edit mode then ends, and the
     * caller receives RESULT_OK with the survey under KEY_FORM before finish.
     */
    private void saveAndFinish(View view) {
        QueryBuilder<CacheBox> qb = MyApplication.cacheBoxBox().query();
        CacheBox cacheBox = qb
                .equal(CacheBox_.mapId, disasterSurvey.getFidldNo(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(CacheBox_.type, DzDisasterSurveyDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
        // The row title is the unified number, or "[未填写]" when that is empty.
        String dataTitle = TextFormatter.valueOrDefault(disasterSurvey.getUniNo(), "[未填写]");
        if (cacheBox == null) {
            cacheBox = new CacheBox(disasterSurvey.getFidldNo(), DzDisasterSurveyDTO.class.getSimpleName(), dataTitle, new Gson().toJson(disasterSurvey));
            MyApplication.cacheBoxBox().put(cacheBox);
        } else {
            cacheBox.setTitle(dataTitle);
            cacheBox.setData(new Gson().toJson(disasterSurvey));
            MyApplication.cacheBoxBox().put(cacheBox);
        }
        dismissDialog();
        editable = false;
        rebuildItems();
        invalidateOptionsMenu();
        Intent result = new Intent();
        // getSerializableForm returns the live survey, so the result carries every edit made up to
        // this point.
        result.putExtra("KEY_FORM", getSerializableForm());
        setResult(RESULT_OK, result);
        this.finish();
    }

    /**
     * Confirmed submit: hands the whole survey to surveyPresenter.onSurveyLoaded and closes the
     * dialog. Validation has already run in onOptionsItemSelected before the dialog was offered.
     */
    private void onSubmit(View view) {
        surveyPresenter.onSurveyLoaded(disasterSurvey);
        dismissDialog();
    }

    /**
     * Writes the working survey as JSON to preferences with commit, which blocks until the write
     * finishes. For a logged-in account it then creates or updates one CacheBox row with mapId
     * "最近编辑" and the survey type. That row's title is "最近编辑:" plus the unified number, or "[未填写]"
     * when that is empty. Nearly every field listener calls this, so it runs on each change of
     * those fields.
     */
    protected void saveDraft() {
        String jsonString = gson.toJson(disasterSurvey);
        preferences.edit().putString(FORM_TMP_KEY, jsonString).commit();
        if (disasterSurvey == null) {
            return;
        }
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            QueryBuilder<CacheBox> qb = MyApplication.cacheBoxBox().query();
            // The lookup matches only the type and the fixed mapId. There is therefore one such
            // row per survey type, replaced by whichever survey was edited last.
            CacheBox cacheBox = qb
                    .equal(CacheBox_.type, DzDisasterSurveyDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, "最近编辑", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().findFirst();
            String dataTitle = TextFormatter.valueOrDefault(disasterSurvey.getUniNo(), "[未填写]");
            if (cacheBox == null) {
                cacheBox = new CacheBox("最近编辑", DzDisasterSurveyDTO.class.getSimpleName(), "最近编辑:" + dataTitle, jsonString);
                MyApplication.cacheBoxBox().put(cacheBox);
            } else {
                cacheBox.setTitle("最近编辑:" + dataTitle);
                cacheBox.setData(jsonString);
                MyApplication.cacheBoxBox().put(cacheBox);
            }
        }
    }

    /**
     * Error code "8001" opens the hidden-point editor, seeded from this survey, instead of showing
     * the error. Any other code gets the default handling.
     */
    @Override
    public void showApiError(ApiException e) {
        if ("8001".equals(e.getCode())) {
            DisasterPointEditorActivity.startFromSurvey(this, disasterSurvey);
        } else {
            super.showApiError(e);
        }

    }

    /**
     * When a presenter ends its loading state, this sets RESULT_OK and closes the editor.
     */
    @Override
    public void hideLoading() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Applies a new menu state; a null state becomes the default MenuEditState. A state that
     * forbids saving to the server also clears canEdit, but a permitting state never sets canEdit
     * back. The menu and rows are then redrawn.
     */
    @Override
    public void onMenuStateChanged(MenuEditState menuState) {
        if (menuState != null) {
            this.menuState = menuState;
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
     * Handles a successful upload. It shows a LoadingDialog with the upload-success text and
     * deletes the preferences draft. For a logged-in account it also deletes this user's CacheBox
     * rows for this field number and for "最近编辑". It then leaves edit mode with canEdit true, takes
     * state as the menu state and redraws. Finally applySurvey switches to the returned survey and
     * redraws again.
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
        // apply writes asynchronously, unlike the commit that saveDraft uses.
        preferences.edit().remove(FORM_TMP_KEY).apply();
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            // Remove the cached copy of this survey and the "recently edited" draft
            MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DzDisasterSurveyDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, disasterSurveyDTO.getFidldNo(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();
            MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DzDisasterSurveyDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, "最近编辑", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();
        }
        setResult(RESULT_OK);
        editable = false;
        canEdit = true;
        menuState = state;
        rebuildItems();
        invalidateOptionsMenu();
        applySurvey(disasterSurveyDTO);
    }

    /**
     * Creates the four presenters, each with this activity as its view, and registers them with
     * the base activity in this order.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> presenterList) {
        surveyPresenter = new DisasterSurveyPresenter2<>(this);
        filePresenter = new HiddenPointPresenter<>(this);
        cachePresenter = new ApprovalPresenter2<>(this);
        docPresenter = new DisasterSurveyPresenter<>(this);
        presenterList.add(docPresenter);
        presenterList.add(surveyPresenter);
        presenterList.add(filePresenter);
        presenterList.add(cachePresenter);
    }

    /**
     * Regenerates the whole row list from disasterSurvey in a fixed order. Header first, then one
     * type row per hazard record, grouped by list in the order below. Then an add-hazard button
     * while editing, the situation block, and the unit heading, units and closing row only when
     * surveyUnitList is non-empty. Then an add-unit button while editing, the unit block and the
     * tailer. A read-only survey with two collapses, one slope and no units gives seven rows.
     */
    protected void rebuildItems() {
        if (adapter == null || disasterSurvey == null) {
            return;
        }
        List<Object> list = new ArrayList<>();
        DzDisasterSurveyHeader header = new DzDisasterSurveyHeader(disasterSurvey);
        header.setEditing(editable);
        list.add(header);
        // sortNo is rewritten on every rebuild as the record's 1-based position within its own
        // list. After the first of three collapses is deleted, the remaining two become 1 and 2.
        if (disasterSurvey.getCollapseList() != null && disasterSurvey.getCollapseList().size() > 0) {
            for (int i = 0; i < disasterSurvey.getCollapseList().size(); i++) {
                DzCollapsePO o = disasterSurvey.getCollapseList().get(i);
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
        // Add buttons exist only in edit mode, so a read-only form offers no way to start new
        // records.
        if (editable) {
            list.add(new DzDisasterSurveyAddButton());
        }
        DzDisasterSurveySituation disasterSurveySituation = new DzDisasterSurveySituation(disasterSurvey);
        disasterSurveySituation.setEditing(editable);
        list.add(disasterSurveySituation);
        // The unit heading and closing rows bracket the units only when at least one unit exists.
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
        // This row edits the single surveyUnit held on the survey, which is separate from the
        // units of surveyUnitList listed above.
        DzDisasterSurveyUnit disasterSurveyUnit = new DzDisasterSurveyUnit(disasterSurvey);
        disasterSurveyUnit.setEditing(editable);
        list.add(disasterSurveyUnit);
        DzDisasterSurveyTailer disasterSurveyTailer = new DzDisasterSurveyTailer(disasterSurvey);
        disasterSurveyTailer.setEditing(editable);
        list.add(disasterSurveyTailer);
        // The adapter's own list is reused instead of calling setItems: positions are overwritten,
        // extra items appended and surplus ones removed from the end. With nine current items and
        // seven new ones, positions 0 to 6 are replaced and the last two are removed.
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
        // A full refresh rebinds every visible row, so each binder reattaches its listeners to the
        // fresh wrapper items.
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    /**
     * Handles the approval tables for this survey. None does nothing, and one opens the approval
     * screen directly with code 61441. Several are listed by title, keyed by process instance id,
     * and the pick goes through openApprovalForKey.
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
            DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), list, null, keyValue -> self.openApprovalForKey(keyValue));
        }

    }


    /**
     * Merges results from the viewer and every child editor into disasterSurvey. imagePickHelper
     * sees each result first, for its own camera and gallery picks. RESULT_OK means saved: the
     * record replaces the one with the same id in its list, or is appended. Result code 1 means
     * deleted: the matching record is removed. A null record returns early, which also skips the
     * type sync at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePickHelper != null)
            imagePickHelper.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CODE_PHOTO:
                    // The request code is passed through so that removeFilesFromResult receives
                    // which of the two sources, REQUEST_CODE_PHOTO or REQUEST_SIGNATURE, produced
                    // the result.
                    removeFilesFromResult(data, REQUEST_CODE_PHOTO);
                    break;

                case REQUEST_SIGNATURE:
                    removeFilesFromResult(data, REQUEST_SIGNATURE);
                    break;

                // Collapse records use code 8193; the list is created if missing. A record opened
                // from the add picker has a fresh UUID and is appended; one reopened from its row
                // finds its id and is replaced in place. List entries are cast to DzCollapseDTO,
                // so the list must hold only that type.
                case 8193:
                     DzCollapsePO po1 = DzCollapseActivity.getFormFromIntent(data);
                    if (po1 == null) return;
                    List collapseList1 = disasterSurvey.getCollapseList();
                    if (collapseList1 == null) collapseList1 = new ArrayList<>();
                    int idx = -1;

                    for (int i = 0; i < collapseList1.size(); i++) {
                        if (((DzCollapseDTO) collapseList1.get(i)).getId().equals(po1.getId())) {
                            idx = i;
                            break;
                        }
                    }
                    if (idx == -1) collapseList1.add(po1);
                    else {
                        collapseList1.set(idx, po1);
                    }
                    disasterSurvey.setCollapseList(collapseList1);
                    saveDraft();
                    rebuildItems();
                    // After a collapse, landslide or debris-flow save, a survey with no artificial
                    // slope yet gets a prompt to add one. 是 starts a new artificial-slope form; 否
                    // only closes the dialog.
                    if(disasterSurvey.getArtificialSlopeList()==null||disasterSurvey.getArtificialSlopeList().isEmpty()){
                        showDualDialog(false,"提示","调查函需要填写人工边坡相关的数据，是否继续填写？","是","否",v1 -> {
                            onArtificialSlopeAdd(v1);
                        },v1 -> {
                            onCancelFirst(v1);
                        });
                    }
                    break;
                // Landslide records, code 8194, merged by id in the same way, followed by the same
                // prompt.
                case 8194:
                    DzLandSlidePO po2 = DzLandSlideActivity.getDtoFromIntent(data);
                    if (po2 == null) return;
                    List landSlideList = disasterSurvey.getLandSlideList();
                    if (landSlideList == null) landSlideList = new ArrayList<>();
                    int idx2 = -1;

                    for (int i = 0; i < landSlideList.size(); i++) {
                        if (((DzLandSlideDTO) landSlideList.get(i)).getId().equals(po2.getId())) {
                            idx2 = i;
                            break;
                        }
                    }

                    if (idx2 == -1) landSlideList.add(po2);
                    else landSlideList.set(idx2, po2);

                    disasterSurvey.setLandSlideList(landSlideList);
                    saveDraft();
                    rebuildItems();
                    if(disasterSurvey.getArtificialSlopeList()==null||disasterSurvey.getArtificialSlopeList().isEmpty()){
                        showDualDialog(false,"提示","调查函需要填写人工边坡相关的数据，是否继续填写？","是","否",v1 -> {
                            onArtificialSlopeAddClick(v1);
                        },v1 -> {
                            onCancelSecond(v1);
                        });
                    }
                    break;
                // Land-subsidence records, code 8195. No artificial-slope prompt follows this
                // type.
                case 8195:
                    DzLandSubsidencePO po3 = DzLandSubsidenceActivity.getDtoFromIntent(data);
                    if (po3 == null) return;
                    List landSubsidenceList = disasterSurvey.getLandSubsidenceList();
                    if (landSubsidenceList == null) landSubsidenceList = new ArrayList<>();
                    int idx3 = -1;

                    for (int i = 0; i < landSubsidenceList.size(); i++) {
                        if (((DzLandSubsidenceDTO) landSubsidenceList.get(i)).getId().equals(po3.getId())) {
                            idx3 = i;
                            break;
                        }
                    }

                    if (idx3 == -1) landSubsidenceList.add(po3);
                    else landSubsidenceList.set(idx3, po3);

                    disasterSurvey.setLandSubsidenceList(landSubsidenceList);
                    saveDraft();
                    rebuildItems();
                    break;
                // Surface-collapse records, code 8198, merged by id.
                case 8198:
                    DzSurfaceCollapsePO po4 = DzSurfaceCollapseActivity.getFormFromIntent(data);
                    if (po4 == null) return;
                    List surfaceCollapseList = disasterSurvey.getSurfaceCollapseList();
                    if (surfaceCollapseList == null) surfaceCollapseList = new ArrayList<>();
                    int idx4 = -1;

                    for (int i = 0; i < surfaceCollapseList.size(); i++) {
                        if (((DzSurfaceCollapseDTO) surfaceCollapseList.get(i)).getId().equals(po4.getId())) {
                            idx4 = i;
                            break;
                        }
                    }

                    if (idx4 == -1) surfaceCollapseList.add(po4);
                    else surfaceCollapseList.set(idx4, po4);

                    disasterSurvey.setSurfaceCollapseList(surfaceCollapseList);
                    saveDraft();
                    rebuildItems();
                    break;
                // Ground-fissure records, code 8196, merged by id.
                case 8196:
                    DzGroundFissuresPO po5 = DzGroundFissuresActivity.readForm(data);
                    if (po5 == null) return;
                    List groundFissuresList = disasterSurvey.getGroundFissuresList();
                    if (groundFissuresList == null) groundFissuresList = new ArrayList<>();
                    int idx5 = -1;

                    for (int i = 0; i < groundFissuresList.size(); i++) {
                        if (((DzGroundFissuresDTO) groundFissuresList.get(i)).getId().equals(po5.getId())) {
                            idx5 = i;
                            break;
                        }
                    }

                    if (idx5 == -1) groundFissuresList.add(po5);
                    else groundFissuresList.set(idx5, po5);

                    disasterSurvey.setGroundFissuresList(groundFissuresList);
                    saveDraft();
                    rebuildItems();
                    break;
                // Debris-flow records, code 8197, merged by id and followed by the
                // artificial-slope prompt.
                case 8197:
                    DzDebrisFlowPO po6 = DzDebrisFlowActivity.readForm(data);
                    if (po6 == null) return;
                    List debrisFlowList = disasterSurvey.getDebrisFlowList();
                    if (debrisFlowList == null) debrisFlowList = new ArrayList<>();
                    int idx6 = -1;

                    for (int i = 0; i < debrisFlowList.size(); i++) {
                        if (((DzDebrisFlowDTO) debrisFlowList.get(i)).getId().equals(po6.getId())) {
                            idx6 = i;
                            break;
                        }
                    }

                    if (idx6 == -1) debrisFlowList.add(po6);
                    else debrisFlowList.set(idx6, po6);

                    disasterSurvey.setDebrisFlowList(debrisFlowList);
                    saveDraft();
                    rebuildItems();
                    if(disasterSurvey.getArtificialSlopeList()==null||disasterSurvey.getArtificialSlopeList().isEmpty()){
                        showDualDialog(false,"提示","调查函需要填写人工边坡相关的数据，是否继续填写？","是","否",v1 -> {
                            onArtificialSlopeAddTap(v1);
                        },v1 -> {
                            onCancelThird(v1);
                        });
                    }
                    break;
                // Unstable-slope records, code 8199, merged by id.
                case 8199:
                    DzSlopePO po7 = DzUnstableSlopeActivity.readForm(data);
                    if (po7 == null) return;
                    List slopeList = disasterSurvey.getSlopeList();
                    if (slopeList == null) slopeList = new ArrayList<>();
                    int idx7 = -1;

                    for (int i = 0; i < slopeList.size(); i++) {
                        if (((DzSlopeDTO) slopeList.get(i)).getId().equals(po7.getId())) {
                            idx7 = i;
                            break;
                        }
                    }

                    if (idx7 == -1) slopeList.add(po7);
                    else slopeList.set(idx7, po7);

                    disasterSurvey.setSlopeList(slopeList);
                    saveDraft();
                    rebuildItems();
                    break;
                // Other-hazard records, code 8200, merged by id.
                case 8200:
                    DzOtherPO po8 = DzOtherDisasterActivity.getDtoFromIntent(data);
                    if (po8 == null) return;
                    List otherList = disasterSurvey.getOtherList();
                    if (otherList == null) otherList = new ArrayList<>();
                    int idx8 = -1;

                    for (int i = 0; i < otherList.size(); i++) {
                        if (((DzOtherDTO) otherList.get(i)).getId().equals(po8.getId())) {
                            idx8 = i;
                            break;
                        }
                    }

                    if (idx8 == -1) otherList.add(po8);
                    else otherList.set(idx8, po8);

                    disasterSurvey.setOtherList(otherList);
                    saveDraft();
                    rebuildItems();
                    break;
                // Artificial-slope records, code 8201. This is also the code the prompt and the
                // add-hazard picker use to start this editor.
                case 8201:
                    DzArtificialSlopePO po9 = DzArtificialSlopeActivity.getFormFromIntent(data);
                    if (po9 == null) return;
                    List artificialSlopeList = disasterSurvey.getArtificialSlopeList();
                    if (artificialSlopeList == null) artificialSlopeList = new ArrayList<>();
                    int idx9 = -1;

                    for (int i = 0; i < artificialSlopeList.size(); i++) {
                        if (((DzArtificialSlopeDTO) artificialSlopeList.get(i)).getId().equals(po9.getId())) {
                            idx9 = i;
                            break;
                        }
                    }

                    if (idx9 == -1) artificialSlopeList.add(po9);
                    else artificialSlopeList.set(idx9, po9);

                    disasterSurvey.setArtificialSlopeList(artificialSlopeList);
                    saveDraft();
                    rebuildItems();
                    break;
                // Survey units from DzSurveyUnitEditorActivity, code 61455, merged by id into
                // surveyUnitList.
                case 61455:
                    SurveyUnit surveyUnit = DzSurveyUnitEditorActivity.getSurveyUnitFromIntent(data);
                    if (surveyUnit == null) return;
                    List<SurveyUnit> disasterSurveyList = disasterSurvey.getSurveyUnitList();
                    if (disasterSurveyList == null) disasterSurveyList = new ArrayList<>();
                    int idx10 = -1;

                    for (int i = 0; i < disasterSurveyList.size(); i++) {
                        if (disasterSurveyList.get(i).getId().equals(surveyUnit.getId())) {
                            idx10 = i;
                            break;
                        }
                    }

                    if (idx10 == -1) disasterSurveyList.add(surveyUnit);
                    else disasterSurveyList.set(idx10, surveyUnit);

                    disasterSurvey.setSurveyUnitList(disasterSurveyList);
                    saveDraft();
                    rebuildItems();
                    break;
                // Turn-point editor, code 61458. Nothing is read from data here; the survey is
                // simply saved and redrawn.
                case 61458:
                    saveDraft();
                    rebuildItems();
                    break;
                // Handwritten signature, code 61442. The returned path is appended to the single
                // unit's signature list unless a signature with the same path is already there.
                // The survey is then saved and redrawn.
                case 61442:
                    String sign = HandWriteActivity.getSignFromIntent(data);
                    //手写签名
                    if (disasterSurvey.getSurveyUnit() == null)
                        disasterSurvey.setSurveyUnit(new SurveyUnit(this));
                    List<FileUploadDto> points = disasterSurvey.getSurveyUnit().getSurPerSigns();
                    if (points == null) {
                        points = new ArrayList<>();
                    }
                    //剔除已经有的数据
                    List<String> filePaths = MainRockMassEditorActivity.getImagePaths(points);
                    List<String> addFiles = new ArrayList<>();
                    // Both branches add sign when it is not yet listed; an empty list just skips
                    // the contains check.
                    if (!filePaths.isEmpty()) {
                        if (!filePaths.contains(sign)) {
                            addFiles.add(sign);
                        }
                    } else {
                        addFiles.add(sign);
                    }
                    if (!addFiles.isEmpty()) {
                        for (int i = 0; i < addFiles.size(); i++) {
                            points.add(new FileUploadDto("surPerSigns", addFiles.get(i)));
                        }

                        disasterSurvey.getSurveyUnit().setSurPerSigns(points);
                        saveDraft();
                        rebuildItems();
                    }
                    break;
                // Location picker, code 61447. updateLocation copies the chosen place into the
                // survey, the name resets to the new geoLocation, and applySurvey redraws.
                case 61447:
                    //定位
                    if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
                        LocationInfo info = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                        if (info != null) {
                            disasterSurvey.updateLocation(info);
                            disasterSurvey.setName(disasterSurvey.getGeoLocation());
                            saveDraft();
                            applySurvey(disasterSurvey);
                        }
                    }
                    break;
                default:
                    break;
            }
            // For a survey coded 1 (灾情), the type and name are re-derived from the survey after
            // any child result. String.valueOf turns a null code into "null", which never matches.
            if("1".equals(String.valueOf(disasterSurvey.getIsDisaster()))){
                syncDisasterType(disasterSurvey);
            }
        } else if (resultCode == 1) {
            //删除
           switch (requestCode) {
               // Deletion of a collapse record. A missing list means nothing can be deleted, so
               // the method returns. An id that is not found leaves the survey and the draft
               // untouched.
               case 8193:
                   DzCollapsePO po1 = DzCollapseActivity.getFormFromIntent(data);
                   if (po1 == null) return;
                   List<DzCollapseDTO> collapseList1 = disasterSurvey.getCollapseList();
                   if (collapseList1 == null) return;
                   int idx = -1;

                   for (int i = 0; i < collapseList1.size(); i++) {
                       if (collapseList1.get(i).getId().equals(po1.getId())) {
                           idx = i;
                           break;
                       }
                   }
                   if (idx != -1) {
                       collapseList1.remove(idx);
                       disasterSurvey.setCollapseList(collapseList1);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               // Landslide deletion follows the same find-by-id rule.
               case 8194:
                   DzLandSlidePO po2 = DzLandSlideActivity.getDtoFromIntent(data);
                   if (po2 == null) return;
                   List<DzLandSlideDTO> landSlideList = disasterSurvey.getLandSlideList();
                   if (landSlideList == null) return;
                   int idx2 = -1;

                   for (int i = 0; i < landSlideList.size(); i++) {
                       if (landSlideList.get(i).getId().equals(po2.getId())) {
                           idx2 = i;
                           break;
                       }
                   }
                   if (idx2 != -1) {
                       landSlideList.remove(idx2);
                       disasterSurvey.setLandSlideList(landSlideList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               case 8195:
                   DzLandSubsidencePO po3 = DzLandSubsidenceActivity.getDtoFromIntent(data);
                   if (po3 == null) return;
                   List<DzLandSubsidenceDTO> landSubsidenceList = disasterSurvey.getLandSubsidenceList();
                   if (landSubsidenceList == null) return;
                   int idx3 = -1;

                   for (int i = 0; i < landSubsidenceList.size(); i++) {
                       if (landSubsidenceList.get(i).getId().equals(po3.getId())) {
                           idx3 = i;
                           break;
                       }
                   }
                   if (idx3 != -1) {
                       landSubsidenceList.remove(idx3);
                       disasterSurvey.setLandSubsidenceList(landSubsidenceList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               case 8198:
                   DzSurfaceCollapsePO po4 = DzSurfaceCollapseActivity.getFormFromIntent(data);
                   if (po4 == null) return;
                   List<DzSurfaceCollapseDTO> surfaceCollapseList = disasterSurvey.getSurfaceCollapseList();
                   if (surfaceCollapseList == null) return;
                   int idx4 = -1;

                   for (int i = 0; i < surfaceCollapseList.size(); i++) {
                       if (surfaceCollapseList.get(i).getId().equals(po4.getId())) {
                           idx4 = i;
                           break;
                       }
                   }
                   if (idx4 != -1) {
                       surfaceCollapseList.remove(idx4);
                       disasterSurvey.setSurfaceCollapseList(surfaceCollapseList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               case 8196:
                   DzGroundFissuresPO po5 = DzGroundFissuresActivity.readForm(data);
                   if (po5 == null) return;
                   List<DzGroundFissuresDTO> groundFissuresList = disasterSurvey.getGroundFissuresList();
                   if (groundFissuresList == null) return;
                   int idx5 = -1;

                   for (int i = 0; i < groundFissuresList.size(); i++) {
                       if (groundFissuresList.get(i).getId().equals(po5.getId())) {
                           idx5 = i;
                           break;
                       }
                   }
                   if (idx5 != -1) {
                       groundFissuresList.remove(idx5);
                       disasterSurvey.setGroundFissuresList(groundFissuresList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               case 8197:
                   DzDebrisFlowPO po6 = DzDebrisFlowActivity.readForm(data);
                   if (po6 == null) return;
                   List<DzDebrisFlowDTO> debrisFlowList = disasterSurvey.getDebrisFlowList();
                   if (debrisFlowList == null) return;
                   int idx6 = -1;

                   for (int i = 0; i < debrisFlowList.size(); i++) {
                       if (debrisFlowList.get(i).getId().equals(po6.getId())) {
                           idx6 = i;
                           break;
                       }
                   }
                   if (idx6 != -1) {
                       debrisFlowList.remove(idx6);
                       disasterSurvey.setDebrisFlowList(debrisFlowList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               case 8199:
                   DzSlopePO po7 = DzUnstableSlopeActivity.readForm(data);
                   if (po7 == null) return;
                   List<DzSlopeDTO> slopeList = disasterSurvey.getSlopeList();
                   if (slopeList == null) return;
                   int idx7 = -1;

                   for (int i = 0; i < slopeList.size(); i++) {
                       if (slopeList.get(i).getId().equals(po7.getId())) {
                           idx7 = i;
                           break;
                       }
                   }
                   if (idx7 != -1) {
                       slopeList.remove(idx7);
                       disasterSurvey.setSlopeList(slopeList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               case 8200:
                   DzOtherPO po8 = DzOtherDisasterActivity.getDtoFromIntent(data);
                   if (po8 == null) return;
                   List<DzOtherDTO> otherList = disasterSurvey.getOtherList();
                   if (otherList == null) return;
                   int idx8 = -1;

                   for (int i = 0; i < otherList.size(); i++) {
                       if (otherList.get(i).getId().equals(po8.getId())) {
                           idx8 = i;
                           break;
                       }
                   }
                   if (idx8 != -1) {
                       otherList.remove(idx8);
                       disasterSurvey.setOtherList(otherList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               case 8201:
                   DzArtificialSlopePO po9 = DzArtificialSlopeActivity.getFormFromIntent(data);
                   if (po9 == null) return;
                   List<DzArtificialSlopeDTO> artificialSlopeList = disasterSurvey.getArtificialSlopeList();
                   if (artificialSlopeList == null) return;
                   int idx9 = -1;

                   for (int i = 0; i < artificialSlopeList.size(); i++) {
                       if (artificialSlopeList.get(i).getId().equals(po9.getId())) {
                           idx9 = i;
                           break;
                       }
                   }
                   if (idx9 != -1) {
                       artificialSlopeList.remove(idx9);
                       disasterSurvey.setArtificialSlopeList(artificialSlopeList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               // Survey-unit deletion follows the same find-by-id rule against surveyUnitList.
               case 61455:
                   SurveyUnit surveyUnit = DzSurveyUnitEditorActivity.getSurveyUnitFromIntent(data);
                   if (surveyUnit == null) return;
                   List<SurveyUnit> disasterSurveyList = disasterSurvey.getSurveyUnitList();
                   if (disasterSurveyList == null) return;
                   int idx10 = -1;

                   for (int i = 0; i < disasterSurveyList.size(); i++) {
                       if (disasterSurveyList.get(i).getId().equals(surveyUnit.getId())) {
                           idx10 = i;
                           break;
                       }
                   }
                   if (idx10 != -1) {
                       disasterSurveyList.remove(idx10);
                       disasterSurvey.setSurveyUnitList(disasterSurveyList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               default:
                   break;
            }
            // The same type re-derivation runs after deletions, for surveys coded 1.
            if("1".equals(String.valueOf(disasterSurvey.getIsDisaster()))){
                syncDisasterType(disasterSurvey);
            }
        }
    }

    private static final List<String> PHOTO_ACTION_LABELS = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};


    /**
     * Reads the permission and edit flags, then builds the form according to loadType. newTable
     * makes a blank survey at the passed location in edit mode. loadWeb takes KEY_FORM plus an
     * optional menu state. openForCache takes the draft in edit mode, and anything else starts
     * empty. Missing form or menu state get defaults; initView then runs before applySurvey, so
     * binders are registered before items are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Defaults are editing allowed but not active. The newTable and openForCache branches set
        // both flags to true.
        canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
        editable = getIntent().getBooleanExtra("KEY_EDITING", false);

        isLoaded = true;

        // 设置页面
        setContentView(R.layout.activity_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // 初始化资源
        preferences = getSharedPreferences("data", MODE_PRIVATE);
        // The Gson instance that saveDraft uses for every write.
        gson = new Gson();
        // The helper receives results through onActivityResult, so it is created before any picker
        // can run.
        imagePickHelper = new ImagePickHelper(this);


        // 加载表单
        DzDisasterSurveyDTO form = null;
        Intent intentData = getIntent();
        String tp = intentData.getStringExtra("loadType");
        // Seeds a blank survey. It gets the launcher's field number, location and address, happen
        // time set to now, a name equal to the address (or empty), and isDisaster 0, which is 非地灾
        // in DISASTER_CATEGORIES.
        if ("newTable".equals(tp)) {
            form = new DzDisasterSurveyDTO();
            // parseLatLng takes latitude then longitude as strings, read from KEY_LAT and KEY_LNG
            // as the launcher stored them.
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
            form.setName(TextUtils.isEmpty(form.getGeoLocation()) ? "" : form.getGeoLocation());
            form.setIsDisaster(0);

            disasterSurvey = form;
            // disasterSurvey is assigned first because initNewSurvey reads and writes that field.
            initNewSurvey();


            canEdit = true;
            editable = true;
            menuState = new MenuEditState(true, true, false, true, false, false, false);
        } else if ("loadWeb".equals(tp)) {
            // loadWeb keeps the launcher's canEdit and editable extras. With a menu state extra
            // present and non-null, autoSave is switched off; without one, the default read-only
            // state is used and autoSave stays on.
            form = (DzDisasterSurveyDTO) getIntent().getSerializableExtra("KEY_FORM");
            if (getIntent().getExtras().containsKey("KEY_MENU_STATE")) {
                menuState = (MenuEditState) getIntent().getSerializableExtra("KEY_MENU_STATE");
                if (menuState != null) {
                    autoSave = false;
                }
            } else {
                menuState = new MenuEditState(false, false, false, true, false, false, false);
            }

        } else if ("openForCache".equals(tp)) {
            // A null draft is replaced by an empty survey further down, still in edit mode.
            form = (DzDisasterSurveyDTO) getIntent().getSerializableExtra(FORM_TMP_KEY);

            canEdit = true;
            editable = true;
            menuState = new MenuEditState(true, true, false, true, false, false, false);
        }
        else{
            form = null;
        }



        // Guarantees a non-null survey, which onResume and the menu handlers read without checks.
        if (form == null) {
            form = new DzDisasterSurveyDTO();
        }
        if (menuState == null) {
            menuState = new MenuEditState(false, false, false, true, false, false, false);
        }
        // 初始化界面
        initView();
        // 初始化数据
        applySurvey(form);

    }

    /**
     * Inflates every action; onPrepareOptionsMenu then hides the ones the current state does not
     * allow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Dispatches action-bar items. Confirmations go through showDualDialog with a confirm handler
     * and a cancel handler, and each of those closes the dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Gson gson = new Gson();
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            // valid returns an error message, or an empty one when the form is complete. A message
            // is shown as a toast and nothing is submitted; otherwise the user confirms and
            // onSubmit runs. Any exception thrown during this is printed and swallowed.
            case R.id.id_save_to_server:
                try {
                    // 校验表单
                    String error = disasterSurvey.valid();
                    Calendar now = Calendar.getInstance();

                    if (!TextUtils.isEmpty(error)) {
                        showToast(error);
                        return true;
                    }
                    showDualDialog(true, "提交提示", "请谨慎进行数据提交，是否继续？", "提交", "取消", this::onSubmit, this::onSubmitCancel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Local save goes through saveAndFinish, which also closes the editor.
            case R.id.id_save:
                // 保存
                showDualDialog(true, "提示", "保存到本地草稿箱,然后退出编辑?", "保存到草稿箱", "关闭", this::saveAndFinish, this::onSaveCancel);
                break;
            // Deletion and publishing run only after confirmation, through onDelete and onPublish.
            case R.id.id_delete:
                // 删除
                showDualDialog(true, null, "是否继续删除？", "删除", "取消", this::onDelete, this::onDeleteCancel);
                break;
            case R.id.id_publish:
                // 发布
                showDualDialog(true, null, "当前调查表在发布之后，将能被相关人员查看，并且被纳入日报统计，是否继续发布？", "发布", "取消", this::onPublish, this::onPublishCancel);
                break;
            // Entering edit mode only flips the flag and redraws. Rows take their enabled state
            // from the wrapper items that rebuildItems builds from editable.
            case R.id.id_edit:
                editable = true;
                rebuildItems();
                this.invalidateOptionsMenu();
                break;

            // Downloading needs a field number. The approval-file and attachment entries appear
            // only when those lists are non-empty; the two generate entries always appear.
            // onSelect compares exact label strings, so each label added here must equal one
            // checked in the handler.
            case R.id.id_download:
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
                            if ("下载-生成调查函".equals(item)) {
                                // 生成调查函
                                docPresenter.saveSurvey(disasterSurvey);
                            } else if ("下载-呈批表".equals(item)) {
                                showFileChooser(disasterSurvey.getApprovalFiles());
                            } else if ("下载-调查函".equals(item)) {
                                showFileChooser(disasterSurvey.getApprovalAttachments());
                            } else if ("下载-生成野外记录表".equals(item)) {
                                // 生成野外记录表
                                docPresenter.submitSurvey(disasterSurvey);
                            }
                        }
                    }, true);
                } else {
                    showToast("无法生成");
                }
                break;
            // Approval: passes the field number and the survey approval type to
            // cachePresenter.onTypeChanged.
            case R.id.id_apply:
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
        return super.onOptionsItemSelected(item);
    }

    /**
     * Visibility rules. Transfer needs login plus the disaster_survey_transfer permission. Edit
     * needs menuState.canEdit and canEdit while not editing. Saving to the server needs both menu
     * flags, canEdit and edit mode. Local save needs canEdit and edit mode. Publish, apply, delete
     * and download show only outside edit mode. A read-only survey with every flag true shows
     * edit, apply, publish, delete and download, and neither save item.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mtTransfer = menu.findItem(R.id.id_transfer);
        if (mtTransfer != null) {
            Account account = Account.loadDefault(DisasterSurveyEditorActivity.this);
            // checkPermit receives the permission name and whether the form is currently out of
            // edit mode.
            mtTransfer.setVisible(Account.isLogin(account) && account.checkPermit("disaster_survey_transfer", (editable == false)));
        }
        MenuItem mtEdit = menu.findItem(R.id.id_edit);
        if (mtEdit != null) {
            mtEdit.setVisible(menuState.canEdit && canEdit && !editable);
        }
        MenuItem mtApply = menu.findItem(R.id.id_apply);
        if (mtApply != null) {
            mtApply.setVisible(menuState.canApply && !editable);
        }
        MenuItem mtSaveServer = menu.findItem(R.id.id_save_to_server);
        if (mtSaveServer != null) {
            mtSaveServer.setVisible(menuState.canSave2Server && menuState.canEdit && canEdit && editable);
        }
        MenuItem mtSaveLocal = menu.findItem(R.id.id_save);
        if (mtSaveLocal != null) {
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

    /**
     * Runs on every return to the screen, including after each child editor closes. The presenter
     * call therefore repeats each time, as long as autoSave holds and the field number is
     * non-empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(disasterSurvey.getFidldNo()) && autoSave) {
            surveyPresenter.onRemoveSurvey(disasterSurvey.getFidldNo());
        }

    }

    /**
     * Hands the chosen option and the whole survey to filter.matches, which is where the option
     * takes effect.
     */
    private void applyFilter(final KeyValueFilter filter, final KeyValue option) {
        filter.matches(option, disasterSurvey);
    }

    /**
     * Opens the approval picked in onTablesLoaded's chooser; the key is the process instance id.
     */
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

    /**
     * Shows options supplied by a presenter in a single-choice dialog; the pick goes through
     * applyFilter.
     */
    @Override
    public void showOptions(List<KeyValue> options, String text, KeyValueFilter filter) {
        DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), options, text, option -> applyFilter(filter, option));
    }

    /**
     * Returns the live survey object for the result intent.
     */
    protected Serializable getSerializableForm() {
        return disasterSurvey;
    }

    /**
     * A new form starts with the survey unit of the logged-in account's department.
     */
    private void initNewSurvey() {
        // Only fills a missing unit; a unit already on the survey is kept as it is.
        if (disasterSurvey.getSurveyUnit() == null) {
            disasterSurvey.setSurveyUnit(new SurveyUnit(this));
        }
    }

    @Override
    public boolean isEditing() {
        return editable;
    }

    /**
     * Only stores the flag; a call to rebuildItems is needed before the rows reflect it.
     */
    @Override
    public void setEditing(boolean editing) {
        this.editable = editing;
    }

    /**
     * Opens the Uri through FileUtils.openFile, and onUriLoaded reuses this path.
     */
    @Override
    public void showImage(Uri uri) {
        FileUtils.openFile(DisasterSurveyEditorActivity.this, uri);
    }

    /**
     * A downloaded approval file opens like any other downloaded file.
     */
    @Override
    public void onUriLoaded(Uri uri) {
        showImage(uri);
    }

    /**
     * Opens the hidden-point editor for the loaded point with request code 61449.
     */
    @Override
    public void onPointLoaded(HiddenPointDTO point) {
        // 跳转到隐患点编辑界面
        DisasterPointEditorActivity.startForResult(this, 61449, point);
    }

    /**
     * Starts a new approval for the given table, with the form attached.
     */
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
     * Row binder for attached files; static, so context and callbacks come in through its
     * constructor. Each row carries its DTO as a view tag under R.id.open, and the click handlers
     * read it back, so their listeners stay correct when a holder is rebound to another file. The
     * delete icon shows only when enableable reports both enabled and dirty; callers here pass
     * canEdit and editable.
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

        /**
         * A missing listener or tag makes the tap do nothing.
         */
        private void onOpenClick(View view) {
            FileUploadDto item = (FileUploadDto) view.getTag(R.id.open);
            if (listener != null && item != null) {
                listener.onClick(item);
            }
        }

        /**
         * Passes the tagged file to listener.onRemove under the same null rule as opening.
         */
        private void onDeleteClick(View view) {
            FileUploadDto item = (FileUploadDto) view.getTag(R.id.open);
            if (listener != null && item != null) {
                listener.onRemove(item);
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder holder, @NonNull FileUploadDto item) {

            String fileName = item.getFileName();
            // A file with an empty name is shown as "未命名文件".
            holder.titleView.setText(TextUtils.isEmpty(fileName) ? "未命名文件" : fileName);
            holder.titleView.setTag(R.id.open, item);
            holder.titleView.setOnClickListener(this::onOpenClick);

            // Without an Enableable the row is always read-only.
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
                titleView = itemView.findViewById(R.id.tvTitle);
                actionView = itemView.findViewById(R.id.btnAction);
            }
        }
    }


    /**
     * Source choices offered when adding photos to the situation block.
     */
    private static final List<String> PHOTO_SOURCES = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};


    /**
     * Binds one hazard-record row. The field shows the hazard's label, and both the field and the
     * action button open that record's editor.
     */
    private class TypeBinder extends ItemViewBinder<DzDisasterSurveyType, TypeBinder.TypeViewHolder> {

        Context context;

        public TypeBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected TypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_disaster_survey_type, parent, false);
            return new TypeViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull TypeViewHolder holder, @NonNull DzDisasterSurveyType item) {
            // Tapping the field opens the record's editor with the current canEdit and with
            // editable false.
            holder.typeField.setOnOptionClick(v -> {
                onTypeOptionClick(item, v);
            });
            holder.setTypeLabel(item);
            holder.updateActionState(item);

            // The 查看 button, visible only outside edit mode, opens the editor with both flags
            // false.
            holder.actionButton.setOnClickListener(v -> {
                onTypeItemClick(item, v);
            });
        }

        private void onTypeOptionClick(DzDisasterSurveyType item, View view) {
            openSurveyForm(item.getData(), canEdit, false);
        }

        private void onTypeItemClick(DzDisasterSurveyType item, View view) {
            openSurveyForm(item.getData(), false, false);
        }

        /**
         * Picks the editor by the record's class and starts it with the request code under which
         * onActivityResult merges that type. The codes are 8193 collapse, 8194 landslide, 8195
         * subsidence, 8196 fissures, 8197 debris flow, 8198 surface collapse, 8199 slope, 8200
         * other and 8201 artificial slope. A record of any other class opens nothing.
         */
        private void openSurveyForm(Object item, boolean canEdit, boolean editable) {
            if (item instanceof DzCollapseDTO) {
                DzCollapseDTO tmp = (DzCollapseDTO) item;
                DzCollapseActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8193);
            } else if (item instanceof DzArtificialSlopeDTO) {
                DzArtificialSlopeDTO tmp = (DzArtificialSlopeDTO) item;
                DzArtificialSlopeActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8201);
            } else if (item instanceof DzDebrisFlowDTO) {
                DzDebrisFlowDTO tmp = (DzDebrisFlowDTO) item;
                DzDebrisFlowActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8197);
            } else if (item instanceof DzGroundFissuresDTO) {
                DzGroundFissuresDTO tmp = (DzGroundFissuresDTO) item;
                DzGroundFissuresActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8196);
            } else if (item instanceof DzLandSlideDTO) {
                DzLandSlideDTO tmp = (DzLandSlideDTO) item;
                DzLandSlideActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8194);
            } else if (item instanceof DzLandSubsidenceDTO) {
                DzLandSubsidenceDTO tmp = (DzLandSubsidenceDTO) item;
                DzLandSubsidenceActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8195);
            } else if (item instanceof DzOtherDTO) {
                DzOtherDTO tmp = (DzOtherDTO) item;
                DzOtherDisasterActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8200);
            } else if (item instanceof DzSlopeDTO) {
                DzSlopeDTO tmp = (DzSlopeDTO) item;
                DzUnstableSlopeActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8199);
            } else if (item instanceof DzSurfaceCollapseDTO) {
                DzSurfaceCollapseDTO tmp = (DzSurfaceCollapseDTO) item;
                DzSurfaceCollapseActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8198);
            }
        }

        class TypeViewHolder extends RecyclerView.ViewHolder {
            public View rootView;

            private FormOptionField typeField;

            private TextView actionButton;

            public TypeViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(itemView);
            }

            private void bindViews(View root) {
                typeField = root.findViewById(R.id.typeSurvey);
                actionButton = root.findViewById(R.id.btnAction);
            }

            /**
             * The labels mirror GEOLOGIC_HAZARD_TYPES, so each row shows the picker entry that
             * created the record.
             */
            public void setTypeLabel(DzDisasterSurveyType item) {
                if (item == null || item.getData() == null) {
                    return;
                }
                Object data = item.getData();

                if (data instanceof DzCollapseDTO) {
                    typeField.setText("崩塌");
                } else if (data instanceof DzArtificialSlopeDTO) {
                    typeField.setText("人工边坡");
                } else if (data instanceof DzDebrisFlowDTO) {
                    typeField.setText("泥石流");
                } else if (data instanceof DzGroundFissuresDTO) {
                    typeField.setText("裂缝");
                } else if (data instanceof DzLandSlideDTO) {
                    typeField.setText("滑坡");
                } else if (data instanceof DzLandSubsidenceDTO) {
                    typeField.setText("沉降");
                } else if (data instanceof DzOtherDTO) {
                    typeField.setText("其他");
                } else if (data instanceof DzSlopeDTO) {
                    typeField.setText("斜坡");
                } else if (data instanceof DzSurfaceCollapseDTO) {
                    typeField.setText("塌陷");
                }
            }

            /**
             * In edit mode the action button is hidden and the field itself is the way in; outside
             * edit mode the button reads 查看.
             */
            public void updateActionState(DzDisasterSurveyType item) {
                if (item == null || item.getData() == null) {
                    return;
                }
                typeField.setEditable(editable);
                if (editable) {
                    actionButton.setText("编辑");
                    actionButton.setVisibility(View.GONE);
                } else {
                    actionButton.setText("查看");
                    actionButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Binds the add-hazard button, present only in edit mode, to a picker over
     * GEOLOGIC_HAZARD_TYPES.
     */
    private class TypeAddBinder extends ItemViewBinder<DzDisasterSurveyAddButton, TypeAddBinder.TypeAddViewHolder> {
        Context context;

        public TypeAddBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected TypeAddViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_disaster_survey_type_add, parent, false);
            return new TypeAddViewHolder(root);
        }


        private void showTypePicker(View view) {
            DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), GEOLOGIC_HAZARD_TYPES, null,
                    s -> createSurveyByType(s));
        }


        @Override
        protected void onBindViewHolder(@NonNull TypeAddViewHolder holder, @NonNull DzDisasterSurveyAddButton item) {
            holder.rootView.setOnClickListener(v -> {
                showTypePicker(v);
            });
        }

        /**
         * Makes an empty record of the picked type with a fresh id and the survey's field number,
         * then opens its editor with the current flags and that type's request code. Nothing is
         * added to the survey until the editor returns RESULT_OK; onActivityResult then appends
         * the record because its id is new. An unmatched label does nothing.
         */
        private void createSurveyByType(String type) {
            DzDisasterSurveyDTO form;
            switch (type) {
                case "崩塌":
                    DzCollapseDTO collapse = new DzCollapseDTO();
                    collapse.setId(UuidUtils.randomEncodedUuid());
                    form = DisasterSurveyEditorActivity.this.disasterSurvey;
                    collapse.setFidldNo(form.getFidldNo());
                    DzCollapseActivity.start(DisasterSurveyEditorActivity.this, collapse, canEdit, editable, 8193);
                    break;
                case "滑坡":
                    DzLandSlideDTO landSlide = new DzLandSlideDTO();
                    landSlide.setId(UuidUtils.randomEncodedUuid());
                    form = DisasterSurveyEditorActivity.this.disasterSurvey;
                    landSlide.setFidldNo(form.getFidldNo());
                    DzLandSlideActivity.start(DisasterSurveyEditorActivity.this, landSlide, canEdit, editable, 8194);
                    break;
                case "沉降":
                    DzLandSubsidenceDTO landSubsidence = new DzLandSubsidenceDTO();
                    landSubsidence.setId(UuidUtils.randomEncodedUuid());
                    form = DisasterSurveyEditorActivity.this.disasterSurvey;
                    landSubsidence.setFidldNo(form.getFidldNo());
                    DzLandSubsidenceActivity.start(DisasterSurveyEditorActivity.this, landSubsidence, canEdit, editable, 8195);
                    break;
                case "斜坡":
                    DzSlopeDTO slope = new DzSlopeDTO();
                    slope.setId(UuidUtils.randomEncodedUuid());
                    form = DisasterSurveyEditorActivity.this.disasterSurvey;
                    slope.setFidldNo(form.getFidldNo());
                    DzUnstableSlopeActivity.start(DisasterSurveyEditorActivity.this, slope, canEdit, editable, 8199);
                    break;
                case "人工边坡":
                    DzArtificialSlopeDTO artificialSlope = new DzArtificialSlopeDTO();
                    artificialSlope.setId(UuidUtils.randomEncodedUuid());
                    form = DisasterSurveyEditorActivity.this.disasterSurvey;
                    artificialSlope.setFidldNo(form.getFidldNo());
                    DzArtificialSlopeActivity.start(DisasterSurveyEditorActivity.this, artificialSlope, canEdit, editable, 8201);
                    break;
                case "泥石流":
                    DzDebrisFlowDTO debrisFlow = new DzDebrisFlowDTO();
                    debrisFlow.setId(UuidUtils.randomEncodedUuid());
                    form = DisasterSurveyEditorActivity.this.disasterSurvey;
                    debrisFlow.setFidldNo(form.getFidldNo());
                    DzDebrisFlowActivity.start(DisasterSurveyEditorActivity.this, debrisFlow, canEdit, editable, 8197);
                    break;
                case "裂缝":
                    DzGroundFissuresDTO groundFissures = new DzGroundFissuresDTO();
                    groundFissures.setId(UuidUtils.randomEncodedUuid());
                    form = DisasterSurveyEditorActivity.this.disasterSurvey;
                    groundFissures.setFidldNo(form.getFidldNo());
                    DzGroundFissuresActivity.start(DisasterSurveyEditorActivity.this, groundFissures, canEdit, editable, 8196);
                    break;
                case "塌陷":
                    DzSurfaceCollapseDTO surfaceCollapse = new DzSurfaceCollapseDTO();
                    surfaceCollapse.setId(UuidUtils.randomEncodedUuid());
                    form = DisasterSurveyEditorActivity.this.disasterSurvey;
                    surfaceCollapse.setFidldNo(form.getFidldNo());
                    DzSurfaceCollapseActivity.start(DisasterSurveyEditorActivity.this, surfaceCollapse, canEdit, editable, 8198);
                    break;
                case "其他":
                    DzOtherDTO other = new DzOtherDTO();
                    other.setId(UuidUtils.randomEncodedUuid());
                    form = DisasterSurveyEditorActivity.this.disasterSurvey;
                    other.setFidldNo(form.getFidldNo());
                    DzOtherDisasterActivity.start(DisasterSurveyEditorActivity.this, other, canEdit, editable, 8200);
                    break;
                default:
                    break;
            }
        }


        class TypeAddViewHolder extends RecyclerView.ViewHolder {

            public View rootView;

            private TextView titleView;

            public TypeAddViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(itemView);
            }


            private void bindViews(View root) {
                titleView = root.findViewById(R.id.title);
                titleView.setText("添加调查类型");
            }
        }
    }


    /**
     * Binds one row of surveyUnitList, showing organisation name, ride time and person time, with
     * "---" for missing values. Tapping the row opens the unit editor.
     */
    private class SurveyUnitBinder extends ItemViewBinder<SurveyUnit, SurveyUnitBinder.UnitViewHolder> {

        Context context;

        private EditableState callback;

        public SurveyUnitBinder(Context context, EditableState callback) {
            this.context = context;
            this.callback = callback;
        }

        @NonNull
        @Override
        protected UnitViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_disaster_survey_units_item, parent, false);
            return new UnitViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull UnitViewHolder holder, @NonNull SurveyUnit item) {
            holder.bind(item);
            holder.setCallback(callback);
            holder.rootView.setOnClickListener(v -> {
                openUnitEditor(item, v);
            });
        }

        /**
         * Editing in the unit editor needs both canEdit and editable. Its result returns under
         * 61455 and is merged into surveyUnitList by id.
         */
        private void openUnitEditor(SurveyUnit item, View view) {
            DzSurveyUnitEditorActivity.start(
                    DisasterSurveyEditorActivity.this, item,
                    canEdit && editable, false,
                    61455
            );
        }

        class UnitViewHolder extends RecyclerView.ViewHolder {
            public View rootView;


            private TextView unitNameView;

            private TextView rideTimeView;

            private TextView personTimeView;

            public UnitViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(itemView);
            }


            private void bindViews(View root) {
                unitNameView = root.findViewById(R.id.unitName);
                rideTimeView = root.findViewById(R.id.rideTime);
                personTimeView = root.findViewById(R.id.personTime);
            }


            /**
             * An empty organisation name, or a null count, shows as "---".
             */
            public void bind(SurveyUnit item) {
                unitNameView.setText(TextUtils.isEmpty(item.getOrgName()) ? "---" : item.getOrgName());
                rideTimeView.setText(item.getRideTime() == null ? "---" : "" + item.getRideTime());
                personTimeView.setText(item.getPersonTime() == null ? "---" : "" + item.getPersonTime());
            }


            public void setCallback(EditableState callback) {

            }

        }

    }


    /**
     * Binds the add-unit button, which rebuildItems includes only in edit mode.
     */
    private class TypeAddButtonBinder extends ItemViewBinder<DzDisasterSurveyUnitAddButton, TypeAddButtonBinder.AddButtonViewHolder> {

        Context context;

        public TypeAddButtonBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected AddButtonViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_disaster_survey_type_add, parent, false);
            return new AddButtonViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull AddButtonViewHolder holder, @NonNull DzDisasterSurveyUnitAddButton item) {
            holder.rootView.setOnClickListener(v -> {
                onAddClick(v);
            });
        }

        /**
         * The new unit gets a fresh id and this survey's field number. It joins surveyUnitList
         * only when the editor returns RESULT_OK under 61455.
         */
        private void onAddClick(View v) {
            SurveyUnit newUnit = new SurveyUnit();
            newUnit.setId(UuidUtils.randomEncodedUuid());
            DzDisasterSurveyDTO formDto = DisasterSurveyEditorActivity.this.disasterSurvey;
            newUnit.setFidldNo(formDto.getFidldNo());
            DzSurveyUnitEditorActivity.start(
                    DisasterSurveyEditorActivity.this,
                    newUnit, canEdit, editable, 61455
            );
        }

        class AddButtonViewHolder extends RecyclerView.ViewHolder {

            public View rootView;

            private TextView titleView;

            public AddButtonViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(itemView);
            }

            private void bindViews(View root) {
                titleView = root.findViewById(R.id.title);
                titleView.setText("添加参与调查部门");
            }
        }

    }

    /**
     * Holds the same string as LOAD_TYPE_KEY.
     */
    public static final String KEY_LOAD_TYPE = "loadType";

    //request codes for activity results
    private static final int REQUEST_BASE = 8192;
    /**
     * These hold the base code plus an offset. Their values coincide with the literal
     * hazard-editor codes in onActivityResult.
     */
    private static final int REQUEST_BASE_PLUS_1 = 8193;
    private static final int REQUEST_BASE_PLUS_2 = 8194;
    private static final int REQUEST_BASE_PLUS_3 = 8195;
    private static final int REQUEST_BASE_PLUS_4 = 8196;
    private static final int REQUEST_BASE_PLUS_6 = 8198;


    private View rootView;

    /**
     * Binds the closing block with the record and verify texts and the submit time. Both texts are
     * written straight into the survey and saved.
     */
    private class TailerBinder extends ItemViewBinder<DzDisasterSurveyTailer, TailerBinder.TailerViewHolder> {
        Context context;

        public TailerBinder(Context context) {
            this.context = context;
        }


        class TailerViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            private FormInputField recordField;
            private FormInputField verifyField;
            //提交时间
            private FormOptionField submitTimeField;

            public TailerViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                bindViews(itemView);
            }


            private void bindViews(View view) {
                recordField = view.findViewById(R.id.record);
                verifyField = view.findViewById(R.id.verify);
                submitTimeField = view.findViewById(R.id.submitTime);
            }


            /**
             * The submit time is only displayed; no listener writes it back to the survey.
             */
            public void bindData(DzDisasterSurveyTailer item) {
                if (item == null || item.getDetail() == null) {
                    return;
                }
                DzDisasterSurveyPO po = item.getDetail();
                FormFieldBinder.setStringText(recordField, po.getRecord());
                FormFieldBinder.setStringText(verifyField, po.getVerify());
                //提交时间
                FormFieldBinder.setOptionText(submitTimeField, po.getSubmitTime());
            }

            /**
             * Each field follows the item's editing flag, which rebuildItems copies from editable.
             */
            public void setEditable(DzDisasterSurveyTailer item) {
                if (item == null || item.getDetail() == null) {
                    return;
                }
                recordField.setViewEnable(item.isEditing());
                verifyField.setViewEnable(item.isEditing());
                //提交时间
                submitTimeField.setViewEnable(item.isEditing());
            }
        }

        /**
         * Every text change is written into the survey and saved at once.
         */
        private void onRecordChanged(DzDisasterSurveyTailer item, View view, String text) {
            item.getDetail().setRecord(text);
            saveDraft();
        }

        private void onVerifyChanged(DzDisasterSurveyTailer item, View view, String text) {
            item.getDetail().setVerify(text);
            saveDraft();
        }

        @Override
        protected void onBindViewHolder(@NonNull TailerViewHolder holder, @NonNull DzDisasterSurveyTailer item) {
            holder.bindData(item);
            holder.setEditable(item);
            //设置事件监听
            holder.recordField.setOnTextChangedListener((v, s) -> onRecordChanged(item, v, s));
            holder.verifyField.setOnTextChangedListener((v, s) -> onVerifyChanged(item, v, s));
        }

        @NonNull
        @Override
        protected TailerViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
            View root = layoutInflater.inflate(R.layout.layout_disaster_survey_tailer, viewGroup, false);
            return new TailerViewHolder(root);
        }
    }


    /**
     * Binds the block for the survey's single surveyUnit: ride count, person count, investigators
     * and their signatures. Values are read from and written to disasterSurvey.getSurveyUnit().
     * The unit is created when a change arrives before it exists.
     */
    private class UnitBinder extends ItemViewBinder<DzDisasterSurveyUnit, UnitBinder.UnitViewHolder> {
        Context context;

        public UnitBinder(Context context) {
            this.context = context;
        }

        class UnitViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            private FormInputField rideTimeField;
            private FormInputField personTimeField;
            //调查人
            private FormCustomField surPerField;
            //调查人签名
            private FormImageField surPerSignsField;

            public UnitViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                bindViews(itemView);
            }

            private void bindViews(View view) {
                rideTimeField = view.findViewById(R.id.rideTime);
                personTimeField = view.findViewById(R.id.personTime);
                surPerField = view.findViewById(R.id.surPer);
                surPerSignsField = view.findViewById(R.id.surPerSigns);
            }

            public void bindData(DzDisasterSurveyUnit item) {
                if (item == null || item.getDetail() == null) {
                    return;
                }
                DzDisasterSurveyDTO po = item.getDetail();
                SurveyUnit unit = po.getSurveyUnit();
                // A missing unit shows empty fields instead of failing.
                FormFieldBinder.setIntegerText(rideTimeField, unit != null ? unit.getRideTime() : null);
                FormFieldBinder.setIntegerText(personTimeField, unit != null ? unit.getPersonTime() : null);
                //调查人
                FormFieldBinder.setCustomData(surPerField, unit != null ? unit.getSurPers() : null);
                //调查人签名
                FormFieldBinder.setImageData(surPerSignsField, MainRockMassEditorActivity.getImagePaths(unit != null ? unit.getSurPerSigns() : null));
            }

            public void setEditable(DzDisasterSurveyUnit item) {
                if (item == null || item.getDetail() == null) {
                    return;
                }
                rideTimeField.setViewEnable(item.isEditing());
                personTimeField.setViewEnable(item.isEditing());
                //调查人
                surPerField.setViewEnable(item.isEditing());
                //调查人签名
                surPerSignsField.setViewEnable(item.isEditing());
            }
        }


        /**
         * Writes the ride count to both the survey and its unit. Text that is not an integer, such
         * as "" or "3.5", stores null in both. The draft is saved either way.
         */
        private void onRideTimeChanged(DzDisasterSurveyUnit item, View view, String text) {
            if (item.getDetail().getSurveyUnit() == null) {
                item.getDetail().setSurveyUnit(new SurveyUnit(DisasterSurveyEditorActivity.this));
            }
            try {
                item.getDetail().setRideTime(Integer.parseInt(text));
                item.getDetail().getSurveyUnit().setRideTime(Integer.parseInt(text));
            } catch (Exception e) {
                item.getDetail().setRideTime(null);
                item.getDetail().getSurveyUnit().setRideTime(null);
            }
            saveDraft();
        }

        /**
         * The person count follows the same rule as the ride count, writing both the survey and
         * its unit.
         */
        private void onPersonTimeChanged(DzDisasterSurveyUnit item, View view, String text) {
            if (item.getDetail().getSurveyUnit() == null) {
                item.getDetail().setSurveyUnit(new SurveyUnit(DisasterSurveyEditorActivity.this));
            }
            try {
                item.getDetail().setPersonTime(Integer.parseInt(text));
                item.getDetail().getSurveyUnit().setPersonTime(Integer.parseInt(text));
            } catch (Exception e) {
                item.getDetail().setPersonTime(null);
                item.getDetail().getSurveyUnit().setPersonTime(null);
            }
            saveDraft();
        }

        /**
         * Opens the user picker only for a logged-in account with a department id, and searches
         * that department. The department id must be a decimal integer string for BigInteger. The
         * field's getMaxNum caps how many picked users are added.
         */
        private void onAddPerson(View view) {
            Account account = Account.loadDefault(DisasterSurveyEditorActivity.this);
            if (!Account.isLogin(account) || TextUtils.isEmpty(account.getDepartmentId())) {
                return;
            }
            showUserPicker(new BigInteger(account.getDepartmentId()), ((FormCustomField) view).getMaxNum());
        }


        /**
         * Appends a thumbnail query to remote http(s) URLs that ImageLoader accepts; local paths
         * and other URLs are returned unchanged. The size is 34dp in pixels, so at density 3 it is
         * 102, giving "?imageMogr2/thumbnail/!102x102r". The format has two placeholders, so the
         * two extra arguments are ignored.
         */
        private String toThumbUrl(String url) {
            String imgUrl = url;
            if (URLUtil.isHttpsUrl(imgUrl) || URLUtil.isHttpUrl(imgUrl)) {
                int imgViewWidth = DensityUtils.dpToPx(DisasterSurveyEditorActivity.this, 34.0F);
                if (ImageLoader.isTrustedUrl(imgUrl)) {
                    imgUrl += String.format("?imageMogr2/thumbnail/!%dx%dr", imgViewWidth, imgViewWidth, imgViewWidth, imgViewWidth);
                }
            }
            return imgUrl;
        }


        /**
         * Rebinds data, enabled state and every listener on each bind. It also registers a fresh
         * user-row binder on the investigator field's adapter each time.
         */
        @Override
        protected void onBindViewHolder(@NonNull UnitViewHolder holder, @NonNull DzDisasterSurveyUnit item) {
            holder.bindData(item);
            holder.setEditable(item);
            //设置事件监听
            holder.rideTimeField.setOnTextChangedListener((v, s) -> onRideTimeChanged(item, v, s));
            holder.personTimeField.setOnTextChangedListener((v, s) -> onPersonTimeChanged(item, v, s));

            // Removing an investigator deletes that object from surPers by equality, then saves
            // and redraws. Tapping one shows the real name, with the organisation in brackets when
            // there is one.
            FileActionListener onFileActionListener = new FileActionListener<PlatformOrgWorkloadUserDTO>() {
                @Override
                public boolean onRemove(PlatformOrgWorkloadUserDTO template) {
                    DisasterSurveyEditorActivity.this.disasterSurvey.getSurveyUnit().getSurPers().remove(template);
                    saveDraft();
                    rebuildItems();
                    return true;
                }

                @Override
                public void onClick(PlatformOrgWorkloadUserDTO template) {
                    showToast(TextUtils.isEmpty(template.getOrgName()) ? template.getRealName() : template.getRealName() + "(" + template.getOrgName() + ")");
                }
            };

            //register our new implementation of the ItemViewBinder.
            holder.surPerField.getAdapter().register(PlatformOrgWorkloadUserDTO.class, new DzSurveyUnitEditorActivity.UserListBinder(DisasterSurveyEditorActivity.this, onFileActionListener, new Enableable() {
                // The delete icon on investigator rows follows canEdit and editable as they are
                // when each row is bound.
                @Override
                public boolean isEnabled() {
                    return canEdit;
                }

                @Override
                public boolean isDirty() {
                    return editable;
                }
            }));
            // Adding an investigator goes through onAddPerson, which receives the tapped field so
            // it can read its limit.
            holder.surPerField.setOnAddClick(v -> onAddPerson(v));
            holder.surPerField.setOnClickListener(onFileActionListener);

            //调查人签名
            holder.surPerSignsField.setOnThumbCallback(url -> {
                return toThumbUrl(url);
            });
            holder.surPerSignsField.setOnAddImageClick(v -> onAddSignature(v));
            // Signature previews open with REQUEST_SIGNATURE, so deletions made in the viewer are
            // applied to this unit's signature list by removeFilesFromResult. A missing unit or
            // list is created first, so previewImages has a list to share.
            holder.surPerSignsField.setOnImageClickListener(new PhotoPickCallback() {
                @Override
                public void onImageClick(String url) {
                    if (item.getDetail().getSurveyUnit() == null) {
                        item.getDetail().setSurveyUnit(new SurveyUnit(DisasterSurveyEditorActivity.this));
                    }
                    List<FileUploadDto> list = item.getDetail().getSurveyUnit().getSurPerSigns();
                    if (list == null) {
                        list = new ArrayList<>();
                        item.getDetail().getSurveyUnit().setSurPerSigns(list);
                    }
                    previewImages(holder.surPerSignsField, list, url, REQUEST_SIGNATURE);
                }

                // Deletion removes the file from the list in place and refreshes the field; it
                // returns false in every case.
                @Override
                public boolean onImageDelete(String url) {
                    if (item.getDetail().getSurveyUnit() == null) {
                        return false;
                    }
                    List<FileUploadDto> list = item.getDetail().getSurveyUnit().getSurPerSigns();
                    if (list == null) {
                        return false;
                    }
                    removeImageFile(holder.surPerSignsField, list, url);
                    return false;
                }

                @Override
                public void onImageFileClick(File file) {
                    if (item.getDetail().getSurveyUnit() == null) {
                        item.getDetail().setSurveyUnit(new SurveyUnit(DisasterSurveyEditorActivity.this));
                    }
                    List<FileUploadDto> list = item.getDetail().getSurveyUnit().getSurPerSigns();
                    if (list == null) {
                        list = new ArrayList<>();
                        item.getDetail().getSurveyUnit().setSurPerSigns(list);
                    }
                    previewImages(holder.surPerSignsField, list, file.getAbsolutePath(), REQUEST_SIGNATURE);
                }
            });
        }

        @NonNull
        @Override
        protected UnitViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
            View root = layoutInflater.inflate(R.layout.layout_disaster_survey_unit, viewGroup, false);
            return new UnitViewHolder(root);
        }

        //添加签名
        private void onAddSignature(View view) {
            // The signature path comes back under 61442 and is appended in onActivityResult.
            HandWriteActivity.startForSign(DisasterSurveyEditorActivity.this, 61442);
        }
    }


    /**
     * Binds the situation block, which holds most of the survey: casualty, evacuation, damage and
     * loss numbers, free text, option fields, photos and videos. Each listener writes the parsed
     * value into the survey and saves the draft.
     */
    private class SituationBinder extends ItemViewBinder<DzDisasterSurveySituation, SituationBinder.SituationViewHolder> {
        Context context;

        public SituationBinder(Context context) {
            this.context = context;
        }


        /**
         * Whole-number counts are parsed as long. Empty or non-numeric text, such as "" or "2人",
         * stores null rather than keeping the old value.
         */
        private void onDoomNumChanged(DzDisasterSurveySituation item, View view, String text) {
            try {
                item.getDetail().setDoomNum(Long.parseLong(text));
            } catch (Exception e) {
                item.getDetail().setDoomNum(null);
            }
            saveDraft();
        }

        private void onMissNumChanged(DzDisasterSurveySituation item, View view, String text) {
            try {
                item.getDetail().setMissNum(Long.parseLong(text));
            } catch (Exception e) {
                item.getDetail().setMissNum(null);
            }
            saveDraft();
        }

        private void onDamBuildChanged(DzDisasterSurveySituation item, View view, String text) {
            try {
                item.getDetail().setDamBuild(Long.parseLong(text));
            } catch (Exception e) {
                item.getDetail().setDamBuild(null);
            }
            saveDraft();
        }

        private void onThHouseChanged(DzDisasterSurveySituation item, View view, String text) {
            try {
                item.getDetail().setThHouse(Long.parseLong(text));
            } catch (Exception e) {
                item.getDetail().setThHouse(null);
            }
            saveDraft();
        }

        private void onThBuildChanged(DzDisasterSurveySituation item, View view, String text) {
            try {
                item.getDetail().setThBuild(Long.parseLong(text));
            } catch (Exception e) {
                item.getDetail().setThBuild(null);
            }
            saveDraft();
        }

        private void onEvcPersonChanged(DzDisasterSurveySituation item, View view, String text) {
            try {
                item.getDetail().setEvcPerson(Long.parseLong(text));
            } catch (Exception e) {
                item.getDetail().setEvcPerson(null);
            }
            saveDraft();
        }

        /**
         * Loss amounts are parsed as double, so "12.5" is kept; unparsable text stores null.
         */
        private void onHidEcoLossChanged(DzDisasterSurveySituation item, View view, String text) {
            try {
                item.getDetail().setHidEcoLoss(Double.parseDouble(text));
            } catch (Exception e) {
                item.getDetail().setHidEcoLoss(null);
            }
            saveDraft();
        }

        /**
         * Free-text fields are stored exactly as typed, empty strings included.
         */
        private void onBasSituaChanged(DzDisasterSurveySituation item, View view, String text) {
            item.getDetail().setBasSitua(text);
            saveDraft();
        }

        private void onDamObChanged(DzDisasterSurveySituation item, View view, String text) {
            item.getDetail().setDamOb(text);
            saveDraft();
        }

        private void onReachDevelChanged(DzDisasterSurveySituation item, View view, String text) {
            item.getDetail().setReachDevel(text);
            saveDraft();
        }

        /**
         * Option handlers store the picked text as it is.
         */
        private void onScaleDisasterChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String value) {
            item.getDetail().setScaleDisaster(value);
            saveDraft();
        }

        private void onRankDisasterChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String value) {
            item.getDetail().setRankDisaster(value);
            saveDraft();
        }

        private void onLevDangerChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String value) {
            item.getDetail().setLevDanger(value);
            saveDraft();
        }

        private void onHurtNumChanged(DzDisasterSurveySituation item, View view, String text) {
            try {
                item.getDetail().setHurtNum(Long.parseLong(text));
            } catch (Exception e) {
                item.getDetail().setHurtNum(null);
            }
            saveDraft();
        }

        /**
         * Maps the picked category to isDisaster: 灾情 gives 1, 险情 gives 2, and anything else gives
         * 0 and clears typeDisaster. For 1 and 2, syncDisasterType first derives the type and
         * name. setEditable then reapplies visibility, so the type field appears only for code 1.
         */
        private void onDisasterCategoryChanged(DzDisasterSurveySituation item, SituationViewHolder holder, OptionSelectListener optionSelectListener, String value) {
            if (DISASTER_CATEGORIES.get(1).equals(value)) {
                syncDisasterType(item.getDetail());
                item.getDetail().setIsDisaster(1);
            } else if (DISASTER_CATEGORIES.get(2).equals(value)) {
                syncDisasterType(item.getDetail());
                item.getDetail().setIsDisaster(2);
            } else {
                item.getDetail().setTypeDisaster(null);
                item.getDetail().setIsDisaster(0);
            }
            saveDraft();
            holder.setEditable(item);
        }

        /**
         * A type picked by hand stays until syncDisasterType next runs, which happens after child
         * results for surveys coded 1 and whenever the category is set to 灾情 or 险情.
         */
        private void onTypeDisasterChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String value) {
            item.getDetail().setTypeDisaster(value);
            saveDraft();
        }

        private void onEmgSugChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String value) {
            item.getDetail().setEmgSug(value);
            saveDraft();
        }

        private void onThObjectChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String value) {
            item.getDetail().setThObject(value);
            saveDraft();
        }

        private void onEmgMeaChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String value) {
            item.getDetail().setEmgMea(value);
            saveDraft();
        }

        private void onNatFactorChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String value) {
            item.getDetail().setNatFactor(value);
            saveDraft();
        }

        private void onHumFactorChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String value) {
            item.getDetail().setHumFactor(value);
            saveDraft();
        }

        private String toThumbUrl(String url) {
            String imgUrl = url;
            if (URLUtil.isHttpsUrl(imgUrl) || URLUtil.isHttpUrl(imgUrl)) {
                int imgViewWidth = DensityUtils.dpToPx(DisasterSurveyEditorActivity.this, 34.0F);
                if (ImageLoader.isTrustedUrl(imgUrl)) {
                    imgUrl += String.format("?imageMogr2/thumbnail/!%dx%dr", imgViewWidth, imgViewWidth, imgViewWidth, imgViewWidth);
                }
            }
            return imgUrl;
        }

        @NonNull
        @Override
        protected SituationViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_disaster_survey_situation, parent, false);
            return new SituationViewHolder(root);
        }

        /**
         * Order matters. bindSituation shows the type field for any code below 3, and setEditable,
         * which runs after it, narrows that to code 1.
         */
        @Override
        protected void onBindViewHolder(@NonNull SituationViewHolder holder, @NonNull DzDisasterSurveySituation item) {
            holder.bindSituation(item);
            holder.setEditable(item);

            holder.doomNumField.setOnTextChangedListener((view, text) -> onDoomNumChanged(item, view, text));
            holder.missNumField.setOnTextChangedListener((view, text) -> onMissNumChanged(item, view, text));
            holder.hurtNumField.setOnTextChangedListener((view, text) -> onHurtNumChanged(item, view, text));
            holder.evcPersonField.setOnTextChangedListener((view, text) -> onEvcPersonChanged(item, view, text));
            holder.evcNumField.setOnTextChangedListener((view, text) -> updateEvcNum(item, view, text));
            holder.outOfDangerNumField.setOnTextChangedListener((view, text) -> updateOutOfDangerNum(item, view, text));
            holder.thNumField.setOnTextChangedListener((view, text) -> updateThNum(item, view, text));
            holder.humanInfoField.setOnTextChangedListener((view, text) -> updateHuMinfo(item, view, text)
            );
            holder.damHouseField.setOnTextChangedListener((view, text) -> updateDamHouse(item, view, text)
            );
            holder.dirEcoLossField.setOnTextChangedListener((view, text) -> updateDirEcoLoss(item, view, text));

            holder.damBuildField.setOnTextChangedListener((view, text) -> onDamBuildChanged(item, view, text));
            holder.thHouseField.setOnTextChangedListener((view, text) -> onThHouseChanged(item, view, text));
            holder.thBuildField.setOnTextChangedListener((view, text) -> onThBuildChanged(item, view, text));
            holder.hidEcoLossField.setOnTextChangedListener((view, text) -> onHidEcoLossChanged(item, view, text));
            holder.basicSituaField.setOnTextChangedListener((view, text) -> onBasSituaChanged(item, view, text));
            holder.damObField.setOnTextChangedListener((view, text) -> onDamObChanged(item, view, text));
            holder.reachDevelField.setOnTextChangedListener((view, text) -> onReachDevelChanged(item, view, text));

            // Option lists are bound to their fields on every bind. Each field uses the Simple,
            // Default or plain DialogUtils variant shown.
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.scaleDisasterField,
                    DISASTER_SCALE_SIMPLE, (choice, text) -> onScaleDisasterChanged(item, choice, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.rankDisasterField,
                    DISASTER_SCALES_FULL, (choice, text) -> onRankDisasterChanged(item, choice, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.levDangerField,
                    DISASTER_SCALES_SHORT, (choice, text) -> onLevDangerChanged(item, choice, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.isDisasterField,
                    DISASTER_CATEGORIES, (choice, text) -> onDisasterCategoryChanged(item, holder, choice, text));
            DialogUtils.bindOptionFieldDefault(getSupportFragmentManager(), holder.typeDisasterField,
                    GROUND_HAZARD_TYPES, (choice, text) -> onTypeDisasterChanged(item, choice, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.emgSugField,
                    PREVENTION_MEASURES, (choice, text) -> onEmgSugChanged(item, choice, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.thObjectField,
                    THREATENED_OBJECTS, (choice, text) -> onThObjectChanged(item, choice, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.emgMeaField,
                    EMERGENCY_MEASURES, (choice, text) -> onEmgMeaChanged(item, choice, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.natFactorField,
                    INDUCING_FACTORS, (choice, text) -> onNatFactorChanged(item, choice, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.humFactorField,
                    HUMAN_ACTIVITY_FACTORS, (choice, text) -> onHumFactorChanged(item, choice, text));

            holder.photoField.setOnThumbCallback(url -> toThumbUrl(url));
            // New photos arrive through the StringListCallback; taps and deletions of existing
            // photos go through the PhotoPickCallback.
            DialogUtils.bindImageField(getSupportFragmentManager(), DisasterSurveyEditorActivity.this.imagePickHelper,
                    holder.photoField, PHOTO_SOURCES,
                    new ImagePickHelper.StringListCallback() {
                        @Override
                        public void onCancel() {
                        }

                        // Paths already attached as a photo's path are removed from the picked
                        // list itself. The rest become FileUploadDto entries of type "getPhos",
                        // appended to the survey's photo list, and the field is refreshed. Picking
                        // a.jpg and b.jpg when a.jpg is already attached adds only b.jpg.
                        @Override
                        public void onPathsPicked(List<String> paths) {
                            paths.toArray(new String[paths.size()]);
                            List<FileUploadDto> photos = item.getDetail().getGetPhos();
                            if (photos == null) {
                                photos = new ArrayList<>();
                                item.getDetail().setGetPhos(photos);
                            }

                            if (!photos.isEmpty()) {
                                for (int i = 0; i < photos.size(); i++) {
                                    paths.remove(photos.get(i).getPath());
                                }
                            }
                            List<FileUploadDto> newPhotos = new ArrayList<>();
                            for (int i = 0; i < paths.size(); i++) {
                                newPhotos.add(new FileUploadDto("getPhos",paths.get(i)));
                            }
                            // 添加照片
                            if (!newPhotos.isEmpty()) {
                                photos.addAll(newPhotos);
                                List<String> imagePaths = MainRockMassEditorActivity.getImagePaths(photos);
                                holder.photoField.setImageData(imagePaths);
                            }
                        }
                    }, new PhotoPickCallback() {
                        // The viewer opens with REQUEST_CODE_PHOTO, so deletions made there come
                        // back to this photo list through removeFilesFromResult.
                        @Override
                        public void onImageClick(String path) {
                            List<FileUploadDto> images = item.getDetail().getGetPhos();
                            if (images == null) {
                                images = new ArrayList<>();
                                item.getDetail().setGetPhos(images);
                            }
                            previewImages(holder.photoField, images, path, REQUEST_CODE_PHOTO);
                        }

                        // Returns false in every case, after removeImageFile has updated the list
                        // and the field.
                        @Override
                        public boolean onImageDelete(String path) {
                            List<FileUploadDto> images = item.getDetail().getGetPhos();
                            if (images == null) {
                                images = new ArrayList<>();
                                item.getDetail().setGetPhos(images);
                            }
                            removeImageFile(holder.photoField, images, path);
                            return false;
                        }



                        @Override
                        public void onImageFileClick(File photoFile) {
                            List<FileUploadDto> images = item.getDetail().getGetPhos();
                            if (images == null) {
                                images = new ArrayList<>();
                                item.getDetail().setGetPhos(images);
                            }
                            previewImages(holder.photoField, images, photoFile.getAbsolutePath(), REQUEST_CODE_PHOTO);
                        }
                    });

            // Actions on video rows. Opening a file with no local path shows its URL in the in-app
            // browser. Otherwise the path is parsed as a Uri and opened, and any failure is
            // swallowed.
            FileActionListener fileActionListener = new FileActionListener<FileUploadDto>() {
                @Override
                public void onClick(FileUploadDto data) {
                    showToast("打开文件:" + data.getFileName());
                    String path = data.getPath();
                    if (TextUtils.isEmpty(path)) {
                        BrowserActivity.startBrowser(DisasterSurveyEditorActivity.this, data.getFileName(), data.getUrl(), true, false);
                    } else {
                        showToast("打开文件:" + data);
                        try {
                            FileUtils.openUri(DisasterSurveyEditorActivity.this, Uri.parse(path));
                        }catch (Exception e){

                        }
                    }
                }

                // Removal prefers the list stored in the video field's tag, which pickVideos sets,
                // and otherwise falls back to getGetVideos. Every entry equal to data is removed,
                // the list is stored back and shown, and the return value tells whether anything
                // was removed.
                @Override
                public boolean onRemove(FileUploadDto data) {
                    showToast("删除文件:" + data.getFileName());
                    boolean isDel = false;
                    Object tag = holder.videoField.getTag(R.id.open);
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
                        holder.videoField.setData(item.getDetail().getGetVideos());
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
                        holder.videoField.setData(item.getDetail().getGetVideos());
                    }
                    return isDel;
                }
            };
            // Video rows use FileUploadBinder, whose delete icon follows canEdit and editable.
            holder.videoField.getAdapter().register(FileUploadDto.class,
                    new FileUploadBinder(DisasterSurveyEditorActivity.this, fileActionListener, new Enableable() {
                        @Override
                        public boolean isEnabled() {
                            return canEdit;
                        }

                        @Override
                        public boolean isDirty() {
                            return editable;
                        }
                    }));
            // Each add tap binds and opens the video source choice through pickVideos.
            holder.videoField.setOnAddClick(view -> pickVideos(holder, item, view));
            holder.videoField.setOnClickListener(fileActionListener);

        }

        /**
         * The evacuated, out-of-danger and threatened counts follow the same long-or-null rule.
         */
        private void updateEvcNum(DzDisasterSurveySituation item, View view, String text) {
            try {
                item.getDetail().setEvcNum(Long.parseLong(text));
            }catch (Exception e){
                item.getDetail().setEvcNum(null);
            }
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

        private void updateHuMinfo(DzDisasterSurveySituation item, View view, String text) {
            item.getDetail().setHuMinfo(text);
            saveDraft();
        }

        /**
         * Direct loss is parsed as double and stored as null when unparsable.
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
         * Opens the video source choice. Picked URIs whose string equals an existing video's path
         * are dropped. The rest become DTOs of type "getVideo", with the URI string as path and a
         * file name resolved from the URI, and are appended to the survey's video list.
         */
        private void pickVideos(SituationViewHolder holder, final DzDisasterSurveySituation item, View view) {
            DialogUtils.bindVideoField(getSupportFragmentManager(), DisasterSurveyEditorActivity.this.imagePickHelper,
                    holder.videoField, VIDEO_SOURCES,
                    new ImagePickHelper.UriListCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onUrisPicked(List<Uri> uris) {

                            List<FileUploadDto> videos = item.getDetail().getGetVideos();
                            if (videos == null) {
                                videos = new ArrayList<>();
                                item.getDetail().setGetVideos(videos);
                            }

                            if (!videos.isEmpty()) {
                                for (int i = 0; i < videos.size(); i++) {
                                    String videoPath = videos.get(i).getPath();
                                    for (Iterator<Uri> it = uris.iterator(); it.hasNext(); ) {
                                        if (it.next().toString().equals(videoPath)) {
                                            it.remove();
                                        }
                                    }
                                }
                            }
                            List<FileUploadDto> newPhotos = new ArrayList<>();
                            for (int i = 0; i < uris.size(); i++) {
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
                                holder.videoField.setData(videos);
                                // Tagging the field with this list lets the remove handler edit
                                // the same list object.
                                holder.videoField.setTag(R.id.open, videos);
                            }
                        }
                    }, DisasterSurveyEditorActivity.this);
        }

        class SituationViewHolder extends RecyclerView.ViewHolder {
            public View rowView;//灾情情况item view

            //---灾害基础信息-------------------
            //规模
            private FormOptionField scaleDisasterField;
            //遇难(人)
            private FormInputField doomNumField;
            //失踪(人)
            private FormInputField missNumField;
            //重伤(人)
            private FormInputField hurtNumField;
            //需转移安置(人)
            private FormInputField evcPersonField;
            //已转移安置(人)
            private FormInputField evcNumField;
            //已避险(人)
            private FormInputField outOfDangerNumField;
            //威胁(人数)
            private FormInputField thNumField;
            //人数信息描述(人)
            private FormInputField humanInfoField;
            //直接经验损失
            private FormInputField dirEcoLossField;
            //灾害级别
            private FormOptionField rankDisasterField;
            //毁坏房屋(间)
            private FormInputField damHouseField;
            //毁坏房屋(栋)
            private FormInputField damBuildField;
            //威胁房屋(间)
            private FormInputField thHouseField;
            //威胁房屋(栋)
            private FormInputField thBuildField;
            //威胁对象
            private FormOptionField thObjectField;
            //潜在经济损失
            private FormInputField hidEcoLossField;
            //灾情基本状况
            private FormInputField basicSituaField;
            //毁坏对象其它
            private FormInputField damObField;
            //险情风险等级
            private FormOptionField levDangerField;
            //风险发展趋势信息
            private FormInputField reachDevelField;
            //自然因素
            private FormOptionField natFactorField;
            //人为因素
            private FormOptionField humFactorField;
            //灾情类别
            private FormOptionField isDisasterField;
            //灾情程度
            private FormOptionField typeDisasterField;
            //已采取应急措施
            private FormOptionField emgMeaField;
            //建议应急措施
            private FormOptionField emgSugField;

            private FormImageField photoField;

            private FormCustomField videoField;

            public SituationViewHolder(@NonNull View view) {
                super(view);
                rowView = view;
                bindViews(rowView);
            }

            /**
             * Copies every survey value into its field. A missing item or detail leaves the fields
             * as they were.
             */
            public void bindSituation(DzDisasterSurveySituation situ) {

                if (situ != null && situ.getDetail() != null) {
                    DzDisasterSurveyDTO dto = situ.getDetail();
                    FormFieldBinder.setOptionText(scaleDisasterField, dto.getScaleDisaster());
                    FormFieldBinder.setLongText(doomNumField, dto.getDoomNum());
                    FormFieldBinder.setLongText(missNumField, dto.getMissNum());
                    FormFieldBinder.setLongText(hurtNumField, dto.getHurtNum());
                    FormFieldBinder.setLongText(evcPersonField, dto.getEvcPerson());
                    FormFieldBinder.setLongText(evcNumField, dto.getEvcNum());
                    FormFieldBinder.setLongText(outOfDangerNumField, dto.getOutOfDangerNum());
                    FormFieldBinder.setLongText(thNumField, dto.getThNum());
                    FormFieldBinder.setStringText(humanInfoField, dto.getHuMinfo());
                    FormFieldBinder.setDoubleText(dirEcoLossField, dto.getDirEcoLoss());
                    FormFieldBinder.setOptionText(rankDisasterField, dto.getRankDisaster());
                    FormFieldBinder.setLongText(damHouseField, dto.getDamHouse());
                    FormFieldBinder.setLongText(damBuildField, dto.getDamBuild());
                    FormFieldBinder.setLongText(thHouseField, dto.getThHouse());
                    FormFieldBinder.setLongText(thBuildField, dto.getThBuild());
                    FormFieldBinder.setOptionText(thObjectField, dto.getThObject());
                    FormFieldBinder.setDoubleText(hidEcoLossField, dto.getHidEcoLoss());
                    FormFieldBinder.setStringText(basicSituaField, dto.getBasSitua());
                    FormFieldBinder.setStringText(damObField, dto.getDamOb());
                    FormFieldBinder.setOptionText(levDangerField, dto.getLevDanger());
                    FormFieldBinder.setStringText(reachDevelField, dto.getReachDevel());
                    FormFieldBinder.setOptionText(natFactorField, dto.getNatFactor());
                    FormFieldBinder.setOptionText(humFactorField, dto.getHumFactor());
                    // Only the first three values have a label in the option list
                    if (dto.getIsDisaster() != null && dto.getIsDisaster().intValue() < 3) {
                        FormFieldBinder.setOptionText(isDisasterField,
                                DISASTER_CATEGORIES.get(dto.getIsDisaster()));
                        typeDisasterField.setVisibility(View.VISIBLE);
                    } else {
                        FormFieldBinder.setOptionText(isDisasterField, "未知");
                        typeDisasterField.setVisibility(View.GONE);
                    }
                    // The type text is set whether or not the field is visible.
                    FormFieldBinder.setOptionText(typeDisasterField, dto.getTypeDisaster());
                    FormFieldBinder.setOptionText(emgMeaField, dto.getEmgMea());
                    FormFieldBinder.setOptionText(emgSugField, dto.getEmgSug());
                    // Photos are shown by path through getImagePaths; videos are shown as
                    // FileUploadDto rows.
                    FormFieldBinder.setImageData(photoField, MainRockMassEditorActivity.getImagePaths(dto.getGetPhos()));
                    FormFieldBinder.setCustomData(videoField, dto.getGetVideos());
                }

            }

            //获取焦点控制
            public void setEditable(DzDisasterSurveySituation situation) {
                if (situation != null && situation.getDetail() != null) {
                    scaleDisasterField.setViewEnable(situation.isEditing());
                    doomNumField.setViewEnable(situation.isEditing());
                    missNumField.setViewEnable(situation.isEditing());
                    hurtNumField.setViewEnable(situation.isEditing());
                    evcPersonField.setViewEnable(situation.isEditing());
                    evcNumField.setViewEnable(situation.isEditing());
                    outOfDangerNumField.setViewEnable(situation.isEditing());
                    thNumField.setViewEnable(situation.isEditing());
                    humanInfoField.setViewEnable(situation.isEditing());
                    dirEcoLossField.setViewEnable(situation.isEditing());
                    rankDisasterField.setViewEnable(situation.isEditing());
                    damHouseField.setViewEnable(situation.isEditing());
                    damBuildField.setViewEnable(situation.isEditing());
                    thHouseField.setViewEnable(situation.isEditing());
                    thBuildField.setViewEnable(situation.isEditing());
                    thObjectField.setViewEnable(situation.isEditing());
                    hidEcoLossField.setViewEnable(situation.isEditing());
                    basicSituaField.setViewEnable(situation.isEditing());
                    damObField.setViewEnable(situation.isEditing());
                    levDangerField.setViewEnable(situation.isEditing());
                    reachDevelField.setViewEnable(situation.isEditing());
                    natFactorField.setViewEnable(situation.isEditing());
                    humFactorField.setViewEnable(situation.isEditing());
                    isDisasterField.setViewEnable(situation.isEditing());
                    // Type-field visibility here depends on code 1 alone. Because this runs after
                    // bindSituation, it decides the final state.
                    if (situation.getDetail().getIsDisaster() != null
                            && situation.getDetail().getIsDisaster().intValue() == 1) {
                        typeDisasterField.setVisibility(View.VISIBLE);
                    } else {
                        typeDisasterField.setVisibility(View.GONE);
                    }
                    typeDisasterField.setViewEnable(situation.isEditing());
                    emgMeaField.setViewEnable(situation.isEditing());
                    emgSugField.setViewEnable(situation.isEditing());
                    photoField.setViewEnable(situation.isEditing());
                    videoField.setViewEnable(situation.isEditing());
                }

            }

            private void bindViews(View view) {
                //规模
                scaleDisasterField = view.findViewById(R.id.scaleDisaster);
                //遇难(人)
                doomNumField = view.findViewById(R.id.doomNum);
                //失踪(人)
                missNumField = view.findViewById(R.id.missNum);
                //重伤(人)
                hurtNumField = view.findViewById(R.id.hurtNum);
                //需转移安置(人)
                evcPersonField = view.findViewById(R.id.evcPerson);
                //已转移安置(人)
                evcNumField = view.findViewById(R.id.evcNum);
                //已避险(人)
                outOfDangerNumField = view.findViewById(R.id.outOfDangerNum);
                //威胁(人数)
                thNumField = view.findViewById(R.id.thNum);
                //人数信息描述(人)
                humanInfoField = view.findViewById(R.id.huMInfo);
                //直接经验损失
                dirEcoLossField = view.findViewById(R.id.dirEcoLoss);
                //灾害级别
                rankDisasterField = view.findViewById(R.id.rankDisaster);
                //毁坏房屋(间)
                damHouseField = view.findViewById(R.id.damHouse);
                //毁坏房屋(栋)
                damBuildField = view.findViewById(R.id.damBuild);
                //威胁房屋(间)
                thHouseField = view.findViewById(R.id.thHouse);
                //威胁房屋(栋)
                thBuildField = view.findViewById(R.id.thBuild);
                //威胁对象
                thObjectField = view.findViewById(R.id.thObject);
                //潜在经济损失
                hidEcoLossField = view.findViewById(R.id.hidEcoLoss);
                //灾情基本状况
                basicSituaField = view.findViewById(R.id.basSitua);
                //毁坏对象其它
                damObField = view.findViewById(R.id.damOb);
                //险情风险等级
                levDangerField = view.findViewById(R.id.levDanger);
                //风险发展趋势信息
                reachDevelField = view.findViewById(R.id.reachDevel);
                //自然因素
                natFactorField = view.findViewById(R.id.natFactor);
                //人为因素
                humFactorField = view.findViewById(R.id.humFactor);
                //是否属实
                isDisasterField = view.findViewById(R.id.isDisaster);
                //灾情类别
                typeDisasterField = view.findViewById(R.id.typeDisaster);
                //已采取应急措施
                emgMeaField = view.findViewById(R.id.emgMea);
                //建议应急措施
                emgSugField = view.findViewById(R.id.emgSug);
                //详情照片
                photoField = view.findViewById(R.id.getPho);
                //视频
                videoField = view.findViewById(R.id.getVideo);
            }
        }

    }
    //拍摄、相册
    private static final List<String> VIDEO_SOURCES = new ArrayList<String>() {{
        add("拍摄");
        add("相册");
    }};
    // Matches the bracketed note that follows "其他" or "其它"
    public static final String OTHER_NOTE_REGEX = "(?<=\u5176[\u4ed6\u5b83])[\\(\uff08](.*?)[\\)\uff09]";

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
    private MenuEditState menuEditState;
    private ApprovalPresenter2 approvalPresenter;
    private static final List<String> PICK_OPTIONS = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};
    /**
     * Computed the same way as FORM_TMP_KEY, so both name the same preference and extra. KEY_FORM,
     * KEY_MENU_STATE and KEY_CANEDIT likewise hold the same strings as the earlier key constants.
     */
    public static final String KEY_FORM_TMP = DisasterSurveyEditorActivity.class.getSimpleName() + "KEY_FORM_TMP";
    public static final String KEY_FORM = "KEY_FORM";
    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";
    public static final String KEY_CANEDIT = "KEY_CANEDIT";

    /**
     * Binds the header: identifiers, name, happen time, address parts, coordinates, and the
     * actions that pick or view the location and the turn points. Each text listener writes its
     * field into the survey and saves the draft.
     */
    private class HeaderViewBinder extends ItemViewBinder<DzDisasterSurveyHeader, HeaderViewBinder.HeaderViewHolder> {
        Context context;

        public HeaderViewBinder(Context context) {
            this.context = context;
        }

        @Override
        protected void onBindViewHolder(@NonNull DisasterSurveyEditorActivity.HeaderViewBinder.HeaderViewHolder viewHolder, @NonNull DzDisasterSurveyHeader header) {
            viewHolder.bindData(header);
            viewHolder.updateEditState(header);
            HeaderViewHolder.getFieldNoInput(viewHolder).setOnTextChangedListener((v, t) -> onFieldNoChanged(header, v, t));
            HeaderViewHolder.getArchiveNoInput(viewHolder).setOnTextChangedListener((v, t) -> onArchiveNoChanged(header, v, t));
            HeaderViewHolder.getUniNoInput(viewHolder).setOnTextChangedListener((v, t) -> onUniNoChanged(header, v, t));
            HeaderViewHolder.getNameInput(viewHolder).setOnTextChangedListener((v, t) -> onNameChanged(header, v, t));
            HeaderViewHolder.getProvinceInput(viewHolder).setOnTextChangedListener((v, t) -> onProvinceChanged(header, v, t));
            HeaderViewHolder.getCityInput(viewHolder).setOnTextChangedListener((v, t) -> onCityChanged(header, v, t));
            HeaderViewHolder.getRegionInput(viewHolder).setOnTextChangedListener((v, t) -> onRegionChanged(header, v, t));
            HeaderViewHolder.getStreetInput(viewHolder).setOnTextChangedListener((v, t) -> onStreetChanged(header, v, t));
            HeaderViewHolder.getGeoLocationInput(viewHolder).setOnTextChangedListener((v, t) -> onGeoLocationChanged(header, v, t));
            // Coordinate listeners also receive the holder, so they can echo the text back into
            // the field.
            HeaderViewHolder.getLongitudeInput(viewHolder).setOnTextChangedListener((v, t) -> onLongitudeChanged(header, viewHolder, v, t));
            HeaderViewHolder.getLatitudeInput(viewHolder).setOnTextChangedListener((v, t) -> onLatitudeChanged(header, viewHolder, v, t));
            // The happen-time field is an option field: a tap runs a date picker and then a time
            // picker.
            HeaderViewHolder.getHappenTimeInput(viewHolder).setOnOptionClick((v) -> showDatePicker(viewHolder, header, v));

            // The action's label decides the mode. isActionAllowed sets it to 选择位置 while editing
            // and to 查看位置 otherwise.
            HeaderViewHolder.getGeoLocationInput(viewHolder).setOnActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FormInputActionField action = (FormInputActionField) v;
                    if ("选择位置".equals(action.getActionLabel())) {
                        // Picking opens the location picker under 61447 with the current
                        // coordinate texts; the result updates the survey in onActivityResult.
                        LocationPickerActivity.start(
                                DisasterSurveyEditorActivity.this,
                                61447,
                                HeaderViewHolder.getLatitudeInput(viewHolder).getText(),
                                HeaderViewHolder.getLongitudeInput(viewHolder).getText()
                        );
                    } else if ("查看位置".equals(action.getActionLabel())) {
                        // 如果经伟度信息都存在，那么可以查看。
                        if (!TextUtils.isEmpty(HeaderViewHolder.getLatitudeInput(viewHolder).getText()) && !TextUtils.isEmpty(HeaderViewHolder.getLongitudeInput(viewHolder).getText())) {
                            // Viewing needs both coordinate texts, which are passed on as WGS84
                            // values.
                            LocationActivity.startWgs84(
                                    DisasterSurveyEditorActivity.this,
                                    HeaderViewHolder.getLatitudeInput(viewHolder).getText(),
                                    HeaderViewHolder.getLongitudeInput(viewHolder).getText()
                            );
                        } else {
                            DisasterSurveyEditorActivity.this.showToast("经纬度信息不完善，无法查看");
                        }
                    }
                }
            });

        }

        /**
         * Starts the date picker at the date in the field, or at today when the field is empty.
         * Calendar months count from 0, so the +1 passes a 1-based month, which onDateSelected
         * formats directly.
         */
        private void showDatePicker(HeaderViewHolder viewHolder, @NonNull DzDisasterSurveyHeader header, View v) {
            String text = HeaderViewHolder.getHappenTimeInput(viewHolder).getText();
            Calendar instance = Calendar.getInstance();
            if (!TextUtils.isEmpty(text)) {
                instance.setTime(DateUtils.parseToDate(text));
            }
            DialogUtils.showDatePickerDialog(
                    DisasterSurveyEditorActivity.this,
                    (year, month, day) -> {
                        onDateSelected(viewHolder, header, year, month, day);
                    },
                    instance.get(Calendar.YEAR),
                    instance.get(Calendar.MONTH) + 1,
                    instance.get(Calendar.DAY_OF_MONTH)
            );
        }

        /**
         * Writes the picked date into the field text, keeping an existing time or else using
         * 00:00:00, then asks for the time. Month 7 and day 5 format as "07" and "05". Only the
         * field text changes here; the survey's happen time is written once a time is picked.
         */
        private void onDateSelected(@NonNull HeaderViewHolder viewHolder, @NonNull DzDisasterSurveyHeader header, int year, int month, int day) {
            String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
            String time = HeaderViewHolder.getHappenTimeInput(viewHolder).getText();
            // A text that already holds a full date and time has only its date part replaced.
            if (!TextUtils.isEmpty(time) && time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                time = time.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date);
                HeaderViewHolder.getHappenTimeInput(viewHolder).setText(time);
            } else {
                time = date + " " + "00:00:00";
                HeaderViewHolder.getHappenTimeInput(viewHolder).setText(time);
            }
            showTimePicker(header, HeaderViewHolder.getHappenTimeInput(viewHolder));
        }

        /**
         * Starts the time picker at the field's time when its text is a full date-time, and at the
         * current time otherwise.
         */
        private void showTimePicker(@NonNull DzDisasterSurveyHeader header, FormOptionField v) {
            String text = v.getText();
            // 需要显示当前时间
            Calendar instance = Calendar.getInstance();
            // 如果文本中包含日期信息，那么需要解析出来。
            if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                instance.setTimeInMillis(DateUtils.parseToMillis(text));
            }
            // 小时
            int hour = instance.get(Calendar.HOUR_OF_DAY);
            int minute = instance.get(Calendar.MINUTE);
            DialogUtils.showTimePickerDialog(
                    DisasterSurveyEditorActivity.this,
                    (hourOfDay, minute1) -> onHappenTimeSelected(v, header, hourOfDay, minute1),
                    hour, minute
            );
        }

        /**
         * Replaces the first time in the field text with the picked hour and minute and seconds
         * 00, so 9 and 5 give "09:05:00". The text is stored as the survey's happen time only when
         * the field is the happen-time view. No draft is saved here.
         */
        private static void onHappenTimeSelected(@NonNull FormOptionField v, @NonNull DzDisasterSurveyHeader header, int hourOfDay, int minute1) {
            String hour = String.format("%02d", hourOfDay);
            String minute = String.format("%02d", minute1);
            String time  = hour + ":" + minute + ":00";
            String text = v.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", time);
            v.setText(text);
            if (v.getId() == R.id.happenTime) {
                header.getDetail().setHappenTime(text);
            }
        }


        private void onArchiveNoChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setArchiveNo(t);
            saveDraft();
        }

        /**
         * New sub-records and CacheBox rows are keyed on the field number, so an edit here changes
         * where later saves go.
         */
        private void onFieldNoChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setFidldNo(t);
            saveDraft();
        }

        private void onUniNoChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setUniNo(t);
            saveDraft();
        }

        private void onNameChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setName(t);
            saveDraft();
        }

        private void onProvinceChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setProvince(t);
            saveDraft();
        }

        private void onCityChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setCity(t);
            saveDraft();
        }

        private void onRegionChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setRegion(t);
            saveDraft();
        }

        private void onStreetChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setStreet(t);
            saveDraft();
        }

        private void onGeoLocationChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setGeoLocation(t);
            saveDraft();
        }

        /**
         * Empty text clears the longitude and returns before saveDraft. A number is stored and
         * echoed back through syncInputText. Unparsable text stores null but leaves the typed text
         * in place. Both non-empty cases save the draft.
         */
        private void onLongitudeChanged(DzDisasterSurveyHeader header, HeaderViewHolder viewHolder, View v, String t) {
            if (TextUtils.isEmpty(t)) {
                header.getDetail().setLongitude(null);
                FormFieldBinder.syncInputText(HeaderViewHolder.getLongitudeInput(viewHolder), t);
                return;
            } else {
                try {
                    Double longitude = Double.parseDouble(t);
                    header.getDetail().setLongitude(longitude);
                    FormFieldBinder.syncInputText(HeaderViewHolder.getLongitudeInput(viewHolder), t);
                } catch (Exception e) {
                    header.getDetail().setLongitude(null);
                }
            }
            saveDraft();
        }

        /**
         * Latitude follows the same rules as longitude.
         */
        private void onLatitudeChanged(DzDisasterSurveyHeader header, HeaderViewHolder viewHolder, View v, String t) {
            if (TextUtils.isEmpty(t)) {
                header.getDetail().setLatitude(null);
                FormFieldBinder.syncInputText(HeaderViewHolder.getLatitudeInput(viewHolder), t);
                return;
            } else {
                try {
                    Double latitude = Double.parseDouble(t);
                    header.getDetail().setLatitude(latitude);
                    FormFieldBinder.syncInputText(HeaderViewHolder.getLatitudeInput(viewHolder), t);
                } catch (Exception e) {
                    header.getDetail().setLatitude(null);
                }
            }
            saveDraft();
        }

        @Override
        @NonNull
        protected HeaderViewBinder.HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
            View root = layoutInflater.inflate(R.layout.layout_disaster_survey_header, viewGroup, false);
            return new HeaderViewHolder(root);
        }

        /**
         * Holds the header fields; the static accessors give the binder and its callbacks access
         * to them.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {
            private FormInputField fieldNoInput;
            private FormInputField archiveNoInput;
            private FormInputField uniNoInput;
            private FormInputField nameInput;
            private FormOptionField happenTimeInput;
            private FormInputField provinceInput;
            private FormInputField cityInput;
            private FormInputField regionInput;
            private FormInputField streetInput;
            private FormInputActionField geoLocationInput;
            private FormInputField longitudeInput;
            private FormInputField latitudeInput;
            private FormInputActionField disasterPointInput;
            public View itemView;

            public HeaderViewHolder(@NonNull View v) {
                super(v);
                this.itemView = v;
                bindViews(v);
            }

            private void bindViews(View v) {
                fieldNoInput = v.findViewById(R.id.fidldNO);
                archiveNoInput = v.findViewById(R.id.archiveNo);
                uniNoInput = v.findViewById(R.id.uniNO);
                nameInput = v.findViewById(R.id.name);
                happenTimeInput = v.findViewById(R.id.happenTime);
                provinceInput = v.findViewById(R.id.province);
                cityInput = v.findViewById(R.id.city);
                regionInput = v.findViewById(R.id.region);
                streetInput = v.findViewById(R.id.street);
                geoLocationInput = v.findViewById(R.id.geoLocation);
                longitudeInput = v.findViewById(R.id.longitude);
                latitudeInput = v.findViewById(R.id.latitude);
                disasterPointInput = v.findViewById(R.id.disasterPoint);

                // In edit mode the location action always shows. Otherwise it shows only when both
                // coordinate texts are non-empty and neither parses to 0, so a survey at 0,0
                // offers no view action.
                geoLocationInput.setConfigCallback(new FormInputActionField.ConfigCallback() {
                    @Override
                    public boolean isActionShown(FormInputActionField field, boolean canEdit, boolean editable) {
                        if (canEdit && editable) {
                            return true;
                        }
                        return !TextUtils.isEmpty(HeaderViewHolder.getLongitudeInput(HeaderViewHolder.this).getText()) && !TextUtils.isEmpty(HeaderViewHolder.getLatitudeInput(HeaderViewHolder.this).getText()) &&
                                Double.parseDouble(HeaderViewHolder.getLongitudeInput(HeaderViewHolder.this).getText()) != 0 && Double.parseDouble(HeaderViewHolder.getLatitudeInput(HeaderViewHolder.this).getText()) != 0;
                    }

                    // Always allowed; this callback is where the label switches between picking
                    // and viewing.
                    @Override
                    public boolean isActionAllowed(FormInputActionField field, boolean canEdit, boolean editable) {
                        if (canEdit && editable) {
                            field.setActionLabel("选择位置");
                        } else {
                            field.setActionLabel("查看位置");
                        }
                        return true;
                    }
                });


                disasterPointInput.setActionImage(R.drawable.selector_menu_18);
                disasterPointInput.setActionLabel("查看拐点");
                // The turn-point action is shown and allowed in every mode.
                disasterPointInput.setConfigCallback(new FormInputActionField.ConfigCallback() {
                    @Override
                    public boolean isActionShown(FormInputActionField field, boolean canEdit, boolean editable) {
                        return true;
                    }

                    @Override
                    public boolean isActionAllowed(FormInputActionField field, boolean canEdit, boolean editable) {
                        return true;
                    }
                });
                // Creates an empty feature collection when the survey has none, then opens the
                // turn-point editor on that collection under 61458. Editing there needs both
                // canEdit and editable.
                disasterPointInput.setOnActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FormInputActionField field = (FormInputActionField) v;
                        if (DisasterSurveyEditorActivity.this.disasterSurvey.getObjs() == null)
                            DisasterSurveyEditorActivity.this.disasterSurvey.setObjs(FeatureCollection.fromFeatures(new ArrayList<>()));
                        TurnPointActivity.startWithCollection(DisasterSurveyEditorActivity.this,
                                DisasterSurveyEditorActivity.this.canEdit && DisasterSurveyEditorActivity.this.editable,
                                DisasterSurveyEditorActivity.this.editable,
                                61458, DisasterSurveyEditorActivity.this.disasterSurvey.getObjs());
                    }
                });

            }

            /**
             * Copies header values into their fields; a null header or detail leaves them as they
             * were.
             */
            public void bindData(@NonNull DzDisasterSurveyHeader header) {
                if (null == header || null == header.getDetail()) {
                    return;
                }
                DzDisasterSurveyPO detail = header.getDetail();
                FormFieldBinder.setStringText(fieldNoInput, detail.getFidldNo());
                FormFieldBinder.setStringText(archiveNoInput, detail.getArchiveNo());
                FormFieldBinder.setStringText(uniNoInput, detail.getUniNo());
                FormFieldBinder.setStringText(nameInput, detail.getName());
                FormFieldBinder.setOptionText(happenTimeInput, detail.getHappenTime());
                FormFieldBinder.setStringText(provinceInput, detail.getProvince());
                FormFieldBinder.setStringText(cityInput, detail.getCity());
                FormFieldBinder.setStringText(regionInput, detail.getRegion());
                FormFieldBinder.setStringText(streetInput, detail.getStreet());
                FormFieldBinder.setStringText(geoLocationInput, detail.getGeoLocation());
                FormFieldBinder.setDoubleText(longitudeInput, detail.getLongitude());
                FormFieldBinder.setDoubleText(latitudeInput, detail.getLatitude());
            }

            /**
             * Each field follows the editing flag except the archive number, which always stays
             * non-editable.
             */
            public void updateEditState(@NonNull DzDisasterSurveyHeader header) {
                if (null == header || null == header.getDetail()) {
                    return;
                }
                DzDisasterSurveyPO detail = header.getDetail();
                fieldNoInput.setViewEnable(header.isEditing());
                // 档案编号，不可编辑。
                archiveNoInput.setEditable(false);
                uniNoInput.setViewEnable(header.isEditing());
                nameInput.setViewEnable(header.isEditing());
                happenTimeInput.setViewEnable(header.isEditing());
                provinceInput.setViewEnable(header.isEditing());
                cityInput.setViewEnable(header.isEditing());
                regionInput.setViewEnable(header.isEditing());
                streetInput.setViewEnable(header.isEditing());
                longitudeInput.setViewEnable(header.isEditing());
                latitudeInput.setViewEnable(header.isEditing());
                geoLocationInput.setViewEnable(header.isEditing());
            }

            static FormInputField getArchiveNoInput(HeaderViewHolder holder) {
                return holder.archiveNoInput;
            }

            static FormInputField getCityInput(HeaderViewHolder holder) {
                return holder.cityInput;
            }

            static FormInputField getFieldNoInput(HeaderViewHolder holder) {
                return holder.fieldNoInput;
            }

            static FormInputActionField getGeoLocationInput(HeaderViewHolder holder) {
                return holder.geoLocationInput;
            }

            static FormOptionField getHappenTimeInput(HeaderViewHolder holder) {
                return holder.happenTimeInput;
            }

            static FormInputField getLatitudeInput(HeaderViewHolder holder) {
                return holder.latitudeInput;
            }

            static FormInputField getLongitudeInput(HeaderViewHolder holder) {
                return holder.longitudeInput;
            }

            static FormInputField getNameInput(HeaderViewHolder holder) {
                return holder.nameInput;
            }

            static FormInputField getProvinceInput(HeaderViewHolder holder) {
                return holder.provinceInput;
            }

            static FormInputField getRegionInput(HeaderViewHolder holder) {
                return holder.regionInput;
            }

            static FormInputField getStreetInput(HeaderViewHolder holder) {
                return holder.streetInput;
            }

            static FormInputField getUniNoInput(HeaderViewHolder holder) {
                return holder.uniNoInput;
            }
        }
    }




    /**
     * Contract for an object that supplies a survey DTO through getDetail.
     */
    public interface DetailProvider {
        public DzDisasterSurveyDTO getDetail();
    }
}
