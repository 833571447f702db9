package com.synotia.suishenxing.activity.earthquake;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassHeader;
import com.synotia.suishenxing.mvp.presenter.RockMassPresenter;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.contract.MainRockMassEditContract;

/**
 * Editor screen laid out as a RecyclerView whose header item carries the whole form. The screen is
 * driven through the View2 contract.
 */
public class MainEarthQuakeEditorActivity extends BaseActivity implements MainRockMassEditContract.View2 {
    /**
     * Codes run one after another from 34816 (0x8800) to 34826 (0x880A), so no two requests share
     * a code. All of them stay below 65536, so they fit where request codes are limited to the
     * lower 16 bits. A new code should take the next free value, 34827.
     */
    private static final int REQUEST_CODE_1 = 34816;
    private static final int REQUEST_CODE_2 = 34817;
    private static final int REQUEST_CODE_3 = 34818;
    private static final int REQUEST_CODE_4 = 34819;
    private static final int REQUEST_CODE_5 = 34820;
    private static final int REQUEST_CODE_6 = 34821;
    private static final int REQUEST_CODE_7 = 34822;
    private static final int REQUEST_CODE_8 = 34823;
    private static final int REQUEST_CODE_9 = 34824;
    private static final int REQUEST_CODE_10 = 34825;
    private static final int REQUEST_CODE_11 = 34826;

    private SharedPreferences preferences;
    private Gson gson;
    private List<FileUploadDto> uploadFiles;

    protected boolean editing;
    protected boolean canEdit;

