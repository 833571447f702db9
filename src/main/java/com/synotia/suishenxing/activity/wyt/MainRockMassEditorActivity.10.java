package com.synotia.suishenxing.activity.wyt;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import app.contract.MainRockMassEditContract;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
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

public class MainRockMassEditorActivity extends BaseActivity implements MainRockMassEditContract.View2 {
    // Binds the header row of the rock-mass editor list.
    private class MainRockMassHeaderBinder extends ItemViewBinder<MainRockMassHeader, MainRockMassHeaderBinder.HeaderViewHolder> {
        Context context;

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            /**
             * The fields are split by widget type: free text, image picker, and choice list. A
             * view id must be assigned to a field of the type matching its layout widget, or the
             * findViewById assignment fails its cast.
             */
            private FormInputField fieldNo, name, heiSlopeMax, heiSlopeMin,
                    degSlopeMax, degSlopeMin, dirSlope, widSlope, thicSoil,
                    treLayer, dipLayer, autoNo;
            private FormImageField microcosmicPhoto, surSitPhoto, slopePhoto;
            private FormOptionField tyStrpRock, tySupGwater, outGwater, tyStrSlope,
                    slopeDeformation, slopeFormingReason, rocLayer,
                    fenceSlopCase,
                    formBody, tySlope, ageLayer, soilName, compactSoil,
                    cutDrainageFacilities, buildingMaterials, topLandUse, bottomLandUse, slopeTree;

