package com.synotia.suishenxing.activity.dz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.HandWriteActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyPO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveySituation;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyTailer;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyUnit;
import com.synotia.suishenxing.beans.dz.PlatformOrgWorkloadUserDTO;
import com.synotia.suishenxing.beans.dz.SurveyUnit;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.contract.ApprovalContract;
import app.contract.DisasterSurveyContract;
import app.contract.HiddenPointContract;
import app.editor.EditableState;
import app.editor.Enableable;
import listener.FileActionListener;
import listener.OptionSelectListener;
import listener.PhotoPickCallback;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Editor screen that shows one survey PO as typed sections in a MultiTypeAdapter list. Each
 * section's binder writes straight into the shared PO and saves a draft after every change.
 */
public class DisasterSurveyEditorActivity extends BaseActivity implements EditableState, DisasterSurveyContract.DisasterSurveyCallback, HiddenPointContract.HiddenPointCallback, ApprovalContract.ApprovalCallback {

    public static final String KEY_LOAD_TYPE = "loadType";

    /**
     * The key is built from the class's simple name, giving
     * "DisasterSurveyEditorActivityKEY_FORM_TMP". Renaming the class therefore changes the key.
     */
    public static final String FORM_TMP_KEY = DisasterSurveyEditorActivity.class.getSimpleName() + "KEY_FORM_TMP";

    //request codes for activity results
    private static final int REQUEST_BASE = 8192;
    private static final int REQUEST_BASE_PLUS_1 = 8193;
    private static final int REQUEST_BASE_PLUS_2 = 8194;
    private static final int REQUEST_BASE_PLUS_3 = 8195;
    private static final int REQUEST_BASE_PLUS_4 = 8196;
    private static final int REQUEST_BASE_PLUS_6 = 8198;


    private View rootView;

    private RecyclerView recyclerView;

    /**
     * Reported as the binders' isDirty value.
     */
    protected boolean editable;
    /**
     * Reported as the binders' isEnabled value.
     */
    protected boolean canEdit;


    private Gson gson;


    private MultiTypeAdapter adapter = new MultiTypeAdapter();


    /**
     * The lookbehind requires 其他 or 其它 directly before an opening bracket, which may be ASCII or
     * full-width. The lazy group stops at the first closing bracket of either kind. For example,
     * "其他（滑坡）" captures "滑坡", and mixed brackets such as "其他(x）" also match.
     */
    public static final String OTHER_DETAIL_PATTERN = "(?<=其[他它])[\\(（](.*?)[\\)）]";

