package com.synotia.suishenxing.activity.dz;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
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
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import app.editor.EditableState;
import app.contract.ApprovalContract;
import app.contract.DisasterSurveyContract;
import app.contract.HiddenPointContract;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 地质灾害调查 Activity
 */
public class DisasterSurveyEditorActivity extends BaseActivity implements EditableState,
        DisasterSurveyContract.DisasterSurveyCallback, HiddenPointContract.HiddenPointCallback,
        ApprovalContract.ApprovalCallback {

    /**
     * These strings are storage and extra keys. Changing a value loses anything saved or passed
     * under the old key.
     */
    public static final String MENU_STATE_KEY = "KEY_MENU_STATE";
    public static final String CAN_EDIT_KEY = "KEY_CANEDIT";
    public static final String EDITING_KEY = "KEY_EDITING";
    public static final String LOAD_TYPE_KEY = "loadType";
    /**
     * Finds the bracketed detail after 其他 or 其它, accepting ASCII or full-width brackets in any
     * mix. For "其他（滑坡）" group 1 is "滑坡". The lookbehind keeps 其他 out of the match, and the lazy
     * group stops at the first closing bracket.
     */
    public static final String OTHER_DETAIL_PATTERN = "(?<=其[他它])[\\(（](.*?)[\\)）]";

    public static final String FORM_KEY = "KEY_FORM";
    /**
     * The key embeds the class's simple name, giving "DisasterSurveyEditorActivityKEY_FORM_TMP".
     * Renaming the class changes the key, so anything stored under the old name is no longer
     * found.
     */
    public static final String FORM_TMP_KEY = DisasterSurveyEditorActivity.class.getSimpleName() + "KEY_FORM_TMP";

    protected boolean isLoaded = false;
    /**
     * Built by an anonymous ArrayList subclass inside a static field, so no activity instance is
     * captured. The options appear in the order added: 拍照, then 相册.
     */
    private static final List<String> PHOTO_SOURCE_OPTIONS = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");
        }
    };

    private View contentView;

    protected boolean editable;

    protected boolean canEdit;

    private RecyclerView recyclerView;

    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    private DzDisasterSurveyDTO disasterSurvey;

    private List<FileUploadDto> uploadFiles;

    private SwipeToLoadLayout swipeLayout;

    private SharedPreferences preferences;

    private Gson gson;

    private ImagePickHelper imagePickHelper;

    private MenuEditState menuState;
    private DisasterSurveyPresenter2 surveyPresenter;
    private HiddenPointPresenter filePresenter;
    private ApprovalPresenter2 approvalPresenter;

    private boolean autoSave = true;

    /**
     * Binds each DzDisasterSurveySituation row of the adapter to its form views. It is an inner
     * class, so it can reach the activity's static option lists and the other screens' helpers.
     */
    private class SituationBinder extends ItemViewBinder<DzDisasterSurveySituation, SituationBinder.SituationViewHolder> {

        Context context;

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

            /**
             * Views are looked up once per holder. The holder is then reused for many rows, so
             * bindSituation and setEditable must set every field each time.
             */
            public SituationViewHolder(@NonNull View view) {
                super(view);
                rowView = view;
                bindViews(rowView);
            }

            /**
             * Nothing is written when the situation or its detail is null. The views then keep
             * what they already showed, which on a recycled holder is the previous row's data.
             */
            public void bindSituation(DzDisasterSurveySituation situ) {

                if (situ != null && situ.getDetail() != null) {
                    DzDisasterSurveyDTO dto = situ.getDetail();
                    FormFieldBinder.setOption(scaleDisasterField, dto.getScaleDisaster());
                    FormFieldBinder.setInt(doomNumField, dto.getDoomNum());
                    FormFieldBinder.setInt(missNumField, dto.getMissNum());
                    FormFieldBinder.setInt(hurtNumField, dto.getHurtNum());
                    FormFieldBinder.setInt(evcPersonField, dto.getEvcPerson());
                    FormFieldBinder.setInt(evcNumField, dto.getEvcNum());
                    FormFieldBinder.setInt(outOfDangerNumField, dto.getOutOfDangerNum());
                    FormFieldBinder.setInt(thNumField, dto.getThNum());
                    FormFieldBinder.setText(humanInfoField, dto.getHuMinfo());
                    FormFieldBinder.setNumber(dirEcoLossField, dto.getDirEcoLoss());
                    FormFieldBinder.setOption(rankDisasterField, dto.getRankDisaster());
                    FormFieldBinder.setInt(damHouseField, dto.getDamHouse());
                    FormFieldBinder.setInt(damBuildField, dto.getDamBuild());
                    FormFieldBinder.setInt(thHouseField, dto.getThHouse());
                    FormFieldBinder.setInt(thBuildField, dto.getThBuild());
                    FormFieldBinder.setOption(thObjectField, dto.getThObject());
                    FormFieldBinder.setNumber(hidEcoLossField, dto.getHidEcoLoss());
                    FormFieldBinder.setText(basicSituaField, dto.getBasSitua());
                    FormFieldBinder.setText(damObField, dto.getDamOb());
                    FormFieldBinder.setOption(levDangerField, dto.getLevDanger());
                    FormFieldBinder.setText(reachDevelField, dto.getReachDevel());
                    FormFieldBinder.setOption(natFactorField, dto.getNatFactor());
                    FormFieldBinder.setOption(humFactorField, dto.getHumFactor());
                    // Only the first three values have a label in the option list
                    if (dto.getIsDisaster() != null && dto.getIsDisaster().intValue() < 3) {
                        FormFieldBinder.setOption(isDisasterField,
                                (String) DisasterSurveyEditorActivity.getIsDisasterOptions().get(dto.getIsDisaster()));
                        typeDisasterField.setVisibility(View.VISIBLE);
                    } else {
                        // Shown for a null value and for any value of 3 or more, because those
                        // have no entry in the option list.
                        FormFieldBinder.setOption(isDisasterField, "未知");
                        typeDisasterField.setVisibility(View.GONE);
                    }
                    // The category is filled in even while its field is hidden, so the stored
                    // value is still there when the field becomes visible again.
                    FormFieldBinder.setOption(typeDisasterField, dto.getTypeDisaster());
                    FormFieldBinder.setOption(emgMeaField, dto.getEmgMea());
                    FormFieldBinder.setOption(emgSugField, dto.getEmgSug());
                    // Photo records are turned into image paths before display. Videos are passed
                    // through as they are.
                    FormFieldBinder.setImages(photoField, MainRockMassEditorActivity.getImagePaths(dto.getGetPhos()));
                    FormFieldBinder.setVideos(videoField, dto.getGetVideos());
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
                    // This rule is narrower than the one in bindSituation: here the category field
                    // is shown only when the value is exactly 1, while bindSituation shows it for
                    // any value below 3. Whichever of the two methods runs last decides the
                    // visibility.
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

            /**
             * Each field's type must match the view declared under that id in the row layout, or
             * the assignment throws ClassCastException. Some ids differ from the field names, such
             * as huMInfo for humanInfoField and getPho for photoField.
             */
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

}