            /**
             * Must run before the geoLocation callback is registered. The callback reads longitude
             * and latitude, so those fields must already be bound.
             */
            void bindViews(View itemView) {
                // The layout id is spelled fidldNO, so the Java field name and the resource id
                // differ here.
                fieldNo = itemView.findViewById(R.id.fidldNO);
                autoNo = itemView.findViewById(R.id.autoNo);
                name = itemView.findViewById(R.id.name);
                surveyUnit = itemView.findViewById(R.id.surveyUnit);
                surveyPointType = itemView.findViewById(R.id.surveyPointType);
                noteTaker = itemView.findViewById(R.id.noteTaker);
                surveyTime = itemView.findViewById(R.id.surveyTime);
                landForm = itemView.findViewById(R.id.landForm);
                province = itemView.findViewById(R.id.province);
                city = itemView.findViewById(R.id.city);
                region = itemView.findViewById(R.id.region);
                street = itemView.findViewById(R.id.street);
                village = itemView.findViewById(R.id.village);
                geoLocation = itemView.findViewById(R.id.geoLocation);
                longitude = itemView.findViewById(R.id.longitude);
                latitude = itemView.findViewById(R.id.latitude);
                rightAngleX = itemView.findViewById(R.id.rightAngleX);
                rightAngleY = itemView.findViewById(R.id.rightAngleY);
                rightAngleZ = itemView.findViewById(R.id.rightAngleZ);
                isInBlock = itemView.findViewById(R.id.isInBlock);
                blockId = itemView.findViewById(R.id.blockId);
                surveyAreaClassification = itemView.findViewById(R.id.surveyAreaClassification);
                typeSurvey = itemView.findViewById(R.id.typeSurvey);
                chaBody = itemView.findViewById(R.id.chaBody);
                stabBody = itemView.findViewById(R.id.stabBody);
                surSitPhoto = itemView.findViewById(R.id.surSitPhoto);
                formBody = itemView.findViewById(R.id.formBody);
                slopeFormingReason = itemView.findViewById(R.id.slopeFormingReason);
                heiSlopeMax = itemView.findViewById(R.id.heiSlopemax);
                heiSlopeMin = itemView.findViewById(R.id.heiSlopemin);
                degSlopeMax = itemView.findViewById(R.id.degSlopemax);
                degSlopeMin = itemView.findViewById(R.id.degSlopemin);
                dirSlope = itemView.findViewById(R.id.dirSlope);
                widSlope = itemView.findViewById(R.id.widSlope);
                tySlope = itemView.findViewById(R.id.tySlope);
                slopeTree = itemView.findViewById(R.id.slopeTree);
                fenceSlopCase = itemView.findViewById(R.id.fenceSlopCase);
                buildingMaterials = itemView.findViewById(R.id.buildingMaterials);
                cutDrainageFacilities = itemView.findViewById(R.id.cutDrainageFacilities);
                topLandUse = itemView.findViewById(R.id.topLandUse);
                bottomLandUse = itemView.findViewById(R.id.bottomLandUse);
                tySupGwater = itemView.findViewById(R.id.tySupGwater);
                outGwater = itemView.findViewById(R.id.outGwater);
                slopeDeformation = itemView.findViewById(R.id.slopeDeformation);
                slopePhoto = itemView.findViewById(R.id.slopePhoto);
                soilName = itemView.findViewById(R.id.soilName);
                compactSoil = itemView.findViewById(R.id.compactSoil);
                thicSoil = itemView.findViewById(R.id.thicSoil);
                rocLayer = itemView.findViewById(R.id.rocLayer);
                ageLayer = itemView.findViewById(R.id.ageLayer);
                treLayer = itemView.findViewById(R.id.treLayer);
                dipLayer = itemView.findViewById(R.id.dipLayer);
                tyStrSlope = itemView.findViewById(R.id.tyStrSlope);
                tyStrpRock = itemView.findViewById(R.id.tyStrpRock);
                microcosmicPhoto = itemView.findViewById(R.id.microcosmicPhoto);
                thObject = itemView.findViewById(R.id.thObject);
                locThreatObj = itemView.findViewById(R.id.locThreatObj);
                disBuildTop = itemView.findViewById(R.id.disBuildTop);
                disBuildBottom = itemView.findViewById(R.id.disBuildBottom);
                threatHomeStructure = itemView.findViewById(R.id.threatHomeStructure);
                threatHomeNum = itemView.findViewById(R.id.threatHomeNum);


                // The location action is shown when editing with a listener, or when a non-zero position is set.
                geoLocation.setConfigCallback(new FormInputActionField.ConfigCallback() {
                    @Override
                    public boolean isActionShown(FormInputActionField view, boolean editable, boolean hasListener) {
                        if (editable && hasListener) {
                            return true;
                        } else {
                            return !TextUtils.isEmpty(longitude.getText()) && !TextUtils.isEmpty(latitude.getText())
                                    && Double.parseDouble(longitude.getText()) != 0 && Double.parseDouble(latitude.getText()) != 0;
                        }
                    }

                    @Override
                    public boolean isActionAllowed(FormInputActionField view, boolean editable, boolean hasListener) {
                        if (editable && hasListener) {
                            view.setActionLabel("选择位置");
                        } else {
                            view.setActionLabel("查看位置");
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Each constant's value is the hex number in its name: 0x8800 = 34816, up to 0x880A = 34826.
     * The eleven codes are consecutive and distinct, so new codes should continue from 0x880B
     * rather than reuse one.
     */
    private static final int REQUEST_CODE_8800 = 34816, REQUEST_CODE_8801 = 34817, REQUEST_CODE_8802 = 34818, REQUEST_CODE_8803 = 34819, REQUEST_CODE_8804 = 34820, REQUEST_CODE_8805 = 34821;
    private static final int REQUEST_CODE_8806 = 34822, REQUEST_CODE_8807 = 34823, REQUEST_CODE_8808 = 34824, REQUEST_CODE_8809 = 34825, REQUEST_CODE_880A = 34826;
    /**
     * This is a mutable ArrayList built by double-brace initialisation, unlike the fixed-size
     * Arrays.asList lists below. Elements can be added or removed at runtime.
     */
    private static final List<String> PHOTO_SOURCE_OPTIONS = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};
    /**
     * Arrays.asList gives fixed-size lists, so add or remove throws UnsupportedOperationException.
     * The option order is the order the values are listed in.
     */
    private static final List<String> LANDFORM_OPTIONS = Arrays.asList( "中低山", "丘陵", "台地", "剥蚀残丘", "三角洲平原", "其他");
    private static final List<String> SURVEY_AREA_CLASS_OPTIONS = Arrays.asList( "重点调查区", "次重点调查区", "一般调查区");
    private static final List<String> CONTROL_STATE_OPTIONS = Arrays.asList( "无", "已治理", "正在治理", "坡脚", "坡面", "其他");
    private static final List<String> ROCK_TYPE_OPTIONS = Arrays.asList( "岩质", "土质", "岩土质", "孤石");
    private static final List<String> SLOPE_SHAPE_OPTIONS = Arrays.asList( "凸","凹","直","阶");
    private static final List<String> VEGETATION_OPTIONS = Arrays.asList( "裸露", "植被稀少", "植被较稀疏", "植被较茂盛", "植被茂盛");
    private static final List<String> soilTypes = Arrays.asList( "砂质粘性土","砾质粘性土","粉质粘土","填土");
    private static final List<String> HARDNESS_OPTIONS = Arrays.asList("坚硬","硬塑","可塑","密实","中密","稍密","松散");
    private static final List<String> ROCK_LITHOLOGY = Arrays.asList("花岗岩","砂岩","泥岩","灰岩","片麻岩","其他");
    private static final List<String> WATER_SOURCE_OPTIONS = Arrays.asList("降雨","地表水","人工","其他");
    private static final List<String> SPRING_TYPE_OPTIONS = Arrays.asList("上升泉","下降泉","溢水点","无");
    private static final List<String> SCALE_LEVELS = Arrays.asList("大","中等","小");
    private static final List<String> HAZARD_POINT_OPTIONS = Arrays.asList("隐患点","孕灾点","一般调查点" );
    private static final List<String> YES_NO_OPTIONS = Arrays.asList( "是", "否");

    /**
     * The record being edited.
     */
    private MainRockMassDTO rockMassData;
    private SharedPreferences prefs;
    private Gson gson;
    private ImagePickHelper imagePicker;
    private List<FileUploadDto> uploadFiles;
    /**
     * editMode and createMode are separate flags and neither is set here. Both start false.
     */
    protected boolean editMode;
    protected boolean createMode;
    private RockMassPresenter presenter;
    private View rootView;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Starts false. It stays false until something sets it.
     */
    protected boolean changed = false;
    /**
     * Created with the activity, before any view exists. Item binders therefore have to be
     * registered on it before the list is shown.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

}