    /**
     * Binds the closing section (record, verify, submit time) of the survey PO. Only record and
     * verify write back on change.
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


            public void bindData(DzDisasterSurveyTailer item) {
                // A null item or detail returns early, so a recycled holder keeps whatever values
                // it displayed last.
                if (item == null || item.getDetail() == null) {
                    return;
                }
                DzDisasterSurveyPO po = item.getDetail();
                FormFieldBinder.setInputText(recordField, po.getRecord());
                FormFieldBinder.setInputText(verifyField, po.getVerify());
                //提交时间
                FormFieldBinder.setOptionText(submitTimeField, po.getSubmitTime());
            }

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
         * Every keystroke writes into the shared PO and saves the draft immediately.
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
     * Binds the survey-unit section: ride and person counts, surveyors and their signatures. Edits
     * go into the PO's SurveyUnit, which is created on demand.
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
                DzDisasterSurveyPO po = item.getDetail();
                SurveyUnit unit = po.getSurveyUnit();
                // Null is passed when there is no survey unit yet.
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


        private void onRideTimeChanged(DzDisasterSurveyUnit item, View view, String text) {
            // The SurveyUnit is created on the first edit so the nested setter below has an object
            // to write to.
            if (item.getDetail().getSurveyUnit() == null) {
                item.getDetail().setSurveyUnit(new SurveyUnit(DisasterSurveyEditorActivity.this));
            }
            // Empty text or a non-number makes parseInt throw, which stores null. Clearing the
            // field therefore clears the value, and numbers outside the int range also become
            // null. The PO and its SurveyUnit are always written together so the two copies agree.
            try {
                item.getDetail().setRideTime(Integer.parseInt(text));
                item.getDetail().getSurveyUnit().setRideTime(Integer.parseInt(text));
            } catch (Exception e) {
                item.getDetail().setRideTime(null);
                item.getDetail().getSurveyUnit().setRideTime(null);
            }
            saveDraft();
        }

        private void onPersonTimeChanged(DzDisasterSurveyUnit item, View view, String text) {
            if (item.getDetail().getSurveyUnit() == null) {
                item.getDetail().setSurveyUnit(new SurveyUnit(DisasterSurveyEditorActivity.this));
            }
            // Same parse rule as ride time: unparseable or empty text stores null in both the PO
            // and the SurveyUnit.
            try {
                item.getDetail().setPersonTime(Integer.parseInt(text));
                item.getDetail().getSurveyUnit().setPersonTime(Integer.parseInt(text));
            } catch (Exception e) {
                item.getDetail().setPersonTime(null);
                item.getDetail().getSurveyUnit().setPersonTime(null);
            }
            saveDraft();
        }

        private void onAddPerson(View view) {
            Account account = Account.loadDefault(DisasterSurveyEditorActivity.this);
            // Without a logged-in account or a department id there is nothing to pick from, so the
            // add tap does nothing.
            if (!Account.isLogin(account) || TextUtils.isEmpty(account.getDepartmentId())) {
                return;
            }
            // The account's department id must be a decimal integer string for BigInteger. The
            // field's own maximum count is passed through as the picker's limit.
            openOrgPicker(DisasterSurveyEditorActivity.this, new BigInteger(account.getDepartmentId()), ((FormCustomField) view).getMaxNum());
        }


        private String toThumbUrl(String url) {
            String imgUrl = url;
            if (URLUtil.isHttpsUrl(imgUrl) || URLUtil.isHttpUrl(imgUrl)) {
                int imgViewWidth = DensityUtils.dpToPx(DisasterSurveyEditorActivity.this, 34.0F);
                if (ImageLoader.isTrustedUrl(imgUrl)) {
                    // Only the first two arguments are used by the two %d placeholders, and
                    // String.format ignores the extra ones. For example, 34dp at density 3.0 gives
                    // 102, so "?imageMogr2/thumbnail/!102x102r" is appended. This happens only for
                    // http(s) URLs that ImageLoader.isTrustedUrl accepts, and local file paths are
                    // returned unchanged.
                    imgUrl += String.format("?imageMogr2/thumbnail/!%dx%dr", imgViewWidth, imgViewWidth, imgViewWidth, imgViewWidth);
                }
            }
            return imgUrl;
        }


        @Override
        protected void onBindViewHolder(@NonNull UnitViewHolder holder, @NonNull DzDisasterSurveyUnit item) {
            holder.bindData(item);
            holder.setEditable(item);
            //设置事件监听
            holder.rideTimeField.setOnTextChangedListener((v, s) -> onRideTimeChanged(item, v, s));
            holder.personTimeField.setOnTextChangedListener((v, s) -> onPersonTimeChanged(item, v, s));

            FileActionListener onFileActionListener = new FileActionListener<PlatformOrgWorkloadUserDTO>() {
                @Override
                public boolean onDelete(PlatformOrgWorkloadUserDTO template) {
                    // The person is removed by equality from the survey unit's list and the draft
                    // is saved. The whole item list is then rebuilt so the field redraws without
                    // the deleted entry.
                    getDetailDto(DisasterSurveyEditorActivity.this).getSurveyUnit().getSurPers().remove(template);
                    saveDraft();
                    rebuildItems();
                    return true;
                }

                @Override
                public void onClick(PlatformOrgWorkloadUserDTO template) {
                    // Shows "name(org)", or just the name when the organisation is empty.
                    showToast(TextUtils.isEmpty(template.getOrgName()) ? template.getRealName() : template.getRealName() + "(" + template.getOrgName() + ")");
                }
            };

            //register our new implementation of the ItemViewBinder.
            holder.surPerField.getAdapter().register(PlatformOrgWorkloadUserDTO.class, new DzSurveyUnitEditorActivity.UserListBinder(DisasterSurveyEditorActivity.this, onFileActionListener, new Enableable() {
                // Both flags are read on each call, so later changes to canEdit and editable reach
                // already-bound rows.
                @Override
                public boolean isEnabled() {
                    return canEdit;
                }

                @Override
                public boolean isDirty() {
                    return editable;
                }
            }));
            holder.surPerField.setOnAddClick(v -> onAddPerson(v));
            holder.surPerField.setOnClickListener(onFileActionListener);

            //调查人签名
            holder.surPerSignsField.setOnThumbCallback(url -> {
                return toThumbUrl(url);
            });
            holder.surPerSignsField.setOnAddImageClick(v -> onAddSignature(v));
            holder.surPerSignsField.setOnImageClickListener(new PhotoPickCallback() {
                @Override
                public void onAddImage(String url) {
                    // The SurveyUnit and its signature list are both created lazily, so the first
                    // signature always has a list to go into.
                    if (item.getDetail().getSurveyUnit() == null) {
                        item.getDetail().setSurveyUnit(new SurveyUnit(DisasterSurveyEditorActivity.this));
                    }
                    List<FileUploadDto> list = item.getDetail().getSurveyUnit().getSurPerSigns();
                    if (list == null) {
                        list = new ArrayList<>();
                        item.getDetail().getSurveyUnit().setSurPerSigns(list);
                    }
                    addSurPerSign(DisasterSurveyEditorActivity.this, holder.surPerSignsField, list, url, 8202);
                }

                @Override
                public boolean onRemoveImage(String url) {
                    if (item.getDetail().getSurveyUnit() == null) {
                        return false;
                    }
                    List<FileUploadDto> list = item.getDetail().getSurveyUnit().getSurPerSigns();
                    if (list == null) {
                        return false;
                    }
                    removeSurPerSign(DisasterSurveyEditorActivity.this, holder.surPerSignsField, list, url);
                    return false;
                }

                @Override
                public void onAddFile(File file) {
                    if (item.getDetail().getSurveyUnit() == null) {
                        item.getDetail().setSurveyUnit(new SurveyUnit(DisasterSurveyEditorActivity.this));
                    }
                    List<FileUploadDto> list = item.getDetail().getSurveyUnit().getSurPerSigns();
                    if (list == null) {
                        list = new ArrayList<>();
                        item.getDetail().getSurveyUnit().setSurPerSigns(list);
                    }
                    addSurPerSign(DisasterSurveyEditorActivity.this, holder.surPerSignsField, list, file.getAbsolutePath(), 8202);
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
            HandWriteActivity.startForSign(DisasterSurveyEditorActivity.this, 61442);
        }
    }


    /**
     * Change handlers for the situation section. Each one writes a single PO field and then saves
     * the draft.
     */
    private class SituationBinder extends ItemViewBinder<DzDisasterSurveySituation, SituationBinder.SituationViewHolder> {
        Context context;