    /**
     * This list is built by double-brace initialisation, so it is an anonymous ArrayList subclass.
     * Unlike the lists below it can still grow or shrink. It is static and shared by every
     * instance.
     */
    private static final List<String> photoSources = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};

    /**
     * The option lists below come from Arrays.asList, so their size is fixed and add or remove
     * throws UnsupportedOperationException. They are static and shared by every instance, so a
     * change to an element shows up everywhere.
     */
    private static final List<String> landformTypes = Arrays.asList("中低山", "丘陵", "台地", "剥蚀残丘", "三角洲平原", "其他");
    // 调查分区
    private static final List<String> SURVEY_ZONES = Arrays.asList("重点调查区", "次重点调查区", "一般调查区");
    private static final List<String> treatmentStates = Arrays.asList("无", "已治理", "正在治理", "坡脚", "坡面", "其他");
    private static final List<String> ROCK_TYPES = Arrays.asList("岩质", "土质", "岩土质", "孤石");
    private static final List<String> slopeShapes = Arrays.asList("凸", "凹", "直", "阶");
    private static final List<String> VEGETATION_COVER = Arrays.asList("裸露", "植被稀少", "植被较稀疏", "植被较茂盛", "植被茂盛");
    private static final List<String> soilTypes = Arrays.asList("砂质粘性土", "砾质粘性土", "粉质粘土", "填土");
    private static final List<String> ROCK_HARDNESS = Arrays.asList("坚硬", "硬塑", "可塑", "密实", "中密", "稍密", "松散");
    private static final List<String> rockLithologies = Arrays.asList("花岗岩", "砂岩", "泥岩", "灰岩", "片麻岩", "其他");
    private static final List<String> triggerFactors = Arrays.asList("降雨", "地表水", "人工", "其他");
    private static final List<String> springTypes = Arrays.asList("上升泉", "下降泉", "溢水点", "无");
    private static final List<String> SCALE_LEVELS = Arrays.asList("大", "中等", "小");
    private static final List<String> POINT_TYPES = Arrays.asList("隐患点", "孕灾点", "一般调查点");
    private static final List<String> yesNoOptions = Arrays.asList("是", "否");

    private MainRockMassDTO rockMassDto;
    private ImagePickHelper imagePickHelper;
    private RockMassPresenter presenter;
    protected boolean dataLoaded = false;

    private View contentView;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    /**
     * The adapter is created along with the field, so it exists before any lifecycle callback
     * runs. MultiTypeAdapter still needs a binder registered for each item class before items of
     * that class are shown.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    /***************************** Header布局适配器 ********************************/
    private class RockMassHeaderBinder extends ItemViewBinder<MainRockMassHeader, RockMassHeaderBinder
            .HeaderViewHolder> {

        Context context;

        /**
         * Inflates the full form layout once for each header holder the RecyclerView creates.
         */
        @NonNull
        @Override
        protected RockMassHeaderBinder.HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // attachToRoot is false because RecyclerView adds the view itself. Passing parent
            // still gives the root the parent's layout params.
            View root = inflater.inflate(R.layout.layout_main_rock_mass_editor, parent, false);
            return new HeaderViewHolder(root);
        }

        /**
         * Every bind resets both the enabled state and all values, so a reused holder carries
         * nothing over from an earlier header item. The enabled state is applied before the values
         * are written.
         */
        @Override
        protected void onBindViewHolder(@NonNull RockMassHeaderBinder.HeaderViewHolder holder, @NonNull MainRockMassHeader item) {
            holder.applyEditable(item);
            holder.bindData(item.data);
        }

        /**
         * Holds one reference per form input. The references are looked up once in the constructor
         * and reused on every bind.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            private FormInputField fieldNo;
            private FormInputField autoNo;
            private FormInputField name;
            private FormInputField surveyUnit;
            private FormOptionField surveyPointType;
            private FormInputField noteTaker;
            private FormOptionField surveyTime;
            private FormOptionField landForm;
            private FormInputField province;
            private FormInputField city;
            private FormInputField region;
            private FormInputField street;
            private FormInputField village;
            private FormInputActionField geoLocation;
            private FormInputField longitude;
            private FormInputField latitude;
            private FormInputField rightAngleX;
            private FormInputField rightAngleY;
            private FormInputField rightAngleZ;
            private FormOptionField inBlock;
            private FormInputField blockId;
            private FormOptionField surveyAreaClassification;
            private FormOptionField typeSurvey;
            private FormOptionField bodyCharacter;
            private FormOptionField bodyStability;
            private FormImageField surSitPhoto;
            private FormOptionField formBody;
            private FormOptionField slopeFormingReason;
            private FormInputField heiSlopemax;
            private FormInputField heiSlopemin;
            private FormInputField degSlopemax;
            private FormInputField degSlopemin;
            private FormInputField dirSlope;
            private FormInputField slopeWidth;
            private FormOptionField slopeType;
            private FormOptionField slopeTree;
            private FormOptionField fenceCase;
            private FormOptionField buildingMaterials;
            private FormOptionField cutDrainageFacilities;
            private FormOptionField topLandUse;
            private FormOptionField bottomLandUse;
            private FormOptionField supplyGroundwaterType;
            private FormOptionField outGwaterType;
            private FormOptionField slopeDeformation;
            private FormImageField slopePhoto;
            private FormOptionField soilName;
            private FormOptionField compactSoil;
            private FormInputField soilThickness;
            private FormOptionField rocLayer;
            private FormOptionField ageLayer;
            private FormInputField layerTrend;
            private FormInputField dipLayer;
            private FormOptionField strataSlopeType;
            private FormOptionField stratumRockType;
            private FormImageField microcosmicPhoto;
            private FormOptionField thObject;
            private FormInputField locThreatObj;
            private FormInputField buildingTopDistance;
            private FormInputField buildingBottomDistance;
            private FormOptionField threatHomeStructure;
            private FormInputField threatHomeNum;

            public HeaderViewHolder(@NonNull View rootView) {
                super(rootView);
                this.rootView = rootView;
                // This must run before any bind, because bindData and applyEditable dereference
                // every field without null checks.
                bindViews(rootView);
            }

            /**
             * data must be non-null, since a getter is called on it for every field. Each field is
             * written on every call, so a null from a getter is handed to FormFieldBinder rather
             * than leaving the previous text in place.
             */
            public void bindData(MainRockMassDTO data) {
                /*------- 区域：基本信息图层 -------*/
                FormFieldBinder.setInputText(fieldNo, data.getFidldno());            // 野外编号
                FormFieldBinder.setInputText(autoNo, data.getAutoNo());              // 自动编号
                FormFieldBinder.setInputText(name, data.getName());                  // 名称
                FormFieldBinder.setInputText(surveyUnit, data.getSurveyUnit());      // 调查单位
                FormFieldBinder.setOptionText(surveyPointType, data.getSurveyPointType()); // 调查点类型
                FormFieldBinder.setInputText(noteTaker, data.getNoteTaker());        // 记录人
                FormFieldBinder.setOptionText(surveyTime, data.getSurveyTime());     // 调查时间
                FormFieldBinder.setOptionText(landForm, data.getLandForm());         // 地貌单元

                /*------ 区域：位置信息 -------*/
                FormFieldBinder.setInputText(province, data.getProvince());          // 省
                FormFieldBinder.setInputText(city, data.getCity());                  // 市
                FormFieldBinder.setInputText(region, data.getRegion());              // 区县
                FormFieldBinder.setInputText(street, data.getStreet());              // 乡(镇)(街道)
                FormFieldBinder.setInputText(village, data.getVillage());            // 村(居委会)
                FormFieldBinder.setInputText(geoLocation, data.getGeoLocation());    // 地理位置
                // Numeric getters go through setInputValue and the house count through
                // setInputInteger, while names and codes use setInputText and choices use
                // setOptionText. Keep the matching setter when adding a field.
                FormFieldBinder.setInputValue(longitude, data.getLongitude());       // 经度
                FormFieldBinder.setInputValue(latitude, data.getLatitude());         // 纬度
                FormFieldBinder.setInputValue(rightAngleX, data.getRightAngleX());   // 直角坐标X
                FormFieldBinder.setInputValue(rightAngleY, data.getRightAngleY());   // 直角坐标Y
                FormFieldBinder.setInputValue(rightAngleZ, data.getRightAngleZ());   // 直角坐标Z
                FormFieldBinder.setOptionText(inBlock, data.getIsInBlock());
                FormFieldBinder.setInputText(blockId, data.getBlockId());            // 所属块体ID

                /*------ 区域：地质信息 -------*/
                FormFieldBinder.setOptionText(surveyAreaClassification, data.getSurveyAreaClassification()); // 调查区分类
                FormFieldBinder.setOptionText(typeSurvey, data.getTypeSurvey());     // 调查类型
                FormFieldBinder.setOptionText(bodyCharacter, data.getChaBody());     // 岩土体特征
                FormFieldBinder.setOptionText(bodyStability, data.getStabBody());    // 岩土体稳定性

                /*------ 区域：边坡信息 -------*/
                FormFieldBinder.setOptionText(formBody, data.getFormBody());
                FormFieldBinder.setOptionText(slopeFormingReason, data.getSlopeFormingReason());     // 成坡原因
                FormFieldBinder.setInputValue(heiSlopemax, data.getHeiSlopemax());               // 最大坡高
                FormFieldBinder.setInputValue(heiSlopemin, data.getHeiSlopemin());               // 最小坡高
                FormFieldBinder.setInputValue(degSlopemax, data.getDegSlopemax());               // 最大坡度
                FormFieldBinder.setInputValue(degSlopemin, data.getDegSlopemin());               // 最小坡度
                FormFieldBinder.setInputValue(dirSlope, data.getDirSlope());                     // 坡向
                FormFieldBinder.setInputValue(slopeWidth, data.getWidSlope());                   // 坡宽
                FormFieldBinder.setOptionText(slopeType, data.getTySlope());                 // 边坡类型
                FormFieldBinder.setOptionText(slopeTree, data.getSlopeTree());  // 坡面植被
                FormFieldBinder.setOptionText(fenceCase, data.getFenceSlopCase());
                FormFieldBinder.setOptionText(buildingMaterials, data.getBuildingMaterials());
                FormFieldBinder.setOptionText(cutDrainageFacilities, data.getCutDrainageFacilities()); // 截(排)水设施
                FormFieldBinder.setOptionText(topLandUse, data.getTopLandUse()); // 坡顶土地利用
                FormFieldBinder.setOptionText(bottomLandUse, data.getBottomLandUse()); // 坡脚土地利用
                FormFieldBinder.setOptionText(supplyGroundwaterType, data.getTySupGwater()); // 补给水源
                FormFieldBinder.setOptionText(outGwaterType, data.getOutGwater()); // 出露地下水
                FormFieldBinder.setOptionText(slopeDeformation, data.getSlopeDeformation()); // 边坡变形
                FormFieldBinder.setOptionText(soilName, data.getSoilName());   // 土层名称
                FormFieldBinder.setOptionText(compactSoil, data.getCompactSoil());
                FormFieldBinder.setInputValue(soilThickness, data.getThicSoil());                // 土层厚度
                FormFieldBinder.setOptionText(rocLayer, data.getRocLayer());
                FormFieldBinder.setOptionText(ageLayer, data.getAgeLayer());                 // 岩层时代
                FormFieldBinder.setInputValue(layerTrend, data.getTreLayer());                   // 岩层走向
                FormFieldBinder.setInputValue(dipLayer, data.getDipLayer());
                FormFieldBinder.setOptionText(strataSlopeType, data.getTyStrSlope());
                FormFieldBinder.setOptionText(stratumRockType, data.getTyStrpRock());

                /*------ 区域：威胁对象 -------*/
                FormFieldBinder.setOptionText(thObject, data.getThObject()); // 威胁对象
                FormFieldBinder.setInputText(locThreatObj, data.getLocThreatObj());              // 威胁对象位置
                FormFieldBinder.setInputValue(buildingTopDistance, data.getDisBuildTop());       // 建筑物距坡顶距离
                FormFieldBinder.setInputValue(buildingBottomDistance, data.getDisBuildBottom()); // 建筑物距坡脚距离
                FormFieldBinder.setOptionText(threatHomeStructure, data.getThreatHomeStructure());    // 受威胁房屋结构
                FormFieldBinder.setInputInteger(threatHomeNum, data.getThreatHomeNum());             // 受威胁房屋数
                /*---------------------------*/
                /* ------ 图片信息 ----------*/
                /*---------------------------*/
                surSitPhoto.setImageData(getImagePaths(data.getSurSitPhoto()));
                // The three photo fields are filled after all the text and option fields, not in
                // section order. Each one gets getImagePaths applied to its stored value.
                slopePhoto.setImageData(getImagePaths(data.getSlopePhoto()));  // 边坡照片
                microcosmicPhoto.setImageData(getImagePaths(data.getMicrocosmicPhoto())); // 微地貌照片
            }

            /**
             * Every field takes the same flag, item.isEditing(), and no field has its own rule. A
             * field written in bindData but left out here keeps whatever enabled state its view
             * already had, including one set by an earlier bind.
             */
            public void applyEditable(MainRockMassHeader item) {
                fieldNo.setViewEnable(item.isEditing());
                autoNo.setViewEnable(item.isEditing());
                name.setViewEnable(item.isEditing());
                surveyUnit.setViewEnable(item.isEditing());
                surveyPointType.setViewEnable(item.isEditing());
                noteTaker.setViewEnable(item.isEditing());
                surveyTime.setViewEnable(item.isEditing());
                landForm.setViewEnable(item.isEditing());

                province.setViewEnable(item.isEditing());
                city.setViewEnable(item.isEditing());
                region.setViewEnable(item.isEditing());
                street.setViewEnable(item.isEditing());
                village.setViewEnable(item.isEditing());
                geoLocation.setViewEnable(item.isEditing());
                longitude.setViewEnable(item.isEditing());
                latitude.setViewEnable(item.isEditing());
                rightAngleX.setViewEnable(item.isEditing());
                rightAngleY.setViewEnable(item.isEditing());
                rightAngleZ.setViewEnable(item.isEditing());
                inBlock.setViewEnable(item.isEditing());
                blockId.setViewEnable(item.isEditing());

                surveyAreaClassification.setViewEnable(item.isEditing());
                typeSurvey.setViewEnable(item.isEditing());
                bodyCharacter.setViewEnable(item.isEditing());
                bodyStability.setViewEnable(item.isEditing());

                surSitPhoto.setViewEnable(item.isEditing());
                formBody.setViewEnable(item.isEditing());
                slopeFormingReason.setViewEnable(item.isEditing());
                heiSlopemax.setViewEnable(item.isEditing());
                heiSlopemin.setViewEnable(item.isEditing());
                degSlopemax.setViewEnable(item.isEditing());
                degSlopemin.setViewEnable(item.isEditing());
                dirSlope.setViewEnable(item.isEditing());
                slopeWidth.setViewEnable(item.isEditing());
                slopeType.setViewEnable(item.isEditing());
                slopeTree.setViewEnable(item.isEditing());
                fenceCase.setViewEnable(item.isEditing());
                buildingMaterials.setViewEnable(item.isEditing());
                cutDrainageFacilities.setViewEnable(item.isEditing());
                topLandUse.setViewEnable(item.isEditing());
                bottomLandUse.setViewEnable(item.isEditing());
                supplyGroundwaterType.setViewEnable(item.isEditing());
                outGwaterType.setViewEnable(item.isEditing());
                slopeDeformation.setViewEnable(item.isEditing());
                slopePhoto.setViewEnable(item.isEditing());

                soilName.setViewEnable(item.isEditing());
                compactSoil.setViewEnable(item.isEditing());
                soilThickness.setViewEnable(item.isEditing());
                rocLayer.setViewEnable(item.isEditing());
                ageLayer.setViewEnable(item.isEditing());
                layerTrend.setViewEnable(item.isEditing());
                dipLayer.setViewEnable(item.isEditing());
                strataSlopeType.setViewEnable(item.isEditing());
                stratumRockType.setViewEnable(item.isEditing());
                microcosmicPhoto.setViewEnable(item.isEditing());

                thObject.setViewEnable(item.isEditing());
                locThreatObj.setViewEnable(item.isEditing());
                buildingTopDistance.setViewEnable(item.isEditing());
                buildingBottomDistance.setViewEnable(item.isEditing());
                threatHomeStructure.setViewEnable(item.isEditing());
                threatHomeNum.setViewEnable(item.isEditing());
            }
        }

    }
}
