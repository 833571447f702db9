package com.synotia.suishenxing.activity.wyt;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassHeader;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.contract.MainRockMassEditContract;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class MainRockMassEditorActivity extends BaseActivity implements MainRockMassEditContract.View2 {

    /**
     * All three flags start false. editing and canEdit get that value from the Java field default.
     */
    protected boolean loading   = false;

    protected boolean editing;

    protected boolean canEdit;

    /**
     * 用于绑定View的适配器
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    private com.synotia.suishenxing.mvp.presenter.RockMassPresenter presenter;
    private SharedPreferences prefs;
    private View rootView;
    private MainRockMassDTO rockMassData;
    private com.google.gson.Gson gson;
    private ImagePickHelper imagePicker;
    private List<FileUploadDto> uploadFiles;
    /**
     * Double-brace initialisation makes an anonymous ArrayList subclass. The field is static, so
     * there is no enclosing instance to capture. This list can grow or shrink. The Arrays.asList
     * option lists below cannot: they are fixed-size, and add or remove on them throws
     * UnsupportedOperationException.
     */
    private static final List<String> PHOTO_SOURCE_OPTIONS = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");
        }
    };

    /**
     * 下拉选项
     */
    // 地貌类型
    private static final List<String> LANDFORM_OPTIONS = Arrays.asList(
            "中低山", "丘陵", "台地", "剥蚀残丘", "三角洲平原", "其他"
    );
    // 调查区分类
    private static final List<String> SURVEY_AREA_CLASS_OPTIONS = Arrays.asList(
            "重点调查区", "次重点调查区", "一般调查区"
    );
    // 防治情况
    private static final List<String> CONTROL_STATE_OPTIONS = Arrays.asList(
            "无", "已治理", "正在治理", "坡脚", "坡面", "其他"
    );
    // 岩石（土）质岩体类型
    private static final List<String> ROCK_TYPE_OPTIONS = Arrays.asList(
            "岩质", "土质", "岩土质", "孤石"
    );
    // 坡体形态
    private static final List<String> SLOPE_SHAPE_OPTIONS = Arrays.asList(
            "凸", "凹", "直", "阶"
    );
    // 植被发育程度
    private static final List<String> VEGETATION_OPTIONS = Arrays.asList(
            "裸露", "植被稀少", "植被较稀疏", "植被较茂盛", "植被茂盛"
    );
    // 土体类型
    private static final List<String> soilTypes = Arrays.asList(
            "砂质粘性土", "砾质粘性土", "粉质粘土", "填土"
    );
    // 土体状态
    private static final List<String> HARDNESS_OPTIONS = Arrays.asList(
            "坚硬", "硬塑", "可塑", "密实", "中密", "稍密", "松散"
    );
    // 岩性
    private static final List<String> ROCK_LITHOLOGY = Arrays.asList(
            "花岗岩", "砂岩", "泥岩", "灰岩", "片麻岩", "其他"
    );
    // 地下水补给来源
    private static final List<String> WATER_SOURCE_OPTIONS = Arrays.asList(
            "降雨", "地表水", "人工", "其他"
    );
    // 有无出露泉及泉点类
    private static final List<String> SPRING_TYPE_OPTIONS = Arrays.asList(
            "上升泉", "下降泉", "溢水点", "无"
    );
    // 规模分级
    private static final List<String> SCALE_LEVELS = Arrays.asList(
            "大", "中等", "小"
    );
    // 调查点类型
    private static final List<String> HAZARD_POINT_OPTIONS = Arrays.asList(
            "隐患点", "孕灾点", "一般调查点"
    );
    // 是否选项
    private static final List<String> YES_NO_OPTIONS = Arrays.asList(
            "是", "否"
    );
    // 请求代码
    private static final int REQUEST_CODE_L = 34816;
    /**
     * The request codes run consecutively from REQUEST_CODE_L at 34816 up to 34826. Each must stay
     * distinct so a returning result maps to exactly one caller. All of them stay below 65536, so
     * they fit in 16 bits. A new code would continue the run at 34827.
     */
    private static final int REQUEST_CODE_M = 34817;
    private static final int REQUEST_CODE_N = 34818;
    private static final int REQUEST_CODE_O = 34819;
    private static final int REQUEST_CODE_P = 34820;
    private static final int REQUEST_CODE_Q = 34821;
    private static final int REQUEST_CODE_R = 34822;
    private static final int REQUEST_CODE_S = 34823;
    private static final int REQUEST_CODE_T = 34824;
    private static final int REQUEST_CODE_U = 34825;
    private static final int REQUEST_CODE_V = 34826;

    /**
     * 下拉刷新布局
     */

    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;

    /**
     * 基础表单
     */
    private class MainRockMassHeaderBinder extends ItemViewBinder<MainRockMassHeader, MainRockMassHeaderBinder.HeaderViewHolder> {
        /**
         * Binds MainRockMassHeader items to the single editor form layout.
         */
        Context context;

        @NonNull
        @Override
        protected HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup group) {
            // attachToRoot is false because RecyclerView adds the item view itself. Passing group
            // still gives the inflated root its layout params.
            View root = inflater.inflate(com.synotia.suishenxing.R.layout.layout_main_rock_mass_editor, group, false);
            return new HeaderViewHolder(root);
        }

        /**
         * A non-static inner class of a non-static inner class, so each holder keeps a reference
         * to its binder and, through it, to the activity.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {
            /**
             * 图片
             */
            private com.kw.forminput.view.FormImageField surSitPhoto;
            private com.kw.forminput.view.FormImageField slopePhoto;
            private com.kw.forminput.view.FormImageField microcosmicPhoto;

            private com.kw.forminput.view.FormInputField fieldNo;
            private com.kw.forminput.view.FormInputField autoNo;
            private com.kw.forminput.view.FormInputField name;
            private com.kw.forminput.view.FormInputField surveyUnit;
            private com.kw.forminput.view.FormInputField noteTaker;
            /**
             * An action field, but its value is still plain text and is written with setText.
             */
            private com.kw.forminput.view.FormInputActionField geoLocation;
            private com.kw.forminput.view.FormInputField longitude;
            private com.kw.forminput.view.FormInputField latitude;
            private com.kw.forminput.view.FormInputField rightAngleX;
            private com.kw.forminput.view.FormInputField rightAngleY;
            private com.kw.forminput.view.FormInputField rightAngleZ;
            private com.kw.forminput.view.FormInputField blockId;
            private com.kw.forminput.view.FormInputField province;
            private com.kw.forminput.view.FormInputField city;
            private com.kw.forminput.view.FormInputField region;
            private com.kw.forminput.view.FormInputField street;
            private com.kw.forminput.view.FormInputField village;
            private com.kw.forminput.view.FormInputField disBuildTop;
            private com.kw.forminput.view.FormInputField disBuildBottom;
            private com.kw.forminput.view.FormInputField heiSlopeMax;
            private com.kw.forminput.view.FormInputField heiSlopeMin;
            private com.kw.forminput.view.FormInputField degSlopeMax;
            private com.kw.forminput.view.FormInputField degSlopeMin;
            private com.kw.forminput.view.FormInputField dirSlope;
            private com.kw.forminput.view.FormInputField widSlope;
            private com.kw.forminput.view.FormInputField thicSoil;
            private com.kw.forminput.view.FormInputField treLayer;
            private com.kw.forminput.view.FormInputField dipLayer;
            private com.kw.forminput.view.FormInputField locThreatObj;

            private com.kw.forminput.view.FormInputField threatHomeNum;
            /**
             * optionFields
             */
            private com.kw.forminput.view.FormOptionField surveyPointType;
            private com.kw.forminput.view.FormOptionField surveyAreaClassification;
            private com.kw.forminput.view.FormOptionField typeSurvey;
            private com.kw.forminput.view.FormOptionField landForm;
            private com.kw.forminput.view.FormOptionField isInBlock;
            private com.kw.forminput.view.FormOptionField chaBody;
            private com.kw.forminput.view.FormOptionField stabBody;
            private com.kw.forminput.view.FormOptionField formBody;
            private com.kw.forminput.view.FormOptionField slopeFormingReason;
            private com.kw.forminput.view.FormOptionField tySlope;
            private com.kw.forminput.view.FormOptionField slopeTree;
            private com.kw.forminput.view.FormOptionField fenceSlopCase;
            private com.kw.forminput.view.FormOptionField buildingMaterials;
            private com.kw.forminput.view.FormOptionField cutDrainageFacilities;
            private com.kw.forminput.view.FormOptionField topLandUse;
            private com.kw.forminput.view.FormOptionField bottomLandUse;
            private com.kw.forminput.view.FormOptionField tySupGwater;
            private com.kw.forminput.view.FormOptionField outGwater;
            private com.kw.forminput.view.FormOptionField slopeDeformation;
            private com.kw.forminput.view.FormOptionField soilName;
            private com.kw.forminput.view.FormOptionField compactSoil;
            private com.kw.forminput.view.FormOptionField rocLayer;
            private com.kw.forminput.view.FormOptionField ageLayer;
            private com.kw.forminput.view.FormOptionField tyStrSlope;
            private com.kw.forminput.view.FormOptionField tyStrpRock;
            private com.kw.forminput.view.FormOptionField threatHomeStructure;
            /**
             * The survey time is an option field, so it is written with setOption rather than
             * setText.
             */
            private com.kw.forminput.view.FormOptionField surveyTime;
            private com.kw.forminput.view.FormOptionField thObject;

            /**
             * The same view as itemView, kept under a public name.
             */
            public View rootView;

            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
                // bindViews runs once per holder, so field lookups happen only here and are reused
                // on every rebind. Every field must be assigned there before bindDto or
                // updateEditableState runs, or those calls throw NullPointerException.
                rootView = itemView;
                bindViews(itemView);
            }

            /**
             * Writes every form field from dto on each bind, so a recycled holder keeps no value
             * left over from a previous item. A new field needs a line here and a matching line in
             * updateEditableState. Free text uses setText, measured values use setNumber, the
             * house count uses setInteger, and fixed-choice fields use setOption.
             */
            public void bindDto(final MainRockMassDTO dto) {
                FormFieldBinder.setText(fieldNo, dto.getFidldno());
                FormFieldBinder.setText(autoNo, dto.getAutoNo());
                FormFieldBinder.setText(name, dto.getName());
                FormFieldBinder.setText(surveyUnit, dto.getSurveyUnit());
                FormFieldBinder.setOption(surveyPointType, dto.getSurveyPointType());
                FormFieldBinder.setText(noteTaker, dto.getNoteTaker());
                FormFieldBinder.setOption(surveyTime, dto.getSurveyTime());
                FormFieldBinder.setOption(landForm, dto.getLandForm());
                FormFieldBinder.setText(province, dto.getProvince());
                FormFieldBinder.setText(city, dto.getCity());
                FormFieldBinder.setText(region, dto.getRegion());
                FormFieldBinder.setText(street, dto.getStreet());
                FormFieldBinder.setText(village, dto.getVillage());
                FormFieldBinder.setText(geoLocation, dto.getGeoLocation());
                FormFieldBinder.setNumber(longitude, dto.getLongitude());
                FormFieldBinder.setNumber(latitude, dto.getLatitude());
                FormFieldBinder.setNumber(rightAngleX, dto.getRightAngleX());
                FormFieldBinder.setNumber(rightAngleY, dto.getRightAngleY());
                FormFieldBinder.setNumber(rightAngleZ, dto.getRightAngleZ());
                FormFieldBinder.setOption(isInBlock, dto.getIsInBlock());
                FormFieldBinder.setText(blockId, dto.getBlockId());
                FormFieldBinder.setOption(surveyAreaClassification, dto.getSurveyAreaClassification());
                FormFieldBinder.setOption(typeSurvey, dto.getTypeSurvey());
                FormFieldBinder.setOption(chaBody, dto.getChaBody());
                FormFieldBinder.setOption(stabBody, dto.getStabBody());
                FormFieldBinder.setOption(formBody, dto.getFormBody());
                FormFieldBinder.setOption(slopeFormingReason, dto.getSlopeFormingReason());

                FormFieldBinder.setNumber(heiSlopeMax, dto.getHeiSlopemax());
                FormFieldBinder.setNumber(heiSlopeMin, dto.getHeiSlopemin());
                FormFieldBinder.setNumber(degSlopeMax, dto.getDegSlopemax());
                FormFieldBinder.setNumber(degSlopeMin, dto.getDegSlopemin());
                FormFieldBinder.setNumber(dirSlope, dto.getDirSlope());
                FormFieldBinder.setNumber(widSlope, dto.getWidSlope());
                FormFieldBinder.setOption(tySlope, dto.getTySlope());
                FormFieldBinder.setOption(slopeTree, dto.getSlopeTree());
                FormFieldBinder.setOption(fenceSlopCase, dto.getFenceSlopCase());
                FormFieldBinder.setOption(buildingMaterials, dto.getBuildingMaterials());
                FormFieldBinder.setOption(cutDrainageFacilities, dto.getCutDrainageFacilities());
                FormFieldBinder.setOption(topLandUse, dto.getTopLandUse());
                FormFieldBinder.setOption(bottomLandUse, dto.getBottomLandUse());
                FormFieldBinder.setOption(tySupGwater, dto.getTySupGwater());
                FormFieldBinder.setOption(outGwater, dto.getOutGwater());
                FormFieldBinder.setOption(slopeDeformation, dto.getSlopeDeformation());
                FormFieldBinder.setOption(soilName, dto.getSoilName());
                FormFieldBinder.setOption(compactSoil, dto.getCompactSoil());
                FormFieldBinder.setNumber(thicSoil, dto.getThicSoil());
                FormFieldBinder.setOption(rocLayer, dto.getRocLayer());
                FormFieldBinder.setOption(ageLayer, dto.getAgeLayer());
                FormFieldBinder.setNumber(treLayer, dto.getTreLayer());
                FormFieldBinder.setNumber(dipLayer, dto.getDipLayer());
                FormFieldBinder.setOption(tyStrSlope, dto.getTyStrSlope());
                FormFieldBinder.setOption(tyStrpRock, dto.getTyStrpRock());
                FormFieldBinder.setOption(thObject, dto.getThObject());
                FormFieldBinder.setText(locThreatObj, dto.getLocThreatObj());
                FormFieldBinder.setNumber(disBuildTop, dto.getDisBuildTop());
                FormFieldBinder.setNumber(disBuildBottom, dto.getDisBuildBottom());
                FormFieldBinder.setOption(threatHomeStructure, dto.getThreatHomeStructure());
                // A whole count of homes, hence setInteger rather than the setNumber used for the
                // measured values above.
                FormFieldBinder.setInteger(threatHomeNum, dto.getThreatHomeNum());

                // Photos bypass FormFieldBinder and go straight to setImageData on each image
                // field.
                surSitPhoto.setImageData(getImagePaths(dto.getSurSitPhoto()));
                slopePhoto.setImageData(getImagePaths(dto.getSlopePhoto()));
                microcosmicPhoto.setImageData(getImagePaths(dto.getMicrocosmicPhoto()));
            }

            /**
             * Enables or disables every field from header.isEditing(). The flag is read from the
             * header item, not from the activity's editing field, so the view follows the state
             * the item was bound with. This list must cover the same fields as bindDto. A field
             * left out keeps whatever enabled state its recycled view last had.
             */
            public void updateEditableState(MainRockMassHeader header) {
                fieldNo.setViewEnable(header.isEditing());
                autoNo.setViewEnable(header.isEditing());
                name.setViewEnable(header.isEditing());
                surveyUnit.setViewEnable(header.isEditing());
                surveyPointType.setViewEnable(header.isEditing());
                noteTaker.setViewEnable(header.isEditing());
                surveyTime.setViewEnable(header.isEditing());
                landForm.setViewEnable(header.isEditing());
                province.setViewEnable(header.isEditing());
                city.setViewEnable(header.isEditing());
                region.setViewEnable(header.isEditing());
                street.setViewEnable(header.isEditing());
                village.setViewEnable(header.isEditing());
                geoLocation.setViewEnable(header.isEditing());
                longitude.setViewEnable(header.isEditing());
                latitude.setViewEnable(header.isEditing());
                rightAngleX.setViewEnable(header.isEditing());
                rightAngleY.setViewEnable(header.isEditing());
                rightAngleZ.setViewEnable(header.isEditing());
                isInBlock.setViewEnable(header.isEditing());
                blockId.setViewEnable(header.isEditing());
                surveyAreaClassification.setViewEnable(header.isEditing());
                typeSurvey.setViewEnable(header.isEditing());
                chaBody.setViewEnable(header.isEditing());
                stabBody.setViewEnable(header.isEditing());
                // Photo fields follow the same editing flag as the inputs. Each group of fields
                // ends with the photo field for that group.
                surSitPhoto.setViewEnable(header.isEditing());

                formBody.setViewEnable(header.isEditing());
                slopeFormingReason.setViewEnable(header.isEditing());
                heiSlopeMax.setViewEnable(header.isEditing());
                heiSlopeMin.setViewEnable(header.isEditing());
                degSlopeMax.setViewEnable(header.isEditing());
                degSlopeMin.setViewEnable(header.isEditing());
                dirSlope.setViewEnable(header.isEditing());
                widSlope.setViewEnable(header.isEditing());
                tySlope.setViewEnable(header.isEditing());
                slopeTree.setViewEnable(header.isEditing());
                fenceSlopCase.setViewEnable(header.isEditing());
                buildingMaterials.setViewEnable(header.isEditing());
                cutDrainageFacilities.setViewEnable(header.isEditing());
                topLandUse.setViewEnable(header.isEditing());
                bottomLandUse.setViewEnable(header.isEditing());
                tySupGwater.setViewEnable(header.isEditing());
                outGwater.setViewEnable(header.isEditing());
                slopeDeformation.setViewEnable(header.isEditing());
                slopePhoto.setViewEnable(header.isEditing());

                soilName.setViewEnable(header.isEditing());
                compactSoil.setViewEnable(header.isEditing());
                thicSoil.setViewEnable(header.isEditing());
                rocLayer.setViewEnable(header.isEditing());
                ageLayer.setViewEnable(header.isEditing());
                treLayer.setViewEnable(header.isEditing());
                dipLayer.setViewEnable(header.isEditing());
                tyStrSlope.setViewEnable(header.isEditing());
                tyStrpRock.setViewEnable(header.isEditing());
                microcosmicPhoto.setViewEnable(header.isEditing());
                thObject.setViewEnable(header.isEditing());
                locThreatObj.setViewEnable(header.isEditing());
                disBuildTop.setViewEnable(header.isEditing());
                disBuildBottom.setViewEnable(header.isEditing());
                threatHomeStructure.setViewEnable(header.isEditing());
                threatHomeNum.setViewEnable(header.isEditing());
            }
        }
    }
}
