package com.synotia.suishenxing.activity.earthquake;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassHeader;
import com.synotia.suishenxing.mvp.presenter.RockMassPresenter;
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

public class MainEarthQuakeEditorActivity extends BaseActivity implements MainRockMassEditContract.View2 {

    /**
     * Eleven distinct consecutive codes, 0x8800 to 0x880a (34816 to 34826). Each one tells which
     * request a result belongs to, so a new code must not reuse a value. All of them fit in the
     * lower 16 bits, which AndroidX activities require of request codes.
     */
    private static final int REQUEST_CODE_1 = 0x8800;
    private static final int REQUEST_CODE_2 = 0x8801;
    private static final int REQUEST_CODE_3 = 0x8802;
    private static final int REQUEST_CODE_4 = 0x8803;
    private static final int REQUEST_CODE_5 = 0x8804;
    private static final int REQUEST_CODE_6 = 0x8805;
    private static final int REQUEST_CODE_7 = 0x8806;
    private static final int REQUEST_CODE_8 = 0x8807;
    private static final int REQUEST_CODE_9 = 0x8808;
    private static final int REQUEST_CODE_10 = 0x8809;
    private static final int REQUEST_CODE_11 = 0x880a;

    /**
     * Unlike the Arrays.asList lists below, this is an anonymous ArrayList subclass and can grow.
     * Entries appear in list order: camera first, album second.
     */
    private static final List<String> photoSources = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");
        }
    };

    /**
     * The Arrays.asList lists are fixed-size, so add or remove throws
     * UnsupportedOperationException. To extend a list, change its declaration here.
     */
    private static final List<String> landformTypes = Arrays
            .asList("中低山", "丘陵", "台地", "剥蚀残丘", "三角洲平原", "其他");

    private static final List<String> SURVEY_ZONES = Arrays.asList("重点调查区", "次重点调查区", "一般调查区");
    private static final List<String> treatmentStates = Arrays.asList("无", "已治理", "正在治理", "坡脚", "坡面", "其他");

    private static final List<String> ROCK_TYPES = Arrays
            .asList("岩质", "土质", "岩土质", "孤石");

    private static final List<String> slopeShapes = Arrays
            .asList("凸", "凹", "直", "阶");

    private static final List<String> VEGETATION_COVER = Arrays
            .asList("裸露", "植被稀少", "植被较稀疏", "植被较茂盛", "植被茂盛");

    private static final List<String> soilTypes = Arrays
            .asList("砂质粘性土", "砾质粘性土", "粉质粘土", "填土");

    private static final List<String> ROCK_HARDNESS = Arrays
            .asList("坚硬", "硬塑", "可塑", "密实", "中密", "稍密", "松散");

    private static final List<String> rockLithologies = Arrays
            .asList("花岗岩", "砂岩", "泥岩", "灰岩", "片麻岩", "其他");

    private static final List<String> triggerFactors = Arrays
            .asList("降雨", "地表水", "人工", "其他");

    private static final List<String> springTypes = Arrays
            .asList("上升泉", "下降泉", "溢水点", "无");

    private static final List<String> SCALE_LEVELS = Arrays.asList("大", "中等", "小");

    private static final List<String> POINT_TYPES = Arrays.asList("隐患点", "孕灾点", "一般调查点");

    private static final List<String> yesNoOptions = Arrays.asList("是", "否");

    private MainRockMassDTO rockMassDto;
    protected boolean dataLoaded = false;
    private SharedPreferences preferences;

    private com.google.gson.Gson gson;

    private ImagePickHelper imagePickHelper;

    private List<FileUploadDto> uploadFiles;

    protected boolean editing;
    protected boolean canEdit;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    /**
     * The adapter is created at field initialization, so it exists before any view setup uses it.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private View contentView;

    private RockMassPresenter presenter;

    /**
     * As a non-static inner class, each binder holds a reference to the enclosing activity and can
     * read its fields.
     */
    private class RockMassHeaderBinder extends ItemViewBinder<MainRockMassHeader, RockMassHeaderBinder.HeaderViewHolder> {

        Context context;

        /**
         * Fields are assigned only in bindViews and stay null until it has run on the item view.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {
            //编号
            private FormInputField fieldNO;
            //自动编号
            private FormInputField autoNo;
            //点名称
            private FormInputField name;

            //调查单位
            private FormInputField surveyUnit;

            //地理位置示意图
            private FormImageField surSitPhoto;
            //体型
            private FormOptionField formBody;
            private FormOptionField slopeFormingReason;
            private FormInputField heiSlopemax;
            private FormInputField heiSlopemin;
            private FormInputField degSlopemax;
            private FormInputField degSlopemin;
            //坡向
            private FormInputField dirSlope;
            //坡面宽度
            private FormInputField slopeWidth;
            //坡面类型
            private FormOptionField slopeType;
            //坡顶植被
            private FormOptionField slopeTree;
            private FormOptionField fenceCase;
            //建筑材料
            private FormOptionField buildingMaterials;
            //切坡排水措施
            private FormOptionField cutDrainageFacilities;
            //坡顶土地利用
            private FormOptionField topLandUse;
            //坡脚土地利用
            private FormOptionField bottomLandUse;
            //坡面地下水类型
            private FormOptionField supplyGroundwaterType;
            //坡面出露地下水
            private FormOptionField outGwater;
            //坡面变形
            private FormOptionField slopeDeformation;
            //坡面影像
            private FormImageField slopePhoto;
            //土层名称
            private FormOptionField soilName;
            //土层状态
            private FormOptionField compactSoil;
            //土厚
            private FormInputField soilThickness;
            //岩层
            private FormOptionField rocLayer;
            //年代
            private FormOptionField ageLayer;
            //岩层走向
            private FormInputField layerTrend;
            //岩层倾角
            private FormInputField dipLayer;
            private FormOptionField strataSlopeType;
            //地层岩性
            private FormOptionField stratumRockType;

            /**
             * Several layout ids differ from the field names (fidldNO, isInBlock, chaBody,
             * widSlope, tySupGwater, tyStrpRock), so renaming one side means changing both. Each
             * cast must match the view type declared in the layout, or binding fails with a
             * ClassCastException.
             */
            void bindViews(View view) {
                fieldNO = (FormInputField) view.findViewById(R.id.fidldNO);
                autoNo = (FormInputField) view.findViewById(R.id.autoNo);
                name = (FormInputField) view.findViewById(R.id.name);
                surveyUnit = (FormInputField) view.findViewById(R.id.surveyUnit);
                surveyPointType = (FormOptionField) view.findViewById(R.id.surveyPointType);
                noteTaker = (FormInputField) view.findViewById(R.id.noteTaker);
                surveyTime = (FormOptionField) view.findViewById(R.id.surveyTime);
                landForm = (FormOptionField) view.findViewById(R.id.landForm);
                province = (FormInputField) view.findViewById(R.id.province);
                city = (FormInputField) view.findViewById(R.id.city);
                region = (FormInputField) view.findViewById(R.id.region);
                street = (FormInputField) view.findViewById(R.id.street);
                village = (FormInputField) view.findViewById(R.id.village);
                geoLocation = (FormInputActionField) view.findViewById(R.id.geoLocation);
                // The geoLocation callback reads longitude and latitude when it is invoked, so
                // these two must be bound before that callback can fire.
                longitude = (FormInputField) view.findViewById(R.id.longitude);
                latitude = (FormInputField) view.findViewById(R.id.latitude);
                rightAngleX = (FormInputField) view.findViewById(R.id.rightAngleX);
                rightAngleY = (FormInputField) view.findViewById(R.id.rightAngleY);
                rightAngleZ = (FormInputField) view.findViewById(R.id.rightAngleZ);
                inBlock = (FormOptionField) view.findViewById(R.id.isInBlock);
                blockId = (FormInputField) view.findViewById(R.id.blockId);
                surveyAreaClassification = (FormOptionField) view.findViewById(R.id.surveyAreaClassification);
                typeSurvey = (FormOptionField) view.findViewById(R.id.typeSurvey);

                bodyCharacter = (FormOptionField) view.findViewById(R.id.chaBody);
                bodyStability = (FormOptionField) view.findViewById(R.id.stabBody);
                surSitPhoto = (FormImageField) view.findViewById(R.id.surSitPhoto);
                formBody = (FormOptionField) view.findViewById(R.id.formBody);
                slopeFormingReason = (FormOptionField) view.findViewById(R.id.slopeFormingReason);
                heiSlopemax = (FormInputField) view.findViewById(R.id.heiSlopemax);
                heiSlopemin = (FormInputField) view.findViewById(R.id.heiSlopemin);
                degSlopemax = (FormInputField) view.findViewById(R.id.degSlopemax);
                degSlopemin = (FormInputField) view.findViewById(R.id.degSlopemin);
                dirSlope = (FormInputField) view.findViewById(R.id.dirSlope);
                slopeWidth = (FormInputField) view.findViewById(R.id.widSlope);
                slopeType = (FormOptionField) view.findViewById(R.id.tySlope);
                slopeTree = (FormOptionField) view.findViewById(R.id.slopeTree);
                fenceCase = (FormOptionField) view.findViewById(R.id.fenceSlopCase);
                buildingMaterials = (FormOptionField) view.findViewById(R.id.buildingMaterials);
                cutDrainageFacilities = (FormOptionField) view.findViewById(R.id.cutDrainageFacilities);
                topLandUse = (FormOptionField) view.findViewById(R.id.topLandUse);
                bottomLandUse = (FormOptionField) view.findViewById(R.id.bottomLandUse);
                supplyGroundwaterType = (FormOptionField) view.findViewById(R.id.tySupGwater);
                outGwater = (FormOptionField) view.findViewById(R.id.outGwater);
                slopeDeformation = (FormOptionField) view.findViewById(R.id.slopeDeformation);
                slopePhoto = (FormImageField) view.findViewById(R.id.slopePhoto);
                soilName = (FormOptionField) view.findViewById(R.id.soilName);
                compactSoil = (FormOptionField) view.findViewById(R.id.compactSoil);
                soilThickness = (FormInputField) view.findViewById(R.id.thicSoil);
                rocLayer = (FormOptionField) view.findViewById(R.id.rocLayer);
                ageLayer = (FormOptionField) view.findViewById(R.id.ageLayer);
                layerTrend = (FormInputField) view.findViewById(R.id.treLayer);
                dipLayer = (FormInputField) view.findViewById(R.id.dipLayer);
                strataSlopeType = (FormOptionField) view.findViewById(R.id.tyStrSlope);
                stratumRockType = (FormOptionField) view.findViewById(R.id.tyStrpRock);
                microcosmicPhoto = (FormImageField) view.findViewById(R.id.microcosmicPhoto);
                thObject = (FormOptionField) view.findViewById(R.id.thObject);
                locThreatObj = (FormInputField) view.findViewById(R.id.locThreatObj);
                buildingTopDistance = (FormInputField) view.findViewById(R.id.disBuildTop);
                buildingBottomDistance = (FormInputField) view.findViewById(R.id.disBuildBottom);
                threatHomeStructure = (FormOptionField) view.findViewById(R.id.threatHomeStructure);
                threatHomeNum = (FormInputField) view.findViewById(R.id.threatHomeNum);

                // The location action is shown while editing, or when non-zero coordinates are present
                geoLocation.setConfigCallback(new FormInputActionField.ConfigCallback() {
                    @Override
                    public boolean isActionShown(FormInputActionField ev, boolean isFocused, boolean isEnable) {
                        // When focused and enabled, the action shows even with no coordinates, so
                        // a position can be picked from scratch.
                        if (isFocused && isEnable) {
                            return true;
                        } else {
                            // The empty checks must stay ahead of the parses, because &&
                            // short-circuits and parseDouble then never sees empty text. A
                            // coordinate of exactly 0 counts as unset. For example, longitude
                            // "113.2" with latitude "0" keeps the action hidden, and so does a
                            // stored 0,0.
                            return !TextUtils.isEmpty(longitude.getText()) && !TextUtils.isEmpty(latitude.getText()) && Double.parseDouble(longitude.getText()) != 0 && Double.parseDouble(latitude.getText()) != 0;
                        }
                    }

                    // This always returns true, so the action is usable in both modes and only its
                    // label changes: "选择位置" (choose location) when focused and enabled, "查看位置"
                    // (view location) otherwise.
                    @Override
                    public boolean isActionAllowed(FormInputActionField ev, boolean isFocused, boolean isEnable) {
                        if (isFocused && isEnable) {
                            ev.setActionLabel("选择位置");
                        } else {
                            ev.setActionLabel("查看位置");
                        }
                        return true;
                    }
                });
            }
        }
    }

}