        public SituationBinder(Context context) {
            this.context = context;
        }


        private void onDoomNumChanged(DzDisasterSurveySituation item, View view, String text) {
            // Empty or non-numeric text makes parseLong throw, so the count is stored as null
            // rather than kept at its old value.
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

        private void onHidEcoLossChanged(DzDisasterSurveySituation item, View view, String text) {
            try {
                // The loss is parsed as a double, so decimals such as "12.5" are accepted.
                // Unparseable text stores null.
                item.getDetail().setHidEcoLoss(Double.parseDouble(text));
            } catch (Exception e) {
                item.getDetail().setHidEcoLoss(null);
            }
            saveDraft();
        }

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

        private void onScaleDisasterChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String str) {
            item.getDetail().setScaleDisaster(str);
            saveDraft();
        }

        private void onRankDisasterChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String str) {
            item.getDetail().setRankDisaster(str);
            saveDraft();
        }

        private void onLevDangerChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String str) {
            item.getDetail().setLevDanger(str);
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

        private void onDisasterCategoryChanged(DzDisasterSurveySituation item, SituationViewHolder holder, OptionSelectListener optionSelectListener, String str) {
            // Entries 1 and 2 of the options list both clear the disaster fields and store their
            // own index as isDisaster. Any other choice clears only the type and stores 0.
            if (getDisasterTypeOptions().get(1).equals(str)) {
                clearDisasterFields(DisasterSurveyEditorActivity.this, item.getDetail());
                item.getDetail().setIsDisaster(1);
            } else if (getDisasterTypeOptions().get(2).equals(str)) {
                clearDisasterFields(DisasterSurveyEditorActivity.this, item.getDetail());
                item.getDetail().setIsDisaster(2);
            } else {
                item.getDetail().setTypeDisaster(null);
                item.getDetail().setIsDisaster(0);
            }
            saveDraft();
            // The holder's enabled state is re-applied after a category change, because the draft
            // has just been modified.
            holder.setEditable(item);
        }

        private void onTypeDisasterChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String str) {
            item.getDetail().setTypeDisaster(str);
            saveDraft();
        }

        private void onEmgSugChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String str) {
            item.getDetail().setEmgSug(str);
            saveDraft();
        }

        private void onThObjectChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String str) {
            item.getDetail().setThObject(str);
            saveDraft();
        }

        private void onEmgMeaChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String str) {
            item.getDetail().setEmgMea(str);
            saveDraft();
        }

        private void onNatFactorChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String str) {
            item.getDetail().setNatFactor(str);
            saveDraft();
        }

        private void onHumFactorChanged(DzDisasterSurveySituation item, OptionSelectListener optionSelectListener, String str) {
            item.getDetail().setHumFactor(str);
            saveDraft();
        }

        private String toThumbUrl(String url) {
            String imgUrl = url;
            if (URLUtil.isHttpsUrl(imgUrl) || URLUtil.isHttpUrl(imgUrl)) {
                int imgViewWidth = DensityUtils.dpToPx(DisasterSurveyEditorActivity.this, 34.0F);
                if (ImageLoader.isTrustedUrl(imgUrl)) {
                    // Same thumbnail rule as in UnitBinder: a 34dp square is requested only for
                    // trusted http(s) URLs, and only the first two format arguments are consumed.
                    imgUrl += String.format("?imageMogr2/thumbnail/!%dx%dr", imgViewWidth, imgViewWidth, imgViewWidth, imgViewWidth);
                }
            }
            return imgUrl;
        }

    }


    /**
     * Double-brace initialisation yields an anonymous ArrayList subclass, so these lists stay
     * mutable and their order is the insertion order shown.
     */
    private static final List<String> DISASTER_SCALE_SIMPLE = new ArrayList<String>() {{
        add("大");
        add("中");
        add("小");

    }};
    /**
     * Index order is 非地灾, 灾情, 险情.
     */
    private static final List<String> DISASTER_CATEGORIES = new ArrayList<String>() {{
        add("非地灾");
        add("灾情");
        add("险情");
    }};
    //特大、大、中、小
    private static final List<String> DISASTER_SCALES_FULL = new ArrayList<String>() {{
        add("特大");
        add("大");
        add("中");
        add("小");
    }};
    //大、中等、小
    private static final List<String> DISASTER_SCALES_SHORT = new ArrayList<String>() {{
        add("大");
        add("中等");
        add("小");
    }};
    //拍照、相册
    private static final List<String> PHOTO_SOURCES = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};
    //拍摄、相册
    private static final List<String> VIDEO_SOURCES = new ArrayList<String>() {{
        add("拍摄");
        add("相册");
    }};

}
